package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.SaveData;
import app.net.PacketBuffer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.RolePanel;
import app.ui2.TaskPage;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

public class ClanBrotherData {
public static boolean flagOne;
public static long[][] armySlots;
public static String[][] cachedStringTable;
public static byte[][] cachedByteTable;
// selects the branch taken by handleStageAction
public static byte brotherState;
public static String[][] armyTitles;
// option chosen on the stage screen
public static String getSocialState;
public static String kingName;
public static int stateIndex;
public static boolean brotherUpdated;
public static byte masterPending;
// index into bondTable used by the selection list
public static byte currentMode;
// 0 = army action menu, 2 = sub screen, 3 = waiting for the dialog
public static byte armyState;
public static byte viewMode;
public static boolean waitFlag;
// 0 = focus on the scroll list, 1 = focus on the menu buttons
public static byte armyCursor;
public static long[] brotherIds;
public static byte listKind;
public static short[] listRect;
public static short[] detailRect;
public static byte focusIndex;
// preselect a button on the next drawKingInfo
public static boolean busy;
public static boolean extraDirty;
public static byte tabIndex;
// screen phase handled by updateState: 0, 2, 4 or 6
public static byte phase;
public static short[] baseRect;
public static byte defaultRole;
public static byte[] slotFlags;
public static short[] groupRect;
public static short[] infoBounds;
// selects the branch taken by handleTabAction
public static byte drawTitleInput;
public static boolean blocked;
// option chosen on the tab screen
public static String chosenOption;
public static long[][] bondTable;
public static boolean autoSelect;
public static byte actionKind2;
public static byte pendingId;
public static boolean applyFlag;
public static final int SCREEN_W = BaseUtil.getScreenW();
public static final int CONTENT_FONT_H = BasePaint.getFontHeight();
public static int CONTENT_LINE_H = SCREEN_W * 5 / 240;
public static int nameX;
public static int titleX;
public static int listIndex;
public static String mailContent;        // text of the mail content field
public static String mailTitle;          // text of the mail title field
public static String promptText;


public static void handleStageAction()
{
	if (brotherState == 0)
	{
		onOperation(8);
		phase = 6;
	}
	else if (brotherState == 1)
	{
		final String[] s = { "", "", "", "", "", "", "" };

		if (getSocialState.equals(s[0]))
		{
			onOperation(0);
			phase = 6;
		}
		else if (getSocialState.equals(s[1]))
			TipDialog.showWarning(Localizer.getText(68, "",
					null));
		else if (getSocialState.equals(s[2]))
		{
			brotherUpdated = false;
			onOperation(4);
			phase = 6;
		}
		else if (getSocialState.equals(s[3]))
		{
			onOperation(6);
			phase = 6;
		}
		else if (getSocialState.equals(s[4]))
		{
			onOperation(10);
			phase = 6;
		}
		else if (getSocialState.equals(s[5]))
		{
			brotherUpdated = false;
			onOperation(4);
			phase = 6;
		}
		else if (getSocialState.equals(s[6]))
		{
			DialogUi.busyFlag = true;

			if ((DialogUi.responseTexts == null)
					|| (DialogUi.responseTexts[7] == null))
			{
				TipDialog.showNotice(Localizer.getText(53, "",
						null));

				DialogUi.sendUseItemRequest((byte) 7);
			}
			else
			{
				phase = 6;
				onOperation(13);
			}
		}
	}
}


public static boolean consumePendingFlag() {
	boolean ret = applyFlag;
	if (ret) {
		applyFlag = false;
	}
	return ret;
}


/** Builds the two-button popup and one list row per entry of bondTable[mode]. */
public static void setupSelection(int mode)
{
	currentMode = (byte) mode;

	final String[] cmdKeys = { "", "" };

	int confirmLabelW = TipDialog.getItemWidth(41);
	int cancelLabelW = TipDialog.getItemWidth(40);

	MenuBuffer.removeMenu("",
			true);
	CommandBuffer.add(cmdKeys[0], 41, 2893, 2893,
			"", confirmLabelW);
	CommandBuffer.add(cmdKeys[1], 40, 2547, 2547,
			"", cancelLabelW);

	if (MenuBuffer.addGroup("") == 0)
	{
		MenuBuffer.addPositionedItem("", cmdKeys[0], DialogUi.dialogRect[0],
				DialogUi.buttonY);
		MenuBuffer.addPositionedItem("", cmdKeys[1], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - cancelLabelW,
				DialogUi.buttonY);
	}

	ScrollList.removeList("");

	short[] garr = new short[4];
	garr[0] = (short) (DialogUi.dialogRect[0] + 5);
	garr[1] = (short) (DialogUi.dialogRect[4] + 5);
	garr[2] = (short) (DialogUi.dialogRect[2] - 30);
	garr[3] = (short) (DialogUi.dialogRect[5] - 10);

	if ((ScrollList.addList("",
			garr) == 0)
			&& (bondTable != null)
			&& (bondTable[currentMode] != null))
		for (int i = 0; i < bondTable[currentMode].length;
				i++)
		{
			ScrollList.appendItemSize("",
					30);
		}

	masterPending = 0;
}


/** Sends request 6152 with a single zero byte. */
public static void sendZeroRequest()
{
	PacketBuffer.add((short) 6152,
			new byte[] { 0 });
}



public static void handleTabAction()
{
	if (blocked)
	{
		TipDialog.showWarning(Localizer.getText(1045, "",
				null));

		return;
	}

	if (drawTitleInput == 2)
	{
		final String[] s = { "", "", "", "", "",
				"", "", "", "", "",
				"" };

		if (chosenOption.equals(s[0]))
		{
			autoSelect = false;

			if (SaveData.getLevelA() > 0)
			{
				currentMode = 0;
				phase = 4;
				startAction(0);
			}
			else
			{
				TipDialog.showWarning(Localizer.getText(1046, "",
						null));

				TipDialog.setNotice(false);
			}
		}
		else if (chosenOption.equals(s[1]))
		{
			autoSelect = false;

			if (SaveData.getLevelB() > 0)
			{
				currentMode = 1;
				phase = 4;
				startAction(0);
			}
			else
			{
				TipDialog.showWarning(Localizer.getText(1047, "",
						null));
			}
		}
		else if (chosenOption.equals(s[2]))
		{
			DialogUi.busyFlag = true;

			if ((DialogUi.responseTexts == null)
					|| (DialogUi.responseTexts[6] == null))
			{
				TipDialog.showNotice(Localizer.getText(53, "",
						null));

				DialogUi.sendUseItemRequest((byte) 6);
			}
			else
			{
				phase = 4;
				startAction(20);
			}
		}
		else if (chosenOption.equals(s[3]))
		{
			startAction(6);
			phase = 4;
		}
		else if (chosenOption.equals(s[4]))
		{
			startAction(8);
			phase = 4;
		}
		else if (chosenOption.equals(s[5]))
		{
			TipDialog.showWarning(Localizer.getText(68, "",
					null));
		}
		else if (chosenOption.equals(s[6]))
		{
			startAction(10);
			phase = 4;
		}
		else if (chosenOption.equals(s[7]))
		{
			startAction(11);
			phase = 4;
		}
		else if (chosenOption.equals(s[8]))
		{
			autoSelect = false;
			startAction(17);
			phase = 4;
		}
		else if (chosenOption.equals(s[9]))
		{
			startAction(13);
			phase = 4;
		}
		else if (chosenOption.equals(s[10]))
		{
			startAction(18);
			phase = 4;
		}
	}
	else if (drawTitleInput == 0)
	{
		pendingId = -1;
		phase = 4;
		startAction(2);
		requestTudi(-1L, SaveData.getTitle());

		TipDialog.showNotice(Localizer.getText(2100, "",
				null));

		setResultCode(0);
	}
	else if (drawTitleInput == 1)
	{
		int id = ScrollList.getSelected("shitu");

		if (PlayerData.getRoleName().equals(SaveData.getName(3, brotherIds[id])))
		{
			// the selected entry is the player: open the role panel instead
			GameFlow.setCurrentScene(75);
			RolePanel.setPageIndex(0);
			RolePanel.initialize();
			GameFlow.setPrevScene(GameFlow.getPrevScene());
		}
		else
		{
			pendingId = -1;
			phase = 4;
			startAction(2);
			requestTudi(brotherIds[id], null);

			TipDialog.showNotice(Localizer.getText(2100, "",
					null));

			setResultCode(0);
		}
	}
}


// Runs the current phase; when a sub screen finishes, the main menu is rebuilt at its saved index.
public static int updateState() {
	if (TipDialog.visible) {
		if (TipDialog.pollAction() == 0) {
			resetFlags();
			TipDialog.visible = false;
		}
	}
	else if (phase == 0) {
		if (checkReady() == 0) {
			GameFlow.initGame();
			resetAll();
		}
	}
	else if (phase == 2) {
		if (updateSocialMenu() == 0) {
			phase = 0;
			MenuBuffer.clear();
			CommandBuffer.clear();
			ScrollList.clearAll();
			int saved = getMaimenuIndex();
			layoutMaimenu();
			restoreMaimenuState(saved);
		}
	}
	else if (phase == 4) {
		if (handleState() == 0) {
			phase = 0;
			MenuBuffer.clear();
			CommandBuffer.clear();
			ScrollList.clearAll();
			int saved = getMaimenuIndex();
			layoutMaimenu();
			restoreMaimenuState(saved);
		}
	}
	else if (phase == 6) {
		if (noIndex() == 0) {
			phase = 0;
			MenuBuffer.clear();
			CommandBuffer.clear();
			ScrollList.clearAll();
			int saved = getMaimenuIndex();
			layoutMaimenu();
			restoreMaimenuState(saved);
		}
	}

	return -1;
}



// Lays out the "kinginfo" menu; mode 0 and mode 1 place different buttons.
public static void drawKingInfo(int originAppnd)
{
	defaultRole = (byte)originAppnd;

	TipDialog.getItemHeight(8);
	short[] garr = DialogUi.computeDialogLayout();

	int gold_H = TipDialog.getItemHeight(40);

	baseRect = garr;
	garr = new short[4];
	garr[0] = (short) (baseRect[0] + 25);
	garr[1] = (short) (baseRect[1] + DialogUi.footerY);
	garr[2] = (short) (baseRect[2] - 50);

	garr[3] = (short) (baseRect[3] - DialogUi.footerY - (gold_H + 25));

	groupRect = garr;

	nameX = groupRect[2];
	titleX = groupRect[3];

	short[] dialogRect = DialogUi.computeDialogLayout();

	garr = new short[4];
	garr[0] = (short) (dialogRect[0] + 25);
	garr[1] = (short) (dialogRect[1] + DialogUi.contentY);
	garr[2] = (short) (dialogRect[2] - 50);
	garr[3] = (short) (dialogRect[3] - DialogUi.contentY - (TipDialog.getItemHeight(40) * 2 + 25 + 10));

	infoBounds = garr;

	nameX = infoBounds[2];
	titleX = infoBounds[3];

	int goldItemH = TipDialog.getItemWidth(40);

	final String[] label = { 
		"", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "" };
	final short[] x = {};

	final String[] y = { 
		"", "", "", "",
		"", "", "", "", "",
		"", "", "", "", "",
		"", "" };

	MenuBuffer.removeMenu("kinginfo", true);

	for (int i = 0; i < 16; i++)
	{
		if (i <= 4)
			CommandBuffer.add(label[i], 8, x[i],
					x[i], y[i],
					TipDialog.getItemWidth(8));
		else
			CommandBuffer.add(label[i], 40, x[i],
					x[i], y[i], goldItemH);
	}

	int btnItemWidth = TipDialog.getItemHeight(8);
	gold_H = TipDialog.getItemHeight(40);

	if (MenuBuffer.addGroup("kinginfo") == 0)
	{
		if (defaultRole == 0)
		{
			garr = infoBounds;

			int left = garr[0];
			int rowY = garr[1] + garr[3] + 10;
			int gap = (garr[3] - 50 - CONTENT_FONT_H * 5 - btnItemWidth * 2) / 3;
			int colW = (garr[2] - goldItemH * 4) / 3;

			int tmpX = garr[0] + garr[2] / 2 - goldItemH * 2;
			int tmpY = garr[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[0],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH * 2;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[1],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] / 2 - goldItemH * 2;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[2],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH * 2;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[3],
					tmpX, tmpY);

			MenuBuffer.addPositionedItem("kinginfo", label[5],
					left, rowY);

			if ((SaveData.getIndex() != 2)
					&& (SaveData.getIndex() != -1))
			{
				if (SaveData.getIndex() == 0)
				{
					if (SaveData.classify(kingName) == 0)
					{
						tmpX = (SCREEN_W - goldItemH) / 2;
						MenuBuffer.addPositionedItem("kinginfo", label[14],
								tmpX, rowY);
					}
					else
					{
						tmpX = (SCREEN_W - goldItemH) / 2;
						MenuBuffer.addPositionedItem("kinginfo", label[7],
								tmpX, rowY);
					}
				}
				else
				{
					SaveData.getIndex();
				}
			}
			else
			{
				MenuBuffer.addPositionedItem("kinginfo", label[6],
						left + colW + goldItemH, rowY);

				MenuBuffer.addPositionedItem("kinginfo", label[7],
						(colW + goldItemH) * 2 + left, rowY);
			}

			int step = colW + goldItemH;
			int lastX = step * 3 + left;
			MenuBuffer.addPositionedItem("kinginfo", label[8],
					lastX, rowY);

			int nextY = rowY + (gold_H + 10);
			MenuBuffer.addPositionedItem("kinginfo", label[9],
					left, nextY);

			MenuBuffer.addPositionedItem("kinginfo", label[10],
					left + colW + goldItemH, nextY);

			MenuBuffer.addPositionedItem("kinginfo", label[15],
					left + step * 2, nextY);

			MenuBuffer.addPositionedItem("kinginfo", label[11],
					lastX, nextY);

			if (busy)
			{
				if (SaveData.getIndex() == 1)
					MenuBuffer.setSelected("kinginfo", 6);
				else if (SaveData.getIndex() == 0)
					MenuBuffer.setSelected("kinginfo", 7);
				else
					MenuBuffer.setSelected("kinginfo", 8);

				busy = false;
			}
			if (extraDirty)
			{
				MenuBuffer.setSelected("kinginfo", 7);
				extraDirty = false;
			}
		}
		else if (defaultRole == 1)
		{
			garr = new short[4];
			garr[0] = (short) (dialogRect[0] + 25);
			garr[1] = (short) (dialogRect[1] + DialogUi.contentY);
			garr[2] = (short) (dialogRect[2] - 50);
			garr[3] = (short) (dialogRect[3] - DialogUi.contentY - (gold_H + 25));

			infoBounds = garr;

			int gap = (garr[3] - 50 - CONTENT_FONT_H * 5 - btnItemWidth * 2) / 3;

			int tmpX = garr[0] + garr[2] / 2 - goldItemH;
			int tmpY = garr[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[0],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap;
			MenuBuffer.addPositionedItem("kinginfo", label[1],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] / 2 - goldItemH;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[2],
					tmpX, tmpY);

			tmpX = infoBounds[0] + infoBounds[2] - goldItemH;
			tmpY = infoBounds[1] + (CONTENT_FONT_H + 10) * 5 + gap * 2 + btnItemWidth;
			MenuBuffer.addPositionedItem("kinginfo", label[3],
					tmpX, tmpY);

			tmpX = infoBounds[0] + 5;
			tmpY = dialogRect[1] + dialogRect[3] - 15 - gold_H;

			int tmpXEx0 = (infoBounds[2] - goldItemH * 3 - 10) / 2;
			int tmpXEx1 = tmpXEx0 + goldItemH;

			MenuBuffer.addPositionedItem("kinginfo",
					label[12], tmpX, tmpY);

			MenuBuffer.addPositionedItem("kinginfo",
					label[13], tmpX + tmpXEx1, tmpY);

			MenuBuffer.addPositionedItem("kinginfo",
					label[11],
					tmpX + tmpXEx1 * 2, tmpY);
		}
	}
}



