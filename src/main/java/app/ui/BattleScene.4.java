package app.ui;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.Localizer;
import app.data.ObjectTable;
import app.ui2.ArenaManager;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class BattleScene{
    public static int sceneIndexF;
    public static int sceneIndexG;
    public static int cameraOffsetX = 0;
    public static int cameraOffset = 0;
    public static long[] unitIds;
    public static int[][] lineSlotIndex;
    public static boolean battleEnded;
    public static int battleState;
    public static int[][] counts;
    public static final int boxW;
    public static final int battleWidth;
    public static short[] leaderSprites;
    public static int baseY;
    public static int battleActive;
    public static int clickedButton;
    public static int battleFlag;
    public static boolean autoBattle;
    public static byte[] unitFlags;
    public static int mapWidth;
    public static String[] leaderNames;
    public static int baseX;
    public static short[] slotPosX;
    public static short[] slotPosY;
    public static short[] itemValues;
    public static byte[] leaderLevels;
    public static short[] slotCount;
    public static byte clickedButton2;
    public static short[] slotCost;
    public static short[] slotParams;
    public static int barMax;
    public static int barValue;
    public static int curMode;
    public static int mapW;
    public static int mapAreaHeight;
    public static int selectedSide;
    public static long[][][] backUnits;
    public static long startTime;
    public static short[] unitExtraValues;
    public static byte[] unitStates;
    public static int[] rowOffsets;
    public static int[] dialogTargets;
    public static byte[] unitKinds;
    public static short[] unitHpCurrent;
    public static long lastActionTime;
    public static boolean dirty;
    public static int cellWidth;
    public static int cellHeight;
    public static int cellGap;
    public static final int screenWidth = BaseUtil.getScreenW();
    public static final int screenHeight = BaseUtil.getScreenH();
    public static final int fontHeight = BasePaint.getFontHeight();
    public static int selectedIndex;
    public static int tickCount;
    public static int frameIndex;
    public static final short[] layerTypes;
    public static final int tileWidth;
    public static final int tileHeight;
    public static int markerTypeA;
    public static int baseLine;
    public static long pendingLeaderId;
    public static int turnCount;
    public static short[] unitExtraParams;

    public static void drawUnits() {
        long time = GameFlow.currentTimeMs();
        int barW = BaseRes.getResWidth(666, 0);
        BaseRes.getResHeight(666, 0);
        int[] countsA = new int[5];
        int[] countsD = new int[5];
        int drawY = getBaseY();
        boolean[] vis = new boolean[unitIds.length];
        int cap = 80;
        if (ScriptManager.getDisplayMode() == 1 && !PlatformInfo.getOs().equals("j2me")) cap = 60;
        int visCount = 0;
        for (int v = 0; v < unitIds.length; v++) {
            int vsx = slotPosX[v] - cameraOffsetX - 80;
            int vsy = slotPosY[v] - cameraOffset - 100;
            // Slots whose 120x150 box, offset by 80 and 100 from the slot position, lies off
            // screen are skipped before any of the caps count them.
            if (BaseUtil.inField(vsx, vsy, 120, 150, 0, 0, screenWidth, screenHeight) == 1) continue;
            String vName = leaderNames[v];
            // Only occupied slots (id >= 0) are considered, and a unit is dropped when its sprite
            // is playing and flag bit 0x10 is set.
            if (unitIds[v] >= 0 && (BaseRes.isPlaying(vName) != 1 || (unitFlags[v] & 0x10) != 0x10)) {
                short vx = slotPosX[v];
                int vLineY = slotPosY[v] - drawY;

                if (vx == markerTypeA) {
                    // Markers on this column are capped at two per row; vLineY / cellHeight picks
                    // the row and must stay in 0..4, the size of countsA.
                    if (countsA[vLineY / cellHeight] >= 2) continue;

                    countsA[vLineY / cellHeight]++;
                    vis[v] = true;
                } else if (vx == baseLine) {
                    // Markers on the baseLine column are capped at one per row, using the separate
                    // countsD counters.
                    if (countsD[vLineY / cellHeight] >= 1) continue;

                    countsD[vLineY / cellHeight]++;
                    vis[v] = true;
                } else if (findGroupOf(unitIds[v]) >= 0) {
                    vis[v] = true;
                } else {
                    // Ordinary units stop once visCount reaches cap (80, or 60 in display mode 1
                    // off j2me), which bounds per-frame sprite work.
                    if (visCount >= cap) continue;

                    vis[v] = true;
                }
                visCount++;
            }
        }
        // Both arrays are sized by visCount, so the second pass must select exactly the slots
        // flagged in vis.
        String[] vanName = new String[visCount];
        int[] vanIdx = new int[visCount];
        int ai = 0;
        for (int p = 0; p < unitIds.length; p++) {
            if (vis[p]) {
                vanIdx[ai] = p;
                vanName[ai] = leaderNames[p];
                ai++;
            }
        }
        // Draw order follows the sorted sprite names; each name is mapped back to its slot through
        // its position in vanName, so these names must be distinct.
        String[] vsorted = BaseRes.sortSprite(vanName);
        boolean vHasUnit = GameFlow.getPrevScene() == 85;
        byte vA = -1;
        if (vHasUnit) vA = ArenaManager.getAttackResult();
        for (int k = 0; k < vsorted.length; k++) {
            String name = vsorted[k];
            // If a name is not found here, vanIdx is read at that returned index; the idx < 0 test
            // below only screens the stored slot value.
            int nameIdx = BaseUtil.isConstain(name, vanName);
            int idx = vanIdx[nameIdx];
            if (idx<0) continue;
            byte flag = unitFlags[idx];
            int x = slotPosX[idx] - cameraOffsetX;
            int y = slotPosY[idx] - cameraOffset;
            long unitId = unitIds[idx];
            byte lv = leaderLevels[idx];
            short sprite = leaderSprites[idx];
            short grade = itemValues[idx];
            boolean isGrouped = isInGroup(lv, unitId);
            // In battle state 6 every unit is drawn. Otherwise option 8 equal to 1 hides units
            // that are neither in the store nor grouped, and option 8 equal to 2 shows grouped
            // units only.
            if ((battleState == 6 || (ScriptManager.getSetting(8) != 1 || GeneralStore.indexOfValue(0, unitId) >= 0 || isGrouped) && (ScriptManager.getSetting(8) != 2 || isGrouped))) {
                int[] ids = new int[]{-1, -1};
                if (sprite > 0) {
                    ids = DialogUi.getIconPair(sprite);
                    if (ids[0] > 0) {
                        // The sprite name includes the unit id, so each unit keeps its own ring
                        // animation rather than sharing one.
                        String spr = "fightGeneralGuanhuan_" + unitId;
                        BaseRes.newSprite(spr, ids[0], 0, 0);
                        if (1 == BaseRes.isPlaying(spr)) {
                            BaseRes.playSprite(spr, 0, -1);
                        }
                        BaseRes.setSpriteX(spr, x);
                        BaseRes.setSpriteY(spr, y);
                        BaseRes.runSprite(spr);
                        BaseRes.drawSprite(spr, 0);
                    }
                }
                BaseRes.drawPng(664, x - battleWidth / 2, y - boxW / 2, 0);
                int uSprite = BattleScene.getSpriteForLevel(grade);
                BaseRes.newSprite(name, uSprite, 0, 0, true);
                BaseRes.setSpriteInfo(name, uSprite);
                BaseRes.moveSprite(name, x, y);
                // Sprites face one way for side 0 and the other way for the opposite side; flag
                // bit 0x20 reverses the facing on either side.
                short trans = lv == 0 ? ((flag & 0x20) == 0x20 ? (short) 2 : 0) : ((flag & 0x20) != 0x20 ? (short) 2 : 0);
                BaseRes.drawSprite(name, trans);
                if (sprite > 0 && ids[1] > 0) {
                    String spr = "fightGeneralGuanhuan1_" + unitId;
                    BaseRes.newSprite(spr, ids[1], 0, 0);
                    if (1 == BaseRes.isPlaying(spr)) {
                        BaseRes.playSprite(spr, 0, -1);
                    }
                    BaseRes.setSpriteX(spr, x);
                    BaseRes.setSpriteY(spr, y);
                    BaseRes.runSprite(spr);
                    BaseRes.drawSprite(spr, 0);
                }
                int groupIndex = findUnitSlot(lv, unitId);
                // The name is drawn when the unit has no slot or its counter is still below the
                // slot's limit.
                boolean drtt = groupIndex < 0 || counts[lv][groupIndex] < lineSlotIndex[lv][groupIndex];
                y -= 80;
                if (ScriptManager.getDisplayMode() == 1) y -= 20;
                if (isGrouped) y -= 20;
                // The last five characters of the sprite name are a suffix, so names shorter than
                // five characters would throw here.
                String displayName = name.substring(0, name.length() - 5);
                if (drtt) {
                    int color;
                    // On return from scene 85 the colour shows the side relative to the arena
                    // attack result. Otherwise it comes from the current level index, with stored
                    // units always blue.
                    if (vHasUnit) {
                        if (lv != vA) {
                            color = 0xFF0000;
                        } else {
                            color = 0x1C86EE;
                        }
                    } else {
                        int levelIdx = getCurrentLevelIndex();
                        if (levelIdx == -1) {
                            color = 0xFF00FF;
                        } else if ((unitId != -1 && GeneralStore.indexOfValue(0, unitId) >= 0)) {
                            color = 0x1C86EE;
                        } else {
                            color = lv == levelIdx ? 0xFFFF00 : 0xFF1F1F;
                        }
                    }
                    if (BattleState.battleType == 0) {
                        if (displayName.startsWith("贡")) {
                            displayName = GeneralStore.getLabel(0, 0);
                        } else if (displayName.startsWith("慎霜")) {
                            displayName = Localizer.getText(2239, "di_黄巾流寇", null);
                        } else if (displayName.startsWith("孟俊才")) {
                            displayName = Localizer.getText(2240, "di_黄巾射手", null);
                        }
                    }
                    UiHelper.drawString(displayName, x - BasePaint.getStringWidth(displayName) / 2, y, color, 0, 0);
                }
                if (!isGrouped) {
                    int icon = UiHelper.getIconRes(ObjectTable.getMp(grade), 1);
                    if (ScriptManager.getSetting(7) >= 1)
                        BaseRes.drawPng(icon, x - BasePaint.getStringWidth(displayName) / 2 - BaseRes.getResWidth(icon, 0) - 1, y, 0);
                } else {
                    int icon = UiHelper.getIconRes(ObjectTable.getMp(grade), 1);
                    if (ScriptManager.getSetting(7) >= 1)
                        BaseRes.drawPng(icon, x - barW / 2 - BaseRes.getResWidth(icon, 0) - 1, y + fontHeight, 0);
                    x -= barW / 2;
                    y += fontHeight;
                    int totalSp = slotCount[idx];
                    long uSpeed = battleTypes[idx];
                    if (totalSp > 0) {
                        // This is time left from the unit's last update stamp in battleTypes,
                        // clamped at 0. For example, totalSp 3000 with 1200 ms elapsed gives
                        // remaining 1800, so the bar is 40% full.
                        int remaining = (int) (totalSp - (time - uSpeed));
                        if (remaining < 0) remaining = 0;
                        BaseRes.drawPng(666, x, y + 4, 0);
                        BaseRes.drawPng(667, x + 1, y + 4 + 1, 0, 0, BaseRes.getResWidth(667, 0) * (totalSp - remaining) / totalSp, BaseRes.getResHeight(667, 0), 0, true);
                        int barY = y + 4 + BaseRes.getResHeight(667, 0) + 4;
                        int maxHp = slotCost[idx];
                        // A max HP of 0 falls back to current HP, and then to 1, so the HP bar
                        // width never divides by zero.
                        if (maxHp == 0) {
                            maxHp = unitHpCurrent[idx];
                            if (maxHp == 0) maxHp = 1;
                        }
                        BaseRes.drawPng(669, x + 1, barY, 0, 0, BaseRes.getResWidth(669, 0) * unitHpCurrent[idx] / maxHp, BaseRes.getResHeight(669, 0), 0, true);
                        int val = unitHpCurrent[idx];
                        int w = UiHelper.getNumberWidth(5, val);
                        int h = UiHelper.getDigitHeight(5);
                        UiHelper.drawNumber(5, val, -1, x + (barW - w) / 2, barY + (BaseRes.getResHeight(669, 0) - h) / 2, true);
                    }
                    short ratio = slotParams[idx];
                    if (ratio > 0) {
                        // The badge goes to the right of the bar for side 0 and 18 px to its left
                        // for the other side.
                        if (lv == 0) x += barW;
                        else x -= 18;
                        y += 4;
                        if (ratio == 1) BaseRes.drawPng(931, x, y, 0);
                        else if (ratio == 2) BaseRes.drawPng(929, x, y, 0);
                        else if (ratio == 3) BaseRes.drawPng(932, x, y, 0);
                        else if (ratio == 4) BaseRes.drawPng(930, x, y, 0);

                    }
                    if ((unitFlags[idx] & 8) == 8) {
                        String spr = name + "effect";
                        if (BaseRes.isPlaying(spr) == 0) BaseRes.drawSprite(spr, 0);
                    }
                    if (pendingLeaderId > 0 && unitIds[idx] == pendingLeaderId && BaseRes.isPlaying("SPRITE_NAME_CITY_TURRET_FIRE") == 0)
                        BaseRes.drawSprite("SPRITE_NAME_CITY_TURRET_FIRE", 2);
                }
            }
        }
        if (BaseRes.isPlaying("efficacywall") == 0) BaseRes.drawSprite("efficacywall", 0);
        // The wall bar is drawn only when barMax > 0, which also keeps the division safe.
        if (barMax > 0) {
            int bx = mapWidth - 275 - cameraOffsetX;
            int by = baseX / 2 - 65 - cameraOffset;
            BaseRes.drawPng(666, bx, by, 0);
            BaseRes.drawPng(669, bx + 1, by + 6, 0, 0, BaseRes.getResWidth(669, 0) * barValue / barMax, BaseRes.getResHeight(669, 0), 0, true);
            int w = UiHelper.getNumberWidth(5, barValue);
            int h = UiHelper.getDigitHeight(5);
            UiHelper.drawNumber(5, barValue, -1, bx + (barW - w) / 2, by + 6 + (BaseRes.getResHeight(669, 0) - h) / 2, true);
        }

        tickHitNumbers();
        int[] oldClip = BasePaint.getClip();
        // This restores the same clip rectangle that was just read, leaving the clip as it was.
        BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);

        updateSprites2();
        int si = sceneIndexF,sj = sceneIndexG;
        int x = calcPosX(selectedSide, si, sj) - cameraOffsetX + cellWidth / 2;
        int y = calcRowY(selectedSide, si, sj) - cameraOffset + cellHeight / 2;
        if (BattleState.battleType != 0 && BaseUtil.inField(x - BaseRes.getSpriteBaseX("selectGeneral2"), y - BaseRes.getSpriteBaseY("selectGeneral2"), BaseRes.getSpriteW("selectGeneral2"), BaseRes.getSpriteH("selectGeneral2"), 0, 0, screenWidth, screenHeight) != 1) {
            BaseRes.newSprite("selectGeneral2", 1379, 0, 0);
            if (autoBattle) BaseRes.playSprite("selectGeneral2", 0, -1);
            else BaseRes.playSprite("selectGeneral2", 2, -1);
            BaseRes.moveSprite("selectGeneral2", x, y);
            BaseRes.runSprite("selectGeneral2");
            BaseRes.drawSprite("selectGeneral2", 0);
        }
    }

    public static void markUnitUpdated(long targetPos) {
        for (int i = 0; i < unitIds.length; i++) {
            // The stamp read by drawUnits sets the start of the countdown bar; every slot holding
            // this id is reset.
            if (unitIds[i] == targetPos) battleTypes[i] = GameFlow.currentTimeMs();
        }
    }

    public static void drawGrid() {
        long[][][] map = backUnits;
        if (ScriptManager.getDisplayMode() == 1 && !PlatformInfo.getOs().equals("j2me")) {
            // The tile layer is pre-rendered once. createImage returning true is treated as the
            // image already existing, so the drawing here runs only on first creation.
            if (!BasePaint.createImage("battleButtom", (cellWidth + cellGap) * 6, cellHeight * 5, true)) {
                BasePaint.setCurGraphics("battleButtom");
                for (int m = 0; m < 2; m++) {
                    long[][] y = map[m];
                    short id = layerTypes[m];
                    if (y != null) {
                        for (int i = 0; i < y.length; i++) {
                            long[] x = y[i];
                            if (x != null) {
                                for (int j = 0; j < x.length; j++) {
                                    // Positions are shifted into the offscreen image by
                                    // cellWidth*3+cellGap; the blit below removes the same amount,
                                    // so the two offsets must change together.
                                    int drawX=calcPosX(m, j, i) - baseY+cellWidth*3+cellGap;
                                    BaseRes.drawPng(id, drawX + (cellWidth - tileWidth) / 2,  j*cellHeight + (cellHeight - tileHeight) / 2, 0);
                                }
                            }
                        }
                    }
                }
                BasePaint.resetCurGraphics();
            }
            // The cached image is drawn at calcRowY(0,0,0), so it assumes every row lies below
            // that origin, unlike the direct-draw branch.
            BasePaint.drawImage("battleButtom", baseY - cameraOffsetX- (cellWidth*3+cellGap), calcRowY(0, 0, 0) - cameraOffset, 0, 0);
        } else {

            for (int m = 0; m < 2; m++) {
                long[][] y = map[m];
                short id = layerTypes[m];
                if (y != null) {
                    for (int i = 0; i < y.length; i++) {
                        long[] x = y[i];
                        if (x != null) {
                            for (int j = 0; j < x.length; j++) {
                                int drawX = calcPosX(m, j, i) - cameraOffsetX;
                                int drawY = calcRowY(m, j, i) - cameraOffset;
                                BaseRes.drawPng(id, drawX + (cellWidth - tileWidth) / 2, drawY + (cellHeight - tileHeight) / 2, 0);
                            }
                        }
                    }
                }
            }

        }
        if (BattleState.battleType != 0) {

            // The selection cursor is created with the same resource as selectGeneral2 in
            // drawUnits. It uses animations 1/3 here and 0/2 there, giving an under and an over
            // layer.
            BaseRes.newSprite("selectGeneral", 1379, 0, 0);

            int i = sceneIndexF,j = sceneIndexG;
            int x = calcPosX(selectedSide, i, j) - cameraOffsetX + cellWidth / 2;
            int y = calcRowY(selectedSide, i, j) - cameraOffset + cellHeight / 2;

            if (BaseUtil.inField(x - BaseRes.getSpriteBaseX("selectGeneral"), y - BaseRes.getSpriteBaseY("selectGeneral"), BaseRes.getSpriteW("selectGeneral"), BaseRes.getSpriteH("selectGeneral"), 0, 0, screenWidth, screenHeight) != 1){
                if (autoBattle) BaseRes.playSprite("selectGeneral", 1, -1);
                else BaseRes.playSprite("selectGeneral", 3, -1);
                //移动
                BaseRes.moveSprite("selectGeneral", x, y);
                //播放
                BaseRes.runSprite("selectGeneral");
                //绘图
                BaseRes.drawSprite("selectGeneral", 0);
            }
        }
    }

    public static void setSceneMode(int i) {
        buttonCode = (byte) i;
    }

    public static byte buttonCode;

    public static void drawBattleFrame() {
        BaseRes.drawMap("battleMap");
        // This order sets layering: map, grid, units, HUD. Exit and tick run before drawing, so
        // this frame shows the updated state.
        onExit();
        onTick();
        drawGrid();
        drawUnits();
        drawHud();
        refreshMapInfo();
        if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) && battleEnded) {
            BattleSummary.draw();
        }
    }

    public static void drawHud() {
        // The HUD is skipped entirely until dirty is set.
        if (!dirty) return;
        int hudY = UiHelper.getDigitHeight(4);
        // On screens 240 px wide or less the HUD starts 18 px down.
        int hudTop = screenWidth <= 240 ? 18 : 0;
        BaseRes.drawPng(670, BaseExt.notchLength() + ScriptManager.getNotchX(), hudTop, 0);
        int ha = countUnitsForSide(0);
        int sa = (48 - UiHelper.getNumberWidth(6, ha)) / 2 + 40 + BaseExt.notchLength();
        UiHelper.drawNumber(4, ha, -1, sa + ScriptManager.getNotchX(), hudTop + 36 + (14 - hudY) / 2, true);
        int sb = countUnitsForSide(1);
        int sbb = screenWidth - BaseRes.getResWidth(671, 0) - BaseExt.notchLength() - ScriptManager.getNotchY();
        int wb = UiHelper.getNumberWidth(6, sb);
        BaseRes.drawPng(671, sbb, hudTop, 0);
        UiHelper.drawNumber(4, sb, -1, sbb + 40 + (48 - wb) / 2, hudTop + 36 + (14 - hudY) / 2, true);
        int ss = UiHelper.getDigitHeight(7);
        int stw = UiHelper.getDigitWidth(7) * 8;
        UiHelper.drawTime((GameFlow.currentTimeMs() - startTime) / 1000, 7, (screenWidth - stw) / 2, 1);
        int ssw = ss + 1;
        // The minimap spans the map width minus both margins in dialogTargets; if these are equal
        // the scale divisions below divide by zero.
        int localMapW = mapWidth - dialogTargets[0] - dialogTargets[1];
        int localBaseX = baseY - dialogTargets[0];
        mapW = screenWidth / 2 - 20;
        // Minimap height is five rows of 9 px, or 6 px on narrow screens.
        mapAreaHeight = (screenWidth > 240 ? 9 : 6) * 5;
        curMode = (screenWidth - mapW) / 2;
        battleFlag = ssw;
        UiHelper.drawFrame(8, curMode - 2, ssw - 2, mapW + 4, mapAreaHeight + 4);
        BasePaint.setColor(0xFF0000);
        BasePaint.drawLine(curMode + localBaseX * mapW / localMapW, ssw, curMode + localBaseX * mapW / localMapW, ssw + mapAreaHeight - 1);
        int[] unit = BasePaint.getClip();
        // Dots are clipped to the minimap frame, and the previous clip is restored after the loop.
        BasePaint.setClip(curMode, battleFlag - 3, mapW, mapAreaHeight);
        boolean position = GameFlow.getPrevScene() == 85;
        byte armyType = -1;
        if (position) {
            armyType = ArenaManager.getAttackResult();
        }
        boolean[] needPx = new boolean[5];
        boolean[] needFight = new boolean[5];
        int actualBaseY = getBaseY();
        int unitHeight = getListHeight();
        for (int ld = 0; ld < unitIds.length; ld++) {
            if (unitIds[ld] >= 0 && BaseRes.isPlaying(leaderNames[ld]) != 1) {
                int x = slotPosX[ld];
                int y = slotPosY[ld];
                byte flag = leaderLevels[ld];
                int drawHX = x - dialogTargets[0];
                int drawHY = y - actualBaseY;

                if (x == markerTypeA) {
                    // As in drawUnits, only one dot per row is drawn for each marker column, so
                    // stacked markers do not overdraw.
                    if (needPx[drawHY / cellHeight]) continue;

                    needPx[drawHY / cellHeight] = true;
                } else if (x == baseLine) {
                    if (needFight[drawHY / cellHeight]) continue;

                    needFight[drawHY / cellHeight] = true;
                }
                int ssl = 0x00FF00;
                // After scene 85, units on the attack-result side are green and others red.
                // Otherwise side 0 is green.
                if (position) {
                    if (flag != armyType) {
                        ssl = 0xFF0000;
                    }
                    BasePaint.setColor(ssl);
                } else {
                    if (flag != 0) {
                        ssl = 0xFF0000;
                    }
                    BasePaint.setColor(ssl);
                }
                BasePaint.fillRect(curMode + drawHX * mapW / localMapW, battleFlag + drawHY * mapAreaHeight / unitHeight, 2, 2);
            }
        }
        BasePaint.setClip(unit[0], unit[1], unit[2], unit[3]);
        BasePaint.setColor(DialogUi.paletteColors[2]);
        // The viewport rectangle scales the camera offset and screen width by the same factor as
        // the dots.
        BasePaint.drawRect(curMode + (cameraOffsetX - dialogTargets[0]) * mapW / localMapW, ssw + 1, screenWidth * mapW / localMapW, mapAreaHeight - 3);
        drawHudOverlay();
    }

    public static void clearCache() {
        UiHelper.clearCache();
    }

    public static long[] battleTypes;
}
