/*
 * Implements the plant-picking screen, where the player browses three lists of other players and
 * picks ripe plants from their garden slots. readRoles fills the three role lists before enter()
 * runs. enter() requests the list and waits in stage 0 until tick() sees the reply, then runs
 * init() and moves to stage 1. In stage 1, handleInput() queues garden fetches through pendingIds,
 * and loadRoleData() stores each reply in a growable cache of parallel arrays. selectRole() then
 * points the slot fields at one cached role, render() draws them, and a slot release sends a pick
 * request whose outcome is applied when actionState is 1.
 */
package app.army.deploy;

import app.GameFlow;
import app.data.Localizer;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.net.building.FarmProtocol;
import app.data.table.ItemTable;
import app.data.table.ItemTable2;
import app.data.table.QuestData;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * All state is static and shared, so enter(), init() and the packet readers must run in that order
 * for each visit to the screen.
 */
public class PlantSteal {
    /**
     * Three entries, one per tab added in init(). They match the three role lists that readRoles
     * builds and that selectMode indexes.
     */
    public static final short[][] fixedPanels = {
        {(short)2352, 2352},
        {(short)12303, (short)12303},
        {(short)12304, (short)12304}
    };

    /**
     * Cache of fetched gardens, stored as parallel arrays that share one index per role; an id of
     * 0 marks a reusable free entry.
     */
    public static long[] roleIds;
    /**
     * Time of each cache entry's fetch, taken from BaseUtil.getCurTime(); entries younger than
     * 60000 ms are shown without refetching.
     */
    public static long[] stealTimes;
    public static int[] roleLevels;
    public static int[] roleSlotCounts;
    public static short[][] roleStages;
    public static short[][] roleFlags;
    public static long[][] roleTimers;
    public static short[][] roleTypes;
    public static short[][][] rolePairs;
    public static boolean[][] roleVisitedFlags;
    /**
     * Aliases the visited-flag array of the selected role, so writes here also change that role's
     * cache entry.
     */
    public static boolean[] visitedFlags;
    /**
     * Queue of role ids waiting for a garden fetch; 0 marks a free entry. It is created with 100
     * entries by addPending.
     */
    public static long[] pendingIds;

    // Pressed element: 1 close button, 10 + n role entry n, 1000 + n plant slot n
    public static int pendingAction = -1;
    /**
     * 0 while waiting for the initial list reply, 1 once the screen is laid out and interactive.
     */
    public static byte stage;
    /**
     * 1 while a pick request is outstanding; input is then limited to waiting for its reply.
     */
    public static byte actionState;

    public static short[] plotRect;
    public static short[] panelRect;
    public static short[] stealButtonRect;
    public static short[] closeButtonRect;
    /**
     * Index of the selected tab, used to choose among the three role lists.
     */
    public static int selectMode;
    /**
     * Highlighted row in the role list, or -1 when the list is empty.
     */
    public static int focusIndex = -1;

    /**
     * Steal count and limit captured by readRoles; each tab switch restores the working pair from
     * these, so picks copy the count back.
     */
    public static int initialStealCount;
    public static int initialStealLimit;
    public static int stealCount;
    public static int stealLimit;
    public static long[] roleIdList;
    public static String[] roleNames;
    public static byte[] roleDone;
    public static byte[] roleTotal;

    public static long[][] roleIdLists;
    public static String[][] roleNameLists;
    public static byte[][] roleDoneLists;
    public static byte[][] roleTotalLists;

    /**
     * Right-hand garden area; selectRole positions the slot rectangles from it. A local of the
     * same name in init() holds the left-hand scroll list instead.
     */
    public static short[] listRect;
    public static short[][] slotRects;
    public static int plantLevel;
    public static long selectedRoleId;
    public static String selectedRoleName;
    /**
     * These slot arrays are references into the cache arrays of selectedRoleId. Only slotIcons is
     * built fresh by selectRole.
     */
    public static short[] slotLevels;
    public static short[] slotActive;
    public static short[] slotIcons;
    public static long[] slotTimes;
    public static short[] slotCosts;
    public static short[][] slotProgress;

    /**
     * Drops the selected garden so the right panel shows the loading text until the next
     * selectRole. The role cache and the lists are kept.
     */
    public static void clearState() {
        plantLevel = 0;
        selectedRoleId = 0L;
        selectedRoleName = null;
        slotLevels = null;
        slotActive = null;
        slotIcons = null;
        slotTimes = null;
        slotCosts = null;
        slotProgress = null;
    }

