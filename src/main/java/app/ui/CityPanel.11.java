package app.ui;

import app.data.GeneralTable;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class CityPanel {
    public static short[] treasureCancelRect;
    public static int[] bottomBounds;
    public static short[] treasureConfirmRect;
    public static int[] cancelBtnRect;
    public static short[] treasureBackRect;
    public static int rowHeight;
    public static byte actionType;
    public static short[] backBtnRect;
    public static int savedIndex;
    public static byte infoState;
    public static int[] tabRect0;
    public static int contentHeight;
    public static int[] tab1Bounds;
    public static int[] itemRects;
    public static int mode;
    public static int tabIndex;
    public static int listScroll;
    public static int totalCount;
    public static long[] cachedIds;
    public static long cityId;
    public static int inputFocus;
    public static boolean closing;
    public static String cityName;
    public static byte resourceType;
    public static int panelWidth;
    public static short[] cancelRect;
    public static int panelHeight;
    public static short[] confirmRect;
    public static int listHeight;
    public static byte pageState;
    public static short[] backRect2;
    public static short[] panelRect;
    public static short[] frameRect;
    public static short[] innerRect;
    public static int cursor;
    public static boolean idsLoaded;
    public static int lastTab;
    public static int expelCount;
    public static boolean offline;
    public static int lastIndex;
    public static byte state;
    public static int pendingCount;
    public static int[] itemBounds;
    public static int[] columnXs;
    public static int[] closeRect;
    public static int[] columnYs;
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight;
    public static int margin;
    public static int lineHeight;
    public static int netVersion;
    public static int detailMode;
    public static int cityIndex;
    public static int baseY;
    public static String[] hintTexts;
    public static String formId;
    public static String[] inputTexts;
    public static int expelIndex;
    public static boolean keepSelection;
    public static String generalListId;

    public static void drawGarrison() {
        if (BattleCtrl.battleInfo == null) {
            offline = true;
        } else {
            offline = false;
        }
        long id = cityId;
        DialogUi.drawDialog((short) 226);
        int titleH = BaseRes.getResHeight(2468, 0);
        short[] dialog = DialogUi.dialogRect;
        int top = dialog[4] + 5;
        BaseRes.drawPng(3491, dialog[0] + 5, top, 0);
        int[] tab0 = tabRect0;
        UiHelper.drawButton(tab0[0], tab0[1], 40, tab0[2], 2547, tabIndex == 3);
        int[] tab1 = tab1Bounds;
        UiHelper.drawButton(tab1[0], tab1[1], 41, tab1[2], 3279, tabIndex == 2);
        int[] tab2 = itemRects;
        UiHelper.drawButton(tab2[0], tab2[1], 8, tab2[2], 3281, tabIndex == 0);
        int left = DialogUi.dialogRect[0] + 5;
        int grade;
        if (ActionSender.pageKind == 96) {
            grade = RecordStore.getGrade(ActionSender.targetId);
        } else {
            grade = RecordStore.getGrade(id);
        }
        int hintIndex = grade <= 0 ? 1 : grade;
        int titleGap = titleH + 5;
        int boxY = top + titleGap;
        short[] dialog2 = DialogUi.dialogRect;
        UiHelper.drawBox(5, dialog2[0] + 5, boxY,
                dialog2[2] - 10 - UiHelper.getButtonWidth(8) - 10, BasePaint.getFontHeight() + 10);
        String gradeText = grade == -1 ? Localizer.getText(1853, "", null) : hintTexts[hintIndex];
        int textX = left + 5;
        UiHelper.drawText(gradeText, textX, boxY + 5, 8321219, 0, 0);
        int portraitY = boxY + (BasePaint.getFontHeight() + 10 + 5);
        BaseRes.drawPng(2482, left, portraitY, 0);
        int listTop = portraitY + titleGap;
        if (PlayerData.findMapIndex() == 5) {
            short[] dialog3 = DialogUi.dialogRect;
            UiHelper.drawBox(5, dialog3[0] + 5, listTop, dialog3[2] - 10,
                    dialog3[4] + dialog3[5] - 5 - listTop);
            UiHelper.drawText(Localizer.getText(829, "", null), textX, listTop + 5, 13421772, 0, 0);
        } else if (ScrollList.size("garrisonlist") != 0 && !offline) {
            short[] bounds = ScrollList.getBounds("garrisonlist");
            short x = bounds[0];
            short y = bounds[1];
            short w = bounds[2];
            short h = bounds[3];
            int rowH = rowHeight;
            // Rows take the scroll bar's space when no bar is drawn.
            int rowW = w + (ScrollList.drawScrollBar("garrisonlist", x + w, y + 5, h - 10) ? 0 : 20);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x, y, rowW, h);
            int rowBase = y - bounds[4];
            for (int index = 0; index < ScrollList.size("garrisonlist"); index++) {
                int itemY = ScrollList.getItemY("garrisonlist", index);
                if (itemY - bounds[4] < ScrollList.getBounds("garrisonlist")[3]
                        && itemY - bounds[4] <= ScrollList.getBounds("garrisonlist")[3]) {
                    int rowY = rowBase + itemY;
                    UiHelper.drawBox(5, x, rowY, rowW, rowH);
                    if (cityIndex == index && tabIndex == 1) {
                        UiHelper.drawBox(3, x - 3, rowBase - 3 + itemY, rowW + 6, rowH + 6);
                    }
                    drawRoleItem(index, x + 5, rowY, rowW - 10, rowH);
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        } else {
            short[] dialog3 = DialogUi.dialogRect;
            UiHelper.drawBox(5, dialog3[0] + 5, listTop, dialog3[2] - 10,
                    dialog3[4] + dialog3[5] - 5 - listTop);
            UiHelper.drawText(offline ? Localizer.getText(219, "", null) : Localizer.getText(5, "", null),
                    textX, listTop + 5, 13421772, 0, 0);
        }
    }

    public static void layoutGarrison() {
        panelWidth = innerRect[2];
        int titleH = BaseRes.getResHeight(2005, 0);
        int buttonH = UiHelper.getButtonHeight(8);
        int headerH = titleH * 2 + 12;
        panelHeight = headerH;
        short[] inner = innerRect;
        short innerH = inner[3];
        int lineH = lineHeight;
        listHeight = innerH - lineH - buttonH - headerH;
        int right = inner[0] + inner[2];
        int pad = margin;
        int smallW = pad * 2 + 40;
        int rowH = 60;
        int wideW = pad * 2 + 60;
        int top = inner[1] + lineH;
        short[] cancel = new short[4];
        short cancelX = cancel[0] = (short) (right - smallW - 5);
        cancel[1] = (short) ((headerH - buttonH) / 2 + top);
        short cancelW = (short) smallW;
        cancel[2] = cancelW;
        cancel[3] = (short) UiHelper.getButtonHeight(8);
        cancelRect = cancel;
        int confirmY = top + (panelHeight + 1);
        confirmRect = new short[]{(short) (right - wideW), (short) confirmY, (short) wideW,
                (short) UiHelper.getButtonHeight(8)};
        backBtnRect = new short[]{cancelX, (short) (panelRect[1] + 10), cancelW, (short) UiHelper.getButtonHeight(8)};
        short[] back = new short[4];
        back[0] = (short) (innerRect[0] - 3);
        short[] frame = frameRect;
        back[1] = (short) (frame[1] + frame[3] + 3);
        back[2] = cancelW;
        back[3] = (short) UiHelper.getButtonHeight(8);
        backRect2 = back;
        ScrollList.reset(generalListId);
        short[] listBounds = new short[4];
        short[] inner2 = innerRect;
        listBounds[0] = inner2[0];
        listBounds[1] = (short) (confirmY + buttonH + 1);
        listBounds[2] = (short) (inner2[2] - 15);
        listBounds[3] = (short) listHeight;
        int lineH2 = lineHeight;
        if (lineH2 * 3 >= 60) {
            rowH = lineH2 * 3 + 4;
        }
        ScrollList.setBounds(generalListId, listBounds);
        int length = GeneralTable.getEntries().length;
        int total = GeneralTable.getCount() + length;
        for (int i = 0; i < total; i++) {
            ScrollList.addItem(generalListId, rowH);
        }
        pageState = 2;
        int saved = savedIndex;
        int last = total - 1;
        if (saved > last) {
            ScrollList.select(generalListId, last);
        } else {
            ScrollList.select(generalListId, saved);
        }
    }

    public static void resetPhase() {
        actionType = 4;
        handleActionType();
    }

    public static void refreshLayout2() {
        DialogUi.refresh();
    }

    public static void layoutInfo() {
        int titleH = BaseRes.getResHeight(1876, 0);
        short[] size = DialogUi.computeDialogSize();
        short w = size[0];
        short h = size[1];
        short[] panel = {(short) ((screenWidth - w) / 2), (short) ((screenHeight - h) / 2), w, h};
        panelRect = panel;
        short[] frame = {(short) (panel[0] + 10), (short) (panel[1] + 35), (short) (panel[2] - 20),
                (short) (panel[3] - 70)};
        frameRect = frame;
        innerRect = new short[]{(short) (frame[0] + 5), (short) (frame[1] + titleH + 5), (short) (frame[2] - 10),
                (short) (frame[3] - titleH - 10)};
        innerRect = new short[]{(short) (frame[0] + 5), (short) (frame[1] + titleH + 5), (short) (frame[2] - 10),
                (short) (frame[3] - titleH - 10)};
        netVersion = PlayerData.getExtraA();
        String[] labels = {"", "", "", "", "", "",
                "", ""};
        short[][] icons = {};
        int buttonH = UiHelper.getButtonHeight(8);
        int labelW = margin * 2 + 40;
        ScrollList.reset("info");
        short[] listBounds = new short[4];
        short[] inner = innerRect;
        listBounds[0] = inner[0];
        listBounds[1] = inner[1];
        listBounds[2] = inner[2];
        listBounds[3] = inner[3];
        if (ScrollList.setBounds("info", listBounds) == 0) {
            for (int i = 0; i < 11; i++) {
                ScrollList.addItem("info", buttonH + 6);
            }
        }
        CommandBuffer.clear();
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                CommandBuffer.add(labels[i], 8, icons[i][0], icons[i][1], "", labelW);
            } else {
                CommandBuffer.add(labels[i], 8, icons[i][0], icons[i][1], "", labelW);
            }
        }
        if (MenuBuffer.count("info") == 0) {
            for (int i = 0; i < 8; i++) {
                String label = labels[i];
                short[] inner2 = innerRect;
                MenuBuffer.addLabel("info", label, inner2[0] + inner2[2] - 10 - labelW,
                        ScrollList.getItemY("info", i + 4) + innerRect[1]);
            }
        }
        ScrollList.select("info", 1);
    }

    public static void drawNameInput() {
        DialogUi.drawDialog((short) 207);
        short[] dialog = DialogUi.dialogRect;
        int left = dialog[0] + 5;
        UiHelper.drawBox(5, dialog[0] + 5, dialog[4] + 5, dialog[2] - 10, dialog[5] - 10);
        String title = Localizer.getText(1798, "", null) + "";
        int textX = left + 5;
        UiHelper.drawText(title, textX, DialogUi.dialogRect[4] + 5 + BasePaint.getFontHeight(), 8321219, 0, 0);
        String text = inputTexts[0];
        boolean focused = inputFocus == 0;
        boolean active = BaseExt.getCurPatForm() == 3 ? true : focused;
        UiHelper.drawInputBox(textX, DialogUi.dialogRect[4] + 5 + BasePaint.getFontHeight() * 3,
                DialogUi.dialogRect[2] - 30, BasePaint.getFontHeight() + 6, text, active);
        MenuBuffer.draw(formId, true, false);
    }

    public static void enterForm() {
        if (cachedIds == null) {
            loadCachedIds();
            idsLoaded = true;
        }
        openView();
    }

    public static void dispatchState() {
        byte current = state;
        if (current == 0) {
            dispatchSub();
        } else if (current == 4) {
            if (StateStore.getIdsWithValue().length != 1) {
                BattleCtrl.updateSelection();
            }
        } else if (current == 2) {
            dispatchAction();
        } else if (current == 6) {
            runActionState();
        } else if (current == 1) {
            TopListScreen.tickScreen();
        }
    }

    public static void layoutTreasure() {
        panelWidth = innerRect[2];
        int titleH = BaseRes.getResHeight(2005, 0);
        int buttonH = UiHelper.getButtonHeight(8);
        int headerH = titleH * 2 + 12;
        panelHeight = headerH;
        short[] inner = innerRect;
        short innerH = inner[3];
        int lineH = lineHeight;
        listHeight = innerH - lineH - buttonH - headerH;
        int right = inner[0] + inner[2];
        int pad = margin;
        int smallW = pad * 2 + 40;
        int wideW = pad * 2 + 60;
        int top = inner[1] + lineH;
        short[] cancel = new short[4];
        short cancelX = cancel[0] = (short) (right - smallW - 5);
        cancel[1] = (short) ((headerH - buttonH) / 2 + top);
        short cancelW = cancel[2] = (short) smallW;
        cancel[3] = (short) UiHelper.getButtonHeight(8);
        treasureCancelRect = cancel;
        int confirmY = top + (panelHeight + 1);
        short[] confirm = new short[4];
        confirm[0] = (short) (right - wideW);
        confirm[1] = (short) confirmY;
        short confirmW = confirm[2] = (short) wideW;
        confirm[3] = (short) UiHelper.getButtonHeight(8);
        treasureConfirmRect = confirm;
        short[] back = new short[4];
        back[0] = (short) (innerRect[0] - 3);
        short[] frame = frameRect;
        back[1] = (short) (frame[1] + frame[3] + 3);
        back[2] = confirmW;
        back[3] = (short) UiHelper.getButtonHeight(8);
        treasureBackRect = back;
        backBtnRect = new short[]{cancelX, (short) (panelRect[1] + 10), cancelW, (short) UiHelper.getButtonHeight(8)};
        int selected = ScrollList.getSelected("treasure");
        ScrollList.reset("treasure");
        short[] listBounds = new short[4];
        short[] inner2 = innerRect;
        listBounds[0] = inner2[0];
        listBounds[1] = (short) (confirmY + buttonH + 1);
        listBounds[2] = (short) (inner2[2] - 10);
        listBounds[3] = (short) listHeight;
        ScrollList.setBounds("treasure", listBounds);
        for (int i = 0; i < ItemStore.getItemIds().length; i++) {
            ScrollList.addItem("treasure", 60);
        }
        actionType = 2;
        if (keepSelection) {
            if (selected > ItemStore.getItemIds().length - 1) {
                ScrollList.select("treasure", ItemStore.getItemIds().length - 1);
            } else {
                ScrollList.select("treasure", selected);
            }
        }
    }

    public static void dispatchSub() {
        byte sub = infoState;
        if (sub == 0) {
            drawItemLists();
        } else if (sub == 11) {
            BattleCtrl.drawMain();
        } else if (sub == 102) {
            drawFiefPopup();
        } else if (sub == 103) {
            BattleCtrl.drawMain();
        } else if (sub == 104) {
            DialogUi.drawSubScreen();
        }
    }

    public static void layoutTrends() {
        String[] labels = {"", "", "", "", "", "",
                ""};
        int buttonH = UiHelper.getButtonHeight(8);
        int labelW = margin * 2 + 40;
        CommandBuffer.clear();
        MenuBuffer.clear();
        MenuBuffer.count("trends");
        ScrollList.reset("trends");
        short[] listBounds = new short[4];
        short[] inner = innerRect;
        listBounds[0] = inner[0];
        listBounds[1] = inner[1];
        listBounds[2] = inner[2];
        listBounds[3] = inner[3];
        if (ScrollList.setBounds("trends", listBounds) == 0) {
            for (int i = 0; i < 7; i++) {
                ScrollList.addItem("trends", buttonH + 6);
                CommandBuffer.add(labels[i], 8, 2545, 2545, "", labelW);
                String label = labels[i];
                short[] inner2 = innerRect;
                MenuBuffer.addLabel("trends", label, inner2[0] + inner2[2] - 10 - labelW,
                        ScrollList.getItemY("trends", i) + innerRect[1]);
            }
        }
    }

    public static void drawItemLists() {
        int currentMode = mode;
        if (currentMode == 1) {
            DialogUi.drawPopup((short) 2715);
        } else if (currentMode == 2) {
            DialogUi.drawPopup((short) 2714);
        }
        int titleH = BaseRes.getResHeight(2468, 0);
        contentHeight = baseY + titleH;
        int titleMode = mode;
        if (titleMode == 1) {
            BaseRes.drawPng(2468, UiHelper.originX + 5, UiHelper.originY + baseY, 0);
        } else if (titleMode == 2) {
            BaseRes.drawPng(2467, UiHelper.originX + 5, UiHelper.originY + baseY, 0);
        }
        int textX = UiHelper.originX + 10;
        int rowTop = UiHelper.originY + 10 + contentHeight - ScrollList.getBounds("itemlists")[4];
        int rowW = ScrollList.getBounds("itemlists")[2] - 10;
        int rowH = rowHeight;
        UiHelper.getButtonHeight(8);
        int headerMode = mode;
        if (headerMode == 1) {
            UiHelper.drawBox(5, textX - 5, UiHelper.originY + 5, rowW + 15, 25);
            UiHelper.drawText(Localizer.getText(2198, "", null) + " :" + listScroll + "/"
                    + Localizer.getText(1785, "", null), textX, UiHelper.originY + 5 + 12 - BasePaint.getFontHeight() / 2,
                    8321219, 0, 0);
        } else if (headerMode == 2) {
            UiHelper.drawBox(5, textX - 5, UiHelper.originY + 5, rowW + 15, 25);
            UiHelper.drawText(Localizer.getText(1786, "", null) + " :" + totalCount + "/"
                    + Localizer.getText(1785, "", null), textX, UiHelper.originY + 5 + 12 - BasePaint.getFontHeight() / 2,
                    8321219, 0, 0);
        }
        ScrollList.drawScrollBar("itemlists", UiHelper.originX + UiHelper.innerWidth - 10,
                UiHelper.originY + baseY + titleH + 5, ScrollList.getBounds("itemlists")[3]);
        int[] items = itemBounds;
        UiHelper.drawButton(items[0], items[1], 8, items[2], 2547, detailMode == 2);
        int[] close = closeRect;
        UiHelper.drawButton(close[0], close[1], 8, close[2], 2659, detailMode == 1);
        if (ScrollList.size("itemlists") == 0) {
            int boxY = UiHelper.originY + 5;
            rowW += 15;
            UiHelper.drawBox(5, textX - 5, boxY, rowW, ScrollList.getBounds("itemlists")[3]);
            UiHelper.drawText(Localizer.getText(5, "", null), textX, UiHelper.originY + 10, 13421772, 0, 0);
        } else {
            DialogUi.beginList();
            int[] clip = BasePaint.getClip();
            int boxX = textX - 5;
            BasePaint.setClip(boxX, UiHelper.originY + contentHeight + 5 - 3, rowW, ScrollList.getBounds("itemlists")[3]);
            for (int index = 0; index < ScrollList.size("itemlists"); index++) {
                int itemY = ScrollList.getItemY("itemlists", index);
                if (itemY - ScrollList.getBounds("itemlists")[4] < ScrollList.getBounds("itemlists")[3]
                        && itemY - ScrollList.getBounds("itemlists")[4] + rowH > 0) {
                    int boxY = rowTop - 5 + itemY;
                    UiHelper.drawBox(5, boxX, boxY, rowW, rowH);
                    if (cityIndex == index && detailMode == 0) {
                        UiHelper.drawBox(3, textX - 7, rowTop - 8 + itemY, rowW + 4, rowH + 6);
                    }
                    int rowMode = mode;
                    if (rowMode == 1) {
                        drawTimeRow(index, textX, boxY, rowW, rowH);
                    } else if (rowMode == 2) {
                        drawItemRow(index, textX, boxY, rowW, rowH);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    public static void initBounds() {
        if (resourceType == 43) {
            cityId = ActionSender.targetId;
            cityName = ActionSender.targetName;
            String targetNote = ActionSender.targetNote;
        }
        long id = cityId;
        ActionSender.sendTargetName(id, RecordStore.getName(id));
        int buttonW = UiHelper.getButtonWidth(40);
        int buttonH = UiHelper.getButtonHeight(40);
        cancelBtnRect = new int[]{DialogUi.dialogRect[0], DialogUi.buttonY, buttonW, buttonH};
        int[] bottom = new int[4];
        short[] dialog = DialogUi.dialogRect;
        bottom[0] = dialog[0] + dialog[2] - buttonW;
        bottom[1] = DialogUi.buttonY;
        bottom[2] = buttonW;
        bottom[3] = buttonH;
        bottomBounds = bottom;
    }
}
