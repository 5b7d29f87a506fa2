package app.ui;

import app.store.TagPanels;

import app.data.Localizer;
import app.charge.ShareDialog;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import app.ui2.ArenaManager;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;

public class MailScreen {
	public static byte battleStep;
	public static String[][] battleDescs;
	public static short[] listRect2;
	public static int[] battleCounts;
	public static short[] alternateRect;
	public static int[] extraCounts;
	public static int selectedIndex2;
	public static short[][][] extraData;
	public static byte cursor;
	public static long mailId;
	public static short[][][] extraData2;
	public static String[] battleResults;
	public static String[][] extraLists;
	public static byte stepBase;
	public static String[] descriptions;
	public static boolean awaitingReply;
	public static byte mailPriority;
	public static String receiverText;
	public static byte baseCode;
	public static String[] inboxLines;
	public static short[] bottomRect;
	public static String battleResultText;
	public static String[] attachments;
	public static String[] battleLines;
	public static byte sendType;
	public static short bottomMargin;
	public static int sentCount;
	public static int draftCount;
	public static String[] faqTitles;
	public static short[][] battleGroupA;
	public static String[][] faqAnswers;
	public static String[] currentFields;
	public static short[][] altRects;
	public static int faqIndex;
	public static String label;
	public static int faqAnswerIndex;
	public static short priority;
	public static String[] choiceList;
	public static String faqDetailText;
	public static String askDetailText;
	public static long currentId;
	public static String phoneNumber;
	public static String[] currentUnits;
	public static String[] mailerNames;
	public static short[] mergedRect;
	public static int currentIndex;
	public static short[] tabRect;
	public static boolean isLoaded;
	public static String[][] mailColumns;
	public static byte stateStep;
	public static String[][] mailRows;
	public static short[] listRect;
	public static long[][] mailTimeGrid;
	public static String[][] mailTexts;
	public static long[][] ids;
	public static byte[][] mailCommands;
	public static long[] mailTimes;
	public static int mailCategory;
	public static int eventCursor;
	public static short[] panelRect;
	public static long[][] longGridC;
	public static short[] faqRect;
	public static short[] choiceRect;
	public static short[] backRect;
	public static byte[] byteArrayA;
	public static int faqAction;
	public static String[] nameList;
	public static String[] descs;
	public static byte replyType;
	public static String[][] attrNames;
	public static int rowHeight2;
	public static int fieldHeight;
	public static int kindB;
	public static int kindC;
	public static int kindD;
	public static int listPage;
	public static String receiverName;
	public static String titleName;
	public static String contentName;
	public static String detailName;
	public static String detailUnit;
	public static boolean loaded;
	public static long draftTime;
	public static long enemyTime;
	public static String draftText;

	public static void drawBattleGrid() {
		VerticalScrollCache.removeEntry("battle");
		short[] scrollAttr = new short[4];
		scrollAttr[0] = (short) (DialogUi.dialogRect[0] + 5);
		scrollAttr[1] = (short) (DialogUi.dialogRect[4] + DialogUi.rowHeight + 5);
		scrollAttr[2] = (short) (DialogUi.dialogRect[2] - 30);
		scrollAttr[3] = (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight);
		VerticalScrollCache.addEntry("battle", scrollAttr);
		short[][] vecRect1 = null;
		short[][] vecRect3 = null;
		if (confirmPending()) {
			vecRect1 = battleGroupA;
			vecRect3 = altRects;
		} else {
			if (extraData != null && extraData[selectedIndex2] != null) {
				vecRect1 = extraData[selectedIndex2];
			}
			if (extraData2 != null && extraData2[selectedIndex2] != null) {
				vecRect3 = extraData2[selectedIndex2];
			}
		}

		// entries of vecRect3 that are not already in vecRect1 are added after it
		int count = 0;
		if (vecRect1 != null) {
			count += vecRect1.length;
		}
		int baseCount = count;
		if (vecRect3 != null) {
			for (int i = 0; i < vecRect3.length; i++) {
				boolean isNew = true;
				for (int th = 0; th < baseCount; th++) {
					if (vecRect3[i][0] == vecRect1[th][0]) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					count += 1;
				}
			}
		}
		mergedRect = new short[count];
		int i = 0;
		if (vecRect1 != null) {
			i = vecRect1.length;
			for (int m = 0; m < i; m++) {
				mergedRect[m] = vecRect1[m][0];
			}
		}
		if (vecRect3 != null) {
			int next = i;
			for (int m = 0; m < vecRect3.length; m++) {
				boolean isNew = true;
				for (int th = 0; th < i; th++) {
					if (vecRect3[m][0] == vecRect1[th][0]) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					mergedRect[next++] = vecRect3[m][0];
				}
			}
		}
		int maxheight = rowHeight2 + rowHeight2 * mergedRect.length;
		VerticalScrollCache.setRange("battle", scrollAttr[2], maxheight);
	}

