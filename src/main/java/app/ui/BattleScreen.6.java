package app.ui;

import app.data.GameSettings;
import app.data.Localizer;
import app.data.MonsterTable;
import app.data.StateStore;
import app.ui2.AttackMsgs;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;

public class BattleScreen
{
    public static int screenWidth = BaseUtil.getScreenW();
    public static int screenHeight = BaseUtil.getScreenH();
    public static int fontHeight = BasePaint.getFontHeight();
    public static int arrowWidth;
    public static int confirmState;
    public static int boxIndex;
    public static boolean closeOnExit;
    public static String[] descriptions;
    public static boolean[] opened;
    public static byte mode;
    public static int pageIndex;
    public static String listKey;
    public static String[] copyList;
    public static int itemIndex;
    public static boolean busy;
    public static short[] panelRect;
    public static String bodyText;
    public static byte displayMode;
    public static int hudHeight;
    public static byte battlePhase;
    public static byte selectedLevel;
    public static short[] entryIds;
    public static String chestKey;
    public static boolean busy4;
    public static int colorIndex;
    public static boolean[] chapterLocked;
    public static byte dialogState2;
    public static short boxHeight;
    public static short[][] boxRects;
    public static String openBoxPanel;
    public static String copyListKey;
    public static int pageIndex2;
    public static short[] iconIds;
    public static short[] iconIds2;
    public static short[] badgeIds;
    public static short[] barRect;
    public static int barWidth2;
    public static int headerHeight;
    public static byte subState2;
    public static boolean active2;
    public static int[] colorTable2;
    public static byte pendingState;
    public static int pendingCount;
    public static boolean hideUi;
    public static short scrollOffset;
    public static short scrollStep;
    public static String[] itemNames2;
    public static boolean active;
    public static byte mode2;
    public static byte mode3;
    public static int chestCount;
    public static short[][] cardIdTable;
    public static int rowHeight;
    public static boolean[] optionChecked;
    public static byte boxStep;
    public static byte listMode;
    public static byte tabMode;