    /**
     * Parses one player's garden reply and stores it in the cache. Each item starts with a rate
     * byte and a flag short; only items with a positive flag carry the timer, progress pair, type
     * and visited bits. Entries are reused by role id, then by a free 0 entry; otherwise the
     * arrays grow by 10. Any pending fetch for the role is removed at the end.
     */
    public static void loadRoleData(String listPacket) {
        long roleId = BaseIO.readLong(listPacket);
        byte roleLevel = BaseIO.readByte(listPacket);
        byte slotCount = BaseIO.readByte(listPacket);
        byte itemCount = BaseIO.readByte(listPacket);
        short[] stages = new short[itemCount];
        short[] flags = new short[itemCount];
        long[] timers = new long[itemCount];
        short[] types = new short[itemCount];
        short[][] pairs = new short[itemCount][];
        boolean[] states = new boolean[itemCount];
        // The two tables are read by parallel index: `rates` supplies candidate values and
        // `specialIds` supplies the thresholds they are tested against.
        short[] rates = ItemTable.getSpecialIds();
        short[] specialIds = ItemTable.getRateTable();

        for (int i = 0; i < itemCount; i++) {
            byte rate = BaseIO.readByte(listPacket);
            short minId = -1;

            // Picks the smallest value whose threshold exceeds the rate byte, or -1 when none
            // does. For example, thresholds {10,20,30} with values {5,3,7} and rate 15 give 3.
            for (int j = 0; j < specialIds.length; j++) {
                short id = rates[j];
                if (specialIds[j] > rate && (minId == -1 || id < minId)) {
                    minId = id;
                }
            }

            stages[i] = minId;
            flags[i] = BaseIO.readShort(listPacket);
            // Items with a flag of 0 or less keep the array defaults: timer 0, null pair, type 0
            // and visited false.
            if (flags[i] > 0) {
                BaseIO.readInt(listPacket);
                long now = GameFlow.currentTimeMs();
                // The reply holds seconds. A positive value becomes an absolute ms deadline; 0
                // stays 0, which render and the pick check treat as ready.
                long timer = BaseIO.readInt(listPacket) * 1000L;
                if (timer > 0L) {
                    timer += now;
                }

                timers[i] = timer;
                pairs[i] = new short[]{BaseIO.readShort(listPacket), BaseIO.readShort(listPacket)};
                types[i] = (short)BaseIO.readByte(listPacket);
                BaseIO.readInt(listPacket);
                BaseIO.readInt(listPacket);
                BaseIO.readShort(listPacket);
                BaseIO.readInt(listPacket);
                BaseIO.readShort(listPacket);
                states[i] = BaseIO.readBoolean(listPacket);
            }
        }

        int index;
        // The first reply creates arrays with 10 entries and writes at index 0.
        if (roleIds == null) {
            roleIds = new long[10];
            stealTimes = new long[10];
            roleLevels = new int[10];
            roleSlotCounts = new int[10];
            roleStages = new short[10][];
            roleFlags = new short[10][];
            roleTimers = new long[10][];
            roleTypes = new short[10][];
            rolePairs = new short[10][][];
            roleVisitedFlags = new boolean[10][];
            index = 0;
        } else {
            // An existing entry for the same role is overwritten in place, so a refetch never
            // duplicates a role.
            index = BaseMath.isContains(roleId, roleIds);
            if (index < 0) {
                index = BaseMath.isContains(0L, roleIds);
                if (index < 0) {
                    // With no free entry, every array is copied into one 10 longer and the new
                    // role goes at the old length. For example, a full 10-entry cache grows to 20
                    // and writes at index 10.
                    index = roleIds.length;
                    long[] newIds = new long[index + 10];
                    long[] newTimes = new long[index + 10];
                    int[] newLevels = new int[index + 10];
                    int[] newSlotCounts = new int[index + 10];
                    short[][] newStages = new short[index + 10][];
                    short[][] newFlags = new short[index + 10][];
                    long[][] newTimers = new long[index + 10][];
                    short[][] newTypes = new short[index + 10][];
                    short[][][] newPairs = new short[index + 10][][];
                    boolean[][] newStates = new boolean[index + 10][];

                    for (int k = 0; k < index; k++) {
                        newIds[k] = roleIds[k];
                        newTimes[k] = stealTimes[k];
                        newLevels[k] = roleLevels[k];
                        newSlotCounts[k] = roleSlotCounts[k];
                        newStages[k] = roleStages[k];
                        newFlags[k] = roleFlags[k];
                        newTimers[k] = roleTimers[k];
                        newTypes[k] = roleTypes[k];
                        newPairs[k] = rolePairs[k];
                        newStates[k] = roleVisitedFlags[k];
                    }

                    roleIds = newIds;
                    stealTimes = newTimes;
                    roleLevels = newLevels;
                    roleSlotCounts = newSlotCounts;
                    roleStages = newStages;
                    roleFlags = newFlags;
                    roleTimers = newTimers;
                    roleTypes = newTypes;
                    rolePairs = newPairs;
                    roleVisitedFlags = newStates;
                }
            }
        }

        roleIds[index] = roleId;
        // This fetch time is what the 60-second freshness checks in handleInput and refreshPending
        // compare against.
        stealTimes[index] = BaseUtil.getCurTime();
        roleLevels[index] = roleLevel;
        roleSlotCounts[index] = slotCount;
        roleStages[index] = stages;
        roleFlags[index] = flags;
        roleTimers[index] = timers;
        roleTypes[index] = types;
        rolePairs[index] = pairs;
        roleVisitedFlags[index] = states;
        removePending(roleId);
    }