// Mail input screen: returns 1 on send, 0 on cancel, -1 while still open.
public static int updateMailScreen() {
	if (DialogUi.checkNewsReturn() != 0) {
		String cont = BaseInput.getText("mailCont");
		if (!cont.equals("") && !cont.equals(mailContent)) {
			mailContent = cont;
			DialogUi.busyFlag = true;
		}
		String title = BaseInput.getText("");
		if (!title.equals("") && !title.equals(mailTitle)) {
			mailTitle = title;
			DialogUi.busyFlag = true;
		}
		if (BaseExt.getCurPatForm() == 3) {
			mailTitle = BaseInput.getText("", mailTitle);
			mailContent = BaseInput.getText("mailCont", mailContent);
			if (MenuBuffer.getSelected("mail") == 0) {
				BaseInput.showText(1, "", Localizer.getText(1661, "",
						null), mailTitle, 0, 0, 20, 0, false);
			} else if (MenuBuffer.getSelected("mail") == 1) {
				BaseInput.showText(1, "mailCont", Localizer.getText(170, "",
						null), mailContent, 0, 0, 100, 0, false);
			}
		}
		if (BaseInput.isSingleKeyPressed(131072)) {
			TipDialog.markPress();
			MenuBuffer.setSelected("mail", 2);
			BaseInput.clearState();
		} else if (BaseInput.isSingleKeyPressed(262144)) {
			TipDialog.markPress();
			MenuBuffer.setSelected("mail", MenuBuffer.getNextSlot("mail") - 1);
			BaseInput.clearState();
		}
		
		String btn = MenuBuffer.runMenu("mail", 3);
		
		if (btn.endsWith("2")) {
			byte sel = MenuBuffer.getSelected("mail");
			if (sel == 0) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("", Localizer
							.getText(1661, "",
							null), mailTitle, 0, 0, 20,
							0, false);
				}
			} else if (sel == 1) {
				if (BaseExt.getCurPatForm() != 3) {
					BaseInput.showText("mailCont", Localizer
							.getText(170, "",
							null), mailContent, 0, 0, 100,
							0, false);
				}
			} else if (sel == 2) {
				MenuBuffer.removeMenu("mail", true);
				return 1;
			} else if (sel == 3) {
				MenuBuffer.removeMenu("mail", true);
				return 0;
			}
		}
	} else {
		MenuBuffer.removeMenu("mail", true);
		return 0;
	}
	return -1;
}


