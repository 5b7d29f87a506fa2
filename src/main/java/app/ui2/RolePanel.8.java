package app.ui2;

import app.data.CityStore;
import app.data.FiefStore;
import app.data.GameState;
import app.data.GeneralStore;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.ResIdMapper;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.ui.AchieveScreen;
import app.ui.DialogUi;
import app.ui.TipDialog;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

/**
 * Holds the role panel's state in static fields shared by every caller. Nothing resets these
 * fields except clearCaches, which clears only the five bonus and menu arrays.
 */
public class RolePanel {
    public static boolean loaded;
    public static int selectedIndex;
    public static String[] descriptions;
    public static String[] titles;
    public static int pageIndex;
    public static int listSize;
    public static byte loadMode;
    public static long[] bonusValues;
    public static short[] bonusTimes;
    public static byte replyPending;
    public static byte[] flagBytes2;
    public static String[] itemNames;
    public static long[] menuValues;
    public static long coinCount;
    public static long grainCount;
    public static byte detailFlag;
    public static byte subTab;
    public static String ROLE_MAIN_LABEL_PANEL = "roleMainlablepanel";
    public static int pageSize;
    public static String infoPanelCmdList = "roleInfoPanelCommandList";
    public static String achieveCmdList = "roleachievecommand";
    public static byte[][] achieveBytes;
    public static short[] panelRect;
    public static int buttonHeight;
    public static int index;
    public static int groupIndex;
    public static int panelHeight = 400;
    public static String[][] itemDescs;
    public static int panelWidth = 480;
    public static boolean achieveLoaded;
    public static String[][] descTable2;
    public static int listRowGap;
    public static int columnGap;
    public static int colIndex;
    public static short[] bottomRect;
    public static short[] confirmRect;
    public static boolean busy;
    public static boolean canClaim;
    public static int rankCount;
    public static byte curPage = 1;
    public static byte stateKind;

    public static void handleClaimReply(String data) {
        // Read order must match the reply layout: a result byte, then achievement data, then the
        // player fields and items only on success, and then the message string. Reading out of
        // order would misparse every later field.
        byte result = BaseIO.readByte(data);
        AchieveScreen.loadData(data);
        if (result == 0) {
            PlayerData.setStateCode(BaseIO.readByte(data));
            PlayerData.setLastEventTime(BaseIO.readLong(data));
            PlayerData.setCurrencyA(BaseIO.readLong(data));
            PlayerData.setSessionId(BaseIO.readLong(data));
            ItemStore.loadItems(data);
        }
        String message = BaseIO.readUTF(data);
        // The result is tested a second time because the message string comes after the
        // success-only fields. On success, the localized title is put before the server text.
        if (result == 0) {
            // The slot index uses the same paging formula as selectAchieve: with pageSize 6, page
            // 2 and group 1 give 7. Setting the slot to 3 marks it as claimed in the local table,
            // so it shows as claimed without a reload.
            achieveBytes[pageIndex][(curPage - 1) * pageSize + groupIndex] = 3;
            message = Localizer.getText(1930, "di_标题领取成功", (Object[]) null) + "!\n" + message;
        }

        TipPanel.showTipOfType(message, 1);
        // Marks that a claim reply has come in. This method never clears the flag.
        replyPending = 1;
    }

    public static void setPageIndex3(int value) {
        listSize = value;
    }

    public static void selectAchieve(int groupIndex) {
        RolePanel.groupIndex = groupIndex;
        // Turns a row on the visible page into an index over all pages. curPage starts at 1, so
        // page 1 row 0 gives index 0. titles and descriptions must hold at least that many
        // entries.
        selectedIndex = (curPage - 1) * pageSize + groupIndex;
        changeView(2);
        showDetail(titles[selectedIndex] + "\n \n " + descriptions[selectedIndex], 0);
        detailFlag = 1;
    }