    /**
     * Binds the slot fields to a cached role and computes the slot rectangles. It does nothing
     * when the role is not cached. The name comes from the current tab's list, or "" if the role
     * is not in it.
     */
    public static void selectRole(long roleId) {
        int index = BaseMath.isContains(roleId, roleIds);
        if (index >= 0) {
            selectedRoleId = roleId;
            int nameIndex = BaseMath.isContains(roleId, roleIdList);
            if (nameIndex >= 0) {
                selectedRoleName = roleNames[nameIndex];
            } else {
                selectedRoleName = "";
            }

            plantLevel = roleLevels[index];
            slotLevels = roleStages[index];
            slotActive = roleFlags[index];
            slotTimes = roleTimers[index];
            slotCosts = roleTypes[index];
            slotProgress = rolePairs[index];
            visitedFlags = roleVisitedFlags[index];
            // Each slot's icon is found by looking its flag value up in ItemTable2.itemIds; -1
            // means no icon is drawn.
            slotIcons = new short[slotActive.length];

            for (int i = 0; i < slotActive.length; i++) {
                int iconIndex = BaseMath.isContains(slotActive[i], ItemTable2.itemIds);
                if (iconIndex >= 0) {
                    slotIcons[i] = ItemTable2.itemIcons[iconIndex];
                } else {
                    slotIcons[i] = -1;
                }
            }

            short x = listRect[0];
            int y = listRect[1];
            int width = listRect[2];
            slotRects = new short[slotActive.length][];
            int[] offsetX = new int[slotActive.length];
            int[] offsetY = new int[slotActive.length];
            // Two fixed slots, then the rest in columns of three
            offsetX[0] = 0;
            // Indices 0 and 1 are written unconditionally, so the selected role needs at least two
            // slots.
            offsetX[1] = 60;
            offsetY[0] = 60;
            offsetY[1] = 0;

            for (int i = 2; i < offsetX.length; i++) {
                int row = i - 2;
                // Each group of three steps diagonally, 60 right and 60 up, and each group starts
                // 120 right of the previous one. Slots 2,3,4 land at (60,120),(120,60),(180,0),
                // and slot 5 at (180,120).
                int dx = (row / 3 * 2 + 1) * 60 + row % 3 * 60;
                int dy = 120 - row % 3 * 60;
                offsetX[i] = dx;
                offsetY[i] = dy;
            }

            // Centers a 460-wide field in the panel width and starts it 70 below the panel top.
            // Each slot is 100 by 50.
            width -= 460;
            int baseX = x + width / 2;
            int baseY = y + 70;

            for (int i = 0; i < offsetX.length; i++) {
                int slotX = offsetX[i] + baseX;
                int slotY = offsetY[i] + baseY;
                slotRects[i] = new short[]{(short)slotX, (short)slotY, (short)100, (short)50};
            }
        }
    }

    /**
     * Stage 0 draws only the waiting notice; stage 1 draws the full screen.
     */
    public static void update() {
        if (stage == 0) {
            TipDialog.drawTip();
        } else if (stage == 1) {
            render();
        }
    }

