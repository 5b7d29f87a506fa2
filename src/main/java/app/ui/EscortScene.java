/*
 * Runs a two-tab escort screen as a set of integer state machines that are polled once per tick.
 * The update methods read pointer input, send requests through PacketBuffer, and detect replies by
 * watching response-time fields that the read methods stamp and the send methods zero. Server
 * replies land in the pending fields. Only selectServerGroup and refreshMyEscortList copy them
 * into the fields that the draw methods read, and each draw method picks what to paint from the
 * same state fields its update counterpart advances. updateScene is the entry point: it waits for
 * the first info reply, lays out the screen, then hands each tick to updateEscortTick, which
 * branches into detail text, reload, the own escort list, the escort dialog, refill and the type
 * menu. Across these methods -1 means still running, 0 means closed or cancelled, and 10 means new
 * data is ready to show.
 */
package app.ui;

import app.GameFlow;
import app.data.GameSettings;
import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.StateStore;
import app.data.WorldData;
import app.net.PacketBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class EscortScene {

    // Escort info currently shown, arrays indexed by tab then row
    public static long shownDataTime;
    /**
     * 1 while the local clock is strictly inside activeWindow, 0 otherwise. readEscortInfo sets
     * the pending copy on arrival. updateEscortTick flips this one when the window opens or
     * closes, which triggers a reload.
     */
    public static int activeFlag;
    /**
     * One {start, end} pair per schedule entry. drawEscortList formats each pair with
     * BaseUtil.getField into two-digit "00:00" text before the window opens.
     */
    public static long[][] escortGroupsData;
    /**
     * Two entries, {start, end}, in the same clock as GameFlow.currentTimeMs. Before start a
     * countdown is drawn. Between start and end the participation timer and the timer button are
     * live.
     */
    public static long[] activeWindow;
    /**
     * Shown next to escortTimesB as "progress/times". A positive value lets the player open the
     * escort dialog or the own list; zero or less leads to the gold refill prompt instead.
     * readRefillResult writes it directly.
     */
    public static int escortProgress;
    public static int escortTimesB;
    /**
     * Gold amount shown in the refill prompt that showGoldFillPrompt builds.
     */
    public static int coinFill;
    /**
     * Page per tab. Requests start at 1, and the previous-page action only sends pages above 0.
     */
    public static int[] currentPages;
    /**
     * Page total per tab. The paging arrows and the page badge are drawn and accept presses only
     * when this is above 0.
     */
    public static int[] pageCounts;
    /**
     * Rows per tab: the outer index is the tab (0 or 1) and the inner index is the row. A null
     * inner array marks a tab with no data yet, and switching to it sends a request.
     */
    public static long[][] escortIds;
    public static short[][] escortKinds;
    public static String[][] escortNames;
    public static short[][] escortIcons;
    public static int[][] escortLivelihood;
    public static int[][] escortCoins;
    public static long[][] escortOwnerIds;
    public static String[][] escortOwnerNames;
    public static String[][] escortOwnerGroups;
    public static long[][] escortStartTimes;
    /**
     * Per row. While this lies in the future the row can be joined, and drawEscortList shows a
     * join countdown instead of the arrival time.
     */
    public static long[][] escortJoinDeadlines;
    /**
     * Per row. Once a row's arrival time is more than 1000 ms past with no battle id,
     * updateEscortTick reloads the page.
     */
    public static long[][] escortArriveTimes;
    /**
     * Per row. A value of 0 or more marks a running battle, and tapping the row enters the battle
     * scene; a negative value means no battle.
     */
    public static long[][] escortBattleIds;
    public static short[][] escortGuardCounts;
    public static short[][] escortRobCounts;

    // Escort info as received from the server
    public static long infoResponseTime;
    /**
     * Filled by readEscortInfo and moved to the shown fields by selectServerGroup. Each read
     * replaces one tab's inner arrays and keeps the other tab's.
     */
    public static int pendingActiveFlag;
    public static long[][] pendingEscortGroupsData;
    public static long[] pendingActiveWindow;
    public static int pendingEscortProgress;
    public static int pendingEscortTimesB;
    public static int pendingCoinFill;
    public static int[] pendingCurrentPages;
    public static int[] pendingPageCounts;
    public static long[][] pendingEscortIds;
    public static short[][] pendingEscortKinds;
    public static String[][] pendingEscortNames;
    public static short[][] pendingEscortIcons;
    public static int[][] pendingEscortLivelihood;
    public static int[][] pendingEscortCoins;
    public static long[][] pendingEscortOwnerIds;
    public static String[][] pendingEscortOwnerNames;
    public static String[][] pendingEscortOwnerGroups;
    public static long[][] pendingEscortStartTimes;
    public static long[][] pendingEscortJoinDeadlines;
    public static long[][] pendingEscortArriveTimes;
    public static long[][] pendingEscortBattleIds;
    public static short[][] pendingEscortGuardCounts;
    public static short[][] pendingEscortRobCounts;

    // Own escort list currently shown
    public static long myListTime;
    /**
     * Gold needed for a paid refresh. beginRefreshEscorts compares it against the local gold value
     * and puts it in both refresh prompts.
     */
    public static int refreshGoldCost;
    /**
     * A free refresh is allowed once the local clock passes this. drawMyEscortList shows the time
     * left, clamped at zero.
     */
    public static long freeRefreshTime;
    public static long[] myEscortIds;
    public static short[] myEscortKinds;
    public static String[] myEscortNames;
    public static short[] myEscortIcons;
    public static int[] myEscortLivelihood;
    public static int[] myEscortCoins;

    // Own escort list as received from the server
    public static long pendingMyListTime;
    /**
     * Stamped by readRefreshResult and readEscortResult. Being newer than myListTime tells
     * updateMainMenu and updateRefreshState that a fresh own list is waiting.
     */
    public static int pendingRefreshGoldCost;
    public static long pendingFreeRefreshTime;
    public static long[] pendingMyEscortIds;
    public static short[] pendingMyEscortKinds;
    public static String[] pendingMyEscortNames;
    public static short[] pendingMyEscortIcons;
    public static int[] pendingMyEscortLivelihood;
    public static int[] pendingMyEscortCoins;

    /**
     * Sub-state of the own-list view: 0 browsing, 1 escort dialog open over it, 2 refresh request
     * or prompt in progress.
     */
    public static int escortPhase;
    /**
     * 1 refresh button pressed, 2 close button pressed, 10 plus i means row i is highlighted, and
     * -1 means nothing.
     */
    public static int selectedAction = -1;
    /**
     * When set, closing the own list returns 10 instead of 0, so the caller reloads tab 1.
     * layoutMyEscortPanels resets it to false.
     */
    public static boolean listChanged;
    /**
     * Button rects here hold x, y, width, height, and a fifth size value that TipDialog.drawButton
     * receives in third position.
     */
    public static short[] myHeaderRect;
    public static short[] myRefreshButtonRect;
    public static short[] myCloseButtonRect;

    /**
     * Centered box that openTypeMenu sizes from the number of types. A press anywhere outside it
     * closes the menu.
     */
    public static short[] typeMenuRect;
    /**
     * Row chosen in the type menu. Row 0 is the "all" entry and row k stands for escortTypeIds[k -
     * 1].
     */
    public static int selectedTypeIndex = -1;
    /**
     * Parallel to escortTypeNames. readEscortTypes replaces both on every info reply.
     */
    public static short[] escortTypeIds;
    public static String[] escortTypeNames;

    /**
     * Zeroed by sendRefreshCommand and stamped by readRefreshResult. A positive value tells
     * updateRefreshState the reply has arrived.
     */
    public static long refreshResponseTime;
    /**
     * The mode of the last refresh request sent, 2 for a paid one.
     */
    public static int refreshMode;
    /**
     * 0 means the reply also carried a cost, a free-refresh time and a new own list. Any other
     * value carries only refreshMessage.
     */
    public static int refreshResultCode;
    public static String refreshMessage;

    /**
     * 0 while the first info request after resetAll is pending, 1 once layoutEscortPanels has
     * built the screen.
     */
    public static int escortMenuState;
    /**
     * Sub-state of updateEscortTick: 0 idle, 1 waiting for detail text, 2 detail text shown, 3
     * reloading escort info, 4 own-list refresh, 5 own list shown, 6 escort dialog, 7 gold refill,
     * 8 type menu. drawEscortList picks its overlay from the same value.
     */
    public static byte escortState;
    public static short[] escortRect;
    /**
     * Two entries, and one tab is added for each. The count matches the two per-tab slots that
     * readEscortInfo allocates.
     */
    public static final short[][] escortPlaceholderRects = {{12091, 12091}, {12092, 12092}};
    /**
     * Selected tab, 0 or 1. It indexes every per-tab array.
     */
    public static int escortIndex;
    public static short[] panelRect;
    public static short[] timerRect;
    public static short[] allyButtonRect;
    public static short[] enemyButtonRect;
    public static short[] guardButtonRect;
    public static short[] bountyButtonRect;
    public static short[] prevPageRect;
    public static short[] nextPageRect;
    public static short[] heroPanelRect;
    /**
     * 1, 2, 6 and 7 are the four bottom buttons (allyButtonRect, enemyButtonRect, guardButtonRect,
     * bountyButtonRect), 3 and 4 the page arrows, 5 the timer button, 10 plus i row i. 0 marks a
     * press that hit none of them, and -1 means no press.
     */
    public static int selectedButton = -1;
    /**
     * Type filter sent with every info request. -1 asks for all types, and updateEscortTypeSelect
     * replaces it.
     */
    public static int escortSlotIndex = -1;

    // Escort dialog
    public static int dialogState;
    public static short[] dialogRect;
    public static short[] dialogInfoRect;
    /**
     * Width of the dialog's left column: half the dialog width less 60 px of margins. For a 750 px
     * wide dialog, (750 - 50 - 10) / 2 = 345.
     */
    public static int dialogGap;
    /**
     * The dialog fields hold the row the dialog was opened for. A null dialogOwner marks an escort
     * from the player's own list, and a non-null one marks another player's escort from the main
     * list.
     */
    public static long dialogEscortId;
    public static String dialogTitle;
    public static int dialogIconId;
    public static int dialogValue1;
    public static int dialogValue2;
    public static String dialogOwner;
    public static String dialogOwnerName;
    public static short[] dialogConfirmRect;
    public static short[] dialogCancelRect;
    /**
     * 0 confirm pressed, 1 cancel pressed, -1 neither.
     */
    public static int touchChoice = -1;
    /**
     * Parallel arrays from readArmyOffsets that openEscortDialog passes to
     * ExpeditionPanel.setArmyOffsets.
     */
    public static short[] armyOffsetIds;
    public static int[] armyOffsetValues;

    public static long detailResponseTime;
    /**
     * Cached after the first reply. Later presses of button 1 show it again without a new request.
     */
    public static String detailText;
    public static long escortResponseTime;
    public static int escortResultCode;
    public static String escortResultMessage;
    public static long refillResponseTime;
    /**
     * The refill reply's message, shown by updateCoinFill when the reply arrives.
     */
    public static String refillMessage;

    /**
     * 0 paid-refresh confirm shown, 1 waiting for the refresh reply, 2 not-enough-gold notice
     * shown.
     */
    public static int refreshSubState;
    /**
     * 0 refill confirm shown, 1 waiting for the refill reply.
     */
    public static int coinSubState;

    /**
     * Advances the own-list view one tick. Returns 0 when it closes with nothing to reload, 10
     * when tab 1 needs reloading, and -1 while it stays open.
     */
    public static int updateMainMenu() {
        int phase = escortPhase;
        if (phase == 0) {
            // A zero state from DialogUi ends the own-list view immediately with 0.
            if (DialogUi.getState() == 0) {
                return 0;
            }
            // While a busy tip is up, input goes only to the tip.
            if (TipDialog.isBusy()) {
                TipDialog.pollResult();
                return -1;
            }

            // A type 0 event hit-tests the press and records which control is armed. A type 2
            // event acts on whatever was armed and then clears it.
            int type = TipDialog.pollInput();
            if (type == 0) {
                selectedAction = -1;
                if (BaseInput.isPointerAction(1,
                        myRefreshButtonRect[0], myRefreshButtonRect[1],
                        myRefreshButtonRect[2], myRefreshButtonRect[3])) {
                    TipDialog.consumePointer(myRefreshButtonRect[0], myRefreshButtonRect[1],
                            myRefreshButtonRect[2], myRefreshButtonRect[3]);
                    selectedAction = 1;
                } else if (BaseInput.isPointerAction(1,
                        myCloseButtonRect[0], myCloseButtonRect[1],
                        myCloseButtonRect[2], myCloseButtonRect[3])) {
                    TipDialog.consumePointer(myCloseButtonRect[0], myCloseButtonRect[1],
                            myCloseButtonRect[2], myCloseButtonRect[3]);
                    selectedAction = 2;
                }

                if (ScrollList.getItemCount("myEscortList") > 0) {
                    // Drops a row highlight left from an earlier press, so the list decides afresh
                    // whether a row is tapped.
                    if (selectedAction >= 10) selectedAction = -1;
                    int result = ScrollList.processInput("myEscortList", 2);
                    // The scroll list reports a tapped row as -(100 + index). For example, -103
                    // gives row 3, which sets selectedAction to 13 and opens the dialog for that
                    // row.
                    if (result <= -100) {
                        int idx = -result - 100;
                        selectedAction = idx + 10;
                        escortPhase = 1;
                        // The two null arguments mark this as the player's own escort.
                        // updateEscortPressState then sends a start request instead of opening an
                        // expedition.
                        openEscortDialog(myEscortIds[idx], myEscortNames[idx], myEscortIcons[idx],
                                myEscortLivelihood[idx], myEscortCoins[idx], null, null);
                    }
                }
            } else if (type == 2) {
                // The refresh button always enters the mode-1 flow, which beginRefreshEscorts
                // turns into a free request, a paid confirm or a gold notice.
                if (selectedAction == 1) {
                    escortPhase = 2;
                    beginRefreshEscorts(1);
                }
                if (selectedAction == 2) {
                    return listChanged ? 10 : 0;
                }
                selectedAction = -1;
                BaseInput.clearState();
            }
        } else if (phase == 1) {
            // Either cmd value closes the dialog. If a newer own list came with an escort result,
            // it is shown, and a success code 0 ends the view with 10 so the caller reloads tab 1.
            int cmd = updateEscortPressState();
            if (cmd == 0 || cmd == 1) {
                if (pendingMyListTime > myListTime) {
                    refreshMyEscortList();
                    if (escortResultCode == 0) {
                        BaseInput.clearState();
                        return 10;
                    }
                }
                escortPhase = 0;
            }
        } else if (phase == 2) {
            // 10 means a refresh reply came in, so the pending list is copied and shown. 0 means
            // the prompt or loading tip was dismissed.
            int cmd = updateRefreshState();
            if (cmd == 10) {
                refreshMyEscortList();
                escortPhase = 0;
            } else if (cmd == 0) {
                escortPhase = 0;
            }
        }
        return -1;
    }

    /**
     * The dismissal check comes first, so a cancelled loading tip wins even if the reply arrived
     * in the same tick.
     */
    public static int checkRefreshStatus() {
        if (TipDialog.pollResult() >= 0) return 0;
        if (infoResponseTime > 0L) return 10;
        return -1;
    }

    /**
     * Returns 0 once the detail text panel is closed.
     */
    public static int checkDataReady() {
        if (TipPanel.handleTipInput() == 0) return 0;
        return -1;
    }

    /**
     * Drives the refresh prompt or request that beginRefreshEscorts started. Returns 10 when a
     * reply arrived, 0 when the user cancelled or closed a notice, and -1 while waiting.
     */
    public static int updateRefreshState() {
        int state = refreshSubState;
        if (state == 0) {
            int r = TipDialog.pollResult();
            // In the paid confirm, result 0 accepts and sends mode 2, the only mode
            // readRefreshResult charges for. Result 1 declines.
            if (r == 0) {
                TipDialog.showLoading(Localizer.getText(2808, "di_联网数据载入中", null));
                TipDialog.setBusy(false);
                TipDialog.setVisible(false);
                sendRefreshCommand(2);
                refreshSubState = 1;
            } else if (r == 1) {
                return 0;
            }
        } else if (state == 1) {
            if (TipDialog.pollResult() >= 0) return 0;
            // A newer pending own list and any stamped refresh reply both end with 10. A reply
            // with a non-zero code stores no list, so the caller rebuilds from whatever pending
            // list it already has.
            if (pendingMyListTime > myListTime) {
                if (!refreshMessage.equals("")) {
                    TipDialog.showWarning(refreshMessage, 1);
                }
                return 10;
            }
            if (refreshResponseTime > 0L) {
                if (!refreshMessage.equals("")) {
                    TipDialog.showWarning(refreshMessage, 1);
                }
                return 10;
            }
        } else if (state == 2 && TipDialog.pollResult() >= 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Drives the escort dialog. Returns 0 on cancel or dismissal, 1 when an escort was started or
     * an expedition stage finished (the caller then reloads), and -1 while running.
     */
    public static int updateEscortPressState() {
        int state = dialogState;
        if (state == 0) {
            if (TipPanel.handleReturn() == 0) {
                GameFlow.resumeScene();
            }

            // The army list is refreshed every tick while the dialog is idle, so the selection
            // count checked on confirm is current.
            ExpeditionPanel.refreshArmyList();

            int type = TipDialog.pollInput();
            if (type == 0) {
                touchChoice = -1;
                if (BaseInput.isPointerAction(1,
                        dialogConfirmRect[0], dialogConfirmRect[1],
                        dialogConfirmRect[2], dialogConfirmRect[3])) {
                    TipDialog.consumePointer(dialogConfirmRect[0], dialogConfirmRect[1],
                            dialogConfirmRect[2], dialogConfirmRect[3]);
                    touchChoice = 0;
                } else if (BaseInput.isPointerAction(1,
                        dialogCancelRect[0], dialogCancelRect[1],
                        dialogCancelRect[2], dialogCancelRect[3])) {
                    TipDialog.consumePointer(dialogCancelRect[0], dialogCancelRect[1],
                            dialogCancelRect[2], dialogCancelRect[3]);
                    touchChoice = 1;
                }
            } else if (type == 2) {
                int choice = touchChoice;
                if (choice == 0) {
                    // A non-positive result from ExpeditionPanel.updateTip means nothing is
                    // selected. A warning is shown and the dialog stays open.
                    if (ExpeditionPanel.updateTip() <= 0) {
                        TipDialog.showWarning(
                            Localizer.getText(617, "di_提示选中将领", null), 1);
                    } else {
                        // Both calls use the first fief id from StateStore. setTimeout runs only
                        // when ExpeditionPanel has no active slot (-1).
                        GeneralManager.elapsedTicks = StateStore.fiefIdAt(0);
                        if (ExpeditionPanel.activeSlot == -1) {
                            ExpeditionPanel.setTimeout(StateStore.fiefIdAt(0));
                        }

                        // An own escort (no owner) is started with a direct request carrying the
                        // ids from ExpeditionPanel.drawTip. For another player's escort an
                        // expedition is opened instead, and the dialog waits for it in state 1.
                        if (dialogOwner == null) {
                            TipDialog.showLoading(Localizer.getText(2838, "di_请求押镖中", null));
                            TipDialog.setBusy(false);
                            TipDialog.setVisible(false);
                            sendEscortStart(dialogEscortId, ExpeditionPanel.drawTip());
                            dialogState = 2;
                        } else {
                            // dialogOwnerName holds the row's group string, because
                            // updateEscortTickyle passes escortOwnerGroups last. Matching the
                            // player's display name gives 16 and anything else gives 17, the same
                            // pair openEscortDialog used for the army filter.
                            int opType = dialogOwnerName.equals(GameState.getDisplayName()) ? 16 : 17;
                            ExpeditionPanel.startExpedition(ExpeditionPanel.drawTip(), opType,
                                dialogEscortId, dialogTitle);
                            dialogState = 1;
                        }
                    }
                } else if (choice == 1) {
                    return 0;
                }
                touchChoice = -1;
                BaseInput.clearState();
            }
        } else if (state == 1) {
            // The expedition returns 0 to go back to the dialog and -100 when it has finished,
            // which ends the dialog with 1.
            int result = ExpeditionPanel.updateState4();
            if (result == 0) {
                dialogState = 0;
            } else if (result == -100) {
                return 1;
            }
        } else if (state == 2) {
            if (TipDialog.pollResult() >= 0) {
                return 0;
            }
            // The reply is shown as a one-button confirm. State 3 then waits for it to be closed.
            if (escortResponseTime > 0L) {
                TipDialog.showConfirm(escortResultMessage, 1);
                TipDialog.setVisible(false);
                dialogState = 3;
            }
        } else if (state == 3 && TipDialog.pollResult() >= 0) {
            return 1;
        }
        return -1;
    }

    /** Returns the chosen type id, -1 for all types, -2 while open, -3 when dismissed. */
    public static int updateEscortTypeSelect() {
        // When the list is empty the method keeps returning -2. openTypeMenu always adds at least
        // the "all" row.
        if (ScrollList.getItemCount("escortTypeOption") > 0) {
            selectedTypeIndex = -1;
            int result = ScrollList.processInput("escortTypeOption", 2);
            if (result <= -100) {
                int selected = -result - 100;
                selectedTypeIndex = selected;
                // Row 0 and any row past the end of escortTypeIds both return -1 (all types). With
                // escortTypeIds {5, 8}, row 2 reads index 1 and returns 8.
                if (selected == 0) return -1;
                short[] typeIds = escortTypeIds;
                if (typeIds != null) {
                    int typeIdx = selected - 1;
                    if (selected >= 0 && typeIdx < typeIds.length) {
                        return typeIds[typeIdx];
                    }
                }
                return -1;
            }

            // A press anywhere on screen but outside the menu box closes the menu with -3 and
            // clears input, so the press does not reach the screen below.
            if (!BaseInput.isPointerAction(1,
                    typeMenuRect[0], typeMenuRect[1],
                    typeMenuRect[2], typeMenuRect[3])
                    && BaseInput.isPointerAction(1, 0, 0,
                        BaseUtil.getScreenW(), BaseUtil.getScreenH())) {
                BaseInput.clearState();
                return -3;
            }
        }
        return -2;
    }

    /**
     * Puts up a loading tip and sends the info request. Callers then set escortState 3 (or rely on
     * updateScene state 0), where checkRefreshStatus waits for the reply or the tip's dismissal.
     */
    public static void startEscortRequest(int tab, int type, int page) {
        TipDialog.showLoading(Localizer.getText(2808, "di_联网数据载入中", null));
        TipDialog.setBusy(false);
        TipDialog.setVisible(false);
        sendInfoRequest(tab, type, page);
    }

    /**
     * Mode 0 is the first load, sent without any cost check. For mode 1, if freeRefreshTime has
     * passed a free request goes out. Otherwise the local gold value from
     * GameSettings.getServerTime is compared with refreshGoldCost: with cost 20, a value of 50
     * shows the paid confirm (sub-state 0) and a value of 10 shows the notice (sub-state 2).
     */
    public static void beginRefreshEscorts(int mode) {
        if (mode == 0) {
            TipDialog.showLoading(Localizer.getText(2808, "di_联网数据载入中", null));
            TipDialog.setBusy(false);
            TipDialog.setVisible(false);
            sendRefreshCommand(0);
            refreshSubState = 1;
        } else {
            long now = GameFlow.currentTimeMs();
            if (freeRefreshTime < now) {
                TipDialog.showLoading(Localizer.getText(2808, "di_联网数据载入中", null));
                TipDialog.setBusy(false);
                TipDialog.setVisible(false);
                sendRefreshCommand(1);
                refreshSubState = 1;
            } else if (GameSettings.getServerTime() >= refreshGoldCost) {
                TipDialog.showConfirm(Localizer.getText(2839,
                    "re_刷新镖车列表确认",
                    new String[][]{{"黄金数目",
                        String.valueOf(refreshGoldCost)}}), 0);
                TipDialog.setVisible(false);
                // No request is sent yet. updateRefreshState sends mode 2 only if the confirm is
                // accepted.
                refreshSubState = 0;
            } else {
                TipDialog.showConfirm(Localizer.getText(2840,
                    "re_刷新镖车列表黄金不足提示",
                    new String[][]{{"黄金数目",
                        String.valueOf(refreshGoldCost)}}), 1);
                TipDialog.setVisible(false);
                refreshSubState = 2;
            }
        }
    }

    /**
     * Clears the shown own list. With myListTime back at 0, the next timer-button press does a
     * first load instead of showing a cached list.
     */
    public static void resetLists() {
        myListTime = 0L;
        refreshGoldCost = 0;
        freeRefreshTime = 0L;
        myEscortIds = null;
        myEscortKinds = null;
        myEscortNames = null;
        myEscortIcons = null;
        myEscortLivelihood = null;
        myEscortCoins = null;
    }

    /**
     * Clears the pending own list. updateScene calls this when the scene closes, so a stale reply
     * cannot be taken over later.
     */
    public static void resetMyEscortLists() {
        pendingMyListTime = 0L;
        pendingRefreshGoldCost = 0;
        pendingFreeRefreshTime = 0L;
        pendingMyEscortIds = null;
        pendingMyEscortKinds = null;
        pendingMyEscortNames = null;
        pendingMyEscortIcons = null;
        pendingMyEscortLivelihood = null;
        pendingMyEscortCoins = null;
    }

    /**
     * While the first info request is pending only the loading tip is drawn. After that the full
     * screen is drawn.
     */
    public static void dispatchRender() {
        int state = escortMenuState;
        if (state == 0) {
            drawPopup();
        } else if (state == 1) {
            drawEscortList();
        }
    }

    /**
     * Both refill sub-states draw whatever TipDialog currently holds: the confirm in state 0, the
     * loading tip in state 1.
     */
    public static void renderAlt() {
        int state = coinSubState;
        if (state == 0) {
            TipDialog.drawTip();
        } else if (state == 1) {
            TipDialog.drawTip();
        }
    }

    /**
     * Draws the main screen from the shown fields only: panel and tabs, a header that depends on
     * the activity window, then the row list or the schedule, the bottom buttons, and finally the
     * overlay chosen by escortState.
     */
    public static void drawEscortList() {
        short[] rect = escortRect;
        TipPanel.drawPanel(rect[0], rect[1], rect[2], rect[3], 12079);
        TagPanels.drawTag("escort");

        int fontH = BasePaint.getFontHeight();

        short[] tr = timerRect;
        short tx = tr[0], ty = tr[1];
        short tw = tr[2], th = tr[3];
        long now = GameFlow.currentTimeMs();

        long[] window = activeWindow;
        long startTime = window[0];
        long endTime = window[1];

        // Before the window opens a right-aligned countdown is drawn. For 3725 s left: 3725 / 3600
        // = 1 h, remainder 125 gives 2 min 5 s, shown as 01:02:05.
        if (now < startTime) {
            long diff = (startTime - now) / 1000L;
            int h = (int)(diff / 3600L);
            int em = (int)(diff % 3600L);
            int min = em / 60;
            int sec = em % 60;
            String lbl = Localizer.getText(2826, "di_押镖倒计时", null);
            String countdown = lbl + "  " + (h < 10 ? "0" : "") + h + ":" + (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
            TipDialog.drawText(countdown, tx + tw - BasePaint.getStringWidth(countdown),
                ty + (th - fontH) / 2, 1125928, 10452794, 0);
        } else {
            String escortText = Localizer.getText(2827, "di_镖令",
                null) + " " + escortProgress + "/" + escortTimesB;
            int textX = tx - 10 - BasePaint.getStringWidth(escortText);
            int centerY = (th - fontH) / 2 + ty;
            // The timer button and the progress text only appear until the window ends. The
            // remaining time is still drawn, stuck at zero.
            if (now < endTime) {
                TipDialog.drawButton(tx, ty, timerRect[4], tw,
                    escortProgress < 0 ? 2560 : 12078, selectedButton == 5);
                TipDialog.drawText(escortText, textX, centerY, 1125928, 10452794, 0);
            }

            // Time left in the window, clamped at zero once the end has passed.
            long remain = (endTime - now) / 1000L;
            if (remain < 0L) remain = 0L;
            int rh = (int)(remain / 3600L);
            int rem = (int)(remain % 3600L);
            int rmin = rem / 60;
            int rsec = rem % 60;
            String remLabel = Localizer.getText(2828, "di_剩余参与时间", null);
            String remText = remLabel + " " + (rh < 10 ? "0" : "") + rh + ":" + (rmin < 10 ? "0" : "") + rmin + ":" + (rsec < 10 ? "0" : "") + rsec;
            // The remaining-time text sits 30 px further left than the progress text and is
            // right-aligned there.
            textX = textX - 30;
            TipDialog.drawText(remText, textX - BasePaint.getStringWidth(remText), centerY, 1125928, 10452794, 0);
        }

        int count = ScrollList.getItemCount("escort");
        // Rows are drawn only when the current tab has data. Otherwise, before the window opens,
        // the daily schedule is shown.
        if (count > 0 && escortIds[escortIndex] != null) {
            short[] info = ScrollList.getItemBounds("escort");
            short ix = info[0], iy = info[1];
            short iw = info[2], ih = info[3];

            // The rows take the scroll bar's width when no bar is shown
            int lw = iw + (ScrollList.drawScrollBar("escort",
                ix + iw, iy + 5, ih - 10) ? 0 : 20);

            short scrollY = info[4];
            // Row height is the total content height from info[5] split evenly over the rows, less
            // 3 px of spacing. A total of 180 for three rows draws each row 57 high.
            int itemH = info[5] / count - 3;

            int[] orig = BasePaint.getClip();
            // Rows are clipped to the list area, so a partly scrolled row is cut off instead of
            // drawn over the header.
            BasePaint.setClip(ix, iy, lw, ih);
            for (int i = 0; i < count; i++) {
                int offset = ScrollList.getItemOffset("escort", i) - scrollY;
                // Rows whose offset puts them entirely above or below the visible area are
                // skipped.
                if (offset < ih && offset + itemH > 0) {
                    int iy2 = offset + iy;
                    TipDialog.drawFrame(5, ix, iy2, lw, itemH);

                    int tab = escortIndex;
                    short kind = escortKinds[tab][i];
                    String name = escortNames[tab][i];
                    short iconRes = escortIcons[tab][i];
                    long ownerId = escortOwnerIds[tab][i];
                    String ownerName = escortOwnerNames[tab][i];
                    String ownerGroup = escortOwnerGroups[tab][i];
                    long startGuard = escortStartTimes[tab][i];
                    long joinDeadline = escortJoinDeadlines[tab][i];
                    long arriveTime = escortArriveTimes[tab][i];
                    long battleId = escortBattleIds[tab][i];

                    int iconW = BaseRes.getResWidth(iconRes, 0);
                    int iconH = BaseRes.getResHeight(iconRes, 0);
                    int bx = ix + 5;
                    int by = iy2 + (itemH - iconH) / 2;
                    BaseRes.drawPng(iconRes, bx, by, 0);

                    int infoX = bx + iconW + 5;
                    int infoY = (iconH - (fontH * 2 + 3)) / 2 + by;

                    BasePaint.setColor(8321219);
                    BasePaint.drawString(name, infoX, infoY, 0);
                    // Rows owned by the current role id get a highlight color for the owner line.
                    // Other rows use the normal text color.
                    if (ownerId == PlayerData.getRoleId()) {
                        BasePaint.setColor(16776960);
                    } else {
                        BasePaint.setColor(8321219);
                    }

                    String ownerLabel = "【" + ownerGroup + "】" + ownerName;
                    int infoY2 = infoY + fontH + 3;
                    BasePaint.drawString(ownerLabel, infoX, infoY2, 0);

                    // A row with a battle id shows only a status label, 200 px from the right
                    // edge. Other rows show guard and rob counts plus either a join countdown or
                    // the arrival time.
                    if (battleId >= 0L) {
                        TipDialog.drawText(
                            Localizer.getText(11, "di_状态战斗", null),
                            ix + lw - 200,
                            by + (iconH - fontH) / 2, 16711680, 0, 0);
                    } else {
                        int sx = ix + lw;
                        String guardText = Localizer.getText(2829, "di_护镖", null)
                            + "：" + escortGuardCounts[escortIndex][i];
                        int colX = sx - 240;
                        TipDialog.drawText(guardText, colX,
                            infoY, 3328089, 0, 0);
                        TipDialog.drawText(Localizer.getText(2830, "di_劫镖", null)
                            + "：" + escortRobCounts[escortIndex][i], colX,
                            infoY2, 3328089, 0, 0);

                        long joinSec = (joinDeadline - now) / 1000L;
                        if (joinSec > 0L) {
                            int ch2 = (int)(joinSec / 3600L);
                            int cem = (int)(joinSec % 3600L);
                            int cmin = cem / 60;
                            int csec = cem % 60;
                            String timeStr = (ch2 < 10 ? "0" : "") + ch2 + ":" + (cmin < 10 ? "0" : "") + cmin + ":" + (csec < 10 ? "0" : "") + csec;
                            String actionLabel;
                            // The action label depends on whether the row's group equals the
                            // player's display name. updateEscortPressState uses the same test to
                            // pick expedition type 16 or 17.
                            if (ownerGroup.equals(
                                GameState.getDisplayName())) {
                                actionLabel = Localizer.getText(2831, "di_前往护镖", null)
                                    + ">>";
                            } else {
                                actionLabel = Localizer.getText(2832, "di_前往劫镖", null)
                                    + ">>";
                            }

                            sx = sx - 140;
                            TipDialog.drawText(actionLabel, sx,
                                infoY, 3328089, 0, 0);
                            TipDialog.drawText(timeStr, sx,
                                infoY2, 3328089, 0, 0);
                        } else {
                            // Java division truncates toward zero, so a past arrival gives
                            // negative parts (for example, -5 s gives 0, 0, -5). Each part is
                            // clamped to zero separately, and the text reads 00:00:00.
                            long arriveSec = (arriveTime - now) / 1000L;
                            int ch2 = (int)(arriveSec / 3600L);
                            int cem = (int)(arriveSec % 3600L);
                            int cmin = cem / 60;
                            int csec = cem % 60;
                            if (ch2 < 0) ch2 = 0;
                            if (cmin < 0) cmin = 0;
                            if (csec < 0) csec = 0;

                            String arrivalLabel = Localizer.getText(29, "di_军队到达", null);
                            String arrStr = arrivalLabel + "："
                                + (ch2 < 10 ? "0" : "") + ch2 + ":"
                                + (cmin < 10 ? "0" : "") + cmin + ":"
                                + (csec < 10 ? "0" : "") + csec;
                            TipDialog.drawText(arrStr, sx - 140,
                                by + (iconH - fontH) / 2, 3328089, 0, 0);
                        }
                    }
                    // The highlight frame goes only on the row whose index plus 10 is in
                    // selectedButton.
                    int sel = selectedButton;
                    if (sel >= 10) {
                        sel -= 10;
                        if (sel == i) {
                            TipDialog.drawFrame(3, ix, iy2, lw, itemH);
                        }
                    }
                }
            }
            BasePaint.setClip(orig[0], orig[1], orig[2], orig[3]);

            // Paging controls appear only for tabs that report pages. The arrow whose
            // selectedButton value (3 or 4) is active uses the alternate image, and the badge
            // between them shows current page over page total.
            if (pageCounts[escortIndex] > 0) {
                int prevIconRes = selectedButton == 3 ? 10251 : 10250;
                BaseRes.drawPng(prevIconRes, prevPageRect[0], prevPageRect[1], 2);
                int nextIconRes = selectedButton == 4 ? 10251 : 10250;
                BaseRes.drawPng(nextIconRes, nextPageRect[0], nextPageRect[1], 0);
                short[] hp = heroPanelRect;
                int drawX = hp[0] + hp[2] / 2;
                short drawY = hp[1];
                int tab = escortIndex;
                DialogUi.drawCountBadge(drawX, drawY,
                    currentPages[tab], pageCounts[tab]);
            }
        } else if (now < startTime) {
            String hdr = Localizer.getText(2833, "di_军团成员每日", null);
            int groupLen = escortGroupsData.length;
            String times = "";
            for (int i = 0; i < groupLen; i++) {
                long[] group = escortGroupsData[i];
                int sh = BaseUtil.getField(group[0], 11);
                int sm = BaseUtil.getField(group[0], 12);
                String startStr = (sh < 10 ? "0" : "") + sh
                    + ":" + (sm < 10 ? "0" : "") + sm;
                int eh = BaseUtil.getField(group[1], 11);
                int em = BaseUtil.getField(group[1], 12);
                String endStr = (eh < 10 ? "0" : "") + eh
                    + ":" + (em < 10 ? "0" : "") + em;
                times = times + startStr + " - " + endStr;
                // Separator between entries, not after the last one.
                if (i != groupLen - 1) times = times + " 、";
            }
            String hdr2 = Localizer.getText(2834, "di_开启押镖", null);
            short[] pr = panelRect;
            short px = pr[0], py = pr[1], pw = pr[2], ph = pr[3];
            int lineH = fontH + 5;
            int yStart = py + (ph - lineH * 3) / 2;
            BasePaint.setColor(8321219);
            TipDialog.drawText(hdr, px + (pw - BasePaint.getStringWidth(hdr)) / 2,
                yStart, 8321219, 0, 0);
            int y2 = yStart + lineH;
            TipDialog.drawText(times, px + (pw - BasePaint.getStringWidth(times)) / 2,
                y2, 8321219, 0, 0);
            TipDialog.drawText(hdr2, px + (pw - BasePaint.getStringWidth(hdr2)) / 2,
                y2 + lineH, 8321219, 0, 0);
        }

        // The four bottom buttons are drawn in every state. Each is highlighted while its
        // selectedButton value is armed.
        TipDialog.drawButton(allyButtonRect[0], allyButtonRect[1],
            allyButtonRect[4], allyButtonRect[2], 3671, selectedButton == 1);
        TipDialog.drawButton(enemyButtonRect[0], enemyButtonRect[1],
            enemyButtonRect[4], enemyButtonRect[2], 2574, selectedButton == 2);
        TipDialog.drawButton(guardButtonRect[0], guardButtonRect[1],
            guardButtonRect[4], guardButtonRect[2], 2547, selectedButton == 6);
        TipDialog.drawButton(bountyButtonRect[0], bountyButtonRect[1],
            bountyButtonRect[4], bountyButtonRect[2], 10513, selectedButton == 7);

        // Overlay for the current sub-flow. States 0 and any unlisted value draw nothing extra.
        switch (escortState) {
            case 1:
                TipDialog.drawTip();
                break;
            case 2:
                drawTextPanel();
                break;
            case 3:
                drawPopup();
                break;
            case 4:
                drawRefreshStatus();
                break;
            case 7:
                renderAlt();
                break;
            case 5:
                drawMyEscortList();
                break;
            case 6:
                drawEscortDialog();
                break;
            case 8:
                drawTypeMenu();
                break;
        }
    }

    /**
     * Draws the own-list view over a dimmed screen: header with the free-refresh countdown,
     * refresh and close buttons, the rows, then the dialog or refresh overlay chosen by
     * escortPhase.
     */
    public static void drawMyEscortList() {
        BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        DialogUi.drawBackground((short) 12079);

        int fontH = BasePaint.getFontHeight();

        short[] hr = myHeaderRect;
        short hx = hr[0], hy = hr[1];
        short hw = hr[2], hh = hr[3];
        TipDialog.drawFrame(5, hx, hy, hw, hh);

        long now = GameFlow.currentTimeMs();
        // Time until a free refresh, clamped at zero, so a passed time shows 00:00:00.
        long diff = (freeRefreshTime - now) / 1000L;
        if (diff < 0L) diff = 0L;
        int h2 = (int)(diff / 3600L);
        int em2 = (int)(diff % 3600L);
        int m2 = em2 / 60;
        int s2 = em2 % 60;
        String lbl2 = Localizer.getText(1810, "di_标题刷新", null);
        String refreshStr = lbl2 + "  " + (h2 < 10 ? "0" : "") + h2 + ":" + (m2 < 10 ? "0" : "") + m2 + ":" + (s2 < 10 ? "0" : "") + s2;
        // The countdown is right-aligned 10 px to the left of the refresh button.
        TipDialog.drawText(refreshStr, myRefreshButtonRect[0] - BasePaint.getStringWidth(refreshStr) - 10,
            hy + (hh - fontH) / 2, 3381657, 0, 0);

        short[] rbr = myRefreshButtonRect;
        TipDialog.drawButton(rbr[0], rbr[1], rbr[4], rbr[2], 2574, selectedAction == 1);
        short[] cbr = myCloseButtonRect;
        TipDialog.drawButton(cbr[0], cbr[1], cbr[4], cbr[2], 2547, selectedAction == 2);

        int count = ScrollList.getItemCount("myEscortList");
        if (count > 0) {
            short[] scroll = ScrollList.getItemBounds("myEscortList");
            short sx = scroll[0], sy = scroll[1];
            short sw2 = scroll[2], sh = scroll[3];
            int lw = sw2 + (ScrollList.drawScrollBar("myEscortList", sx + sw2, sy + 5, sh - 10) ? 0 : 20);
            short scrollY = scroll[4];
            // Same sizing as the main list: the total content height divided by the row count,
            // less 3 px.
            int itemH = scroll[5] / count - 3;

            int[] orig = BasePaint.getClip();
            BasePaint.setClip(sx, sy, lw, sh);
            for (int i = 0; i < count; i++) {
                int offset = ScrollList.getItemOffset("myEscortList", i) - scrollY;
                if (offset < sh && offset + itemH > 0) {
                    int iy2 = offset + sy;
                    TipDialog.drawFrame(5, sx, iy2, lw, itemH);
                    String name = myEscortNames[i];
                    short iconRes = myEscortIcons[i];
                    int livelihood = myEscortLivelihood[i];
                    int coins = myEscortCoins[i];
                    int iconW = BaseRes.getResWidth(iconRes, 0);
                    int iconH = BaseRes.getResHeight(iconRes, 0);
                    int bx = sx + 5;
                    int by = iy2 + (itemH - iconH) / 2;
                    BaseRes.drawPng(iconRes, bx, by, 0);

                    int infoX = bx + iconW + 5;
                    int infoY = by + (iconH - fontH * 2 - 8) / 2;
                    BasePaint.setColor(8321219);
                    BasePaint.drawString(name, infoX, infoY, 0);

                    String line2 = Localizer.getText(2835, "di_民生值", null) + " " + livelihood;
                    int infoY2 = infoY + fontH + 8;
                    BasePaint.drawString(line2, infoX, infoY2, 0);

                    BasePaint.drawString(Localizer.getText(2836, "di_军团币", null) + " " + coins,
                        infoX + 100, infoY2, 0);

                    int sel = selectedAction;
                    if (sel >= 10) {
                        sel -= 10;
                        if (sel == i) {
                            TipDialog.drawFrame(3, sx, iy2, lw, itemH);
                        }
                    }
                }
            }
            BasePaint.setClip(orig[0], orig[1], orig[2], orig[3]);
        }

        // The overlay is drawn last so it covers the list.
        int phase = escortPhase;
        if (phase == 1) {
            drawEscortDialog();
        } else if (phase == 2) {
            drawRefreshStatus();
        }
    }

    public static void drawPopup() {
        TipDialog.drawTip();
    }

    public static void drawTextPanel() {
        BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        TipPanel.drawTip();
    }

    /**
     * Each sub-state draws whatever TipDialog currently holds: the paid confirm, the loading tip
     * or the notice.
     */
    public static void drawRefreshStatus() {
        int state = refreshSubState;
        if (state == 0) {
            TipDialog.drawTip();
        } else if (state == 1) {
            TipDialog.drawTip();
        } else if (state == 2) {
            TipDialog.drawTip();
        }
    }

    /**
     * States 2 and 3 show only the loading tip or the result message. States 0 and 1 draw the full
     * panel, and in state 1 the expedition stage is drawn on top.
     */
    public static void drawEscortDialog() {
        int state = dialogState;
        if (state != 0 && state != 1) {
            if (state == 2) {
                TipDialog.drawTip();
            } else if (state == 3) {
                TipDialog.drawTip();
            }
        } else {
            // The background depends on the row: own-list escort (no owner), same group as the
            // player, or another group.
            int bgRes = dialogOwner != null
                ? (dialogOwnerName.equals(GameState.getDisplayName()) ? 12086 : 12087)
                : 12079;
            short[] dr = dialogRect;
            TipPanel.drawPanel(dr[0], dr[1], dr[2], dr[3], bgRes);
            short[] ir = dialogInfoRect;
            DialogUi.drawInfoFrame(ir[0], ir[1], ir[2] - dialogGap - 5, ir[3]);
            int contentX = ir[0] + 5;
            int contentY = ir[1] + TipDialog.measureHeight(1);
            TipDialog.measureHeight(1);

            // Banner drawn as two mirrored halves
            int[] clip = BasePaint.getClip();
            int bannerH = BaseRes.getResHeight(10454, 0);
            // Each half of the banner is clipped to half of the left column's width (dialogGap +
            // 5).
            BasePaint.setClip(ir[0], ir[1] + 2, (dialogGap + 5) / 2, bannerH);
            BaseRes.drawPng(10454, ir[0] + 2, ir[1] + 2, 0);
            BasePaint.setClip(ir[0] + (dialogGap + 5) / 2, ir[1] + 2, (dialogGap + 5) / 2, bannerH);
            BaseRes.drawPng(10454, ir[0] + (dialogGap + 5) - BaseRes.getResWidth(10454, 0) - 2, ir[1] + 2, 2);
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            BaseRes.drawPng(3275, ir[0] + (dialogGap + 5 - BaseRes.getResWidth(10481, 0)) / 2,
                ir[1] + (bannerH - BaseRes.getResHeight(10481, 0)) / 2 + 2, 0);

            // Row details are drawn from the copies openEscortDialog stored, so a list refresh
            // behind the dialog does not change them.
            String title = dialogTitle;
            int iconId = dialogIconId;
            int value1 = dialogValue1;
            int value2 = dialogValue2;
            int fontH = BasePaint.getFontHeight();
            int iconW = BaseRes.getResWidth(iconId, 0);
            int iconH = BaseRes.getResHeight(iconId, 0);
            int iconX = contentX + 5;
            int iconY = contentY + 10;
            BaseRes.drawPng(iconId, iconX, iconY, 0);
            int textX = iconW + iconX + 5;
            int textY = (iconH - fontH * 2 - 8) / 2 + iconY;
            BasePaint.setColor(3381657);
            BasePaint.drawString(title, textX, textY, 0);
            String line2 = Localizer.getText(2835, "di_民生值", null) + " " + value1;
            int textY2 = textY + fontH + 8;
            BasePaint.drawString(line2, textX, textY2, 0);
            BasePaint.drawString(Localizer.getText(2836, "di_军团币", null) + " " + value2, textX + 100, textY2, 0);
            // The owner line appears only for escorts opened from the main list, shown as the
            // group in brackets followed by the owner name.
            if (dialogOwner != null) {
                BasePaint.drawString(Localizer.getText(2092, "di_归属", null) + ": 【" + dialogOwnerName + "】" + dialogOwner,
                    iconX, iconY + iconH + 8, 0);
            }
            short[] cr = dialogConfirmRect;
            TipDialog.drawButton(cr[0], cr[1], cr[4], cr[2], 2546, touchChoice == 0);
            short[] nr = dialogCancelRect;
            TipDialog.drawButton(nr[0], nr[1], nr[4], nr[2], 2547, touchChoice == 1);
            // The army list is drawn in both states 0 and 1, and the expedition stage only while
            // it runs.
            ExpeditionPanel.drawArmyList();
            if (dialogState == 1) {
                ExpeditionPanel.runStage();
            }
        }
    }

    /**
     * Draws the type menu. Row 0 uses the localized "all" label, row i uses escortTypeNames[i -
     * 1], and any row beyond the names falls back to the "all" label.
     */
    public static void drawTypeMenu() {
        int fontH = BasePaint.getFontHeight();

        short mx = typeMenuRect[0], my = typeMenuRect[1];
        short mw = typeMenuRect[2], mh = typeMenuRect[3];
        TipDialog.drawFrame(27, mx, my, mw, mh);

        int count = ScrollList.getItemCount("escortTypeOption");
        // Nothing beyond the frame is drawn until the scroll list has rows and type names have
        // been read.
        if (count <= 0 || escortTypeNames == null) return;
        int typeLen = escortTypeNames.length;

        short[] info = ScrollList.getItemBounds("escortTypeOption");
        short ix = info[0], iy = info[1];
        short iw = info[2], ih = info[3];
        short scrollY = info[4];
        int itemH = info[5] / count - 3;

        BasePaint.setColor(8321219);
        int[] orig = BasePaint.getClip();
        BasePaint.setClip(ix, iy, iw, ih);

        for (int i = 0; i < count; i++) {
            int offset = ScrollList.getItemOffset("escortTypeOption", i) - scrollY;
            if (offset < ih && offset + itemH > 0) {
                int iy2 = offset + iy;
                TipDialog.drawFrame(5, ix, iy2, iw, itemH);

                String name = Localizer.getText(1395, "di_全部", null);
                if (i >= 1 && i - 1 < typeLen) {
                    name = escortTypeNames[i - 1];
                }
                int sw = BasePaint.getStringWidth(name);
                BasePaint.drawString(name, (iw - sw) / 2 + ix, iy2 + (itemH - fontH) / 2, 0);
            }
        }
        BasePaint.setClip(orig[0], orig[1], orig[2], orig[3]);
    }

    /**
     * Clears shown and pending data for both the main and own lists, returns to menu state 0,
     * drops the type filter, and asks for tab 0, page 1, all types. updateScene then waits for
     * that reply.
     */
    public static void resetAll() {
        clearServerData();
        clearPendingInfo();
        resetLists();
        resetMyEscortLists();
        escortMenuState = 0;
        escortSlotIndex = -1;
        startEscortRequest(0, -1, 1);
    }

    /**
     * Shows the refill confirm with the coinFill amount. updateCoinFill handles the answer in
     * sub-state 0.
     */
    public static void showGoldFillPrompt() {
        coinSubState = 0;
        TipDialog.showConfirm(Localizer.getText(2841,
            "re_黄金补满镖令提示",
            new String[][]{{"黄金数目",
                String.valueOf(coinFill)}}), 0);
        TipDialog.setVisible(false);
    }

    /**
     * Builds every rect of the main screen from DialogUi's panel and rebuilds the two tabs. It
     * then copies the pending info into the shown fields and lists the rows. It must follow an
     * info reply, because drawEscortList and updateEscortTick index activeWindow and currentPages
     * without null checks.
     */
    public static void layoutEscortPanels() {
        escortState = 0;
        selectedButton = -1;

        short[] frame = DialogUi.getPanelRect();
        escortRect = frame;
        int titleH = DialogUi.titleHeight;
        // Inset 25 px left and right, with room for the title above and 80 px below for buttons. A
        // frame {0, 0, 800, 480} with titleH 40 gives {25, 50, 750, 360}.
        panelRect = new short[]{
            (short)(frame[0] + 25),
            (short)(frame[1] + titleH + 10),
            (short)(escortRect[2] - 50),
            (short)(escortRect[3] - titleH - 80)
        };

        TagPanels.removeTag("escort");
        TagPanels.addTag("escort", panelRect);

        for (int i = 0; i < escortPlaceholderRects.length; i++) {
            TagPanels.addStyledItem("escort", escortPlaceholderRects[i],
                "", false, (byte)44);
        }

        escortIndex = 0;

        short[] panelR = panelRect;
        // The timer bar starts 300 px right of the panel's left edge and 15 px above its top. The
        // button is right-aligned 10 px inside the bar and centered in its 50 px height.
        int barX = panelR[0] + 300;
        int barY = panelR[1] - 15;
        int barW = panelR[2] - 300;
        int btnW = TipDialog.measureWidth(40);
        int btnH = TipDialog.measureHeight(40);
        timerRect = new short[]{
            (short)(barX + barW - btnW - 10),
            (short)(barY + (50 - btnH) / 2),
            (short)btnW, (short)btnH, (short)40
        };

        btnW = TipDialog.measureWidth(40);
        btnH = TipDialog.measureHeight(40);
        panelR = panelRect;
        // The bottom buttons sit 12 px below the panel. With the panel above, that is y = 50 + 360
        // + 12 = 422.
        allyButtonRect = new short[]{
            (short)(panelR[0] + 10),
            (short)(panelR[1] + panelR[3] + 12),
            (short)btnW, (short)btnH, (short)40
        };

        btnW = TipDialog.measureWidth(40);
        btnH = TipDialog.measureHeight(40);
        panelR = panelRect;
        enemyButtonRect = new short[]{
            (short)(panelR[0] + 100),
            (short)(panelR[1] + panelR[3] + 12),
            (short)btnW, (short)btnH, (short)40
        };

        int guardW = TipDialog.measureWidth(40);
        int guardH = TipDialog.measureHeight(40);
        panelR = panelRect;
        guardButtonRect = new short[]{
            (short)(panelR[0] + panelR[2] - guardW - 10),
            (short)(panelR[1] + panelR[3] + 12),
            (short)guardW, (short)guardH, (short)40
        };

        btnW = TipDialog.measureWidth(50);
        btnH = TipDialog.measureHeight(50);
        panelR = panelRect;
        // Placed left of the guard button with a 50 px gap, 5 px lower than the other buttons.
        bountyButtonRect = new short[]{
            (short)(panelR[0] + panelR[2] - guardW - btnW - 50),
            (short)(panelR[1] + panelR[3] + 17),
            (short)btnW, (short)btnH, (short)50
        };

        short badgeW = (short) DialogUi.getButtonWidth();
        short badgeH = (short) DialogUi.getButtonHeight();
        panelR = panelRect;
        // The page badge is centered under the panel. The arrows sit 10 px to either side and are
        // vertically centered on it.
        int hpx = panelR[0] + (panelR[2] - badgeW) / 2;
        int hpy = panelR[1] + panelR[3] + 17;
        heroPanelRect = new short[]{(short)hpx, (short)hpy, badgeW, badgeH};

        int iconW = BaseRes.getResWidth(10250, 0);
        int iconH = BaseRes.getResHeight(10250, 0);
        short[] lr = new short[]{
            (short)(hpx - 10 - iconW),
            (short)(hpy + (badgeH - iconH) / 2),
            (short)iconW, (short)iconH
        };
        prevPageRect = lr;
        nextPageRect = new short[]{
            (short)(hpx + badgeW + 10),
            lr[1], lr[2], lr[3]
        };

        panelR = panelRect;
        // The list starts 50 px below the panel top, leaving room for the tabs. It is 35 px
        // narrower for the scroll bar and 60 px shorter overall.
        short[] listArea = new short[]{
            (short)(panelR[0] + 5),
            (short)(panelR[1] + 50),
            (short)(panelR[2] - 35),
            (short)(panelR[3] - 50 - 10)
        };

        // selectServerGroup must run before refreshEscortStates so the row count comes from the
        // newly taken data.
        selectServerGroup();
        ScrollList.removeList("escort");
        ScrollList.addList("escort", listArea);
        refreshEscortStates();
    }

    /**
     * Lays out the own-list header and buttons and loads the list. Entries 4 and 5 of
     * DialogUi.panelRect serve as a vertical start and extent: the header sits 5 px below entry 4,
     * and the close button 8 px below entry 4 plus entry 5.
     */
    public static void layoutMyEscortPanels() {
        escortPhase = 0;
        selectedAction = -1;
        listChanged = false;

        short[] prnr = DialogUi.panelRect;
        int headerX = prnr[0] + 5;
        int headerY = prnr[4] + 5;
        myHeaderRect = new short[]{
            (short)headerX,
            (short)headerY,
            (short)(prnr[2] - 10),
            (short)50
        };

        int btnW = TipDialog.measureWidth(40);
        int btnH = TipDialog.measureHeight(40);
        // The refresh button is right-aligned 10 px inside the header and centered in its 50 px
        // height. The close button below it shares the same x.
        myRefreshButtonRect = new short[]{
            (short)(prnr[0] + prnr[2] - btnW - 10),
            (short)(headerY + (50 - btnH) / 2),
            (short)btnW, (short)btnH, (short)40
        };

        int btnW2 = TipDialog.measureWidth(40);
        int btnH2 = TipDialog.measureHeight(40);
        myCloseButtonRect = new short[]{
            (short)(prnr[0] + prnr[2] - btnW2 - 10),
            (short)(prnr[4] + prnr[5] + 8),
            (short)btnW2, (short)btnH2, (short)40
        };

        refreshMyEscortList();
    }

    public static void openDetailText() {
        TipPanel.showTip(detailText);
    }

    /**
     * Sends packet 25207 with a single zero byte. It first clears the refill reply fields so
     * updateCoinFill waits until readRefillResult stamps a new time.
     */
    public static void requestTypeList() {
        BaseUtil.getCurTime();
        refillResponseTime = 0L;
        refillMessage = null;
        PacketBuffer.add((short) 25207, new byte[]{0});
    }

    /**
     * Sends packet 25205 with one zero byte. Zeroing detailResponseTime makes escortState 1 wait
     * for readEscortDetail.
     */
    public static void requestEscortDetail() {
        BaseUtil.getCurTime();
        detailResponseTime = 0L;
        PacketBuffer.add((short) 25205, new byte[]{0});
    }

    /** Moves newly received escort info into the shown fields. */
    public static void selectServerGroup() {
        long[][] ids = pendingEscortIds;
        // Nothing happens until at least one info reply has allocated the pending arrays.
        if (ids != null) {
            long received = infoResponseTime;
            // Only data newer than what is shown is taken over. The outer per-tab arrays are
            // handed over by reference, and the pending fields then keep copies of them, so a
            // later readEscortInfo writes its tab's rows into its own outer arrays, not into the
            // ones the shown fields point at.
            if (shownDataTime < received) {
                shownDataTime = received;
                activeFlag = pendingActiveFlag;
                escortGroupsData = pendingEscortGroupsData;
                activeWindow = pendingActiveWindow;
                escortProgress = pendingEscortProgress;
                escortTimesB = pendingEscortTimesB;
                coinFill = pendingCoinFill;
                currentPages = pendingCurrentPages;
                pageCounts = pendingPageCounts;
                escortIds = ids;
                escortKinds = pendingEscortKinds;
                escortNames = pendingEscortNames;
                escortIcons = pendingEscortIcons;
                escortLivelihood = pendingEscortLivelihood;
                escortCoins = pendingEscortCoins;
                escortOwnerIds = pendingEscortOwnerIds;
                escortOwnerNames = pendingEscortOwnerNames;
                escortOwnerGroups = pendingEscortOwnerGroups;
                escortStartTimes = pendingEscortStartTimes;
                escortJoinDeadlines = pendingEscortJoinDeadlines;
                escortArriveTimes = pendingEscortArriveTimes;
                escortBattleIds = pendingEscortBattleIds;
                escortGuardCounts = pendingEscortGuardCounts;
                escortRobCounts = pendingEscortRobCounts;
                // The clones copy only the outer per-tab arrays. The inner row arrays stay shared,
                // which holds because readEscortInfo replaces a tab's row arrays with new ones
                // instead of writing into them. Scalar fields and the window and schedule arrays
                // are replaced whole by each reply and need no copy.
                pendingCurrentPages = currentPages.clone();
                pendingPageCounts = pageCounts.clone();
                pendingEscortIds = ids.clone();
                pendingEscortKinds = escortKinds.clone();
                pendingEscortNames = escortNames.clone();
                pendingEscortIcons = escortIcons.clone();
                pendingEscortLivelihood = escortLivelihood.clone();
                pendingEscortCoins = escortCoins.clone();
                pendingEscortOwnerIds = escortOwnerIds.clone();
                pendingEscortOwnerNames = escortOwnerNames.clone();
                pendingEscortOwnerGroups = escortOwnerGroups.clone();
                pendingEscortStartTimes = escortStartTimes.clone();
                pendingEscortJoinDeadlines = escortJoinDeadlines.clone();
                pendingEscortArriveTimes = escortArriveTimes.clone();
                pendingEscortBattleIds = escortBattleIds.clone();
                pendingEscortGuardCounts = escortGuardCounts.clone();
                pendingEscortRobCounts = escortRobCounts.clone();
            }
        }
    }

    /**
     * Rebuilds the scroll list with one 60 px item per row of the current tab. An unloaded tab
     * gets no items. The selection goes back to the first item.
     */
    public static void refreshEscortStates() {
        ScrollList.clearItems("escort");
        long[][] ids = escortIds;
        if (ids != null) {
            long[] tabIds = ids[escortIndex];
            if (tabIds != null) {
                for (int i = 0; i < tabIds.length; i++) {
                    ScrollList.appendItemSize("escort", 60);
                }
            }
        }
        ScrollList.setSelected("escort", 0);
    }

    /**
     * Copies the pending own list into new shown arrays element by element, if one exists, then
     * rebuilds the scroll list sized from DialogUi.panelRect. Without pending data the previous
     * shown list is listed again.
     */
    public static void refreshMyEscortList() {
        long[] ids = pendingMyEscortIds;
        if (ids != null) {
            myListTime = pendingMyListTime;
            refreshGoldCost = pendingRefreshGoldCost;
            freeRefreshTime = pendingFreeRefreshTime;
            int len = ids.length;
            myEscortIds = new long[len];
            myEscortKinds = new short[len];
            myEscortNames = new String[len];
            myEscortIcons = new short[len];
            myEscortLivelihood = new int[len];
            myEscortCoins = new int[len];
            for (int i = 0; i < len; i++) {
                myEscortIds[i] = pendingMyEscortIds[i];
                myEscortKinds[i] = pendingMyEscortKinds[i];
                myEscortNames[i] = pendingMyEscortNames[i];
                myEscortIcons[i] = pendingMyEscortIcons[i];
                myEscortLivelihood[i] = pendingMyEscortLivelihood[i];
                myEscortCoins[i] = pendingMyEscortCoins[i];
            }
        }

        short[] rect = DialogUi.panelRect;
        // The list starts 65 px below entry 4 (header plus margins) and takes the remaining extent
        // less 75 px. It is 30 px narrower for the scroll bar.
        int listH = rect[5] - 15 - 50;
        short[] area = new short[]{
            (short)(rect[0] + 5),
            (short)(rect[4] + 10 + 50 + 5),
            (short)(rect[2] - 30),
            (short)(listH - 10)
        };

        ScrollList.removeList("myEscortList");
        // Rows are added only when the list was created, so a failed addList leaves it empty
        // instead of adding to a missing list.
        if (ScrollList.addList("myEscortList", area) == 0 && myEscortIds != null) {
            for (int i = 0; i < myEscortIds.length; i++) {
                ScrollList.appendItemSize("myEscortList", 60);
            }
        }
        ScrollList.setSelected("myEscortList", 0);
    }

    /**
     * Top-level tick. Returns 0 to close the scene after dropping pending data, and -1 otherwise.
     * The shown data is left in place until resetAll.
     */
    public static int updateScene() {
        int state = escortMenuState;
        if (state == 0) {
            int result = checkRefreshStatus();
            if (result == 0) {
                clearPendingInfo();
                resetMyEscortLists();
                return 0;
            }
            // The first info reply builds the whole screen. From then on updateEscortTick runs the
            // scene.
            if (result == 10) {
                layoutEscortPanels();
                escortMenuState = 1;
            }
        } else if (state == 1 && updateEscortTick() == 0) {
            clearPendingInfo();
            resetMyEscortLists();
            return 0;
        }
        return -1;
    }

    /**
     * Drives the gold refill prompt. Accepting sends the refill request. Cancelling, dismissing
     * the loading tip, or receiving the reply all return 0, and the reply's message is shown as a
     * warning.
     */
    public static int updateCoinFill() {
        int state = coinSubState;
        if (state == 0) {
            int r = TipDialog.pollResult();
            if (r == 0) {
                TipDialog.showLoading(
                    Localizer.getText(219, "di_请求中", null));
                TipDialog.setBusy(false);
                TipDialog.setVisible(false);
                requestTypeList();
                coinSubState = 1;
            } else if (r == 1) {
                return 0;
            }
        } else if (state == 1) {
            if (TipDialog.pollResult() >= 0) return 0;
            // readRefillResult has already written the new progress counts into the shown fields,
            // so the header updates without a reload.
            if (refillResponseTime > 0L) {
                TipDialog.showWarning(refillMessage, 1);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Main screen tick, branching on escortState. Returns 0 only when button 6 is released, which
     * closes the scene; otherwise it returns -1.
     */
    public static int updateEscortTick() {
        byte state = escortState;
        boolean pendingBattle = false;
        if (state == 0) {
            // While a busy tip is up, every other input in the idle state is ignored this tick.
            if (TipPanel.handleReturn() == 0) {
                GameFlow.resumeScene();
            }

            if (TipDialog.isBusy()) {
                TipDialog.pollResult();
                return -1;
            }

            long now = GameFlow.currentTimeMs();
            long[] window = activeWindow;
            long start = window[0];
            long end = window[1];

            // Reload when the activity window opens or closes
            if (activeFlag == 0 && now > start && now < end) {
                activeFlag = 1;
                // Both reloads keep the current tab, filter and page. The shown data is then
                // replaced in state 3.
                int tab = escortIndex;
                startEscortRequest(tab, escortSlotIndex, currentPages[tab]);
                escortState = 3;
            } else if (activeFlag == 1 && (now < start || now > end)) {
                activeFlag = 0;
                int tab = escortIndex;
                startEscortRequest(tab, escortSlotIndex, currentPages[tab]);
                escortState = 3;
            } else {
                // Tab input is handled first. A tab change swallows the rest of this tick's input.
                TagPanels.handleInput("escort", 2);
                byte selected = (byte) TagPanels.getSelectedIndex("escort");
                if (escortIndex != selected) {
                    escortIndex = selected;
                    refreshEscortStates();
                    int tab = escortIndex;
                    // A tab never loaded since the last reply has no rows, so its first page is
                    // requested.
                    if (escortIds[tab] == null) {
                        startEscortRequest(tab, escortSlotIndex, currentPages[tab]);
                        escortState = 3;
                    }
                } else {
                    int type = TipDialog.pollInput();
                    if (type == 0) {
                        // 0 records a press that hit no control. The release then matches no
                        // action and just clears the state.
                        selectedButton = 0;
                        if (BaseInput.isPointerAction(1,
                                allyButtonRect[0], allyButtonRect[1],
                                allyButtonRect[2], allyButtonRect[3])) {
                            TipDialog.consumePointer(allyButtonRect[0], allyButtonRect[1],
                                allyButtonRect[2], allyButtonRect[3]);
                            selectedButton = 1;
                        } else if (BaseInput.isPointerAction(1,
                                enemyButtonRect[0], enemyButtonRect[1],
                                enemyButtonRect[2], enemyButtonRect[3])) {
                            TipDialog.consumePointer(enemyButtonRect[0], enemyButtonRect[1],
                                enemyButtonRect[2], enemyButtonRect[3]);
                            selectedButton = 2;
                        } else if (BaseInput.isPointerAction(1,
                                guardButtonRect[0], guardButtonRect[1],
                                guardButtonRect[2], guardButtonRect[3])) {
                            TipDialog.consumePointer(guardButtonRect[0], guardButtonRect[1],
                                guardButtonRect[2], guardButtonRect[3]);
                            selectedButton = 6;
                        } else if (BaseInput.isPointerAction(1,
                                bountyButtonRect[0], bountyButtonRect[1],
                                bountyButtonRect[2], bountyButtonRect[3])) {
                            TipDialog.consumePointer(bountyButtonRect[0], bountyButtonRect[1],
                                bountyButtonRect[2], bountyButtonRect[3]);
                            selectedButton = 7;
                        } else if (BaseInput.isPointerAction(1,
                                prevPageRect[0], prevPageRect[1],
                                prevPageRect[2], prevPageRect[3])) {
                            // Arrow presses count only when the tab has pages, matching when the
                            // arrows are drawn.
                            if (pageCounts[escortIndex] > 0) {
                                TipDialog.consumePointer(prevPageRect[0], prevPageRect[1],
                                    prevPageRect[2], prevPageRect[3]);
                                selectedButton = 3;
                            }
                        } else if (BaseInput.isPointerAction(1,
                                nextPageRect[0], nextPageRect[1],
                                nextPageRect[2], nextPageRect[3])) {
                            if (pageCounts[escortIndex] > 0) {
                                TipDialog.consumePointer(nextPageRect[0], nextPageRect[1],
                                    nextPageRect[2], nextPageRect[3]);
                                selectedButton = 4;
                            }
                        } else if (BaseInput.isPointerAction(1,
                                timerRect[0], timerRect[1],
                                timerRect[2], timerRect[3])
                                && now > start && now < end) {
                            TipDialog.consumePointer(timerRect[0], timerRect[1],
                                timerRect[2], timerRect[3]);
                            selectedButton = 5;
                        }

                        if (ScrollList.getItemCount("escort") > 0) {
                            // Drops a row highlight from an earlier press, so the list decides
                            // afresh whether a row is tapped.
                            if (selectedButton >= 10) selectedButton = -1;
                            long[][] arrive = escortArriveTimes;
                            if (arrive != null) {
                                int tab = escortIndex;
                                long[] arriveTimes = arrive[tab];
                                long[] battleIds = escortBattleIds[tab];
                                if (arriveTimes != null) {
                                    for (int i = 0; i < arriveTimes.length; i++) {
                                        // A row counts as overdue once its arrival is more than
                                        // 1000 ms past and it has no battle. With arrival at 10000
                                        // and now at 11500, the page is reloaded before any row
                                        // input is handled.
                                        if (arriveTimes[i] + 1000L < now && battleIds[i] < 0L) {
                                            pendingBattle = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (pendingBattle) {
                                escortState = 3;
                                int tab = escortIndex;
                                startEscortRequest(tab, escortSlotIndex, currentPages[tab]);
                            } else {
                                int r = ScrollList.processInput("escort", 2);
                                // The tapped row comes back as -(100 + index). For example, -102
                                // gives row 2 and selectedButton 12.
                                if (r <= -100) {
                                    int idx = -r - 100;
                                    selectedButton = idx + 10;
                                    int tab = escortIndex;
                                    long battleId = escortBattleIds[tab][idx];
                                    // A battle row enters the battle scene with the battle id,
                                    // unless the platform type is 3, where only a tip is shown.
                                    if (battleId >= 0L) {
                                        if (GameConfig.getPlatformType() == 3) {
                                            TipDialog.showTip(
                                                Localizer.getText(20, "di_提示版本过低", null));
                                        } else {
                                            LoadScreen.setPendingTarget(battleId, 2);
                                            LoadScreen.enterScene(1);
                                            BaseInput.clearState();
                                            TipDialog.resetInput();
                                            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                                                GameFlow.setPrevScene(60);
                                            }
                                        }
                                    } else if (escortJoinDeadlines[tab][idx] - now > 0L) {
                                        if (escortProgress > 0) {
                                            openEscortDialog(
                                                escortIds[tab][idx],
                                                escortNames[tab][idx],
                                                escortIcons[tab][idx],
                                                escortLivelihood[tab][idx],
                                                escortCoins[tab][idx],
                                                escortOwnerNames[tab][idx],
                                                escortOwnerGroups[tab][idx]);
                                            escortState = 6;
                                        } else {
                                            showGoldFillPrompt();
                                            escortState = 7;
                                        }
                                        BaseInput.clearState();
                                        TipDialog.resetInput();
                                    }
                                }
                            }
                        }
                    } else if (type == 2) {
                        // Release: acts on the control armed by the press, then clears the
                        // selection and input.
                        int button = selectedButton;
                        if (button == 1) {
                            // Detail text is requested only once. Later presses reuse the cached
                            // text.
                            if (detailText == null) {
                                TipDialog.showLoading(Localizer.getText(2808, "di_联网数据载入中", null));
                                TipDialog.setBusy(false);
                                TipDialog.setVisible(false);
                                requestEscortDetail();
                                escortState = 1;
                            } else {
                                openDetailText();
                                escortState = 2;
                            }
                        } else if (button == 2) {
                            escortState = 3;
                            int tab = escortIndex;
                            startEscortRequest(tab, escortSlotIndex, currentPages[tab]);
                        } else if (button == 3) {
                            int tab = escortIndex;
                            // Page 1 is the lowest page, so from page 1 the computed page 0 is
                            // ignored and nothing is sent.
                            int newPage = currentPages[tab] - 1;
                            if (newPage > 0) {
                                startEscortRequest(tab, escortSlotIndex, newPage);
                                escortState = 3;
                            }
                        } else if (button == 4) {
                            int tab = escortIndex;
                            int newPage = currentPages[tab] + 1;
                            // The next page is sent only while it stays within the tab's page
                            // total. For example, page 3 of 3 does nothing.
                            if (newPage <= pageCounts[tab]) {
                                startEscortRequest(tab, escortSlotIndex, newPage);
                                escortState = 3;
                            }
                        } else if (button == 5) {
                            // The own list needs positive progress. The first opening loads it
                            // through state 4, and later openings show the cached list directly.
                            if (escortProgress > 0) {
                                if (myListTime == 0L) {
                                    beginRefreshEscorts(0);
                                    escortState = 4;
                                } else {
                                    layoutMyEscortPanels();
                                    escortState = 5;
                                }
                            } else {
                                showGoldFillPrompt();
                                escortState = 7;
                            }
                        } else {
                            // The guard button ends the scene: 0 propagates through updateScene,
                            // which clears pending data.
                            if (button == 6) {
                                selectedButton = -1;
                                BaseInput.clearState();
                                return 0;
                            }
                            if (button == 7) {
                                // The type menu opens with the current filter. State 8 then
                                // handles the choice.
                                escortState = 8;
                                openTypeMenu(escortSlotIndex);
                            }
                        }
                        selectedButton = -1;
                        BaseInput.clearState();
                    }
                }
            }
        } else if (state == 1) {
            // Dismissing the loading tip abandons the detail request. The reply then shows the
            // text panel.
            if (TipDialog.pollResult() >= 0) {
                escortState = 0;
            } else if (detailResponseTime > 0L) {
                openDetailText();
                escortState = 2;
            }
        } else if (state == 2) {
            if (checkDataReady() == 0) escortState = 0;
        } else if (state == 3) {
            // A finished reload moves the pending data into the shown fields and relists the rows.
            // A dismissal keeps the old data.
            int result = checkRefreshStatus();
            if (result == 0) {
                escortState = 0;
            } else if (result == 10) {
                selectServerGroup();
                refreshEscortStates();
                escortState = 0;
            }
        } else if (state == 4) {
            // 10 shows the own list. 0 (cancel or notice closed) returns to idle.
            int result = updateRefreshState();
            if (result == 10) {
                layoutMyEscortPanels();
                escortState = 5;
            } else if (result >= 0) {
                escortState = 0;
            }
        } else if (state == 5) {
            // 10 means an escort was started or the list changed, so the view switches to tab 1
            // and reloads its first page.
            int result = updateMainMenu();
            if (result == 0) {
                escortState = 0;
            } else if (result == 10) {
                escortIndex = 1;
                TagPanels.selectItem("escort", 1);
                refreshEscortStates();
                startEscortRequest(1, escortSlotIndex, 1);
                escortState = 3;
            }
        } else if (state == 6) {
            // A finished dialog reloads the current page so counts and states reflect the new
            // escort.
            int result = updateEscortPressState();
            if (result == 0) {
                escortState = 0;
            } else if (result == 1) {
                escortState = 3;
                int tab = escortIndex;
                startEscortRequest(tab, escortSlotIndex, currentPages[tab]);
            }
        } else if (state == 7) {
            if (updateCoinFill() == 0) escortState = 0;
        } else if (state == 8) {
            // -2 keeps the menu open and -3 closes it. Any other value becomes the new filter, and
            // page 1 of the current tab is requested with it.
            int result = updateEscortTypeSelect();
            if (result != -2) {
                if (result == -3) {
                    escortState = 0;
                } else {
                    escortSlotIndex = result;
                    startEscortRequest(escortIndex, result, 1);
                    escortState = 3;
                }
            }
        }
        return -1;
    }

    /** Reads the escort info packet for one tab. */
    public static void readEscortInfo(String data) {
        infoResponseTime = BaseUtil.getCurTime();
        readArmyOffsets(data);
        readEscortTypes(data);

        long now = GameFlow.currentTimeMs();

        byte len = BaseIO.readByte(data);
        pendingEscortGroupsData = new long[len][];
        for (int i = 0; i < len; i++) {
            long startTime = BaseIO.readLong(data);
            long endTime = BaseIO.readLong(data);
            pendingEscortGroupsData[i] = new long[]{startTime, endTime};
        }

        long windowStart = BaseIO.readLong(data);
        long windowEnd = BaseIO.readLong(data);
        pendingActiveWindow = new long[]{windowStart, windowEnd};

        // The active flag is judged from the local clock at receipt, strictly inside the window.
        if (now > windowStart && now < windowEnd) {
            pendingActiveFlag = 1;
        } else {
            pendingActiveFlag = 0;
        }

        pendingEscortProgress = BaseIO.readShort(data);
        pendingEscortTimesB = BaseIO.readShort(data);
        pendingCoinFill = BaseIO.readShort(data);

        // The two-slot per-tab arrays are created only when none exist, after the first reply or
        // clearPendingInfo. Otherwise the other tab's rows from an earlier reply are kept.
        if (pendingEscortIds == null) {
            pendingCurrentPages = new int[2];
            pendingPageCounts = new int[2];
            pendingEscortIds = new long[2][];
            pendingEscortKinds = new short[2][];
            pendingEscortNames = new String[2][];
            pendingEscortIcons = new short[2][];
            pendingEscortLivelihood = new int[2][];
            pendingEscortCoins = new int[2][];
            pendingEscortOwnerIds = new long[2][];
            pendingEscortOwnerNames = new String[2][];
            pendingEscortOwnerGroups = new String[2][];
            pendingEscortStartTimes = new long[2][];
            pendingEscortJoinDeadlines = new long[2][];
            pendingEscortArriveTimes = new long[2][];
            pendingEscortBattleIds = new long[2][];
            pendingEscortGuardCounts = new short[2][];
            pendingEscortRobCounts = new short[2][];
        }

        // The tab byte indexes the two-slot arrays, so it is 0 or 1.
        byte tab = BaseIO.readByte(data);
        pendingCurrentPages[tab] = BaseIO.readShort(data);
        pendingPageCounts[tab] = BaseIO.readShort(data);

        short count = BaseIO.readShort(data);
        long[] ids = new long[count];
        short[] kinds = new short[count];
        String[] names = new String[count];
        short[] icons = new short[count];
        int[] livelihood = new int[count];
        int[] coins = new int[count];
        long[] ownerIds = new long[count];
        String[] ownerNames = new String[count];
        String[] ownerGroups = new String[count];
        long[] startTimes = new long[count];
        long[] joinDeadlines = new long[count];
        long[] arriveTimes = new long[count];
        long[] battleIds = new long[count];
        short[] robCounts = new short[count];
        short[] guardCounts = new short[count];

        // Per-row order: id, kind, name, icon, two ints, owner id, owner name, owner group, three
        // times, battle id, guard count, rob count.
        for (int i = 0; i < count; i++) {
            ids[i] = BaseIO.readLong(data);
            kinds[i] = BaseIO.readShort(data);
            names[i] = BaseIO.readUTF(data);
            icons[i] = BaseIO.readShort(data);
            livelihood[i] = BaseIO.readInt(data);
            coins[i] = BaseIO.readInt(data);
            ownerIds[i] = BaseIO.readLong(data);
            ownerNames[i] = BaseIO.readUTF(data);
            ownerGroups[i] = BaseIO.readUTF(data);
            startTimes[i] = BaseIO.readLong(data);
            joinDeadlines[i] = BaseIO.readLong(data);
            arriveTimes[i] = BaseIO.readLong(data);
            battleIds[i] = BaseIO.readLong(data);
            guardCounts[i] = BaseIO.readShort(data);
            robCounts[i] = BaseIO.readShort(data);
        }

        pendingEscortIds[tab] = ids;
        pendingEscortKinds[tab] = kinds;
        pendingEscortNames[tab] = names;
        pendingEscortIcons[tab] = icons;
        pendingEscortLivelihood[tab] = livelihood;
        pendingEscortCoins[tab] = coins;
        pendingEscortOwnerIds[tab] = ownerIds;
        pendingEscortOwnerNames[tab] = ownerNames;
        pendingEscortOwnerGroups[tab] = ownerGroups;
        pendingEscortStartTimes[tab] = startTimes;
        pendingEscortJoinDeadlines[tab] = joinDeadlines;
        pendingEscortArriveTimes[tab] = arriveTimes;
        pendingEscortBattleIds[tab] = battleIds;
        pendingEscortGuardCounts[tab] = guardCounts;
        pendingEscortRobCounts[tab] = robCounts;
    }

    /**
     * Stamping detailResponseTime tells escortState 1 to show the text.
     */
    public static void readEscortDetail(String data) {
        detailResponseTime = BaseUtil.getCurTime();
        detailText = BaseIO.readUTF(data);
    }

    /**
     * Resets the shown escort info. shownDataTime 0 makes selectServerGroup accept the next reply,
     * whatever its time.
     */
    public static void clearServerData() {
        shownDataTime = 0L;
        activeFlag = 0;
        escortGroupsData = null;
        activeWindow = null;
        escortProgress = 0;
        escortTimesB = 0;
        coinFill = 0;
        currentPages = null;
        pageCounts = null;
        escortIds = null;
        escortKinds = null;
        escortNames = null;
        escortIcons = null;
        escortLivelihood = null;
        escortCoins = null;
        escortOwnerNames = null;
        escortOwnerGroups = null;
        escortStartTimes = null;
        escortJoinDeadlines = null;
        escortArriveTimes = null;
        escortBattleIds = null;
    }

    /**
     * The mode byte is 0 for the first load, 1 for a free refresh and 2 for a paid one. Storing it
     * lets readRefreshResult decide whether to charge gold.
     */
    public static void sendRefreshCommand(int type) {
        BaseUtil.getCurTime();
        refreshResponseTime = 0L;
        refreshMode = type;
        BaseIO.openDos("REQ_YABIAO_MY_LIST");
        BaseIO.writeByte("REQ_YABIAO_MY_LIST", (byte)type);
        byte[] data = BaseIO.dos2DataArray("REQ_YABIAO_MY_LIST");
        BaseIO.closeDos("REQ_YABIAO_MY_LIST");
        PacketBuffer.add((short) 25204, data);
    }

    /**
     * Reply to an escort start. It also carries a fresh own list, whose time stamp lets
     * updateMainMenu show it. No refresh cost is read here, so pendingRefreshGoldCost keeps its
     * earlier value.
     */
    public static void readEscortResult(String data) {
        long now = escortResponseTime = BaseUtil.getCurTime();
        escortResultCode = BaseIO.readInt(data);
        escortResultMessage = BaseIO.readUTF(data);
        pendingMyListTime = now;
        pendingFreeRefreshTime = BaseIO.readLong(data);

        short count = BaseIO.readShort(data);
        pendingMyEscortIds = new long[count];
        pendingMyEscortKinds = new short[count];
        pendingMyEscortNames = new String[count];
        pendingMyEscortIcons = new short[count];
        pendingMyEscortLivelihood = new int[count];
        pendingMyEscortCoins = new int[count];

        for (int i = 0; i < count; i++) {
            pendingMyEscortIds[i] = BaseIO.readLong(data);
            pendingMyEscortKinds[i] = BaseIO.readShort(data);
            pendingMyEscortNames[i] = BaseIO.readUTF(data);
            pendingMyEscortIcons[i] = BaseIO.readShort(data);
            pendingMyEscortLivelihood[i] = BaseIO.readInt(data);
            pendingMyEscortCoins[i] = BaseIO.readInt(data);
        }

        // On success the rest of the packet goes to WorldData.loadStages.
        if (escortResultCode == 0) {
            WorldData.loadStages(data);
        }
    }

    /**
     * The leading int is read and dropped. The three counters go straight into the shown fields,
     * not the pending ones.
     */
    public static void readRefillResult(String data) {
        refillResponseTime = BaseUtil.getCurTime();
        BaseIO.readInt(data);
        refillMessage = BaseIO.readUTF(data);
        escortProgress = BaseIO.readShort(data);
        escortTimesB = BaseIO.readShort(data);
        coinFill = BaseIO.readShort(data);
    }

    /**
     * Drops pending escort info. The next readEscortInfo then allocates fresh two-slot arrays
     * holding only the tab it carries.
     */
    public static void clearPendingInfo() {
        pendingEscortGroupsData = null;
        pendingActiveWindow = null;

        pendingCurrentPages = null;
        pendingPageCounts = null;
        pendingEscortIds = null;
        pendingEscortKinds = null;
        pendingEscortNames = null;
        pendingEscortIcons = null;
        pendingEscortLivelihood = null;
        pendingEscortCoins = null;
        pendingEscortOwnerIds = null;
        pendingEscortOwnerNames = null;
        pendingEscortOwnerGroups = null;
        pendingEscortStartTimes = null;
        pendingEscortJoinDeadlines = null;
        pendingEscortArriveTimes = null;
        pendingEscortBattleIds = null;
        pendingEscortGuardCounts = null;
        pendingEscortRobCounts = null;
    }

    /**
     * One row per type plus the "all" row, each 40 px, plus 70 px of frame, capped at screen
     * height less 100. Three types give 4 * 40 + 70 = 230. The 200 px wide box is centered, with
     * the list inset 20 px.
     */
    public static void openTypeMenu(int type) {
        selectedTypeIndex = -1;
        short[] typeIds = escortTypeIds;
        int count;
        if (typeIds != null) {
            count = typeIds.length + 1;
        } else {
            count = 1;
        }

        int menuH = count * 40 + 70;
        int scrH = BaseUtil.getScreenH() - 100;
        if (menuH > scrH) menuH = scrH;

        short[] tmr = new short[]{
            (short)((BaseUtil.getScreenW() - 200) / 2),
            (short)((BaseUtil.getScreenH() - menuH) / 2),
            (short)200, (short)menuH
        };
        typeMenuRect = tmr;

        short[] listArea = new short[]{
            (short)(tmr[0] + 20), (short)(tmr[1] + 20),
            (short)(tmr[2] - 40), (short)(tmr[3] - 40)
        };

        ScrollList.removeList("escortTypeOption");
        ScrollList.addList("escortTypeOption", listArea);
        ScrollList.clearItems("escortTypeOption");

        for (int i = 0; i < count; i++) {
            ScrollList.appendItemSize("escortTypeOption", 40);
        }
        ScrollList.setSelected("escortTypeOption", 0);
    }

    /**
     * Stores the row for the dialog, sets the ExpeditionPanel filter and offsets, and lays out the
     * dialog. For own-list escorts ownerName is null, so the filter is 17.
     */
    public static void openEscortDialog(long escortId, String title, int iconId, int value1,
            int value2, String owner, String ownerName) {
        dialogState = 0;
        dialogEscortId = escortId;
        dialogTitle = title;
        dialogIconId = iconId;
        dialogValue1 = value1;
        dialogValue2 = value2;
        dialogOwner = owner;
        dialogOwnerName = ownerName;

        ExpeditionPanel.setArmyFilter(ownerName != null && ownerName.equals(
            GameState.getDisplayName()) ? 16 : 17, -1);
        ExpeditionPanel.setArmyOffsets(armyOffsetIds, armyOffsetValues);
        ExpeditionPanel.armyScrolled = false;

        int smallBtnH = TipDialog.measureHeight(40);
        short[] pr = DialogUi.getPanelRect();
        dialogRect = pr;
        int titleH = DialogUi.titleHeight;
        dialogInfoRect = new short[]{
            (short)(pr[0] + 25),
            (short)(pr[1] + titleH),
            (short)(dialogRect[2] - 50),
            (short)(dialogRect[3] - titleH - (smallBtnH + 25))
        };
        // With a 750 px wide panel, (750 - 60) / 2 = 345 px for the left column.
        dialogGap = (dialogRect[2] - 50 - 10) / 2;

        int gw = TipPanel.measureButtonWidth(17);
        int gh = TipPanel.measureButtonHeight(17);
        short[] dr = dialogRect;
        // Confirm sits bottom-left and cancel bottom-right, each 25 px in from the side and 15 px
        // above the bottom edge.
        dialogConfirmRect = new short[]{
            (short)(dr[0] + 25),
            (short)(dr[1] + dr[3] - 15 - gh),
            (short)gw, (short)gh, (short)40
        };
        dialogCancelRect = new short[]{
            (short)(dr[0] + dr[2] - 25 - gw),
            (short)(dr[1] + dr[3] - 15 - gh),
            (short)gw, (short)gh, (short)40
        };
        touchChoice = -1;
    }

    /**
     * Zeroes infoResponseTime so checkRefreshStatus waits for this reply. The type is narrowed to
     * a byte before becoming a short, so -1 (all types) goes out as -1, and only values in
     * -128..127 pass unchanged.
     */
    public static void sendInfoRequest(int tab, int type, int page) {
        BaseUtil.getCurTime();
        infoResponseTime = 0L;
        BaseIO.openDos("REQ_YABIAO_INFO");
        BaseIO.writeByte("REQ_YABIAO_INFO", (byte)tab);
        BaseIO.writeShort("REQ_YABIAO_INFO", (short)(byte)type);
        BaseIO.writeShort("REQ_YABIAO_INFO", (short)page);
        byte[] data = BaseIO.dos2DataArray("REQ_YABIAO_INFO");
        BaseIO.closeDos("REQ_YABIAO_INFO");
        PacketBuffer.add((short)25203, data);
    }

    /**
     * Replaced on every info reply, and used the next time openEscortDialog runs.
     */
    public static void readArmyOffsets(String data) {
        short count = BaseIO.readShort(data);
        armyOffsetIds = new short[count];
        armyOffsetValues = new int[count];
        for (int i = 0; i < count; i++) {
            armyOffsetIds[i] = BaseIO.readShort(data);
            armyOffsetValues[i] = BaseIO.readInt(data);
        }
    }

    /**
     * Replaced on every info reply. openTypeMenu sizes its list from these, and
     * updateEscortTypeSelect maps rows back to ids.
     */
    public static void readEscortTypes(String data) {
        short count = BaseIO.readShort(data);
        escortTypeIds = new short[count];
        escortTypeNames = new String[count];
        for (int i = 0; i < count; i++) {
            escortTypeIds[i] = BaseIO.readShort(data);
            escortTypeNames[i] = BaseIO.readUTF(data);
        }
    }

    /**
     * Layout: escort id, guard count as a byte, then each guard id. Resetting the result fields
     * makes dialog state 2 wait for readEscortResult.
     */
    public static void sendEscortStart(long id, long[] guardIds) {
        BaseUtil.getCurTime();
        escortResponseTime = 0L;
        escortResultCode = -1;
        escortResultMessage = null;
        BaseIO.openDos("REQ_YABIAO_MY_LIST");
        BaseIO.writeLong("REQ_YABIAO_MY_LIST", id);
        int n = guardIds.length;
        BaseIO.writeByte("REQ_YABIAO_MY_LIST", (byte)n);
        for (int i = 0; i < n; i++) {
            BaseIO.writeLong("REQ_YABIAO_MY_LIST", guardIds[i]);
        }
        byte[] data = BaseIO.dos2DataArray("REQ_YABIAO_MY_LIST");
        BaseIO.closeDos("REQ_YABIAO_MY_LIST");
        PacketBuffer.add((short) 25206, data);
    }

    /**
     * The reply time is stamped even when the code is non-zero, and updateRefreshState treats any
     * stamp as completion. Only a code 0 reply carries the cost, the free-refresh time and the
     * list.
     */
    public static void readRefreshResult(String data) {
        long now = refreshResponseTime = BaseUtil.getCurTime();
        refreshResultCode = BaseIO.readInt(data);
        refreshMessage = BaseIO.readUTF(data);

        if (refreshResultCode == 0) {
            pendingRefreshGoldCost = BaseIO.readInt(data);
            // The paid cost is subtracted locally from the GameSettings.getServerTime value. That
            // is the same value beginRefreshEscorts compares against refreshGoldCost before
            // offering a paid refresh.
            // A free refresh or the first load (modes 1 and 0) paid nothing.
            if (refreshMode == 2) {
                GameSettings.setServerTime(GameSettings.getServerTime() - pendingRefreshGoldCost);
            }

            // Stamping the pending list time lets updateRefreshState and updateMainMenu notice the
            // new list.
            pendingMyListTime = now;
            pendingFreeRefreshTime = BaseIO.readLong(data);
            short count = BaseIO.readShort(data);

            pendingMyEscortIds = new long[count];
            pendingMyEscortKinds = new short[count];
            pendingMyEscortNames = new String[count];
            pendingMyEscortIcons = new short[count];
            pendingMyEscortLivelihood = new int[count];
            pendingMyEscortCoins = new int[count];

            for (int i = 0; i < count; i++) {
                pendingMyEscortIds[i] = BaseIO.readLong(data);
                pendingMyEscortKinds[i] = BaseIO.readShort(data);
                pendingMyEscortNames[i] = BaseIO.readUTF(data);
                pendingMyEscortIcons[i] = BaseIO.readShort(data);
                pendingMyEscortLivelihood[i] = BaseIO.readInt(data);
                pendingMyEscortCoins[i] = BaseIO.readInt(data);
            }
        }
    }
}