    public static void drawResourcePanel() {
        String[] commands = {"infocall", "infooffice", "inforesource", "receiveSalary"};

        // The bottom rectangle is computed only once. If panelRect, listRowGap or colIndex change
        // later, the cached value will be stale until bottomRect is set back to null.
        if (bottomRect == null) {
            bottomRect = new short[]{(short) (panelRect[0] + 5),
                    (short) (panelRect[1] + listRowGap),
                    (short) (panelRect[2] - 10),

                    (short) (panelRect[3] - listRowGap * 4 - colIndex * 2)};
        }
        // The bottom bar sits listRowGap + colIndex + 10 above the panel's lower edge. The coin
        // and grain slots and the timer row below are placed relative to this value.
        int barY = panelRect[1] + panelRect[3] - listRowGap - colIndex - 10;
        TipPanel.drawSlotPanel(6, bottomRect[0] + 10, barY,
                bottomRect[2] - 30, colIndex);
        //金钱
        int slotWidth = panelRect[2] / 4;
        BaseRes.drawPng(9217, panelRect[0] + 20 + 30, (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY, 0);
        BasePaint.setFont(0, DialogUi.smallFontSize);

        BasePaint.setColor(0xb5b5b5);
        TipPanel.drawSlotPanel(2, panelRect[0] + 20 + 30 + BaseRes.getResWidth(9217, 0) + 10,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY - 3, slotWidth, BaseRes.getResHeight(9217, 0) + 6);

        // coinX is worked out without the second +20 offset used for the slot frame. The coin icon
        // therefore starts 20 pixels to the left of its slot's left edge.
        int coinX = panelRect[0] + 30 + BaseRes.getResWidth(9217, 0) + 10 + 20 + 10;
        BaseRes.drawPng(8238, coinX, (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY, 0);
        BasePaint.drawString("" + coinCount, BaseRes.getResWidth(8238, 0) + coinX + 5,
                barY + (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 - 1, 0);
        TipPanel.drawSlotPanel(2, panelRect[0] + 20 + 30 + BaseRes.getResWidth(9217, 0) + 10 + 20 + slotWidth,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY - 3, slotWidth, BaseRes.getResHeight(9217, 0) + 6);
        int grainX = coinX + 20 + slotWidth;
        BaseRes.drawPng(8237, grainX, (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY, 0);
        BasePaint.drawString("" + grainCount, grainX + BaseRes.getResWidth(8237, 0) + 5,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY - 1, 0);

        BasePaint.setColor(0xb5b5b5);
        BaseRes.drawPng(9213, panelRect[0] + 20 + 30,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + barY + BaseRes.getResHeight(9217, 0) + 8, 0);
        BasePaint.drawString(TipPanel.formatDuration(
                        GameState.getRemainingSeconds()),
                panelRect[0] + 20 + 30 + BaseRes.getResWidth(9213, 0) + 10,
                barY - 5 + (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + 5 + BaseRes.getResHeight(9217, 0) + 6, 0);

        CommandGroupTable.executeGroup(infoPanelCmdList);

        // Claiming is allowed only when the map index is below 4 and stateKind is 2. If coins are
        // still 0, one subsidy request is sent, and busy stops it from being sent again on every
        // frame.
        if (PlayerData.findMapIndex() < 4 && stateKind == 2) {
            canClaim = true;
            if (coinCount == 0L && !busy) {
                busy = true;
                sendCountrySubsidy(0);
            }
        } else {
            canClaim = false;

            // When claiming is not allowed, the salary button is covered with a translucent
            // rectangle so it looks disabled.
            BasePaint.fillAlphaRect(0, 35,
                    CommandGroupTable.getCommandFirst(infoPanelCmdList, commands[3]),
                    CommandGroupTable.getCommandSecond(infoPanelCmdList, commands[3]),
                    TipPanel.getFrameWidth(22),
                    TipPanel.getFrameHeight(22)
            );
        }

        drawScrollBar(panelRect[0] + 5 + 10,
                panelRect[1] + buttonHeight + listRowGap + 5,
                panelRect[2] - 10 - 10,
                panelRect[3] - buttonHeight - listRowGap * 7
                        - colIndex
                        - confirmRect[3] * 2 - 20,
                (short) 8131, (short) 8132);

        int statX = confirmRect[0];
        int statY = confirmRect[1] + listRowGap;

        if (DialogUi.screenHeight < 400) {
            statY -= 5;
        }

        short[] statIcons = {8183, 8186, 8184, 8182, 8185, 8187};
        String[] statTexts = {
                PlayerData.getCoinPerHour() + "/1" + Localizer.getText(614, "di_小时", (Object[]) null),
                GeneralStore.getGenerals(0).length + "/" + PlayerData.getGeneralLimit(),
                "" + CityStore.getCities().length,
                PlayerData.getGrainPerHour() + "/1" + Localizer.getText(614, "di_小时", (Object[]) null),
                FiefStore.getFiefs().length + "/" + PlayerData.getFiefLimit(),
                PlayerData.getResourcePointCount() + "/" + PlayerData.getResourcePointLimit()};
        String[] statNames = {"产钱", "将领", "城池", "产粮", "封地", "资源点"};
        statY -= 15;
        statX += 20;
        int tipHeight = 25;
        for (int k = 0; k < 6; k++) {
            int widthOffset;
            // Entries 0 and 3, coin and grain per hour, get slots 32 pixels wider. The other
            // entries get slots 36 pixels narrower. This keeps each of the two rows of three the
            // same total width.
            if (k != 0 && k != 3) {
                widthOffset = -36;
            } else {
                widthOffset = 32;
            }
            TipPanel.drawSlotPanel(2, BaseRes.getResWidth(statIcons[k], 0) + statX + 20 + 5, statY,
                    confirmRect[2] + widthOffset - (BaseRes.getResWidth(statIcons[k], 0) + 20) - 5, confirmRect[3]);

            BasePaint.setColor(0xb5b5b5);
            int iconX = statX + 5;
            BaseRes.drawPng(statIcons[k], iconX, (confirmRect[3] - BaseRes.getResHeight(statIcons[k], 0)) / 2 + statY, 0);
            BasePaint.drawString(statTexts[k],
                    BaseRes.getResWidth(statIcons[k], 0) + iconX
                            + (confirmRect[2] + widthOffset - BaseRes.getResWidth(statIcons[k], 0) + 20
                            - BasePaint.getStringWidth(statTexts[k])) / 2,
                    (confirmRect[3] - DialogUi.fontHeight) / 2 + statY, 0);

            // The stat names at 2 and 5 are wider, so their tooltip is given 40 pixels instead of
            // 30.
            int tipWidth = (k == 5 || k == 2) ? 40 : 30;

            if (TipPanel.isPointInside(iconX, statY,
                    confirmRect[2] + 5 + BaseRes.getResWidth(statIcons[k], 0) - 20 - 20, confirmRect[3])) {
                // Hovering over a stat shrinks the height of the coin and grain tooltips drawn
                // later in the same frame from 25 to 20.
                tipHeight = 20;
                TipPanel.drawBubbleTop(statNames[k], 0,
                        statX - tipWidth, statY - 15,
                        tipWidth,
                        20,
                        ((DialogUi.screenWidth - panelWidth) / 2),
                        ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                        panelWidth, panelHeight - 8,
                        3,
                        0xb5b5b5
                );

                BasePaint.setFont(0, DialogUi.smallFontSize);

                BasePaint.setColor(0xb5b5b5);
            }

            statX += confirmRect[2] + widthOffset + columnGap;
            // After the third stat, the layout moves down to a second row that starts at the left
            // edge again.
            if (k == 2) {
                statX = confirmRect[0] + 20;
                statY += confirmRect[3] + listRowGap + 3;
            }

        }

        // footerY is 10 pixels lower than barY, so the hover boxes for coin and grain are offset
        // from the drawn slots by that amount.
        int footerY = panelRect[1] + panelRect[3] - listRowGap - colIndex;
        if (TipPanel.isPointInside(
                panelRect[0] + 30 + BaseRes.getResWidth(9217, 0) + 10,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + footerY - 3,
                slotWidth,
                BaseRes.getResHeight(9217, 0) + 6)
        ) {
            TipPanel.drawBubbleTop(Localizer.getText(2347, "di_铜钱", (Object[]) null), 0,
                    panelRect[0] + 30,
                    (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + footerY - 25,
                    30, tipHeight,
                    ((DialogUi.screenWidth - panelWidth) / 2),
                    ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                    panelWidth, panelHeight - 8,
                    3,
                    0xb5b5b5
            );

            BasePaint.setFont(0, DialogUi.smallFontSize);

        }

        if (TipPanel.isPointInside(panelRect[0] + 30 + BaseRes.getResWidth(9217, 0) + 10 + 20 + slotWidth,
                (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 + footerY - 3,
                slotWidth,
                BaseRes.getResHeight(9217, 0) + 6)
        ) {
            TipPanel.drawBubbleTop(Localizer.getText(2434, "di_粮食", (Object[]) null), 0,
                    panelRect[0] + 30 + 20 + slotWidth,
                    footerY + (colIndex - BaseRes.getResHeight(9217, 0) * 2) / 2 - 25,
                    30, tipHeight,
                    ((DialogUi.screenWidth - panelWidth) / 2),
                    ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                    panelWidth, panelHeight - 8,
                    3,
                    0xb5b5b5
            );

            BasePaint.setFont(0, DialogUi.smallFontSize);

        }

        int infoX = panelRect[0] + 5;
        int infoY = panelRect[1] + buttonHeight + listRowGap;
        int infoWidth = panelRect[2] - 10;
        int infoHeight = panelRect[3] - buttonHeight - listRowGap * 7 - colIndex - confirmRect[3] * 2;

        // Ranks listed in rankIds use fixed icons. Every other rank falls back to the icon that
        // ResIdMapper returns.
        short rankIcon = ResIdMapper.getIcon(PlayerData.getRank());
        short[] rankIcons = {7845, 7844, 7843, 7842, 7846, 7849, 7848, 7847};
        short[] rankIds = {128, 129, 130, 131, 132, 717, 718, 719};

        for (int k = 0; k < 8; k++) {
            if (PlayerData.getRank() == rankIds[k]) {
                rankIcon = rankIcons[k];
                break;
            }
        }

        int iconHeight = BaseRes.getResHeight(rankIcon, 0);
        int iconWidth = BaseRes.getResWidth(rankIcon, 0);
        // Divides the vertical space left over after the name plate and four text rows into 6
        // gaps, with a minimum of 8. On screens shorter than 400 pixels the gap is forced to 1 so
        // the layout still fits.
        int rowGap = (infoHeight - BaseRes.getResHeight(8094, 0) - (DialogUi.fontHeight + 8) * 4) / 6;
        if (rowGap < 8) {
            rowGap = 8;
        }
        if (DialogUi.screenHeight < 400) {
            rowGap = 1;
        }
        infoX += 20;
        int frameX = infoX + 5;
        int portraitX = frameX + 5;
        iconHeight += 4;
        int portraitY = (infoHeight - iconHeight) / 2;
        BaseRes.drawPng(8228, portraitX, infoY + portraitY - 10, 0);

        BaseRes.drawPng(rankIcon, frameX + 8 + 5, infoY - 5 + portraitY - 10, 0);

        short[] attrIcons = {9210, 9209, 9214, 9212, 9211, 9216, 9215};
        String[] attrTexts = new String[]{PlayerData.getLevel() + " " + Localizer.getText(1586, "di_级", (Object[]) null),
                PlayerData.getTag().equals("") ? "<" + Localizer.getText(2274, "di_无", (Object[]) null) + ">" : PlayerData.getTag(),
                PlayerData.getPowerLevel() + " " + Localizer.getText(1584, "di_名", (Object[]) null),
                "" + PlayerData.getBonusB(),
                GameState.findItemName(PlayerData.getMapId()),
                "" + PlayerData.getBonusA(),
                PlayerData.getProgressValue() + "/"
        };

        iconWidth += 10;
        int nameX = portraitX + iconWidth + 10;
        int nameY = infoY + BaseMath.abs((infoHeight - BaseRes.getResHeight(8094, 0)
                - (BaseRes.getResHeight(9213, 0) + 2 + rowGap) * 4) / 2);

        if (DialogUi.screenHeight < 400) {
            nameY -= 5;
        }
        BaseRes.drawPng(8094, nameX + 10, nameY - 13, 0);

        BasePaint.setColor(0xfcc052);
        BasePaint.drawString(PlayerData.getRoleName(), nameX + 25, (BaseRes.getResHeight(8094, 0) - DialogUi.fontHeight) / 2 + nameY - 13, 0);

        int columnX = nameX + 30;
        int rowY = nameY + BaseRes.getResHeight(8094, 0);
        int cellWidth = BaseRes.getResWidth(attrIcons[0], 0);
        int cellHeight = BaseRes.getResHeight(attrIcons[0], 0);
        int cellX = columnX;
        for (int k = 0; k < 7; k++) {
            if (k == 6) {

                long previous = PlayerData.getPreviousValue();
                // Progress is measured from the previous threshold. Any negative gain is clamped
                // to 0.
                long gained = PlayerData.getProgressValue() - previous;
                if (gained < 0L) {
                    gained = 0L;
                }
                long span = PlayerData.getCurrentValue() - previous;
                // If the current and previous thresholds are equal, the full current value is used
                // as the divisor. When the current value is also 0, the division below throws.
                if (span == 0L) {
                    span = PlayerData.getCurrentValue();
                }
                // For example, previous 100, progress 150 and current 300 give 50*100/200 = 25
                // percent. The multiplication is done in long so large values do not overflow
                // before the division.
                int percent = (int) (gained * 100L / span);

                BaseRes.drawPng(attrIcons[k], cellX, rowY, 0);
                int barWidth = cellWidth * 3 + infoWidth / 3;
                int barX = columnX + cellWidth + 20;

                int capWidth = BaseRes.getResWidth(10190, 0);
                int midWidth = BaseRes.getResWidth(10191, 0);
                int capHeight = BaseRes.getResHeight(10190, 0);
                int leftCapX = barX - 1;
                int rightCapX = barX + barWidth - capWidth + 1;
                BaseRes.drawPng(10190, leftCapX, rowY, 2);
                // The bar is built from a left cap, repeated middle tiles and a right cap. The
                // middle tiles fill whole tile widths until they reach the right cap.
                for (int x = leftCapX + capWidth; x < rightCapX; x += midWidth) {
                    BaseRes.drawPng(10191, x, rowY, 0);
                }
                BaseRes.drawPng(10190, rightCapX, rowY, 0);

                // fillEnd is the pixel where the filled part ends. If it lands inside the left
                // cap, only a clipped piece of the fill image is drawn. If it is left of barX,
                // nothing is drawn.
                int fillEnd = barWidth * percent / 100 + barX - capWidth;
                int fillX = barX + capWidth;
                if (fillEnd < fillX) {
                    if (fillEnd >= barX) {
                        BaseRes.drawPng(10192, barX, rowY, 0, 0, fillEnd - barX, capHeight, 0, true);
                    }
                } else {
                    BaseRes.drawPng(10192, barX, rowY, 2);
                    for (; fillX < fillEnd; fillX += midWidth) {
                        BaseRes.drawPng(10192, fillX, rowY, 0);
                    }
                    BaseRes.drawPng(10192, fillEnd, rowY, 0);
                }

                rowY += (cellHeight - DialogUi.fontHeight) / 2;
                String progressText = attrTexts[k] + PlayerData.getCurrentValue() + "（" + percent + "%）";
                BasePaint.drawString(progressText, barX + (barWidth - BasePaint.getStringWidth(progressText)) / 2, rowY, 0);

            } else {

                BasePaint.setColor(0xb5b5b5);
                BaseRes.drawPng(attrIcons[k], cellX, rowY, 0);

                int textX = cellX + 15 + cellWidth;
                TipPanel.drawSlotPanel(2, textX + 5, rowY - 2, cellWidth * 3, cellHeight + 4);

                if (!attrTexts[k].equals("<" + Localizer.getText(2274, "di_无", (Object[]) null) + ">") && k == 1) {
                    String text = attrTexts[k];
                    textX += 20;
                    BasePaint.drawString(text, textX, (cellHeight - DialogUi.fontHeight) / 2 + rowY, 0);
                } else if (PlayerData.findMapIndex() < 4 && k == 4) {
                    String text = attrTexts[k];
                    textX += 20;
                    BasePaint.drawString(text, textX, (cellHeight - DialogUi.fontHeight) / 2 + rowY, 0);
                } else {
                    String text = attrTexts[k];
                    textX += 20;
                    BasePaint.drawString(text, textX, (cellHeight - DialogUi.fontHeight) / 2 + rowY, 0);
                }
            }
            // Attributes are laid out two to a row. Odd indices end a row, and even indices move
            // one third of the info width to the right.
            if (k % 2 == 1) {
                rowY += cellHeight + 4 + rowGap;
                cellX = columnX;
            } else {
                cellX += infoWidth / 3;
            }
        }

        // The salary tooltip is shown only when command index 4 in the group is in the selected
        // state.
        if (CommandGroupTable.getSelectedState() == 1 && CommandGroupTable.getSelectedIndex() == 4) {
            int bubbleHeight = TipDialog.measureWrappedHeight(Localizer.getText(2418, "di_官员俸禄", (Object[]) null),
                    BaseRes.getResWidth(8087, 0)) + 15;
            String salaryText = Localizer.getText(2418, "di_官员俸禄", (Object[]) null);

            TipPanel.drawBubbleTop(salaryText,
                    0,
                    CommandGroupTable.getCommandFirst(infoPanelCmdList, commands[3]) - BaseRes.getResWidth(8087, 0),
                    CommandGroupTable.getCommandSecond(infoPanelCmdList, commands[3]) - 50,
                    BaseRes.getResWidth(8087, 0) - 8,
                    bubbleHeight,
                    ((DialogUi.screenWidth - panelWidth) / 2),
                    ((DialogUi.screenHeight - panelHeight) / 2 + 8),
                    panelWidth, panelHeight - 8,
                    3,
                    0xb5b5b5
            );

        }
        // The claim sprite is created, positioned at the center of the salary button and played on
        // every frame while claiming is allowed.
        if (canClaim) {
            BaseRes.newSprite("lingqufenglu", 0x480, 0, 0);
            BaseRes.moveSprite("lingqufenglu",
                    CommandGroupTable.getCommandFirst(infoPanelCmdList, commands[3])
                            + CommandTable.getFirstValue(commands[3]) / 2 - 5,

                    CommandGroupTable.getCommandSecond(infoPanelCmdList, commands[3])
                            + CommandTable.getSecondValue(commands[3]) / 2 - 2);
            BaseRes.playSprite("lingqufenglu", 0, -1);
            BaseRes.runSprite("lingqufenglu");
            BaseRes.drawSprite("lingqufenglu", 0);
        }
        BasePaint.resetDefaultFont();
    }

    public static void handleVisibilityReply(String data) {
        // Any open tip panel is hidden before the reply is read.
        TipPanel.setShowing(false);
        byte result = BaseIO.readByte(data);
        String message = BaseIO.readUTF(data);
        // The flag in the reply picks the mode: true sets loadMode to 2 (shown) and false sets it
        // to 1 (hidden). On success, the matching localized message is chosen from this mode
        // rather than from the server text.
        if (BaseIO.readBoolean(data)) {
            loadMode = 2;
        } else {
            loadMode = 1;
        }
        if (result == 1) {
            TipDialog.showScrollingText(loadMode == 1 ? Localizer.getText(2454, "di_隐藏成功", (Object[]) null)
                    : Localizer.getText(2455, "di_展示成功", (Object[]) null), 1);
        } else {
            TipDialog.showScrollingText(message, 1);
        }

    }

    public static void clearCaches() {
        bonusValues = null;
        bonusTimes = null;
        flagBytes2 = null;
        itemNames = null;
        menuValues = null;
    }

}