    /**
     * Draws the frame, tabs and the steal counter, then either the role list with the selected
     * garden or an empty-list message. It finishes with the close button and, while a pick is
     * pending, the notice on top.
     */
    public static void render() {
        int fontHeight = DialogUi.fontHeight;
        long now = GameFlow.currentTimeMs();
        TipPanel.drawTitleBar(plotRect[0], plotRect[1], plotRect[2], plotRect[3], 12281);
        TagPanels.drawTag("PlantSteal");
        // The counter is shown at the bottom right of the steal button rectangle as count/limit.
        if (stealCount >= 0) {
            short btnX = stealButtonRect[0];
            short btnY = stealButtonRect[1];
            short btnWidth = stealButtonRect[2];
            short btnHeight = stealButtonRect[3];
            String hint = Localizer.getText(2893, "re_\u4eca\u65e5\u5df2\u91c7\u6458\u4ed6\u4eba", new String[][]{{"\u91c7\u6458\u6b21\u6570", stealCount + "/" + stealLimit}});
            int hintX = btnX + btnWidth - BasePaint.getStringWidth(hint) - 3;
            int hintY = btnY + btnHeight - fontHeight - 3;
            TipDialog.drawShadowText(hint, hintX, hintY, 1125928, 10452794, 0);
        }

        String pickedText = Localizer.getText(2924, "di_\u5df2\u91c7\u6458", null);
        String unplantedText = Localizer.getText(2925, "di_\u672a\u79cd\u690d", null);
        String emptyText = Localizer.getText(2927, "di_\u5f53\u524d\u65e0\u53ef\u91c7\u6458\u541b\u4e3b", null);
        String notPickedText = Localizer.getText(2928, "di_\u60a8\u7684\u690d\u7269\u56ed\u672a\u88ab\u91c7\u6458", null);
        int roleCount = ScrollList.getItemCount("plantSteal_roleList");
        if (roleCount > 0) {
            short[] bounds = ScrollList.getItemBounds("plantSteal_roleList");
            short listX = bounds[0];
            short listY = bounds[1];
            short listW = bounds[2];
            short listH = bounds[3];
            short scrollOffset = bounds[4];
            TipDialog.drawFramedBox(31, listX - 5, listY - 5, listW + 10, listH + 10);
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, listW, listH);
            // Row height is the list's total size split evenly, minus 2; for example 250 over 5
            // items gives 48.
            int itemHeight = bounds[5] / ScrollList.getItemCount("plantSteal_roleList") - 2;
            int nameCount = roleNames.length;

            for (int i = 0; i < roleCount && i < nameCount; i++) {
                int y = ScrollList.getItemOffset("plantSteal_roleList", i) - scrollOffset;
                // Only rows overlapping the clipped viewport are drawn; y is relative to the list
                // top after subtracting the scroll offset.
                if (y < listH && y + itemHeight > 0) {
                    y += listY;
                    if (focusIndex == i) {
                        TipDialog.drawFramedBox(17, listX, y, listW, itemHeight);
                    } else {
                        TipDialog.drawFramedBox(5, listX, y, listW, itemHeight);
                    }

                    // A pressed row is framed a second time while the pointer is held.
                    if (pendingAction == i + 10) {
                        TipDialog.drawFramedBox(5, listX, y, listW, itemHeight);
                    }

                    String roleName = roleNames[i];
                    byte done = roleDone[i];
                    byte total = roleTotal[i];
                    int textW = BasePaint.getStringWidth(roleName);
                    int textX = listX + (listW - textW) / 2;
                    int textY = y + (itemHeight - fontHeight * 2 - 2) / 2;
                    // Names wider than the list scroll instead of being cut.
                    if (textW > listW) {
                        ScrollText.draw("plantSteal_" + i, roleName, listX, textY, listW, true, 13421772);
                    } else {
                        BasePaint.setColor(13421772);
                        BasePaint.drawString(roleName, textX, textY, 0);
                    }

                    // A role with nothing planted shows the unplanted text. The text is green
                    // while picks remain and grey once done reaches total, including 0/0.
                    String stateText = pickedText + (int)done + "/" + (int)total;
                    if (total == 0) {
                        stateText = unplantedText;
                    }

                    BasePaint.setColor(65280);
                    if (done >= total) {
                        BasePaint.setColor(8421504);
                    }

                    int stateX = (listW - BasePaint.getStringWidth(stateText)) / 2 + listX;
                    BasePaint.drawString(stateText, stateX, textY + fontHeight + 2, 0);
                }
            }

            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            short rightX = listRect[0];
            short rightY = listRect[1];
            short rightW = listRect[2];
            TipDialog.drawFramedBox(31, rightX, rightY, rightW, listRect[3]);
            // The garden draws only after selectRole has set both the slots and their rectangles;
            // otherwise the loading text stands in.
            if (slotActive != null && slotRects != null && slotRects.length > 0) {
                String nameText = Localizer.getText(2926, "re_\u79cd\u690d\u56ed", new String[][]{{"\u540d\u79f0", selectedRoleName}});
                int boxW = rightW - 4;
                int boxH = fontHeight + 6;
                int textBoxX = rightX + 2;
                int textBoxY = rightY + 2;
                TipDialog.drawFramedBox(5, textBoxX, textBoxY, boxW, boxH);
                int nameTextX = textBoxX + (boxW - BasePaint.getStringWidth(nameText)) / 2;
                int nameTextY = textBoxY + (boxH - fontHeight) / 2;
                TipDialog.drawShadowText(nameText, nameTextX, nameTextY, 13421772, 0, 0);
                int slotCount = slotRects.length;

                for (int i = 0; i < slotCount; i++) {
                    short[] rect = slotRects[i];
                    int slotX = rect[0];
                    short slotY = rect[1];
                    short slotW = rect[2];
                    short slotH = rect[3];
                    BaseRes.drawPng(12356, slotX, slotY, 0);
                    // A pressed slot gets its background drawn again.
                    if (pendingAction >= 1000 && pendingAction - 1000 == i) {
                        BaseRes.drawPng(12356, slotX, slotY, 0);
                    }

                    short requiredLevel = slotLevels[i];
                    int digitType = 6;
                    // A slot above the garden level shows a lock and a badge with the required
                    // level, shifted 40 to the right.
                    if (requiredLevel > plantLevel) {
                        BaseRes.drawPng(10519, slotX + 37, slotY + 7, 0);
                        slotX += 40;
                        int lockY = slotY + slotH - 8;
                        TipDialog.drawFramedBox(11, slotX, lockY, 20, 16);
                        int levelW = TipDialog.getNumberWidth(6, requiredLevel);
                        int levelH = TipDialog.getIconHeight(6);
                        int levelX = slotX + (20 - levelW) / 2;
                        int levelY = lockY + (16 - levelH) / 2;
                        TipDialog.drawNumber(6, requiredLevel, -1, levelX, levelY, true);
                    } else if (slotActive[i] > 0L) {
                        // A planted slot draws its icon raised by a quarter of its height.
                        short iconId = slotIcons[i];
                        if (iconId >= 0) {
                            int iconX = (slotW - BaseRes.getResWidth(iconId, 0)) / 2 + slotX;
                            int iconY = slotY - BaseRes.getResHeight(iconId, 0) / 4;
                            BaseRes.drawPng(iconId, iconX, iconY, 0);
                        }

                        long remain = slotTimes[i] - now;
                        short level = slotCosts[i];
                        // A negative remainder means ripe, which includes a timer of 0. Ripe slots
                        // show progress/max instead of a countdown.
                        if (remain < 0L) {
                            boolean visited = visitedFlags[i];
                            short[] pair = slotProgress[i];
                            short progress = pair[0];
                            short maxProgress = pair[1];
                            String progressText = (int)progress + "/" + (int)maxProgress;
                            // Digit style 5 marks an unvisited slot whose progress is over half
                            // its maximum; for example 6/10 gives 60, which qualifies.
                            if (!visited && progress * 100 / maxProgress > 50) {
                                digitType = 5;
                            }

                            int textX = slotX + (slotW - TipDialog.getDigitWidth(digitType) * progressText.length()) / 2;
                            int textY = slotY + slotH + 1;
                            textX += TipDialog.drawNumber(digitType, pair[0], -1, textX, textY, true);
                            textX += TipDialog.drawDigit(11, digitType, textX, textY);
                            TipDialog.drawNumber(digitType, pair[1], 2, textX, textY, true);
                        } else {
                            int costType;
                            // A growing slot shows its type value in a badge, using style 8 up to
                            // 40 and style 4 above, with the remaining h:m:s below.
                            if (level <= 40) {
                                costType = 8;
                            } else {
                                costType = 4;
                            }

                            int costW = TipDialog.getNumberWidth(costType, level);
                            int boxHeight = TipDialog.getIconHeight(costType) + 4;
                            int boxX2 = slotX + (slotW - 28) / 2;
                            int boxY2 = slotY + slotH - boxHeight + 4;
                            TipDialog.drawFramedBox(8, boxX2, boxY2, 28, boxHeight);
                            int dx = boxX2 + (28 - costW) / 2;
                            int dy = boxY2 + (boxHeight - TipDialog.getIconHeight(costType)) / 2;
                            TipDialog.drawNumber(costType, level, -1, dx, dy, true);
                            long timeSec = remain / 1000L;
                            int timeX = slotX + (slotW - TipDialog.getTimeWidth(timeSec, 6)) / 2;
                            int timeY = boxY2 + boxHeight;
                            TipDialog.drawTimeHMS(timeSec, 6, timeX, timeY);
                        }
                    }
                }
            } else {
                String loadingText = Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null);
                TipDialog.drawShadowText(loadingText, rightX + (rightW - BasePaint.getStringWidth(loadingText)) / 2, rightY + 100, 13421772, 0, 0);
            }
        } else {
            // Tab 2 has its own message for an empty list; every other tab uses the generic empty
            // text.
            if (selectMode != 2) {
                notPickedText = emptyText;
            }

            int textX = panelRect[0] + (panelRect[2] - BasePaint.getStringWidth(notPickedText)) / 2;
            int textY = panelRect[1] + 150;
            TipDialog.drawShadowText(notPickedText, textX, textY, 13421772, 0, 0);
        }

        // The close button is drawn highlighted while it is the pressed element.
        TipDialog.drawSelectableItem(closeButtonRect[0], closeButtonRect[1], closeButtonRect[4],
            closeButtonRect[2], 2547, pendingAction == 1);
        if (actionState == 1) {
            TipDialog.drawTip();
        }
    }

    /**
     * Starts a visit: shows a notice the user cannot close, requests the list, and clears both the
     * old lists and the garden cache so nothing stale survives.
     */
    public static void enter() {
        TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
        TipDialog.setCanClose(false);
        TipDialog.setVisible(false);
        FarmProtocol.requestReapList(0);
        stage = 0;
        releaseData();
        clearAll();
    }

    /**
     * Lays out the panel, tabs, steal button, close button and both list areas, then selects tab
     * 0. It needs roleIdLists filled by readRoles first. The first role is queued for a fetch
     * rather than shown at once, and clearState leaves the right panel loading until it arrives.
     */
    public static void init() {
        plotRect = DialogUi.computeDialogLayout();
        panelRect = new short[4];
        panelRect[0] = (short)(plotRect[0] + 25);
        panelRect[1] = (short)(plotRect[1] + DialogUi.contentY + 10);
        panelRect[2] = (short)(plotRect[2] - 50);
        panelRect[3] = (short)(plotRect[3] - DialogUi.contentY - 80);
        TagPanels.removeTag("PlantSteal");
        TagPanels.addTag("PlantSteal", panelRect);

        for (int i = 0; i < fixedPanels.length; i++) {
            TagPanels.addStyledItem("PlantSteal", fixedPanels[i], "", false, (byte)44);
        }

        selectMode = 0;
        // The counter area starts 300 into the panel, 15 above it.
        stealButtonRect = new short[]{(short)(panelRect[0] + 300), (short)(panelRect[1] - 15), (short)(panelRect[2] - 300), 50};
        int btnW = TipDialog.getItemWidth(40);
        int btnH = TipDialog.getItemHeight(40);
        closeButtonRect = new short[]{
            (short)(panelRect[0] + panelRect[2] - btnW - 10),
            (short)(panelRect[1] + panelRect[3] + 12),
            (short)btnW,
            (short)btnH,
            40
        };
        // The scroll list is 120 wide on the left; the garden area starts 140 in and takes the
        // remaining width minus 150.
        short[] listRect = new short[]{(short)(panelRect[0] + 10), (short)(panelRect[1] + 50), 120, (short)(panelRect[3] - 50 - 10)};
        ScrollList.removeList("plantSteal_roleList");
        ScrollList.addList("plantSteal_roleList", listRect);
        PlantSteal.listRect = new short[]{(short)(panelRect[0] + 140), (short)(listRect[1] - 5), (short)(panelRect[2] - 150), (short)(listRect[3] + 10)};
        pendingAction = -1;
        focusIndex = -1;
        selectMode = 0;
        stealCount = initialStealCount;
        stealLimit = initialStealLimit;
        roleIdList = roleIdLists[0];
        roleNames = roleNameLists[0];
        roleDone = roleDoneLists[0];
        roleTotal = roleTotalLists[0];
        resetSlots();
        if (roleIdList.length > 0) {
            focusIndex = 0;
            addPending(roleIdList[0]);
        } else {
            focusIndex = -1;
        }

        clearState();
    }

    /**
     * Rebuilds the scroll list with one 50-high item per role name and selects the first item; it
     * does nothing while no names are loaded.
     */
    public static void resetSlots() {
        if (roleNames != null) {
            ScrollList.clearItems("plantSteal_roleList");

            for (int i = 0; i < roleNames.length; i++) {
                ScrollList.appendItemSize("plantSteal_roleList", 50);
            }

            ScrollList.setSelected("plantSteal_roleList", 0);
        }
    }

    /**
     * Returns 0 when the screen should close and -1 to keep running. In stage 0, dismissing the
     * notice or a failed list reply closes it; a successful reply lays out the screen and moves to
     * stage 1.
     */
    public static int tick() {
        if (stage == 0) {
            if (TipDialog.pollAction() == 0) {
                return 0;
            }

            if (FarmProtocol.reapListTime > 0L) {
                if (FarmProtocol.reapResult < 0) {
                    TipDialog.getIconOrDefault(FarmProtocol.reapMessage, 1);
                    return 0;
                }

                init();
                stage = 1;
            }
        } else if (stage == 1 && handleInput() == 0) {
            return 0;
        }

        return -1;
    }

    /**
     * Returns 0 only when the close button is released. A press records the element in
     * pendingAction and the release acts on it. While a pick is pending, only the pick reply or a
     * dismissal is handled.
     */
    public static int handleInput() {
        boolean recent = false;
        if (actionState == 0) {
            // A return gesture resumes the previous scene, but this pass still continues.
            if (TipPanel.handleReturn() == 0) {
                GameFlow.resumeScene();
            }

            // An open dialog takes the input for this frame.
            if (TipDialog.isActive()) {
                TipDialog.pollAction();
                return -1;
            }

            // Sends at most one queued fetch. Once the focused role's garden is cached, it is
            // selected here, which is how a queued fetch becomes visible.
            refreshPending();
            if (slotActive == null && roleIds != null && focusIndex >= 0) {
                long roleId = roleIdList[focusIndex];
                if (BaseMath.isContains(roleId, roleIds) >= 0) {
                    selectRole(roleId);
                }
            }

            TagPanels.handleInput("PlantSteal", 2);
            byte tab = (byte)TagPanels.getSelectedIndex("PlantSteal");
            // A tab change swaps in that tab's list and resets the counter to the stored values.
            // The first role is shown straight from the cache if fetched within the last 60
            // seconds; otherwise it is queued.
            if (selectMode != tab) {
                selectMode = tab;
                stealCount = initialStealCount;
                stealLimit = initialStealLimit;
                roleIdList = roleIdLists[tab];
                roleNames = roleNameLists[tab];
                roleDone = roleDoneLists[tab];
                roleTotal = roleTotalLists[tab];
                resetSlots();
                if (roleNames.length > 0) {
                    clearState();
                    focusIndex = 0;
                    long roleId = roleIdList[0];
                    if (roleIds != null) {
                        int index = BaseMath.isContains(roleId, roleIds);
                        if (index >= 0 && BaseUtil.getCurTime() - stealTimes[index] < 60000L) {
                            recent = true;
                        }
                    }

                    if (recent) {
                        selectRole(roleId);
                    } else {
                        addPending(roleIdList[focusIndex]);
                    }
                } else {
                    clearState();
                    focusIndex = -1;
                }
            } else {
                int event = TipDialog.update();
                if (event == 0) {
                    // Event 0 starts a press; pendingAction is reset to 0 so an empty press does
                    // nothing on release.
                    pendingAction = 0;
                    if (BaseInput.isPointerAction(1, closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3])) {
                        TipDialog.beginPress(closeButtonRect[0], closeButtonRect[1], closeButtonRect[2], closeButtonRect[3]);
                        pendingAction = 1;
                    } else {
                        if (ScrollList.getItemCount("plantSteal_roleList") > 0) {
                            int result = ScrollList.processInput("plantSteal_roleList", 2);
                            if (result <= -100) {
                                // The list reports a pressed row as -100 minus its index, which is
                                // turned into 10 plus the index; for example -103 becomes 13.
                                pendingAction = -result - 100 + 10;
                            }
                        }

                        if (slotRects != null && slotActive != null) {
                            int slotCount = slotRects.length;

                            // Slots are tested after the list, so a slot hit replaces a list hit;
                            // the first slot that matches wins.
                            for (int i = 0; i < slotCount; i++) {
                                short[] rect = slotRects[i];
                                short x = rect[0];
                                short y = rect[1];
                                short width = rect[2];
                                short height = rect[3];
                                if (BaseInput.isPointerAction(1, x, y, width, height)) {
                                    TipDialog.beginPress(x, y, width, height);
                                    pendingAction = i + 1000;
                                    return -1;
                                }
                            }

                            return -1;
                        }
                    }
                } else if (event == 2) {
                    // Event 2 is the release. The close button returns 0 to tick, which closes the
                    // screen.
                    if (pendingAction == 1) {
                        pendingAction = -1;
                        BaseInput.clearState();
                        return 0;
                    }

                    if (pendingAction >= 1000) {
                        int slotIndex = pendingAction - 1000;
                        if (slotActive[slotIndex] > 0L) {
                            long slotTime = slotTimes[slotIndex];
                            // Picking is allowed only on a planted slot whose timer is 0 or has
                            // passed. The request blocks input through actionState 1 until the
                            // reply arrives.
                            if (slotTime == 0L || slotTime > 0L && slotTime - GameFlow.currentTimeMs() <= 0L) {
                                TipDialog.showNotice(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
                                TipDialog.setCanClose(false);
                                TipDialog.setVisible(false);
                                FarmProtocol.requestPlantPick(slotIndex, selectedRoleId);
                                actionState = 1;
                            }
                        }
                    } else if (pendingAction >= 10) {
                        int roleIndex = pendingAction - 10;
                        // Choosing the row already focused does nothing; another row clears the
                        // garden and shows it from the cache or queues a fetch, using the same
                        // 60-second rule as a tab change.
                        if (focusIndex != roleIndex) {
                            focusIndex = roleIndex;
                            clearState();
                            long roleId = roleIdList[focusIndex];
                            if (roleIds != null) {
                                int index = BaseMath.isContains(roleId, roleIds);
                                if (index >= 0 && BaseUtil.getCurTime() - stealTimes[index] < 60000L) {
                                    recent = true;
                                }
                            }

                            if (recent) {
                                selectRole(roleId);
                            } else {
                                addPending(roleIdList[focusIndex]);
                            }
                        }
                    }

                    // Every release clears the pressed element and the input state, whatever was
                    // pressed.
                    pendingAction = -1;
                    BaseInput.clearState();
                }
            }
        } else if (actionState == 1) {
            // Dismissing the notice abandons the wait. Otherwise a positive plantListTime signals
            // the reply, and its message is shown before the role is rebound.
            if (TipDialog.pollAction() == 0) {
                actionState = 0;
            } else if (FarmProtocol.plantListTime > 0L) {
                TipDialog.getIconOrDefault(FarmProtocol.infoMessage, 1);
                actionState = 0;
                selectRole(selectedRoleId);
                // On success the picked slot is marked visited, and picked and planted counts are
                // recomputed over all slots. The counts are written to the current list and to
                // every tab's entry for the same role, so the other tabs agree.
                if (FarmProtocol.plotStatus == 0) {
                    int slotIndex = FarmProtocol.infoSlot;
                    // infoSlot is the picked slot index and is bounds-checked against the flags.
                    if (slotIndex < visitedFlags.length) {
                        visitedFlags[slotIndex] = true;
                    }

                    int pickedCount = 0;
                    int plantedCount = 0;

                    for (int i = 0; i < visitedFlags.length; i++) {
                        if (visitedFlags[i]) {
                            pickedCount++;
                        }

                        if (slotActive[i] > 0) {
                            plantedCount++;
                        }
                    }

                    int idx = BaseMath.isContains(selectedRoleId, roleIdList);
                    if (idx >= 0) {
                        roleDone[idx] = (byte) pickedCount;
                        roleTotal[idx] = (byte) plantedCount;
                    }

                    int roleIdx = BaseMath.isContains(selectedRoleId, roleIds);
                    if (roleIdx >= 0) {
                        boolean[] vf = roleVisitedFlags[roleIdx];
                        if (vf != null && slotIndex < vf.length) {
                            vf[slotIndex] = true;
                        }
                    }

                    for (int listIdx = 0; listIdx < roleIdLists.length; listIdx++) {
                        long[] ids = roleIdLists[listIdx];
                        for (int listSlot = 0; listSlot < ids.length; listSlot++) {
                            if (ids[listSlot] == selectedRoleId) {
                                roleDoneLists[listIdx][listSlot] = (byte) pickedCount;
                                roleTotalLists[listIdx][listSlot] = (byte) plantedCount;
                            }
                        }
                    }

                    // The count never exceeds the limit. It is also stored as the initial value
                    // and in QuestData.level, so tab switches and later visits keep it.
                    if (stealCount < stealLimit) {
                        stealCount++;
                        initialStealCount = stealCount;
                        QuestData.level = stealCount;
                    }

                    return -1;
                }
            }
        }

        return -1;
    }

    /**
     * Sends one garden request per call, and only when none has been sent in the last 10000 ms.
     * Queued roles whose cache entry is under 60 seconds old are dropped without a request. The
     * first stale role is requested and stays queued until loadRoleData or readSlotReward removes
     * it.
     */
    public static void refreshPending() {
        if (pendingIds != null) {
            long curTime = BaseUtil.getCurTime();
            if (FarmProtocol.playerPlantListTime == 0L || curTime - FarmProtocol.playerPlantListTime > 10000L) {
                for (int i = 0; i < pendingIds.length; i++) {
                    if (pendingIds[i] > 0L) {
                        boolean recent = false;
                        if (roleIds != null) {
                            int index = BaseMath.isContains(pendingIds[i], roleIds);
                            if (index >= 0 && curTime - stealTimes[index] < 60000L) {
                                recent = true;
                            }
                        }

                        if (!recent) {
                            FarmProtocol.requestPlayerPlantList(pendingIds[i]);
                            return;
                        }

                        pendingIds[i] = 0L;
                    }
                }
            }
        }
    }

    /**
     * Reads three lists, one per tab. Each is a count byte followed by entries of a long id, a UTF
     * name, a done byte and a total byte. The starting steal count and limit are copied from
     * QuestData.
     */
    public static void readRoles(String packet) {
        initialStealCount = QuestData.level;
        initialStealLimit = QuestData.mode;
        roleIdLists = new long[3][];
        roleNameLists = new String[3][];
        roleDoneLists = new byte[3][];
        roleTotalLists = new byte[3][];

        for (int i = 0; i < 3; i++) {
            byte count = BaseIO.readByte(packet);
            long[] ids = new long[count];
            String[] names = new String[count];
            byte[] done = new byte[count];
            byte[] total = new byte[count];

            for (int j = 0; j < count; j++) {
                ids[j] = BaseIO.readLong(packet);
                names[j] = BaseIO.readUTF(packet);
                done[j] = BaseIO.readByte(packet);
                total[j] = BaseIO.readByte(packet);
            }

            roleIdLists[i] = ids;
            roleNameLists[i] = names;
            roleDoneLists[i] = done;
            roleTotalLists[i] = total;
        }
    }

    /**
     * Parses a single slot update and writes it into a cached role. Flag, timer, progress pair and
     * type are replaced; the visited flag is left unchanged. A role that is not cached is skipped,
     * though its pending fetch is still removed.
     */
    public static void readSlotReward(long roleId, int slotIndex, String packet) {
        short flag = BaseIO.readShort(packet);
        long now = GameFlow.currentTimeMs();
        BaseIO.readInt(packet);
        // Same conversion as in loadRoleData: seconds become an absolute deadline in ms, and 0
        // stays 0.
        long timer = BaseIO.readInt(packet) * 1000L;
        if (timer > 0L) {
            timer += now;
        }

        short[] panel = new short[]{BaseIO.readShort(packet), BaseIO.readShort(packet)};
        byte id = BaseIO.readByte(packet);
        BaseIO.readInt(packet);
        BaseIO.readInt(packet);
        BaseIO.readShort(packet);
        BaseIO.readInt(packet);
        int roleIndex = BaseMath.isContains(roleId, roleIds);
        if (roleIndex >= 0) {
            roleFlags[roleIndex][slotIndex] = flag;
            roleTimers[roleIndex][slotIndex] = timer;
            rolePairs[roleIndex][slotIndex] = panel;
            roleTypes[roleIndex][slotIndex] = (short)id;
        }

        removePending(roleId);
    }

    /**
     * Drops the three tab lists; init() must not run again until readRoles has refilled them.
     */
    public static void releaseData() {
        roleIdLists = null;
        roleNameLists = null;
        roleDoneLists = null;
        roleTotalLists = null;
    }

    /**
     * Queues a role id once, lazily creating a 100-entry queue. The id goes into the first 0
     * entry, so a full queue leaves no index to write.
     */
    public static void addPending(long id) {
        if (pendingIds == null) {
            pendingIds = new long[100];
        }

        if (BaseMath.isContains(id, pendingIds) < 0) {
            int i = BaseMath.isContains(0L, pendingIds);
            pendingIds[i] = id;
        }
    }

    /**
     * Empties the whole garden cache and the fetch queue, so every role is fetched again.
     */
    public static void clearAll() {
        roleIds = null;
        stealTimes = null;
        roleLevels = null;
        roleSlotCounts = null;
        roleStages = null;
        roleFlags = null;
        roleTimers = null;
        roleTypes = null;
        rolePairs = null;
        roleVisitedFlags = null;
        pendingIds = null;
    }

    /**
     * Frees the queue entry by setting it back to 0, which refreshPending and addPending treat as
     * empty.
     */
    public static void removePending(long id) {
        if (pendingIds != null) {
            int i = BaseMath.isContains(id, pendingIds);
            if (i >= 0) {
                pendingIds[i] = 0L;
            }
        }
    }
}