	public static int handleFaqInput() {
		int itemH = TipDialog.getItemHeight(12);
		BasePaint.getFontHeight();
		boolean canAsk = faqIndex > 0
				&& faqTitles[faqIndex - 1].equals(Localizer.getText(3056, "", null));
		if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
			faqAction = 0;
			TipDialog.highlightRect(backRect[0], backRect[1], backRect[2], backRect[3]);
		} else if (BaseInput.isPointerAction(1, listRect2[0], listRect2[1], listRect2[2], listRect2[3])) {
			faqAction = 4;
			TipDialog.highlightRect(listRect2[0], listRect2[1], listRect2[2], listRect2[3]);
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 5, faqRect[1] + itemH + 15,
				faqRect[2], itemH + 10)) {
			faqAction = 5;
			TipDialog.clearHighlight();
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 5, faqRect[1] + itemH * 2 + 25,
				faqRect[2], itemH + 10)) {
			faqAction = 1;
			TipDialog.clearHighlight();
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 5, faqRect[1] + itemH * 3 + 40,
				faqRect[2], faqRect[3] - itemH * 4 - 65)) {
			faqAction = 2;
			TipDialog.clearHighlight();
		} else if (BaseInput.isPointerAction(1, faqRect[0] + 10, faqRect[1] + faqRect[3] - 20 - itemH,
				faqRect[2], itemH + 10)) {
			faqAction = 3;
			TipDialog.clearHighlight();
		}

		if (canAsk && BaseInput.isPointerAction(1, alternateRect[0], alternateRect[1],
				alternateRect[2], alternateRect[3])) {
			faqAction = 6;
			TipDialog.highlightRect(alternateRect[0], alternateRect[1], alternateRect[2], alternateRect[3]);
		} else if (canAsk && BaseInput.isPointerAction(1, alternateRect[6], alternateRect[7],
				alternateRect[8], alternateRect[9])) {
			faqAction = 7;
			TipDialog.highlightRect(alternateRect[6], alternateRect[7], alternateRect[8], alternateRect[9]);
		}

		// take over text typed into the input fields
		if (faqTitles != null) {
			if (faqIndex == faqTitles.length) {
				String text = BaseInput.getText("autoFAQtitledetail_input");
				if (!text.equals("") && !faqDetailText.equals(text)) {
					faqDetailText = text;
					BaseInput.clearText("autoFAQtitledetail_input");
				}
			} else if (faqIndex != 0 && faqIndex != -1
					&& faqAnswerIndex == faqAnswers[faqIndex - 1].length) {
				String text = BaseInput.getText("autoFAQtitledetail_input");
				if (!text.equals("") && !faqDetailText.equals(text)) {
					faqDetailText = text;
					BaseInput.clearText("autoFAQtitledetail_input");
				}
			}
		}
		String detail = BaseInput.getText("faqask_detail_input");
		if (faqAnswers != null && !detail.equals("") && !askDetailText.equals(detail)) {
			askDetailText = detail;
			BaseInput.clearText("faqask_detail_input");
		}
		String phone = BaseInput.getText("faqask_user_phone_num_input");
		if (!phone.equals("") && !phoneNumber.equals(phone)) {
			phoneNumber = phone;
			BaseInput.clearText("faqask_user_phone_num_input");
		}
		return -1;
	}

	public static void handleInboxAction() {
		if (cursor == 0) {
			int selected = ScrollList.getSelected("doc");
			int index = findMailIndex(0, mailTimes[selected]);
			onNetCommand(mailTimes[selected], mailCommands[0][index]);
		} else if (cursor == 2) {
			currentIndex = listPage;
			replyType = 0;
			TipDialog.showTip(Localizer.getText(1707, "", null), 0);
			battleStep = (byte) (stepBase + 2);
		} else if (cursor == 1) {
			currentIndex = listPage;
			replyType = 1;
			battleStep = (byte) (stepBase + 2);
			TipDialog.showTip(Localizer.getText(1708, "", null), 0);
		}
	}

	public static void updateBattleDetail() {

		String[] inputText = { "", "", "", "" };
		String scoreText = Localizer.getText(1406, "", null);

		// missing values are shown with the placeholder text
		if (confirmPending()) {
			currentFields = new String[] {
					TipDialog.formatDate(ArenaManager.getRecordDate(mailId)),
					receiverText == null || receiverText.equals("") ? scoreText
							: receiverText,
					battleResultText == null || battleResultText.equals("") ? scoreText
							: battleResultText,
					attachments == null ? scoreText : attachments.length + "",
					battleLines == null ? scoreText : battleLines.length + "",
					receiverText == null || receiverText.equals("") ? scoreText
							: sentCount + "",
					receiverText == null || receiverText.equals("") ? scoreText
							: draftCount + "" };
			detailName = label;
			currentUnits = choiceList;
			priority = (short) mailPriority;
			detailUnit = battleResultText;
			currentId = mailId;
		} else {
			currentFields = new String[] {
					longGridC == null || longGridC[0] == null ? scoreText
							: TipDialog.formatDate(longGridC[0][selectedIndex2]),
					nameList != null && nameList[selectedIndex2] != null ? nameList[selectedIndex2]
							: scoreText,
					descs != null && descs[selectedIndex2] != null ? descs[selectedIndex2]
							: scoreText,
					attrNames == null || attrNames[selectedIndex2] == null ? scoreText
							: attrNames[selectedIndex2].length + "",
					battleDescs == null || battleDescs[selectedIndex2] == null ? scoreText
							: battleDescs[selectedIndex2].length + "",
					nameList == null || nameList[selectedIndex2] == null ? scoreText
							: battleCounts[selectedIndex2] + "",
					nameList == null || nameList[selectedIndex2] == null ? scoreText
							: extraCounts[selectedIndex2] + "" };
			detailName = battleResults[selectedIndex2];
			currentUnits = extraLists[selectedIndex2];
			priority = (short) byteArrayA[selectedIndex2];
			detailUnit = descriptions[selectedIndex2];
			currentId = ids[0][selectedIndex2];
		}

		MenuBuffer.removeMenu("battledetail", true);

		CommandBuffer.add(inputText[0], 8, 2545, 2545, "", fieldHeight);
		CommandBuffer.add(inputText[1], 8, 2545, 2545, "", fieldHeight);
		CommandBuffer.add(inputText[2], 8, 2545, 2545, "", fieldHeight);
		CommandBuffer.add(inputText[3], 8, 2545, 2545, "", fieldHeight);
		int infoW = TipDialog.getItemWidth(8);
		int infoH = TipDialog.getItemHeight(8);
		int th = (DialogUi.dialogRect[5] - 20 - DialogUi.rowHeight
				- BasePaint.getFontHeight() * 3 - infoH * 4) / 5;
		if (MenuBuffer.addGroup("battledetail") == 0) {

			int x = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - infoW
					- 20;
			int y = DialogUi.dialogRect[4] + DialogUi.rowHeight + 10
					+ BasePaint.getFontHeight() * 3 + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[0], x, y);
			y += infoH + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[1], x, y);
			y += infoH + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[2], x, y);
			y += infoH + th;
			MenuBuffer.addPositionedItem("battledetail", inputText[3], x, y);
		}

		VerticalScrollCache.removeEntry("ZHANGLIPIN");
		short[] item = new short[4];
		item[0] = bottomRect[0];
		item[1] = bottomRect[1];
		item[2] = (short) (bottomRect[2] - 20);
		item[3] = bottomRect[3];
		VerticalScrollCache.addEntry("ZHANGLIPIN", item);
		int itemHeight = TipDialog.measureWrappedHeight(detailName, item[2] - 10) + 10;
		VerticalScrollCache.setRange("ZHANGLIPIN", item[2], itemHeight);

		if (loaded) {
			ShareDialog.setShareTarget(ShareDialog.sharePlatform);
			loaded = false;
		} else {
			if (currentFields[2] != null && currentFields[2].equals("")) {
				if (priority == 1) {
					ShareDialog.setShareTarget(ShareDialog.shareNote);
				} else if (priority == 5) {
					ShareDialog.setShareTarget(ShareDialog.shareMessage);
				} else {
					ShareDialog.setShareTarget(ShareDialog.shareCaption);
				}
			} else {
				ShareDialog.setShareTarget("");
			}
		}
	}

	public static int updateMainMenu() {

		int faqType = -1;
		String menuName = MenuBuffer.allDisMenuByName("ChooseFAQ", 3);
		if (menuName.endsWith("2")) {
			faqType = MenuBuffer.getSelected("ChooseFAQ");
		}

		return faqType;
	}

	public static void handleEventAction() {
		if (eventCursor == 0) {
			int selected = ScrollList.getSelected("message_event_itemlist");
			int index = findMailIndex(0, mailTimes[selected]);
			onNetCommand(mailTimes[selected], mailCommands[0][index]);
		} else if (eventCursor == 2) {
			currentIndex = listPage;
			replyType = 0;
			if (mailCategory == 0) {
				battleStep = 12;
			} else if (mailCategory == 1) {
				battleStep = 3;
			} else if (mailCategory == 2) {
				battleStep = 10;
			} else if (mailCategory == 3) {
				battleStep = 5;
			}
			TipDialog.showTip(Localizer.getText(1707, "", null), 0);
		} else if (eventCursor == 1) {
			currentIndex = listPage;
			replyType = 1;
			if (mailCategory == 0) {
				battleStep = 12;
			} else if (mailCategory == 1) {
				battleStep = 3;
			} else if (mailCategory == 2) {
				battleStep = 10;
			} else if (mailCategory == 3) {
				battleStep = 5;
			}
			TipDialog.showTip(Localizer.getText(1708, "", null), 0);
		}
	}

	public static void saveBattleGene() {
		ScrollList.removeList("battleGene");
		short[] listAttrs = new short[4];
		listAttrs[0] = (short) (DialogUi.dialogRect[0] + 5);
		listAttrs[1] = (short) (DialogUi.dialogRect[4] + DialogUi.rowHeight + 5);
		listAttrs[2] = (short) (DialogUi.dialogRect[2] - 30);
		listAttrs[3] = bottomMargin;

		if (ScrollList.addList("battleGene", listAttrs) == 0 && extraLists != null
				&& currentUnits != null) {
			for (int i = 0; i < currentUnits.length; i++) {
				ScrollList.appendItemSize("battleGene", 60);
			}
		}
	}

	public static int updateStateMachine() {
		switch (stateStep) {
		case 0:
			int id = updateMailDetail();
			if (id == 1) {
				stateStep = 3;
				ChatPanel.setTipOffTarget((byte) 1,
						enemyTime, draftText, draftTime);
				ChatPanel.setPanelState(ChatPanel.getPanelState());
			} else {
				return id;
			}
			break;
		case 1:
			int rtn1 = updateMailerChoice();
			if (rtn1 == 0) {
				return 0;
			} else if (rtn1 == 1) {

				setPageName(mailerNames[ScrollList.getSelected("choosemailer")]);
				BaseInput.clearText();
				return 0;
			}
			break;
		case 2:

			int mID = ClanBrotherData.getMenuId();
			if (mID == 0) {
				return 0;
			} else if (mID == -1) {
				ClanBrotherData.finishTask();
			} else if (mID == 1) {

				int chooseId = ClanBrotherData.getPendingCount();
				if (chooseId == 0) {
					stateStep = 0;
					layoutBattle();
				}
			}
			break;
		case 3:
			int tipID = ChatPanel.handleTipOffState();
			if (tipID == 0) {

				stateStep = 0;
				layoutBattle();
			}
			break;
		}
		return -1;
	}

	public static void handlePlunder() {

		if (baseCode == 0) {
			if (cursor == 0) {
				onNetCommand(mailTimes[ScrollList.getSelected("mail")],
						(byte) 32);
			} else if (cursor == 2) {
				currentIndex = listPage;
				replyType = 0;
				TipDialog.showTip(Localizer.getText(1709, "", null), 0);
				battleStep = 6;
			} else if (cursor == 1) {
				currentIndex = listPage;
				replyType = 1;
				battleStep = 6;
				TipDialog.showTip(Localizer.getText(1710, "", null), 0);
			}
		}

		else if (baseCode == 1) {
			if (cursor == 0) {
				onNetCommand(mailTimes[ScrollList.getSelected("mail")],
						(byte) 33);
			} else if (cursor == 2) {
				currentIndex = listPage;
				replyType = 0;
				TipDialog.showTip(Localizer.getText(1711, "", null), 0);
				battleStep = 7;
			}

		}

		else if (baseCode == 2) {
			if (cursor == 0) {
				isLoaded = true;
				requestInbox();

				setTab(1);

				currentIndex = kindD;
			} else if (cursor == 1) {

				ExpeditionPanel.setStage(1);
				ClanBrotherData.requestSocialInfo(0);
				ClanBrotherData.setCategory(1);
				setTab(1);

				currentIndex = kindD;
				isLoaded = true;
			} else if (cursor == 2) {

				TagPanels.selectItem("menu", 5);

				BaseInput.clearText();
			} else if (cursor == 3) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("receiver",
							(Localizer.getText(1660, "", null)), receiverName, 0, 2,
							10, 0, false);
				}

			} else if (cursor == 4) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("title",
							(Localizer.getText(1661, "", null)), titleName, 0, 0,
							20, 0, false);
				}
			} else if (cursor == 5) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("content",
							(Localizer.getText(170, "", null)), contentName, 0, 0,
							100, 0, false);
				}
			} else if (cursor == 6) {

				if (receiverName.equals("")) {
					TipDialog.showScrollingText(Localizer.getText(1712, "", null),
							1);
				} else if (titleName.equals("")) {
					TipDialog.showScrollingText(Localizer.getText(1713, "", null),
							1);
				} else if (contentName.equals("")) {
					TipDialog.showScrollingText(Localizer.getText(1714, "", null),
							1);
				} else {

					if (sendType == 0) {

						sendMessage(0,
								receiverName, titleName, contentName);
					} else if (sendType == 1) {

						sendMessage(1,
								receiverName, titleName, contentName);
					}

					currentIndex = kindB;

					TipDialog.showNotice(Localizer.getText(1682, "", null));

					titleName = "";
					contentName = "";
					BaseInput.clearText();
				}
			}
		}

	}
}