public static void resetAll()
{
	CommandBuffer.clear();

	MenuBuffer.clear();
	VerticalScrollCache.clearCache();

	TagPanels.releaseAll();
	ScrollList.clearAll();
	clearCaches();

	clearBattleData();
	clearMemberData();
}

public static int updateArmyState() {
	if (armyState == 0) {
		return updateArmyAction();
	}
	if (armyState == 2) {
		if (updateArmyDialog() == 0) {
			armyState = 0;
		}
	} else if (armyState == 3) {
		if (TipDialog.pollAction() == 1) {
			armyState = 0;
		}
	}
	return -1;
}


/** Stores the action kind and starts the matching sub screen. */
public static void startAction(int cond)
{
	actionKind2 = (byte)cond;

	DialogUi.busyFlag = true;

	if (actionKind2 == 0)
	{
		sendClanRequest(currentMode);
		setupSelection(currentMode);
	}
	else if (actionKind2 == 8)
	{
		sendRoleListRequest(2);
		flagOne = true;
		chooseMember();
	}
	else if (actionKind2 == 17)
	{
		sendClanRequest(0);
		chooseDisciple();
	}
	else if (actionKind2 == 20)
	{
		DialogUi.showIlluDialog(DialogUi.responseTexts[6], (short)8867,
				null, 0);
	}
	else if (actionKind2 == 13)
	{
		TipDialog.showTip(Localizer.getText(2457,
				"", null), 0);
	}
	else if (actionKind2 == 6)
	{
		chooseMaster();
	}
	else if (actionKind2 == 15)
	{
		setMode(0);
	}
	else if (actionKind2 == 10)
	{
		TipDialog.showTip(Localizer.getText(1051, "",
				null), 0);
	}
	else if (actionKind2 == 18)
	{
		TaskPage.open();
		GameFlow.setCurrentScene(80);
		TaskPage.selectTask(1);
	}
	else if (actionKind2 == 11)
	{
		openMailPanel(Localizer.getText(1053, "", null));
	}
}


