package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.MonsterTable;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;

public class BattleScreen {
    public static short[][] cardIdTable;
    public static int[][] itemSlots;
    public static int headerHeight;
    public static int pageIndex2;
    public static int itemIndex;
    public static byte screenMode;
    public static int selectedScreen;
    public static int pendingCount;
    public static int scrollOffset;
    public static String[] infoKeys;
    public static int cursorX;
    public static String[] hintTexts;
    public static long[] frameTimes;
    public static int detailIndex;
    public static byte displayMode;
    public static boolean busy3;
    public static int barWidth;
    public static int[] listColors;
    public static int focusFlag;
    public static int countLimit;
    public static short[] panelRect;
    public static boolean showAltEmptyText;
    public static long elapsedMillis;
    public static short[] barRect;
    public static byte levelType;
    public static int barWidth2;
    public static boolean dirty2;
    public static boolean dirty;
    public static boolean hasExtra;
    public static byte curState;
    public static byte mode3;
    public static short defaultValue;
    public static int itemCursor;
    public static int buttonHeight;
    public static boolean pendingJoin;
    public static short[] pageIconIds;
    public static int fontHeight = BasePaint.getFontHeight();
    public static int frameCount;
    public static int colorIndex;
    public static byte subState;
    public static String bgImage;
    public static String dialogText;
    public static String currentText2;
    public static int copyCount;
    public static String bodyText;
    public static String groupInfoList;
    public static String slotListName;
    public static String backText;
    public static String titleText;
    public static String noteText;