    public static void drawMainPanel()
    {
        if (mode2 == 1 && busy4)
        {
            DialogUi.drawIlluDialog();
            return;
        }

        // A null name list is taken to mean the data has not arrived yet; the empty-list message
        // below then shows the network-request text instead of the empty-list text.
        boolean isCreating = itemNames2 == null ? true : false;
        if (mode2 == 0)
        {
            TipPanel.drawTitleBar(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 8288);
            DialogUi.drawClippedPng(barRect[0], barRect[1] + 0, barWidth2 + 5, barRect[3]);
            int[] clipBackup = BasePaint.getClip();
            int midH = BaseRes.getResHeight(10454, 0);
            // the bar image is drawn in two halves, the right one mirrored
            BasePaint.setClip(barRect[0], barRect[1] + 2, (barWidth2 + 5) / 2, midH);
            BaseRes.drawPng(10454, barRect[0] + 2, barRect[1] + 2, 0);
            BasePaint.setClip(barRect[0] + (barWidth2 + 5) / 2, barRect[1] + 2, (barWidth2 + 5) / 2, midH);
            BaseRes.drawPng(10454, barRect[0] + (barWidth2 + 5) - BaseRes.getResWidth(10454, 0) - 2, barRect[1] + 2, 0x02);
            // The caller's clip is put back before the centred overlay is drawn, so the overlay is
            // not cut by the half-width clip.
            BasePaint.setClip(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
            BaseRes.drawPng(10479, barRect[0] + (barWidth2 + 5 - BaseRes.getResWidth(10479, 0)) / 2, barRect[1] + (midH - BaseRes.getResHeight(10479, 0)) / 2 + 2, 0);
        }
        else
        {
            DialogUi.drawDialogPanel((short)311);
        }

        AttackMsgs.CommandGroupTable.executeGroup(listKey);
        short[] scrollBarRect = ScrollList.getItemBounds(listKey);
        short listX = scrollBarRect[0];
        short listY = scrollBarRect[1];
        short w1 = scrollBarRect[2];
        short h1 = scrollBarRect[3];


        if (mode2 == 1)
        {
            TipDialog.drawFramedBox(5, listX, listY - headerHeight - 5, w1 + 20, headerHeight);
            String createTeamText = Localizer.getText(1135, "di_\u521b\u5efa\u7ec4\u961f", null);
            int strIconWidth = BasePaint.getStringWidth(createTeamText);
            TipDialog.drawColoredString(createTeamText, listX + (w1 + 20 - strIconWidth) / 2, listY - headerHeight - 5 + (headerHeight - fontHeight) / 2, 0, colorTable2[colorIndex]);

        }

        int itemCount = ScrollList.getItemCount(listKey);

        if (itemCount <= 0)
        {
            TipDialog.drawFramedBox(5, listX, listY, w1 + 20, h1);
            String tipText = isCreating ? Localizer.getText(0x35, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null) : Localizer.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null);
            TipDialog.drawParsedText(tipText, listX + 5, listY + 5, 8321219, 0, 0);
        }
        else
        {
            boolean hasScrollBar = ScrollList.drawScrollBar(listKey, listX + w1, listY + 5, h1 - 10);
            // When no scroll bar is shown, its 20-pixel column is given back to the rows so they
            // span the full width.
            int adjustedW = w1 + (hasScrollBar ? 0 : 20);
            // Row height is the list's total content height divided evenly by the item count, less
            // 3 for the gap between rows; e.g. a content height of 300 with 5 items gives rows of
            // 57. The count is known to be positive here because the empty case is handled above.
            int itemHeight = scrollBarRect[5] / ScrollList.getItemCount(listKey) - 3;
            short currentScrollY = scrollBarRect[4];
            int[] clipBackup = BasePaint.getClip();
            BasePaint.setClip(listX, listY, adjustedW, h1);

            int i = 0;
            while (i < ScrollList.getItemCount(listKey))
            {
                int itemTotalHeight = itemHeight + 0;
                int itemRelY = ScrollList.getItemOffset(listKey, i);

                // only rows inside the visible area are drawn
                if (itemRelY + itemTotalHeight - currentScrollY > 0 && itemRelY - currentScrollY <= h1)
                {
                    boolean isSelected = pageIndex2 == i;
                    int drawY = listY + itemRelY - currentScrollY;
                    TipDialog.drawFramedBox(5, listX, drawY, adjustedW, itemHeight);
                    if (mode2 == 0)
                    {
                        drawItemRow(i, listX + 5, drawY, adjustedW - 10, itemHeight);
                    }
                    else if (mode2 == 1)
                    {
                        drawEntry(i, listX + 5, drawY, adjustedW - 10, itemHeight);
                    }

                    if (isSelected)
                    {
                        // The selection frame is drawn 3 pixels outside the row on every side, so
                        // it is 6 pixels wider and taller than the row it marks.
                        TipDialog.drawFramedBox(3, listX - 3, listY + itemRelY - 3 - currentScrollY, adjustedW + 6, itemHeight + 6);
                    }
                }
                i++;
            }
            BasePaint.setClip(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
        }

        if (mode2 == 0)
        {
            DialogUi.drawClippedPng(barRect[0] + barRect[2] - barWidth2, barRect[1], barWidth2, barRect[3]);
            handlePhase();
        }

    }

    public static int handleConfirmInput()
    {
        if (DialogUi.checkNewsReturn() == 0)
        {
            return 0;
        }

        int dialogResult = TipDialog.update();
        if (dialogResult == 0)
        {
            // While the menu has focus, key 1 hands focus back to the list and key 2 is swallowed.
            // Clearing the input state stops the same press from also reaching the menu below.
            if (confirmState == 1 && BaseInput.isSingleKeyPressed(2))
            {
                BaseInput.clearState();
            }
            else if (confirmState == 1 && BaseInput.isSingleKeyPressed(1))
            {
                confirmState = 0;
                BaseInput.clearState();
            }
            // Menu results end in "2" for a confirm and "1" for a focus change. A confirm is
            // handled like a dialog result of 2 below.
            String menuResult = MenuBuffer.runMenu(openBoxPanel, confirmState == 1 ? 3 : 2);
            if (menuResult.endsWith("2"))
            {
                dialogResult = 2;
            }
            else if (menuResult.endsWith("1"))
            {
                confirmState = 1;
                return -1;
            }
            // With an empty list there is nothing to focus, so focus goes straight to the menu.
            if (ScrollList.getItemCount(copyListKey) <= 0 && confirmState == 0)
            {
                confirmState = 1;
            }
            else
            {
                // A mode of 3 or 2 is passed depending on whether the list or the menu has focus.
                // A result equal to the item count means focus moved past the last row into the
                // menu; a result of -100 or below, or of 10000 or above, returns focus to the
                // list.
                int nextState = ScrollList.processInput(copyListKey, confirmState == 0 ? 3 : 2);
                if (nextState == ScrollList.getItemCount(copyListKey) && confirmState == 0)
                {
                    confirmState = 1;
                }
                else if (nextState <= -100)
                {
                    confirmState = 0;
                }
                else if (nextState >= 10000)
                {
                    confirmState = 0;
                    BaseInput.clearState();
                }
            }
        }
        if (dialogResult == 2)
        {
            // Only a confirm while the menu has focus opens the info panel. The three chest
            // sprites are released afterwards so the chest dialog builds them again the next time
            // it opens.
            if (confirmState != 0 && confirmState == 1)
            {
                setDisplayMode((byte)2);
                battlePhase = 4;
                initInfoPanel();
                for (int ibaoxiang = 0; ibaoxiang < 3; ibaoxiang++)
                {
                    BaseRes.clearSprite("baoxiang" + ibaoxiang, false);
                }
            }
        }
        return -1;
    }

    public static void dispatchPending()
    {
        switch (pendingState)
        {
            case 1:
                drawPanel();
                break;
            case 2:
                TipDialog.drawTip();
                break;
            case 3:
                ExpeditionPanel.runStage();
                break;
            case 4:
                paintDetail();
                break;
            case 5:
                ClanBrotherData.runChoice();
                break;
        }
    }

    public static int handleOptionInput()
    {
        if (DialogUi.checkNewsReturn() == 0)
        {
            return 0;
        }
        int event = TipDialog.update();
        if (event == 0)
        {
            // These two keys jump the selection straight to the confirm and cancel options before
            // the menu runs.
            if (BaseInput.isSingleKeyPressed(131072))
            {
                TipDialog.markPress();
                MenuBuffer.setSelected(chestKey, 5);
                BaseInput.clearState();
            }
            else if (BaseInput.isSingleKeyPressed(262144))
            {
                TipDialog.markPress();
                MenuBuffer.setSelected(chestKey, 6);
                BaseInput.clearState();
            }
            String result = MenuBuffer.runMenu(chestKey, 3);
            pageIndex = MenuBuffer.getSelected(chestKey);
            if (result.endsWith("2"))
            {
                event = 2;
            }
            else if (result.endsWith("1"))
            {
                return -1;
            }
        }
        if (event == 2)
        {
            // Indexes 0 to 4 are the five toggles, 5 confirms and 6 cancels. Choosing any of the
            // first four clears the other three before the chosen one flips, so at most one of
            // them is ever on; index 4 toggles on its own.
            if (pageIndex < 5)
            {
                // the first four options exclude each other
                if (pageIndex < 4)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        if (pageIndex != i)
                        {
                            optionChecked[i] = false;
                        }
                    }
                }
                optionChecked[pageIndex] = !optionChecked[pageIndex];
                return -1;
            }
            else if (pageIndex == 6)
            {
                return 0;
            }
            else if (pageIndex == 5)
            {
                // The four exclusive flags are saved before the expedition starts, so the choice
                // is kept even if starting fails.
                GameSettings.saveCopyerFlags(optionChecked[0], optionChecked[1], optionChecked[2], optionChecked[3]);
                onPause(true);
                selectedLevel = 0;
                // The level comes from the first checked option: option 0 gives 3, 1 gives 2, 2
                // gives 1 and 3 gives 0. If none of the four is checked the level stays 4. The
                // loop stops at the first checked option, so any earlier unchecked ones have
                // already set 4 and are overwritten.
                for (int i = 0; i < 4; i++)
                {
                    if (!optionChecked[i])
                    {
                        selectedLevel = 4;
                    }
                    else
                    {
                        if (i == 0)
                        {
                            selectedLevel = 3;
                        }
                        else if (i == 1)
                        {
                            selectedLevel = 2;
                        }
                        else if (i == 2)
                        {
                            selectedLevel = 1;
                        }
                        else if (i == 3)
                        {
                            selectedLevel = 0;
                        }
                        break;
                    }
                }
                GeneralManager.elapsedTicks = StateStore.getTimeStamp(0);
                setConfirming(false);

                // The reward key is built from the current entry, the chosen level and the
                // auto-fill toggle, and the title wraps the monster name in book-title brackets
                // after the localized label.
                ExpeditionPanel.startExpedition(null, 14, buildRewardKey(entryIds[pendingCount], selectedLevel, optionChecked[4] ? 1 : 0, -1L),
                        (Localizer.getText(947, "di_\u526f\u672c", null) + "\u300a" + MonsterTable.getName(entryIds[pendingCount]) + "\u300b")
                        );

                dialogState2 = 13;
                return -1;
            }
        }
        return -1;
    }

    public static void drawHintText() {
        DialogUi.drawDialogPanel((short)210);
        BasePaint.setColor(6280918);
        BasePaint.drawStringRect(copyList[0], DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5,DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 10);
        // The second string starts below the first by the height the first one takes, so the two
        // do not overlap.
        int phase = TipDialog.calcSliceHeight(copyList[0], TipDialog.contentWidth - 20);
        BasePaint.setColor(3328089);
        BasePaint.drawStringRect(copyList[1], DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5 + phase, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 5 + phase,DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 10 - phase);
        AttackMsgs.CommandGroupTable.executeGroup("NEWCOPYERCMDMSG");
    }

    public static void dispatchMode()
    {
        switch (mode)
        {
            case 1:
                render();
                TipDialog.drawTip();
                break;
            case 2:
                ExpeditionPanel.runStage();
                break;
        }
    }

    public static void dispatchDialog()
    {
        switch (dialogState2)
        {
            case 1:
                drawMainPanel();
                if (closeOnExit)
                    DialogUi.drawIlluDialog();
                break;
            // State 2 lasts one frame and then becomes the main panel state.
            case 2:
                dialogState2 = 1;
                break;
            case 3:
                render();
                break;
            case 4:
                paintList();
                if (busy4)
                {
                    DialogUi.drawIlluDialog();
                }
                break;
            case 5:
                drawMainPanel();
                break;
            case 6:
                drawLevelOptions();
                break;
            case 7:
                render();
                ExpeditionPanel.runStage();
                break;
            case 9:
                render();
                drawList();
                break;
            case 10:
                render();
                drawList();
                drawInfoPanel();
                break;
            case 11:
                CartonScript.draw();
                break;
            case 12:
                ScriptManager.clearDownloadTask();
                break;
            case 13:
                ExpeditionPanel.runStage();
                break;
            case 14:
                TipDialog.drawTip();
                break;
            case 15:
                ClanBrotherData.runChoice();
                break;
            case 17:
                TipDialog.drawTip();
                break;
            case 18:
                BuildPanel2.drawCurrentPage();
                break;
            case 19:
                dispatchMode();
                break;

        }
    }

    public static void drawDescriptionList()
    {
        int drawX = DialogUi.dialogRect[0] + 5;
        int drawY = DialogUi.dialogRect[4] + boxHeight + 10;
        int w1 = DialogUi.dialogRect[2] - 10;
        int h1 = DialogUi.dialogRect[4] + DialogUi.dialogRect[5] - drawY - 5;
        drawChests();
        MenuBuffer.drawMenu(openBoxPanel, confirmState == 1, false);
        short[] listRect = null;
        int currentScrollY;
        if (ScrollList.getItemCount(copyListKey) <= 0)
        {
            TipDialog.drawFramedBox(5, drawX, drawY, w1, h1);
            TipDialog.drawParsedText(Localizer.getText(0x35, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null), drawX + 5, drawY + 5, 8321219, 0, 0);
        }
        else
        {
            listRect = ScrollList.getItemBounds(copyListKey);
            // The same even split as in the main panel: total content height over item count, less
            // a 3-pixel gap; the count is positive in this branch.
            int itemHeight = listRect[5] / ScrollList.getItemCount(copyListKey) - 3;
            currentScrollY = listRect[4];
            int[] clipBackup = BasePaint.getClip();
            BasePaint.setClip(listRect[0], listRect[1], w1, listRect[3]);

            for(int i = 0; i < ScrollList.getItemCount(copyListKey); i++)
            {
                int itemRelY = ScrollList.getItemOffset(copyListKey, i);

                if (itemRelY + itemHeight - currentScrollY > 0 && itemRelY - currentScrollY <= listRect[3])
                {
                    int baseRes = 49151;
                    int colorRes = 64154;
                    boolean currentOpened = opened[i];
                    drawY = listRect[1] + itemRelY - currentScrollY;
                    TipDialog.drawFramedBox(5, listRect[0], drawY, w1, itemHeight);
                    BasePaint.setColor(currentOpened ? colorRes : DialogUi.paletteColors[0x02]);
                    String suffix = "(" + Localizer.getText(0x489, "di_\u63d0\u793a\u5956", null) + ")";

                    // A description that fits together with the suffix is drawn centred, with the
                    // suffix placed right after it. A longer one goes to a scrolling text keyed by
                    // row index, so each row keeps its own scroll position.
                    if (BasePaint.getStringWidth(descriptions[i] + suffix) < w1 - 5){
                        // The centring width counts the suffix only when the row is opened, so
                        // unopened rows are centred on the description alone.
                        TipDialog.drawColoredString(descriptions[i], (w1 - BasePaint.getStringWidth(descriptions[i] + (currentOpened ? suffix : ""))) / 2 + listRect[0], (itemHeight - fontHeight) / 2 + drawY, 0, currentOpened ? colorRes : DialogUi.paletteColors[0x02]);
                        if (currentOpened)
                        {
                            TipDialog.drawColoredString(suffix, (w1 - BasePaint.getStringWidth(descriptions[i] + suffix)) / 2 + listRect[0] + BasePaint.getStringWidth(descriptions[i]), drawY + (itemHeight - fontHeight) / 2, 0, currentOpened ? baseRes : DialogUi.paletteColors[0x02]);
                        }
                    }
                    else{
                        // too wide for the row: drawn as scrolling text
                        String dsname="copyeraward" + i;
                        String dstext=descriptions[i] + (currentOpened ? suffix : "");
                        int dsx=listRect[0] + 5;
                        int dsy=drawY + (itemHeight -fontHeight) / 2;
                        int dsw=w1-10;
                        int bru1tt=BasePaint.getStringWidth(suffix + descriptions[i] );
                        boolean dssb=bru1tt > dsw;
                        int dscolor= currentOpened ? colorRes : DialogUi.paletteColors[0x02] ;
                        ScrollText.draw(dsname,dstext,dsx,dsy,dsw, dssb,dscolor);
                    }
                }
            }
            BasePaint.setClip(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
        }
    }

    public static void drawLevelOptions()
    {
        DialogUi.drawDialogPanel((short)289);
        String[] labels = new String[]
        {
            Localizer.getText(0x481, "di_\u4ec5\u9650\u672c\u56fd", null),
            Localizer.getText(0x482, "di_\u4ec5\u9650\u672c\u56e2", null),
            Localizer.getText(0x483, "di_\u4ec5\u9650\u5e08\u95e8", null),
            Localizer.getText(0x484, "di_\u4ec5\u9650\u7ed3\u62dc", null),
            Localizer.getText(0x485, "di_\u6ee1\u5458\u81ea\u52a8", null)
        };
        int x = DialogUi.dialogRect[0] + 5;
        int y = DialogUi.dialogRect[4] + 5;
        int w = DialogUi.dialogRect[2] - 10;

        TipDialog.drawFramedBox(5, x, y  , w, DialogUi.dialogRect[5]-10);
        MenuBuffer.drawMenu(chestKey, true, pageIndex <= 4);
        // The toggle rows begin two row heights below the top of the box.
        int clearY = y + rowHeight * 2;

        int iconYOffset = (rowHeight - BaseRes.getResHeight(1656, 0)) / 2;
        int textYOffset = (rowHeight - BasePaint.getFontHeight()) / 2;
        int toggleWidth = BaseRes.getResWidth(1656, 0);
        for (int i = 0; i < 5; i++)
        {
            int toggleX = x + w - toggleWidth - 15;
            int toggleY = clearY + textYOffset;
            TipDialog.drawToggle(toggleX, toggleY, optionChecked[i]);
            TipDialog.drawColoredString(labels[i], x + 5, clearY + iconYOffset, 0, colorTable2[colorIndex]);
            // The highlight frame is square: its height is taken from the toggle width.
            if (pageIndex == i){
                TipDialog.drawFramedBox(3, toggleX - 3, toggleY - 3, toggleWidth + 6, toggleWidth + 6);
            }
            // After the fourth row the gap is doubled, which sets the fifth toggle apart from the
            // four exclusive ones above it.
            clearY += i == 4 ? rowHeight * 2 : rowHeight;
        }

    }

    public static void handleSelectedScript()
    {
        ScriptManager.loadGameState();
        boolean sriptFaxian = false;
        int skarn = 0;
        // The first table row whose id matches the selected card decides whether its script is
        // already present, shown by a value of 1 in column 1.
        for (int i = 0; i < ScriptManager.scriptTableRows; i++)
        {
            if (ScriptManager.scriptTable[i][0] == cardIdTable[pageIndex2][itemIndex])
            {
                sriptFaxian = true;
                skarn = i;
                break;
            }
        }
        // Type "003" opens the panel at once without checking the script table.
        if (GameConfig.getTypeNum().equals("003") || (sriptFaxian && ScriptManager.scriptTable[skarn][1] == 1))
        {
            // Sellable cards open in display mode 0 and all others in mode 1.
            if (MonsterTable.isSellable(cardIdTable[pageIndex2][itemIndex]))
            {
                setDisplayMode((byte)0);
            }
            else
            {
                setDisplayMode((byte)1);
            }
            initInfoPanel();
            dialogState2 = 3;

        }
        else
        {
            // scripts still have to be fetched before the panel can open
            String[] loadabscript = MonsterTable.getKeywords(cardIdTable[pageIndex2][itemIndex]);
            // The keywords are joined with commas and no trailing comma; e.g. "a","b","c" becomes
            // "a,b,c".
            String lsstr = "";
            for(int i=0;i< loadabscript.length;i++){
                lsstr+=loadabscript[i];
                if (i!=loadabscript.length-1)lsstr+=",";
            }
            // Keeps the smallest script stamp seen after each keyword is loaded. The -1 start
            // means no stamp has been taken yet, and the first stamp replaces it.
            long minScriptId = -1L;
            for(int i=0;i< loadabscript.length;i++){
                if (ScriptManager.findDynamicScript(loadabscript[i]) == -1)
                    ScriptManager.loadLocalScript(loadabscript[i]);
                if (minScriptId==-1)minScriptId =ScriptManager.scriptStamp;
                if (ScriptManager.scriptStamp<minScriptId)minScriptId =ScriptManager.scriptStamp;
            }


            // State 12 makes the dialog dispatcher run the download step until the scripts are in.
            dialogState2 = 12;
            ScriptManager.startScriptDownload(lsstr, minScriptId, 1);
            TipDialog.noticeMode = false;
        }
    }

    public static byte getSubState2()
    {
        return subState2;
    }

    public static int getHudHeight()
    {
        return hudHeight;
    }

    public static byte getDisplayMode()
    {
        return displayMode;
    }

    public static short getScrollStep()
    {
        return scrollStep;
    }

    public static short getScrollOffset()
    {
        return scrollOffset;
    }

    public static boolean isHideUi()
    {
        return hideUi;
    }

    public static boolean isBusy()
    {
        return busy;
    }

    public static void drawItemRow(int index, int clipX, int clipY, int clipW, int clipH)
    {
        short baseIconId = TipDialog.getIconOrDefault(iconIds2[index], 0);
        int iconWidth = BaseRes.getResWidth(baseIconId, 0);
        int iconHeight = BaseRes.getResHeight(baseIconId, 0);
        int iconTop = clipY + (clipH - iconHeight) / 2;
        BaseRes.drawPng(baseIconId, clipX + 5, iconTop, 0);
        if(!chapterLocked[index])BaseRes.drawPng(3719, clipX + 5, iconTop, 0);
        int clipY1 = BaseRes.getResHeight(3841, 0);

        int availX = clipX + iconWidth;
        int availWidth = clipW - iconWidth - 5;

        // The badge and the name image are stacked and centred together as a pair, which is why
        // twice the image height is used. The name image sits one 3841 height further down.
        if (BaseRes.isResExist(badgeIds[index])) {
            int badgeW = BaseRes.getResWidth(badgeIds[index], 0);
            int textHeight = BaseRes.getResHeight(iconIds[index], 0);
            int baseX = availX + (availWidth - badgeW) / 2;
            int baseY = clipY + (clipH - textHeight * 2) / 2;
            BaseRes.drawPng(badgeIds[index], baseX, baseY, 0);
        }

        // Rows that are not unlocked, and unlocked rows with no name image, show image 3731 in the
        // name slot instead.
        if(!chapterLocked[index])
        {
            int unknownW = BaseRes.getResWidth(3731, 0);
            int unknownH = BaseRes.getResHeight(3731, 0);
            BaseRes.drawPng(3731, availX + (availWidth - unknownW) / 2,
                clipY + (clipH - unknownH* 2) / 2 + clipY1, 0);
        }
        else{
        if (BaseRes.isResExist(iconIds[index])) {
            int resId = iconIds[index];
            int drawW = BaseRes.getResWidth(resId, 0);
            int drawX = availX + (availWidth - drawW) / 2;
            int drawH = BaseRes.getResHeight(resId, 0);
            int drawY = clipY + (clipH - drawH* 2) / 2 + clipY1;
            BaseRes.drawPng(resId, drawX, drawY, 0);
        }
        else
        {
            int unknownW = BaseRes.getResWidth(3731, 0);
            int unknownH = BaseRes.getResHeight(3731, 0);
            BaseRes.drawPng(3731, availX + (availWidth - unknownW) / 2,
                clipY + (clipH - unknownH* 2) / 2 + clipY1, 0);
        }
        }
    }

    public static void drawChestDialog()
    {
        // The layout call runs once, on the first frame after the flag is set, and then clears the
        // flag.
        if (active2)
        {
            active2 = false;
            DialogUi.onLayout(1714690, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        }

        int boxX = (screenWidth - 290) / 2;
        int boxY = (screenHeight - boxHeight) / 2;
        TipDialog.drawFramedBox(0, boxX, boxY, 290, boxHeight);
        TipDialog.drawFramedBox(26, boxX + 10, boxY + 30, 270, boxHeight - 40);
        // Once boxStep is non-zero, the title changes from the chest-selection text to the
        // open-chest prompt.
        String titleText = Localizer.getText(boxStep != 0 ? 1848 : 1160, boxStep != 0 ? "di_\u63d0\u793a\u5f00\u542f\u5b9d\u7bb1" : "di_\u9009\u62e9\u5b9d\u7bb1", null);
        int strIconWidth = BasePaint.getStringWidth(titleText);
        TipDialog.drawColoredString(titleText, boxX + (290 - strIconWidth) / 2, boxY + 5, 0, colorTable2[colorIndex]);

        // The frame is shifted 10 pixels down to line up with the chest sprites inside the
        // 30-pixel header area.
        TipDialog.drawFramedBox(3, boxRects[boxIndex][0], boxRects[boxIndex][1] + 10, boxRects[boxIndex][2], boxRects[boxIndex][3]);

        if (boxStep == 3)
        {
            BaseRes.drawSprite("liansuo0", 0);
            BaseRes.drawSprite("liansuo1", 0);
        }

        for(int ibaoxiang=0;ibaoxiang<3;ibaoxiang++){
            BaseRes.drawSprite("baoxiang"+ibaoxiang, 0);
        }

    }

    public static void setSubMode(byte subMode)
    {
        mode3 = subMode;
    }

    /**
     * The value is cast to short, so anything outside the short range wraps around.
     */
    public static void setScrollY(int value)
    {
        scrollStep = (short)value;
    }

}