public static void clearCaches() {
	armySlots = null;
	cachedStringTable = null;
	cachedByteTable = null;
	armyTitles = null;
}

/** Army action screen: focus moves between the scroll list and the menu buttons. */
public static int updateArmyAction() {
	int ret = TipDialog.update();
	if (ret == 0) {
		if (armyCursor == 1) {
			byte s = MenuBuffer.getSelected("armyact");
			if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && s == 0) {
				armyCursor = 0;
				BaseInput.clearState();
			}
		}
		if (BaseInput.isSingleKeyPressed(131072)) {
			armyCursor = 1;
			TipDialog.markPress();
			MenuBuffer.setSelected("armyact", 0);
			BaseInput.clearState();
		} else if (BaseInput.isSingleKeyPressed(262144)) {
			armyCursor = 1;
			TipDialog.markPress();
			MenuBuffer.setSelected("armyact", MenuBuffer.getNextSlot("armyact") - 1);
			BaseInput.clearState();
		}
		String btn = MenuBuffer.runMenu("armyact", armyCursor == 1 ? 3 : 2);
		if (btn.endsWith("2")) {
			ret = 2;
		} else if (btn.endsWith("1")) {
			armyCursor = 1;
		}
		int mode = (armyCursor != 0) ? 2 : 3;
		int idx = ScrollList.processInput("armyact", mode);
		if (ScrollList.getItemCount("armyact") <= 0 && armyCursor == 0) {
			armyCursor = 1;
		} else if (idx == ScrollList.getItemCount("armyact") && armyCursor == 0) {
			armyCursor = 1;
			BaseInput.clearState();
		} else if (idx <= -100) {
			armyCursor = 0;
		} else if (idx >= 10000) {
			armyCursor = 0;
			ret = 2;
		}
	}
	if (ret == 2) {
		if (armyCursor == 0) {
			ScrollList.getSelected("armyact");
		} else if (armyCursor == 1) {
			byte s = MenuBuffer.getSelected("armyact");
			if (s == 1) {
				MenuBuffer.removeMenu("armyact", true);
				ScrollList.removeList("armyact");
				return 0;
			}
			if (s == 0) {
				TipDialog.showWarning(Localizer.getText(284, "", null));
			}
		}
	}
	return -1;
}

}
