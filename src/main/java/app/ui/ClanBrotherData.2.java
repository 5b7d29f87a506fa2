package app.ui;

import app.data.Localizer;
import app.data.SaveData;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class ClanBrotherData {
	public static long[][] armySlots;
	public static byte phase;
	public static boolean kingFound;
	public static String groupTitle;
	public static int cursorIndex;
	public static boolean keysLocked;
	public static byte mode;
	public static byte modeIndex;
	public static boolean canFindKing;
	public static byte checkboxState;
	public static byte armyIndex;
	public static byte armyCursor;
	public static long[] brotherIds;
	public static boolean brotherPaused;
	public static byte actionKind;
	public static byte lastCode;
	public static short[] btnRectA;
	public static short[] btnRectB;
	public static long[] cityCosts;
	public static short[] altRect;
	public static byte uiMode;
	public static short[] dialogRect;
	public static byte[] stateBytes;
	public static short[] groupRect;
	public static short[] bgRect;
	public static short[] btnRect;
	public static byte buttonState;
	public static int labelAlign;
	public static boolean cityAllowed;
	public static int selectedTab;
	public static byte teacherFocus;
	public static boolean blocked;
	public static boolean autoSelect;
	public static final int screenW = BaseUtil.getScreenW();
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int listItemHeight = screenW * 5 / 240;
	public static int chatHeight;
	public static int chatY;
	public static int armyBtnHeight;
	public static int armyBtnWidth;
	public static int itemWidth;
	public static String label;
	public static byte state;

	public static void drawRelation(){
		short[] item = ScrollList.getItemBounds("relation");
		int x1 = item[0], y = item[1], width1 = item[2], height = item[3];
		int count = ScrollList.getItemCount("relation");
		if (count > 0 && !brotherPaused) {
			if (!ScrollList.drawScrollBar("relation", x1 + width1, y, height)) {
				width1 += 20;
			}
			int itemHeight = item[5] / ScrollList.getItemCount("relation") - 3,
					yStart = item[4];
			int[] list = BasePaint.getClip();
			BasePaint.setClip(x1, y - 3, width1, height);
			for (int i = 0; i < ScrollList.getItemCount("relation"); i++) {
				int offset = ScrollList.getItemOffset("relation", i);
				if ((offset + itemHeight - yStart) <= 0 || (offset - yStart) > height) continue;
				boolean isSelected = ScrollList.getSelected("relation") == i && actionKind == 0 && labelAlign == 0;
				FramedItem.drawFramedBox(5, x1, y + offset - yStart, width1, itemHeight);
				int y1 = y - yStart + offset;
				String name1 = SaveData.getName(lastCode, brotherIds[i]),
						state = SaveData.getText(lastCode, brotherIds[i]);
				int level = SaveData.getCount(lastCode, brotherIds[i]);
				state = "  "+ (SaveData.getKind(lastCode, brotherIds[i])==0?Localizer.getText(222, "", null):
						Localizer.getText(221, "", null))+" ("+state+" "+level+Localizer.getText(1586, "", null)+")";
				if (lastCode == 2){
					FramedItem.drawShadowText(name1, x1 + 5,
							y1+(itemHeight-fontHeight*2)/2, 8321219, 0, 0);
					FramedItem.drawShadowText(state, x1 + 15
									+ BasePaint.getStringWidth(name1) - 5,
							y1+(itemHeight-fontHeight*2)/2, 3381657, 0, 0);
					level = SaveData.lookupInt(brotherIds[i]);
					FramedItem.drawShadowText(Localizer.getText(1079, "", null)+level,
							x1 + 5,
							y1 + (itemHeight-fontHeight*2)/2+fontHeight, 3328089, 0, 0);
				}else{
					FramedItem.drawShadowText(name1, x1 + 5,
							y1+(itemHeight-fontHeight)/2, 8321219, 0, 0);
					FramedItem.drawShadowText(state, x1 + 15
									+ BasePaint.getStringWidth(name1) - 5,
							y1+(itemHeight-fontHeight)/2, 3381657, 0, 0);
				}
				if (isSelected) {
					y1 -= 3;
					FramedItem.drawFramedBox(3, x1 - 2, y1, width1 + 4, itemHeight + 6);
				}
			}
			BasePaint.setClip(list[0], list[1], list[2], list[3]);
		} else {
			FramedItem.drawFramedBox(5, x1, y, width1 + 20, height);
			FramedItem.drawShadowText(brotherPaused ? Localizer.getText(219, "", null) : Localizer.getText(5, "", null),
					x1 + 5, y + 10, 8321219, 0, 0);
		}

		if (lastCode == 0){
			FramedItem.drawSelectableItem(btnRectB[0], btnRectB[1], 41,btnRectB[2], 0xAE8,
					actionKind == 1 && labelAlign == 0);
		}else if(lastCode == 1){
			FramedItem.drawSelectableItem(altRect[0], altRect[1], 40,altRect[2], 0xA63,
					actionKind == 3 && labelAlign == 0);
		}else if(lastCode == 5){
			FramedItem.drawSelectableItem(altRect[0], altRect[1], 40,altRect[2], 0xA63,
					actionKind == 4 && labelAlign == 0);
		}
		FramedItem.drawSelectableItem(btnRectA[0], btnRectA[1], 40,btnRectA[2], 0xA53,
				actionKind == 2 && labelAlign == 0);
	}

	public static void drawTeacher() {
		if (blocked) {
			FramedItem.drawFramedBox(5, bgRect[0], bgRect[1], bgRect[2],
					bgRect[3]);
			FramedItem.drawShadowText(Localizer.getText(1045, "", null), bgRect[0] + 5, bgRect[1] + 10,
					8321219, 0, 0);
			return;
		}

		MenuBuffer.drawMenu("shitu", teacherFocus == 2 && labelAlign == 0, false);

		if (SaveData.getIndex() == 2) {
			final short startX = bgRect[0];
			final int startY = bgRect[1] + bgRect[3] / 2;
			FramedItem.drawFramedBox(5, startX, startY, bgRect[2], bgRect[3] / 2);
			BasePaint.setColor(3381657);
			final int itemHeight = FramedItem.getItemHeight(22),
					areaX = (screenW - itemWidth - 30) / 2,
					spaceY = (bgRect[3] / 2 - itemHeight * 3) / 4,
					digitWidth = FramedItem.getDigitWidth(5),
					digitHeight = FramedItem.getIconHeight(5),
					iconWidth = BaseRes.getResWidth(2854, 0),
					iconHeight = BaseRes.getResHeight(2854, 0);
			int digitsWidth = digitWidth * 2;
			int giftX = areaX + (itemWidth + 30 - (iconWidth + 3 + digitsWidth + 4)) / 2;
			int iconOffsetY = (itemHeight - iconHeight) / 2;
			int giftY = bgRect[1] + spaceY + iconOffsetY - 4;
			BaseRes.drawPng(2854, giftX, giftY, 0);
			int textX = giftX + iconWidth + 3;
			int digitOffsetY = (itemHeight - digitHeight) / 2;
			FramedItem.drawDigit(14, 5, textX, bgRect[1] + spaceY + digitOffsetY - 4);
			int rate = SaveData.getLevelA();
			int numberX = digitWidth + textX + 2;
			FramedItem.drawNumber(5, rate, -1, numberX, bgRect[1] + spaceY + digitOffsetY - 4, true);
			int closeX = textX + digitsWidth;
			FramedItem.drawDigit(15, 5, closeX + 4, bgRect[1] + spaceY + digitOffsetY - 4);
			if (autoSelect&&SaveData.getLevelA()>0){
				BaseRes.newSprite("showClanUpdateEffect", 8381, 0, 0);
				BaseRes.playSprite("showClanUpdateEffect", 0, -1);
				BaseRes.moveSprite("showClanUpdateEffect", giftX + iconWidth / 2, giftY + 5);
				BaseRes.runSprite("showClanUpdateEffect");
				BaseRes.drawSprite("showClanUpdateEffect", 0);
			}

			int spaceY2 = spaceY * 2;
			int giftY2 = bgRect[1] + spaceY2 + itemHeight + iconOffsetY - 4;
			BaseRes.drawPng(2900, giftX, giftY2, 0);
			FramedItem.drawDigit(14, 5, textX, bgRect[1] + spaceY2 + itemHeight + digitOffsetY - 4);
			FramedItem.drawNumber(5, SaveData.getLevelB(), -1, numberX,
					bgRect[1] + spaceY2 + itemHeight + digitOffsetY - 4, true);
			FramedItem.drawDigit(15, 5, closeX + 2, bgRect[1] + spaceY2 + itemHeight + digitOffsetY - 4);
			BasePaint.drawStringRect(Localizer.getText(1048, "", null), startX + 5, startY + 5,
					startX + 5, startY + 5, bgRect[2] - 10, bgRect[3] / 2 - 10);
			if (autoSelect&&SaveData.getLevelB()>0){
				BaseRes.newSprite("showClanUpdateEffect1", 8381, 0, 0);
				BaseRes.playSprite("showClanUpdateEffect1", 0, -1);
				BaseRes.moveSprite("showClanUpdateEffect1", giftX + iconWidth / 2, giftY2 + 5);
				BaseRes.runSprite("showClanUpdateEffect1");
				BaseRes.drawSprite("showClanUpdateEffect1", 0);
			}
		} else {
			if (SaveData.getIndex() == 1) {
				short searchX = bgRect[0], top = bgRect[1];
				int iconPad = (BaseRes.getResWidth(3489, 0) - 30) / 2;
				BaseRes.drawPng(3492, searchX, top + iconPad, 0);
				int searchY = top + 25;
				FramedItem.drawFramedBox(5, searchX, searchY, bgRect[2], 30);
				if (teacherFocus == 0) {
					FramedItem.drawFramedBox(3, searchX - 2, searchY - 2, bgRect[2] + 4, 30 + 4);
				}
				String name = SaveData.getTitle(), lv = SaveData.getLabel(),
						rank;
				int level =  SaveData.getSubMode(),
						icon;
				if (SaveData.getMode() == 0) {
					rank = Localizer.getText(222, "", null);
				} else {
					rank = Localizer.getText(221, "", null);
				}
				lv = "  " + rank + " (" + lv + " " + level + Localizer.getText(1586, "", null) + ")";
				FramedItem.drawShadowText(name, searchX + 5, searchY + (30 - fontHeight) / 2, 8321219, 0, 0);
				FramedItem.drawShadowText(lv, searchX + 5 + 10 + BasePaint.getStringWidth(name) - 5,
						searchY + (30 - fontHeight) / 2, 3381657, 0, 0);
				searchY = searchY + 30;
				icon = BaseRes.getResWidth(3489, 0);
				int numY = searchY + (30 - BaseRes.getResHeight(1671, 0)) / 2;
				int x = icon + searchX + 10;
				x += FramedItem.drawNumber(1, brotherIds == null ? 0 : brotherIds.length, -1, x, numY, true);
				x += FramedItem.drawDigit(11, 1, x, numY);
				FramedItem.drawNumber(1, 30, -1, x, numY, true);
				BaseRes.drawPng(3489, searchX, searchY + iconPad, 0);
			} else if (SaveData.getIndex() == 0) {
				short searchX = bgRect[0], searchY = bgRect[1];
				int iconHeight = BaseRes.getResHeight(3489, 0),
						iconWidth = BaseRes.getResWidth(3489, 0);
				FramedItem.drawColoredString((brotherIds == null ? 0 : brotherIds.length) + "/30", iconWidth + searchX + 5,
						(25 - DialogUi.textHeight) / 2 + searchY, 0, 16383799);
				BaseRes.drawPng(3489, searchX, searchY + (25 - iconHeight) / 2, 0);
				int xpX = bgRect[0] + 10;
				int xpY = bgRect[1] + bgRect[3] - 10 - FramedItem.getItemHeight(41);
				int xpWidth = bgRect[2] - 20;
				FramedItem.drawSpriteBar(xpX, xpY, 10, xpWidth, false);

				if (autoSelect&&SaveData.getLevelA()>0){
					int x = MenuBuffer.getItemX("shitu", "shitu_mana"), y = MenuBuffer.getItemY("shitu", "shitu_mana");
					BaseRes.newSprite("showBrotherUpdateEffect", 8822, 0, 0);
					BaseRes.playSprite("showBrotherUpdateEffect", 0, -1);
					BaseRes.moveSprite("showBrotherUpdateEffect", x + 30, y + 9);
					BaseRes.runSprite("showBrotherUpdateEffect");
					BaseRes.drawSprite("showBrotherUpdateEffect", 0);
				}
			}
			if (ScrollList.getItemBounds("shitu") == null) return;
			int x = ScrollList.getItemBounds("shitu")[0];
			int y = ScrollList.getItemBounds("shitu")[1];
			int width = ScrollList.getItemBounds("shitu")[2];
			int height = ScrollList.getItemBounds("shitu")[3];

			int count = ScrollList.getItemCount("shitu");
			if (count > 0 && !brotherPaused) {
				if (!ScrollList.drawScrollBar("shitu", x + width, y, height)) {
					width += 20;
				}
				final int itemHeight = ScrollList.getItemBounds("shitu")[5] / ScrollList.getItemCount("shitu") - 3,
						yStart = ScrollList.getItemBounds("shitu")[4];

				int list[] = BasePaint.getClip();
				BasePaint.setClip(x, y - 3, width, height);
				for (int i = 0; i < ScrollList.getItemCount("shitu"); i++) {
					try {
						int offset = ScrollList.getItemOffset("shitu", i);
						if ((offset + itemHeight - yStart) <= 0 || (offset - yStart) > height)
							continue;
						final boolean isSelected = ScrollList.getSelected("shitu") == i
								&& teacherFocus == 1 && labelAlign == 0;
						final int itemY = y + offset - yStart;
						// 画框
						FramedItem.drawFramedBox(5, x, itemY, width, itemHeight);
						int normalY = y - yStart + offset;
						String num = SaveData.getName(3, brotherIds[i]),
								name = SaveData.getText(3, brotherIds[i]);
						int level = SaveData.getCount(3, brotherIds[i]);
						name = "  "+(SaveData.getKind(3, brotherIds[i])==0?Localizer.getText(222, "", null):Localizer.getText(221, "", null))
								+" ("+name+" "+level+Localizer.getText(1586, "", null)+")";
						String positionLoyal = Localizer.getText(1050, "", null)+":"+
								(int) SaveData.lookupByte(brotherIds[i])+" "+Localizer.getText(1586, "", null);
						String charm = "   "+Localizer.getText(2613, "", null)+
								SaveData.lookupLong(brotherIds[i]);

						num = num + name + positionLoyal + charm;
						final int 	bottomMargin = (itemHeight - fontHeight) / 2,
								startX = x+5,
								startY = itemY + bottomMargin, h =  width - 10;
						ScrollText.draw("StudentInfo", num, startX, startY, h, h < BasePaint.getStringWidth(num), 8321219);
						// 选中项
						if (isSelected) {
							normalY -= 3;
							FramedItem.drawFramedBox(3, x - 2, normalY,
									width + 4, itemHeight + 6);
						}

					} catch (Exception e) {
						break;
					}
				}
				BasePaint.setClip(list[0], list[1], list[2], list[3]);
			} else {
				FramedItem.drawFramedBox(5, x, y, width + 20, height);
				FramedItem.drawShadowText(Localizer.getText(blocked? 219:1049, "", null), x + 5, y + 10,
						8321219, 0, 0);
			}
		}
	}

	public static String getKingInput(){
		return label;
	}

	/** 菜单索引 */
	public static int getMenuId(){
		return state;
	}

	public static int getMaimenuIndex(){
		return TagPanels.getSelectedIndex("maimenu");
	}

	public static void init(){
		reset();
		armyBtnWidth = FramedItem.getItemWidth(40);
		itemWidth = FramedItem.getItemWidth(41);
		armyBtnHeight = FramedItem.getItemHeight(40);
		uiMode = 0;

		// 先创建主菜单 UI
		layoutMaimenu();
		DialogUi.setMenuVisible(false);
	}

	public static void drawArmyAct(){
		String[] act = {"", ""};
		MenuBuffer.removeMenu("armyact", true);
		CommandBuffer.add(act[0], 6, 2640, 2640, "", itemWidth);
		CommandBuffer.add(act[1], 1, 2547, 2547, "", armyBtnWidth);
		if (MenuBuffer.addGroup("armyact") == 0) {
			MenuBuffer.addPositionedItem(
					"armyact", act[0], FramedItem.dialogX + 5,
					FramedItem.dialogY + FramedItem.dialogHeight - 3 - armyBtnHeight);
			MenuBuffer.addPositionedItem(
					"armyact", act[1],
					FramedItem.dialogX + FramedItem.dialogWidth - 5 - armyBtnWidth,
					FramedItem.dialogY + FramedItem.dialogHeight - 3 - armyBtnHeight);

		}
		ScrollList.removeList("armyact");
		short[] rect = new short[] {};

		int index = ScrollList.addList("armyact", rect);
		if (index == 0) {
			if (armySlots != null && armySlots[armyIndex] != null) {
				for (int i = 0; i < armySlots[armyIndex].length; i++) {
					ScrollList.appendItemSize("armyact", 30);
				}
			}
		}

		armyCursor = 0;
	}

	public static void drawFindKing(){
		final String [] menu ={"", "", ""};
		int width = FramedItem.getItemWidth(40);
		MenuBuffer.removeMenu("findKing", true);
		CommandBuffer.add(menu[0], 11, -1, -1, "", DialogUi.dialogRect[2] * 3 / 4 );
		CommandBuffer.add(menu[1], 40, 2570, 2570, "", width);
		CommandBuffer.add(menu[2], 40, 2547, 2547, "", width);
		if (MenuBuffer.addGroup("findKing") == 0) {
			MenuBuffer.addPositionedItem("findKing", menu[0],
					DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 50);

			MenuBuffer.addPositionedItem("findKing", menu[1],
					DialogUi.dialogRect[0], DialogUi.buttonY);
			MenuBuffer.addPositionedItem("findKing", menu[2],
					DialogUi.dialogRect[0]+DialogUi.dialogRect[2] - width,
					DialogUi.buttonY);
		}

		finishTask();
	}

	public static void drawKingCityList(){
		chatHeight = DialogUi.dialogRect[0]-10;
		chatY = DialogUi.dialogRect[5]-10;
		final String[] menu = {"","", ""};
		int width = FramedItem.getItemWidth(40);
		MenuBuffer.removeMenu("king_citylist", true);
		CommandBuffer.add(menu[0], 40, 2612, 2612, "", width);
		CommandBuffer.add(menu[1], 40, 2617, 2617, "", width);
		CommandBuffer.add(menu[2], 40, 2547, 2547, "", width);
		if (MenuBuffer.addGroup("king_citylist") == 0) {
			final int buttonSpace =(DialogUi.dialogRect[2] - width * 2) / 3;
			MenuBuffer.addPositionedItem("king_citylist", menu[0],
					DialogUi.dialogRect[0], DialogUi.buttonY);

			MenuBuffer.addPositionedItem("king_citylist", menu[1],
					DialogUi.dialogRect[0] + width * 2 + buttonSpace, DialogUi.buttonY);
			MenuBuffer.addPositionedItem("king_citylist", menu[2],
					DialogUi.dialogRect[0]+DialogUi.dialogRect[2] - width,
					DialogUi.buttonY);
		}

		ScrollList.removeList("citylist");
		short[] rect = new short[4];
		rect[0] = (short) (DialogUi.dialogRect[0] + 5);
		rect[1] = (short) (DialogUi.dialogRect[4] + 5);
		rect[2] = (short) (DialogUi.dialogRect[2] - 30);
		rect[3] = (short) (DialogUi.dialogRect[5] - 10);

		int itemHeight = fontHeight * 3;
		if (itemHeight < 60) {
			itemHeight = 60;
		}
		int index = ScrollList.addList("citylist", rect);
		if (index == 0) {
			for (int i = 0; i < cityCosts.length; i++) {
				ScrollList.appendItemSize("citylist", itemHeight);
			}
		}

		buttonState = 0;
		cityAllowed = false;
	}

	/** 主菜单布局 */
	public static void layoutMaimenu() {
		// 标签数量 6
		final short[][] menu = {};
		short[] dialogRect = DialogUi.computeDialogLayout();
		// 按钮高度
		int buttonHeight = FramedItem.getItemHeight(40);
		// 对话框
		ClanBrotherData.dialogRect = dialogRect;
		// 标签页
		short[] groupRect = new short[4];
		groupRect[0] = (short) (dialogRect[0] + 25);
		groupRect[1] = (short) (dialogRect[1] + DialogUi.footerY);
		groupRect[2] = (short) (ClanBrotherData.dialogRect[2] - 25 * 2);
		groupRect[3] = (short) (ClanBrotherData.dialogRect[3] - DialogUi.footerY - (buttonHeight + 25));
		ClanBrotherData.groupRect = groupRect;
		// 标签页内容
		short[] bgRect = new short[4];
		bgRect[0] = (short) (ClanBrotherData.groupRect[0] + 5);
		bgRect[1] = (short) (ClanBrotherData.groupRect[1] + DialogUi.rowHeight + 5);
		bgRect[2] = (short) (ClanBrotherData.groupRect[2] - 5 * 2);
		bgRect[3] = (short) (ClanBrotherData.groupRect[3] - DialogUi.rowHeight - 5 * 2);
		ClanBrotherData.bgRect = bgRect;
		// 标签滑动条
		TagPanels.removeTag("maimenu");
		short[] tagRect = new short[4];
		tagRect[0] = ClanBrotherData.groupRect[0];
		tagRect[1] = (short) (ClanBrotherData.groupRect[1] - 5);
		tagRect[2] = ClanBrotherData.groupRect[2];
		tagRect[3] = (short) (ClanBrotherData.groupRect[3] + 5);
		TagPanels.addTag("maimenu", tagRect);
		for (int i = 0; i < 6; i++) {
			TagPanels.addStyledItem("maimenu", menu[i],
					"", false, (byte) 43);
		}

		short[] ret = new short[4];
		ret[0] = (short) (ClanBrotherData.dialogRect[0]
				+ ClanBrotherData.dialogRect[2] - FramedItem.getItemWidth(40) - 25);
		ret[1] = (short) (ClanBrotherData.dialogRect[1]
				+ ClanBrotherData.dialogRect[3] - 15 - buttonHeight);
		ret[2] = (short) FramedItem.getItemWidth(40);
		ret[3] = (short) buttonHeight;
		btnRect = ret;

		selectedTab = -1;
		labelAlign = 1;

		DialogUi.releaseResources();

		layoutRelation();
	}
}