    public static void render()
    {
    	if(displayMode==2)
    	{
    		DialogUi.setLayoutId((short) 8913);
            UiHelper.drawFrame(5,DialogUi.screenRect[0]+5,DialogUi.screenRect[4]+5,DialogUi.screenRect[2]-10,30);
            String text=Localizer.getText(100,"",null);
            String text2=Localizer.getText(99,"",null);
            String title = MonsterTable.getName(defaultValue) + "  " + (curState == 3 ? "("+text+")" : "("+text2+")");
            UiHelper.drawText(title, DialogUi.screenRect[0]+ (DialogUi.screenRect[2] - BasePaint.getStringWidth(title) ) / 2,DialogUi.screenRect[4]+5 +(30-BasePaint.getFontHeight())/2, 0, listColors[colorIndex]);
            short[] data = VerticalScrollCache.getState(currentText2);
			int[] clip = BasePaint.getClip();
			int x=data[0];
			short y=data[1];
			short boxW=data[2];
			short boxH=data[3];
			int w = boxW + (VerticalScrollCache.drawBar(currentText2, x + boxW, y + 5, boxH - 10) ? 0 : 20);
			UiHelper.drawFrame(5,x,y,w,boxH);
            short scroll = data[5];
            BasePaint.setClip(x, y,  w, data[3] );
            int by=y - scroll;
            UiHelper.drawText(Localizer.getText(1138,"",null)+barWidth,x+5,by+3,  0, 8190976);
            UiHelper.drawText(Localizer.getText(1139,"",null)+countLimit,x+5,fontHeight+by+3,  0, 8190976);
            UiHelper.drawText(Localizer.getText(1140,"",null)+UiHelper.formatDuration(elapsedMillis/1000L),x+5,fontHeight*2+by+3,  0, 8190976);
            UiHelper.drawText(Localizer.getText(1141,"",null)+(curState == 3 ? ""+text+"" : ":"),x+5,by+fontHeight*3+3,  0, 8190976);
            BasePaint.setColor(13421772);
            BasePaint.drawStringRect(bodyText + (hasExtra && curState != 3 ? Localizer.getText(1142,"",null)+"\n"+noteText :""),x+5, fontHeight*4+y - scroll+4,x+5,y+5,w-10,boxH-10);
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			if(curState!=3)
			{
				clip = BasePaint.getClip();
				BasePaint.setClip(x, y,  w, boxH );
				// one icon per level, placed right after the label
				for (int index = 0; index < levelType; index++) {
	                int iconX = BasePaint.getStringWidth(Localizer.getText(1141,"",null)+": ") + x;
	                BaseRes.drawPng(3718, iconX, (fontHeight + 1)*3 + y - scroll + (fontHeight-BaseRes.getResHeight(3718, 0))/2+2, 0);
	                x += BaseRes.getResWidth(3718, 0);
	            }
				BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
			}
			MenuBuffer.drawMenu( dialogText, cursorX==1, false);
    		return;
    	}
        if(BaseRes.isResExist(pageIconIds[pageIndex2]))
        {
        	DialogUi.drawWindow(panelRect[0], panelRect[1], panelRect[2], panelRect[3], UiHelper.getIconOrDefault(pageIconIds[pageIndex2], 0));
        }else
        	DialogUi.drawWindow(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 8913);
        DialogUi.drawPanelArea(barRect[0], barRect[1], barRect[2] - barWidth2 - 5, barRect[3]);
        int x = barRect[0] + 5, y = barRect[1] + UiHelper.getItemHeight(1), w = barRect[2] - barWidth2 - 15, h = barRect[3] - UiHelper.getItemHeight(1);
        int[] clip = BasePaint.getClip();
        int height = BaseRes.getResHeight(10454, 0);
        // left and right halves of the header bar, the right one mirrored
        BasePaint.setClip(barRect[0], barRect[1] + 2, (barWidth2 + 5) / 2, height);
        BaseRes.drawPng(10454, barRect[0] + 2, barRect[1] + 2, 0);
        BasePaint.setClip(barRect[0]+(barWidth2 + 5) / 2, barRect[1] + 2, (barWidth2 + 5) / 2, height);
        BaseRes.drawPng(10454, barRect[0] + (barWidth2 + 5) - BaseRes.getResWidth(10454, 0) - 2, barRect[1] + 2, 2);
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        BaseRes.drawPng(10481, barRect[0]+ (barWidth2 + 5 - BaseRes.getResWidth(10481, 0))/2, barRect[1]+ (height - BaseRes.getResHeight(10481, 0))/2 + 2, 0);
        UiHelper.drawFrame(5, x, y - 3, w, copyCount);
        String leveText = Localizer.getText(100,"",null);
        String notLeveText = Localizer.getText(99,"",null);
        if(displayMode==2)
        {
        	String title = MonsterTable.getName(defaultValue) + "  " + (curState == 3 ? "("+leveText+")" : "("+notLeveText+")");
            UiHelper.drawText(title, barRect[0]+ (barWidth2 + 5) / 2 - BasePaint.getStringWidth(title)/2, (copyCount- fontHeight)/2 + y-3, 0, listColors[colorIndex]);
        }else
        	UiHelper.drawTextColored(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]), barRect[0] + (barWidth2 + 5) / 2 - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex])) / 2, (copyCount- fontHeight) / 2 + y-3, 8060928, 16711569, 0);
        y += copyCount;
        UiHelper.drawFrame(5, x, y, w, h - copyCount - 5);
        short[] data = VerticalScrollCache.getState(currentText2);
        short scroll = data[5];
        w =data[2] +  (VerticalScrollCache.drawBar(currentText2, data[0] + data[2], data[1] + 5, data[3] - 10) ? 0 : 20);
        BasePaint.setColor(6280918);
        switch (displayMode) {
        case 0:
        case 1:
        {
        	clip = BasePaint.getClip();
        	BasePaint.setClip(x, y,  w, data[3] );
        	UiHelper.drawText(Localizer.getText(1145,"",null), x, y - scroll+3,  0, 8190976);
        	UiHelper.drawText(MonsterTable.getKeywords(cardIdTable[pageIndex2][itemIndex]), x+5, fontHeight + y - scroll +3,  0, 13421772);
        	UiHelper.drawText(Localizer.getText(1146,"",null), x, fontHeight * 2 + y + 5-scroll,  0, 8190976);
        	BasePaint.setColor(13421772);
        	BasePaint.drawStringRect(bodyText, x+5, fontHeight * 3 + y + 5 - scroll, x+5, y+5,w-10, h-10);
        	BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
            break;
        case 2:
        {
        	clip = BasePaint.getClip();
        	BasePaint.setClip(x, y,  w, data[3] );
        	int by = y - scroll;
        	UiHelper.drawText(Localizer.getText(1138,"",null)+barWidth, x+5, by+3,  0, 8190976);
        	UiHelper.drawText(Localizer.getText(1139,"",null)+countLimit, x+5, fontHeight+by+3,  0, 8190976);
        	UiHelper.drawText(Localizer.getText(1140,"",null)+UiHelper.formatDuration(elapsedMillis/1000L), x+5, fontHeight*2+by+3,  0, 8190976);
        	UiHelper.drawText(Localizer.getText(1141,"",null)+(curState == 3 ? ""+leveText+"" : ":"), x+5, by+fontHeight*3+3,  0, 8190976);
        	BasePaint.setColor(13421772);
        	BasePaint.drawStringRect(bodyText + (hasExtra && curState != 3 ? Localizer.getText(1142,"",null)+"\n"+noteText :""), x+5, fontHeight*4+y - scroll+4, x+5, y+5, w-10, data[3]-10);
        	BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        	break;
        }
        }

        if(displayMode==2&&curState!=3)
        {
			clip = BasePaint.getClip();
			BasePaint.setClip(x, y,  w, data[3] );
			for (int index = 0; index < levelType; index++) {
	            int iconX = BasePaint.getStringWidth(Localizer.getText(1141,"",null)+": ") + x;
	            BaseRes.drawPng(3718, iconX, (fontHeight + 1)*3 + y - scroll + (fontHeight-BaseRes.getResHeight(3718, 0))/2+2, 0);
	            x += BaseRes.getResWidth(3718, 0);
	        }
			BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
        MenuBuffer.drawMenu(dialogText, cursorX == 1, false);
        ArmyController.refreshState();
        if (busy3) {
            drawHints();
        }
    }

    public static void loadState(String stateString) {
        byte data = BaseIO.readByte(stateString);
        String msg = BaseIO.readUTF(stateString);

        if (data == 0) {
            resetAndSend();
        } else {
            UiHelper.showWarning(msg);
        }
    }

    public static void update() {
        DialogUi.resetLayout();
        if (!pendingJoin && DialogUi.getLayoutMode() == 0 && ScriptManager.getPlatformCode() == 1) {
            DialogUi.layoutPanel(DialogUi.layoutRects[2][0], DialogUi.layoutRects[2][1], 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
        }
        if (dirty2) {
            if (mode3 == 1) {
                if (DialogUi.getMode() != 1) {
                    BasePaint.setCurGraphics(bgImage);
                }
                if (BaseExt.getCurPatForm() == 3) {
                    if (GameFlow.getPrevScene() == 6) {
                        BuildPanel.update();
                    } else {
                        PlayerSession.drawScene();
                    }
                } else {
                    if (DialogUi.getMode() != 1) {
                        if (GameFlow.getPrevScene() == 6) {
                            BuildPanel.refreshCells();
                            BuildPanel.update();
                        } else {
                            PlayerSession.prepareScene();
                            PlayerSession.drawScene();
                        }
                    }
                }
                drawPanel();
                if (DialogUi.getMode() != 1) {
                    BasePaint.resetCurGraphics();
                    BasePaint.drawImage(bgImage, 0, 0, 0, 0);
                }
            }
            BasePaint.fillAlphaRect(0, 20, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            dirty2 = false;
            dirty = false;
        }

        switch (mode3) {
            case 0:
                drawIdle();
                break;
            case 4:
                updatePhase();
                break;
            case 1:
                if (dirty2 || dirty) {
                    if (DialogUi.getMode() != 1) {
                        BasePaint.setCurGraphics(bgImage);
                    }
                    if (BaseExt.getCurPatForm() == 3) {
                        if (GameFlow.getPrevScene() == 6) {
                            BuildPanel.update();
                        } else {
                            PlayerSession.drawScene();
                        }
                    } else {
                        if (DialogUi.getMode() != 1) {
                            if (GameFlow.getPrevScene() == 6) {
                                BuildPanel.refreshCells();
                                BuildPanel.update();
                            } else {
                                PlayerSession.prepareScene();
                                PlayerSession.drawScene();
                            }
                        }
                    }
                    if (DialogUi.getMode() != 1) {
                        BasePaint.resetCurGraphics();
                        BasePaint.drawImage(bgImage, 0, 0, 0, 0);
                        BasePaint.fillAlphaRect(0x1A2A02, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                    }
                    dirty2 = false;
                    dirty = false;
                }
                drawOverlay();
                break;
            case 5:
                if (!(subState == 2 || subState == 1)) {
                    MainMenu.draw();
                }else UiHelper.drawTip();
                break;
        }
        if (UiHelper.visible) {
            UiHelper.drawTip();
        }
    }

    public static void setDisplayMode(byte b) {
        displayMode = b;
    }

    public static void drawList() {
        DialogUi.setLayoutId((short) 8869);

        MenuBuffer.drawMenu(groupInfoList, focusFlag == 1, false);
        short x ;
        short y ;
        short w;
        short h;
        if(ScrollList.getItemBounds(groupInfoList)==null)
        {
        	// no stored bounds yet: derive them from the screen rect
        	short[] rect = new short[4];
        	rect[0]= (short) (DialogUi.screenRect[0]+5);
        	rect[1]= (short) (DialogUi.screenRect[4]+headerHeight+5+5);
        	rect[2]= (short) (DialogUi.screenRect[2]-30);
        	rect[3]= (short) (DialogUi.screenRect[5]-5-headerHeight-5-5);
        	x=rect[0];
        	y=rect[1];
        	w=rect[2];
        	h=rect[3];
        }
        else
        {
        	 x = ScrollList.getItemBounds(groupInfoList)[0];
             y = ScrollList.getItemBounds(groupInfoList)[1];
             w = ScrollList.getItemBounds(groupInfoList)[2];
             h = ScrollList.getItemBounds(groupInfoList)[3];
        }
       UiHelper.drawFrame(5, DialogUi.screenRect[0]+5, DialogUi.screenRect[4]+5, DialogUi.screenRect[2]-10, DialogUi.screenRect[5]-10);
        String title = MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]);
        UiHelper.drawTextColored(title, DialogUi.screenRect[0]+(DialogUi.screenRect[2] - BasePaint.getStringWidth(MonsterTable.getName(cardIdTable[pageIndex2][itemIndex]))) / 2, (headerHeight - fontHeight) / 2 + DialogUi.screenRect[4]+5, 8060928, 16711569, 0);

        if (ScrollList.getItemCount(groupInfoList) <= 0) {
            UiHelper.drawFrame(5, x, y, w + 20, h);
            UiHelper.drawTextColored(Localizer.getText(showAltEmptyText ? 53 : 1147,"",null), x+5, y + 10, 8321219, 0, 0);
        } else {
            int i1 = w + (ScrollList.drawScrollBar(groupInfoList, x+w, y, h) ? 0 : 20);
            int cardH = ScrollList.getItemBounds(groupInfoList)[5] / ScrollList.getItemCount(groupInfoList) - 3;
            short scrollY = ScrollList.getItemBounds(groupInfoList)[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, i1, h);
            for (int i2 = 0; i2 < ScrollList.getItemCount(groupInfoList); i2++) {
                int offset = ScrollList.getItemOffset(groupInfoList, i2);
                // only rows that overlap the visible area
                if (offset + cardH - scrollY > 0 && offset - scrollY <= h) {
                    boolean selected = (ScrollList.getSelected(groupInfoList) == i2) && (focusFlag == 0);
                    int cardY = offset + y;
                    int drawY = cardY - scrollY;
                    UiHelper.drawFrame(5, x, drawY, i1, cardH);
                    String nameLevel = infoKeys[i2]+""+hintTexts[i2]+")";
                    UiHelper.drawText(nameLevel, x + 5, drawY + (cardH - fontHeight * 2) / 2, 0, selected ? 13421772 : DialogUi.colorPalette[2]);
                    UiHelper.drawText(Localizer.getText(1148,"",null) + UiHelper.formatDuration(frameTimes[i2] / 1000L), x + 5, drawY + fontHeight + (cardH - fontHeight * 2) / 2, 0, selected ? 3328089 : DialogUi.colorPalette[2]);
                    if (selected) {
                        cardY -= 3;
                        UiHelper.drawFrame(3, x - 2, cardY - scrollY, i1 + 4, cardH + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void drawStatus(int state) {
        int btnY = DialogUi.screenRect[4] + 15 + buttonHeight + BaseRes.getResHeight(3743, 0);
        int btnHeight = DialogUi.screenRect[5]  - 20- buttonHeight-BaseRes.getResHeight(3743, 0);
        ScrollList.removeList(slotListName);
        int itemH = UiHelper.getItemHeight(8) + 6;
        short[] rect = new short[4];
        rect[0] = (short) (DialogUi.screenRect[0]+5);
        rect[1] = (short) btnY;
        rect[2] = (short) (DialogUi.screenRect[2]-30);
        rect[3] = (short) btnHeight;
        int count = itemSlots != null && itemSlots[itemCursor] != null ? itemSlots[itemCursor].length : 0;
        if (ScrollList.addList(slotListName, rect) == 0) {
            for (int i = 0; i < count; i++) {
                ScrollList.appendItemSize(slotListName, itemH);
            }
        }
        MenuBuffer.removeMenu(backText, true);
        int menuCount = itemSlots != null && itemSlots[itemCursor] != null ? itemSlots[itemCursor].length : 0;
        String[] strings = new String[menuCount];
        int btnW = UiHelper.getItemWidth(40);
        UiHelper.getItemHeight(8);
        for (int i = 0; i < (itemSlots != null && itemSlots[itemCursor] != null ? itemSlots[itemCursor].length : 0); i++) {
            strings[i] = "createGroupJoin" + i;
            CommandBuffer.add(strings[i], 8, 2545, 2545, "", btnW);
        }
        int boxW = 0;
        if (ScrollList.drawScrollBar(slotListName, rect[0]+rect[2], rect[1], rect[3])) {
            boxW = 20;
        }
        if (MenuBuffer.getItemCount(backText) == 0) {
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    MenuBuffer.addPositionedItem(backText, strings[i], DialogUi.screenRect[0]+DialogUi.screenRect[2] - btnW - 10 - boxW, ScrollList.getItemOffset(slotListName, i)+3);
                } else {
                    MenuBuffer.addPositionedItem(backText, strings[i], DialogUi.screenRect[0]+DialogUi.screenRect[2] - btnW - 10 - boxW, ScrollList.getItemOffset(slotListName, i)+3);
                }
            }
        }
    }

    public static void setScreen(int i) {
        if (DialogUi.getMode() != 1) {
            BasePaint.clearImage(bgImage);
            BasePaint.createImage(bgImage, BaseUtil.getScreenW(), BaseUtil.getScreenH(), false);
        }
        selectedScreen = i;
        layoutItems((byte) i);
        screenMode = 1;
        dirty = true;
    }
}
