/*
 * Runs a treasure-hunt screen as nested state machines polled once per frame. Each updateX method
 * reads touch input and returns 0 when its view should close or -1 to stay open, and the matching
 * drawX method paints the same state. Server exchanges share one pattern: requestX zeroes a
 * received-time field and queues a packet through PacketBuffer, readXResponse parses the reply
 * into staging fields and stamps that time, and an update method polls the stamp before copying
 * staging data into the displayed arrays. open starts loading; updateScreen and draw then drive
 * the main list and the views it opens.
 */
package app.ui;

import app.store.MenuBuffer;

import app.GameFlow;
import app.data.WorldData;
import app.data.StateStore;
import app.data.GeneralStore;
import app.data.ItemStore;
import app.data.RecordTable2;
import app.ui2.CityScreen;
import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.net.PacketBuffer;
import app.store.ScrollList;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class TreasureScreen {
    /**
     * Page count from the last applied list reply. drawMain shows the pager and arrows only when
     * it is above zero, and the next-page button never requests a page beyond it.
     */
    public static int pageCount;
    /**
     * Only state 0 has behaviour: updateFilter returns "" and drawFilter paints nothing in any
     * other state.
     */
    public static int filterState;
    public static int infoCompleteMapId;
    /**
     * Staging arrays filled by readFreeListResponse, all indexed alike. applyFreeList copies their
     * references into the free* arrays only when respFreeIds is non-null, so a reply without ids
     * leaves the shown list as it was.
     */
    public static long[] respFreeIds;
    /**
     * Displayed treasure arrays, all indexed by list row and rebuilt together by applyInfo from
     * the info* staging arrays. A row index taken from the treasure ScrollList must be valid for
     * every one of them, which holds because applyInfo adds exactly one row per id.
     */
    public static long[] treasureIds;
    /**
     * Button arrays hold x, y, width, height and a button style. Hit tests use the first four
     * entries, and TipDialog.drawButton receives entries 0, 1, 4 and 2 in that order.
     */
    public static short[] filterConfirmButton;
    public static int infoOwnedCount;
    public static String[] respFreeNames;
    public static short[] treasureTypes;
    public static short[] filterCloseButton;
    public static int infoOwnedMax;
    public static String[] respFreeCities;
    public static String[] treasureNames;
    /**
     * Filter press code: -1 nothing, 1 close, 2 confirm, and row + 10 for a touched filter row.
     */
    public static int filterPressed = -1;
    public static long infoRandomRefreshTime;
    public static long[] respFreeTargetIds;
    public static short[] treasureIcons;
    /**
     * ScrollList key for the filter rows; initFilter removes and re-adds the list under this key
     * each time the dialog opens.
     */
    public static String filterListKey = "filerMainList";
    public static int infoFilterFlag;
    /**
     * Zeroed by requestFreeList and stamped by readFreeListResponse; checkFreeListResponse treats
     * any value above 0 as an arrived reply.
     */
    public static long freeReceivedTime;
    public static long[] treasureRefreshTimes;
    /**
     * State of a detail opened by id through loadDetail: 0 waits for the reply, 2 runs
     * updateDetail.
     */
    public static int detailRequestState;
    public static int infoPage;
    public static int freeResult;
    public static String[] treasureCities;
    /**
     * Detail view state: 0 detail and action list, 1 send view, 2 action popup, 3 army overview, 4
     * speed-up, 5 dispatch, 6 warning screen, 7 garrison screen, 8 give-up exchange. drawDetail
     * paints the child view for states 1 to 8 on top of the detail.
     */
    public static int detailState;
    public static int infoPageCount;
    public static String freeMessage;
    public static long[] treasureTargetIds;
    /**
     * Detail press code: 0 primary, 1 secondary, 2 close, 3 give up, and row + 10 for a touched
     * action row, which drawDetail also uses to highlight that row.
     */
    public static int detailPressed = -1;
    /**
     * Staging arrays written by readTreasureList for the info, item use and give-up replies.
     * applyInfo copies them into the treasure* arrays and clearInfo then nulls them, so a non-null
     * infoIds means a list that has not been shown yet.
     */
    public static long[] infoIds;
    public static long[] treasureOwnerIds;
    public static short[] detailInfoRect;
    public static short[] infoTypes;
    public static String[] treasureOwnerNames;
    public static short[] detailPrimaryButton;
    public static String[] infoNames;
    public static String[] treasureOwnerGuilds;
    public static short[] detailSecondaryButton;
    public static short[] infoIcons;
    public static int[] treasureStorages;
    public static short[] detailGiveUpButton;
    public static long[] infoRefreshTimes;
    public static String[] treasureStorageTexts;
    public static short[] detailCloseButton;
    public static String[] infoCities;
    public static String[] treasureOutputs;
    /**
     * Kinds (1 expedition, 2 task, 3 building) of the actions tied to the shown treasure, parallel
     * to armyActionIds and to the rows of the detail action list.
     */
    public static short[] armyActionKinds;
    public static long[] infoTargetIds;
    public static int[] treasureExtraValues;
    public static long[] armyActionIds;
    public static long[] infoOwnerIds;
    public static long[] treasureExtraTimes;
    /**
     * Set from initDetail's first argument. Callers pass true for main-list ids of 0 or below, for
     * negative ids from a detail reply, and for every free-list row; drawDetail then shows owner,
     * storage, output and time as "--".
     */
    public static boolean detailHidden;
    public static String[] infoOwnerNames;
    public static long[] treasureExtraStamps;
    /**
     * Treasure shown in the detail; buildArmyActions matches actions against it, and the give-up
     * flow and the state-8 lookup use it.
     */
    public static long detailTreasureId;
    public static String[] infoOwnerGuilds;
    /**
     * Ids found by the last item use. drawMain makes their rows blink and nulls this array once
     * 1000 ms have passed since highlightStart.
     */
    public static long[] highlightIds;
    public static String detailName;
    public static int[] infoStorages;
    public static long highlightStart;
    public static long detailTargetId;
    public static String[] infoStorageTexts;
    /**
     * Type ids of the current filter. They are sent with paging, refresh and open requests, and
     * initFilter pre-checks them.
     */
    public static short[] filterTypes;
    public static String detailCityName;
    public static String[] infoOutputs;
    /**
     * Item use dialog state: 0 input, 1 waiting for the reply, 2 showing the result.
     */
    public static int itemUseState;
    public static int detailIcon;
    public static int[] infoExtraValues;
    public static short[] itemUseFrameRect;
    public static int detailStorage;
    public static long[] infoExtraTimes;
    public static short[] itemUsePanelRect;
    public static String detailStorageText;
    public static long[] infoExtraStamps;
    public static short[] quantityPanelRect;
    public static String detailOutput;
    public static short[] infoFilterIds;
    public static short[] useButton;
    public static long detailOwnerId;
    public static String[] infoFilterNames;
    public static short[] maxButton;
    public static String detailOwnerName;
    /**
     * Zeroed by requestInfo and by applyInfo. It is stamped by readInfoResponse,
     * readItemUseResponse and readGiveUpResponse, so any of those replies counts as a new list for
     * updateMain.
     */
    public static long infoReceivedTime;
    /**
     * Top-level state: 0 waiting for the first list, 1 main view.
     */
    public static int screenState;
    public static short[] itemUseCloseButton;
    public static String detailOwnerGuild;
    public static long detailReceivedTime;
    /**
     * Main view state: 0 list input, 1 map item use, 2 detail, 3 list reload, 4 immediate return
     * to 0, 5 waiting for help text, 6 help, 7 free list, 8 filter.
     */
    public static byte mainState;
    /**
     * True only for VIP level 3 and above (set in initItemUse); it enables the slider and the max
     * button.
     */
    public static boolean batchEnabled;
    public static long detailRefreshTime;
    /**
     * Staging fields filled by readDetailResponse and handed to initDetail by updateDetailRequest.
     */
    public static long respTreasureId;
    public static short[] mainFrameRect;
    public static short[] quantityRect;
    /**
     * Kind and id of the action whose popup is open; getPopupResult returns them with the chosen
     * command.
     */
    public static int popupActionKind;
    public static String respName;
    public static short[] mainPanelRect;
    public static short[] sliderRect;
    public static long popupActionId;
    public static long respTargetId;
    public static short[] headerRect;
    /**
     * Item use press code: -1 nothing, 1 close, 2 use, 3 max.
     */
    public static int itemUsePressed = -1;
    public static int speedupState;
    public static String respCityName;
    public static short[] filterCheckBox;
    public static int itemUseType;
    public static int sendState;
    public static int respIcon;
    public static short[] filterButton;
    public static int itemUseItemId;
    public static short[] sendFrameRect;
    public static int respStorage;
    public static short[] randomButton;
    /**
     * Upper bound for quantity: 1 below VIP level 3, otherwise the held count capped at 100.
     */
    public static int maxQuantity;
    public static short[] sendPanelRect;
    public static String respStorageText;
    public static short[] incompleteMapButton;
    /**
     * Quantity sent with the item use request; it stays within 1..maxQuantity.
     */
    public static int quantity;
    /**
     * Width of the send view's left info column, (frame width - 60) / 2 from initSend.
     */
    public static int sendInfoWidth;
    public static String respOutput;
    public static short[] completeMapButton;
    public static int mapItemState;
    /**
     * 1 when the send view was opened with the primary button, 0 with the secondary. It selects
     * expedition mode 18 or 19 and the frame image.
     */
    public static int sendMode;
    public static long respOwnerId;
    public static short[] helpButton;
    public static int randomState;
    public static String sendTargetName;
    public static String respOwnerName;
    public static short[] refreshButton;
    /**
     * Server time at which the free list can refresh; drawFreeList shows the seconds left beside
     * the refresh button.
     */
    public static long freeRefreshTime;
    public static long sendTargetId;
    public static String respOwnerGuild;
    public static short[] closeButton;
    public static long[] freeIds;
    public static String sendCityName;
    public static long respRefreshTime;
    public static short[] prevPageButton;
    public static String[] freeNames;
    public static int sendIcon;
    public static long itemUseReceivedTime;
    public static short[] nextPageButton;
    public static String[] freeCities;
    public static String sendOwnerName;
    public static int itemUseResult;
    public static short[] pageIndicatorRect;
    public static long[] freeTargetIds;
    public static String sendOwnerGuild;
    public static String itemUseMessage;
    public static String treasureListKey = "treasureList";
    /**
     * Free list state: 0 list input, 1 a row's detail, 2 waiting for a refresh.
     */
    public static int freeListState;
    public static int sendStorage;
    public static long[] foundTreasureIds;
    /**
     * Main press code: 1 complete map, 2 incomplete map, 3 close, 4 previous page, 5 next page, 6
     * help, 7 refresh, 8 checkbox, 9 random, 10 filter, and row + 100 for a touched treasure row.
     */
    public static int mainPressed = -1;
    public static short[] freeFrameRect;
    public static String sendOutput;
    public static String[] foundTreasureNames;
    public static int incompleteMapItemId;
    public static short[] freeListRect;
    public static short[] sendConfirmButton;
    public static String[] foundTreasureCities;
    public static int completeMapItemId;
    public static short[] freeRefreshButton;
    public static short[] sendCloseButton;
    public static long giveUpReceivedTime;
    /**
     * Reply time of the list currently shown. updateMain compares infoReceivedTime against it to
     * tell whether a newer list arrived while a child view was open.
     */
    public static long listLoadedTime;
    public static short[] freeCloseButton;
    public static int sendPressed = -1;
    public static String giveUpMessage;
    /**
     * Owned count and maximum, drawn beside the filter checkbox as "count/max".
     */
    public static int ownedCount;
    public static int freePressed = -1;
    public static int giveUpState;
    public static long helpReceivedTime;
    public static int ownedMax;
    /**
     * ScrollList key for the free-list rows.
     */
    public static String randomListKey = "randomTreasureMainList";
    /**
     * Treasure id kept between the confirmation dialog and the request that updateGiveUp sends.
     */
    public static long giveUpTreasureId;
    /**
     * Help text, cached after the first readHelpResponse so later help presses need no request.
     */
    public static String helpContent;
    /**
     * Server time at which the header's random search countdown reaches zero. It comes from the
     * list reply and is also taken from the free list when that view closes.
     */
    public static long randomRefreshTime;
    public static short[] filterIds;
    /**
     * Resource types and amounts from the last readResources call; initSend passes them to
     * ExpeditionPanel.setArmyOffsets.
     */
    public static short[] resourceTypes;
    /**
     * Interval read from the free-list reply; drawFreeList divides it by 3600000 for its hint
     * text.
     */
    public static long respFreeInterval;
    /**
     * Checkbox value, 0 or 1, sent as the flag of list requests and overwritten from
     * infoFilterFlag by applyInfo.
     */
    public static int filterFlag;
    public static String[] filterNames;
    public static int[] resourceAmounts;
    public static int respFreeCount;
    public static int currentPage;
    /**
     * Check marks parallel to filterIds, toggled by row releases in updateFilter.
     */
    public static boolean[] filterChecked;
    public static int infoIncompleteMapId;
    public static long respFreeRefreshTime;

    /**
     * Frame update for the whole screen after open. State 0 waits for the first list and builds
     * the main view when it arrives; state 1 forwards to updateMain. It returns 0 to close the
     * screen when the loading dialog ends before a reply or when the main view closes, and -1
     * otherwise.
     */
    public static int updateScreen() {
        int state = screenState;
        if (state == 0) {
            int result = checkInfoResponse();
            if (result == 1) {
                screenState = 1;
                initMain();
            } else if (result == 0) {
                return 0;
            }
        } else if (state == 1 && updateMain() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Frame update for the treasure detail. State 0 handles the buttons and action list; the other
     * states run child views that hand control back by setting detailState to 0. It returns 0 when
     * DialogUi.update reports 0, on a released close button, when a dispatch reports -100, or when
     * the treasure vanishes after giving it up. Callers then leave their own detail state.
     */
    public static int updateDetail() {
        int state = detailState;
        if (state == 0) {
            // A visible tip dialog takes all input for this frame, so the buttons underneath
            // cannot be pressed while it is up.
            if (DialogUi.update() == 0) {
                return 0;
            }
            if (TipDialog.isDialogShowing()) {
                TipDialog.updateDialog();
                return -1;
            }
            // Rebuilding before input keeps armyActionKinds and armyActionIds in step with
            // WorldData, so a touched row never refers to an action that has ended.
            if (hasStaleActions()) {
                buildArmyActions();
            }
            // Phase 0 only records the control under the pointer in detailPressed; the action for
            // it runs in phase 2 from that recorded value.
            int phase = TipDialog.getTouchPhase();
            if (phase == 0) {
                short[] primaryRect = detailPrimaryButton;
                // The labelled block lets a hit on the secondary button skip the close and give-up
                // tests. Secondary is tested only for treasures the player does not own and
                // give-up only for owned ones, matching the buttons drawDetail paints.
                pick: {
                    if (BaseInput.isPointerAction(1, primaryRect[0], primaryRect[1], primaryRect[2], primaryRect[3])) {
                        short[] primaryArea = detailPrimaryButton;
                        TipDialog.pressArea(primaryArea[0], primaryArea[1], primaryArea[2], primaryArea[3]);
                        detailPressed = 0;
                    } else {
                        if (detailOwnerId != PlayerData.getRoleId()) {
                            short[] secondaryRect = detailSecondaryButton;
                            if (BaseInput.isPointerAction(1, secondaryRect[0], secondaryRect[1], secondaryRect[2],
                                    secondaryRect[3])) {
                                short[] secondaryArea = detailSecondaryButton;
                                TipDialog.pressArea(secondaryArea[0], secondaryArea[1], secondaryArea[2],
                                        secondaryArea[3]);
                                detailPressed = 1;
                                break pick;
                            }
                        }
                        short[] closeRect = detailCloseButton;
                        if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                            short[] closeArea = detailCloseButton;
                            TipDialog.pressArea(closeArea[0], closeArea[1], closeArea[2], closeArea[3]);
                            detailPressed = 2;
                        } else if (detailOwnerId == PlayerData.getRoleId()) {
                            short[] giveUpRect = detailGiveUpButton;
                            if (BaseInput.isPointerAction(1, giveUpRect[0], giveUpRect[1], giveUpRect[2],
                                    giveUpRect[3])) {
                                short[] giveUpArea = detailGiveUpButton;
                                TipDialog.pressArea(giveUpArea[0], giveUpArea[1], giveUpArea[2], giveUpArea[3]);
                                detailPressed = 3;
                            } else {
                                detailPressed = -1;
                            }
                        } else {
                            detailPressed = -1;
                        }
                    }
                }
                if (ScrollList.getItemCount("detail_armyAction_list") > 0) {
                    // Button codes 0 to 3 survive this reset, but a row code from an earlier frame
                    // is dropped so only a row touched now stays highlighted.
                    if (detailPressed >= 10) {
                        detailPressed = -1;
                    }
                    // a touched row is reported as -100 - row
                    int touched = ScrollList.processInput("detail_armyAction_list", 2);
                    if (touched <= -100) {
                        // Example: processInput returns -102, so index is 2 and detailPressed
                        // becomes 12, which drawDetail maps back to row 2 for its highlight.
                        int index = -touched - 100;
                        detailPressed = index + 10;
                        short kind = armyActionKinds[index];
                        long actionId = armyActionIds[index];
                        // Expeditions whose city state is 1 go straight to the scene through
                        // LoadScreen, or only show a message on platform type 3. Other expedition
                        // states, and tasks and buildings that WorldData still knows, open the
                        // action popup and move to state 2.
                        if (kind == 1) {
                            int expedition = WorldData.findHeroIndex(actionId);
                            if (expedition >= 0) {
                                if (WorldData.getCityState(expedition) == 1) {
                                    if (GameConfig.getPlatformType() == 3) {
                                        TipDialog.showMessage(Localizer.getText(20,
                                                "di_\u63d0\u793a\u7248\u672c\u8fc7\u4f4e", null));
                                    } else {
                                        // Loads scene 1 with the expedition id as its pending
                                        // target. Clearing input and the press state stops the
                                        // same touch from acting again in the new scene.
                                        LoadScreen.setPendingTarget(actionId, 0);
                                        LoadScreen.enterScene(1);
                                        BaseInput.clearState();
                                        TipDialog.resetPress();
                                        if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                                            GameFlow.setPrevScene(60);
                                        }
                                    }
                                } else {
                                    openActionPopup(kind, actionId);
                                    BaseInput.clearState();
                                    TipDialog.resetPress();
                                    detailState = 2;
                                }
                            }
                        } else if (kind == 2) {
                            // Tasks and buildings open the popup only while their id still
                            // resolves in WorldData; a vanished one is ignored and the list is
                            // rebuilt next frame.
                            if (WorldData.findTaskIndex(actionId) >= 0) {
                                openActionPopup(kind, actionId);
                                detailState = 2;
                            }
                        } else if (kind == 3 && WorldData.findBuildingId(actionId) >= 0) {
                            openActionPopup(kind, actionId);
                            detailState = 2;
                        }
                    }
                }
            } else if (phase == 2) {
                // The recorded press is cleared before acting so the next frame starts fresh.
                // Codes 0 and 1 both open the send view with the current detail fields and differ
                // only in send mode, 1 for primary and 0 for secondary. Code 2 closes the detail
                // and code 3 asks to confirm giving up.
                int pressed = detailPressed;
                detailPressed = -1;
                BaseInput.clearState();
                if (pressed == 0) {
                    initSend(1, detailTargetId, detailName, detailCityName, detailIcon, detailStorage, detailOutput,
                            detailOwnerId, detailOwnerName, detailOwnerGuild);
                    detailState = 1;
                } else if (pressed == 1) {
                    initSend(0, detailTargetId, detailName, detailCityName, detailIcon, detailStorage, detailOutput,
                            detailOwnerId, detailOwnerName, detailOwnerGuild);
                    detailState = 1;
                } else {
                    if (pressed == 2) {
                        return 0;
                    }
                    if (pressed == 3) {
                        confirmGiveUp(detailTreasureId);
                        detailState = 8;
                    }
                }
            }
        } else if (state == 1) {
            // The action list is rebuilt on returning from the send view because a dispatch may
            // have added or ended actions for this treasure.
            if (updateSend() == 0) {
                buildArmyActions();
                detailState = 0;
            }
        } else if (state == 2) {
            // The view stays in state 2 until the popup reports a command. getPopupResult returns
            // command, kind and id as strings, and kind and id are parsed back here.
            String[] result = getPopupResult();
            if (result != null) {
                String command = result[0];
                int kind = BaseUtil.intValue(result[1]);
                long actionId = BaseUtil.longValue(result[2]);
                // openSpeedup either shows a refusal or opens a pack list, and sets speedupState
                // for updateSpeedup to follow.
                if (command.equals("actionpop_speedup")) {
                    openSpeedup(kind, actionId);
                    detailState = 4;
                } else if (command.equals("actionpop_expcheck")) {
                    int expedition = WorldData.findHeroIndex(actionId);
                    if (expedition >= 0) {
                        ArmyScreen.selectedKey = actionId;
                        ArmyScreen.selectedId = (short) expedition;
                        ArmyScreen.openArmyScreen();
                        BaseInput.clearState();
                        TipDialog.resetPress();
                        detailState = 3;
                    } else {
                        detailState = 0;
                    }
                } else if (!command.equals("actionpop_infoBattle") && !command.equals("actionpop_infoBattle")) {
                    if (command.equals("actionpop_attack")) {
                        // The attack dispatch targets the task and names it from WorldData; it
                        // runs in state 5 until ExpeditionPanel.updateState4 ends it.
                        ExpeditionPanel.startExpedition(null, 4, actionId, WorldData.getTaskName(WorldData.findTaskIndex(actionId)));
                        detailState = 5;
                    } else if (command.equals("actionpop_warncheck")) {
                        int expedition = WorldData.findHeroIndex(actionId);
                        if (expedition >= 0) {
                            ArmyScreen.selectedKey = actionId;
                            ArmyScreen.selectedId = (short) expedition;
                            ArmyScreen.openWarnScreen();
                            BaseInput.clearState();
                            TipDialog.resetPress();
                            detailState = 6;
                        } else {
                            detailState = 0;
                        }
                    } else if (command.equals("actionpop_garcheck")) {
                        int garrison = WorldData.findBuildingId(actionId);
                        if (garrison >= 0) {
                            ArmyScreen.selectedKey = actionId;
                            ArmyScreen.selectedId = (short) garrison;
                            ArmyScreen.openGarrisonScreen();
                            BaseInput.clearState();
                            TipDialog.resetPress();
                            detailState = 7;
                        } else {
                            detailState = 0;
                        }
                    }
                } else if (GameConfig.getPlatformType() == 3) {
                    TipDialog.showMessage(Localizer.getText(20, "di_\u63d0\u793a\u7248\u672c\u8fc7\u4f4e", null));
                } else {
                    LoadScreen.setPendingTarget(actionId, 0);
                    LoadScreen.enterScene(1);
                    BaseInput.clearState();
                    if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                        GameFlow.setPrevScene(60);
                    }
                }
                // The return command only needs to put the view back in state 0.
                if (command.equals("actionpop_return")) {
                    detailState = 0;
                }
            }
        } else if (state == 3) {
            if (ArmyScreen.handleSelectedEntry() == 0) {
                detailState = 0;
            }
        } else if (state == 4) {
            if (updateSpeedup() == 0) {
                detailState = 0;
            }
        } else if (state == 5) {
            // ExpeditionPanel.updateState4 gives 0 to go back to the detail list and -100 to close
            // the detail entirely.
            int result = ExpeditionPanel.updateState4();
            if (result == 0) {
                detailState = 0;
            } else if (result == -100) {
                return 0;
            }
        } else if (state == 6) {
            if (ArmyScreen.handleGarrisonTarget() == 0) {
                detailState = 0;
            }
        } else if (state == 7) {
            if (ArmyScreen.handleGarrisonState() == 0) {
                detailState = 0;
            }
        } else if (state == 8 && updateGiveUp() == 0) {
            if (infoReceivedTime > 0L) {
                long[] ids = infoIds;
                if (ids != null) {
                    int index = BaseMath.isContains(detailTreasureId, ids);
                    if (index < 0) {
                        return 0;
                    }
                    detailName = infoNames[index];
                    detailCityName = infoCities[index];
                    detailIcon = infoIcons[index];
                    detailStorage = infoStorages[index];
                    detailStorageText = infoStorageTexts[index];
                    detailOutput = infoOutputs[index];
                    detailOwnerId = infoOwnerIds[index];
                    detailOwnerName = infoOwnerNames[index];
                    detailOwnerGuild = infoOwnerGuilds[index];
                    detailRefreshTime = infoRefreshTimes[index];
                }
            }
            detailState = 0;
        }
        return -1;
    }

    /**
     * Drives a detail opened by id through loadDetail. State 0 waits on the loading dialog until
     * readDetailResponse stamps detailReceivedTime, then fills the detail from the resp* fields
     * and switches to state 2, which forwards to updateDetail. A negative treasure id in the reply
     * opens the detail hidden. It returns 0 when the dialog ends first or the detail closes.
     */
    public static int updateDetailRequest() {
        int state = detailRequestState;
        if (state == 0) {
            if (TipDialog.updateDialog() >= 0) {
                return 0;
            }
            if (detailReceivedTime > 0L) {
                long treasureId = respTreasureId;
                long targetId = respTargetId;
                String cityName = respCityName;
                initDetail(treasureId < 0L, treasureId, respName, targetId, cityName, respIcon, respStorage, respStorageText,
                        respOutput, respOwnerId, respOwnerName, respOwnerGuild, respRefreshTime);
                detailRequestState = 2;
            }
        } else if (state == 1) {
            if (TipDialog.updateDialog() >= 0) {
                return 0;
            }
        } else if (state == 2 && updateDetail() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Only a command ending in "2" counts as a choice. The suffix is stripped, and the stored
     * popup kind and id are added as strings. Example: "actionpop_expcheck2" with kind 1 and id 55
     * gives {"actionpop_expcheck", "1", "55"}. Any other command yields null, and updateDetail
     * keeps polling.
     */
    public static String[] getPopupResult() {
        String command = DialogUi.getSelectedCommand();
        if (command.endsWith("2")) {
            return new String[]{command.substring(0, command.length() - 1), "" + popupActionKind,
                    "" + popupActionId};
        }
        return null;
    }

    /**
     * State 0 shows the refusal message from openSpeedup until TipDialog.updateDialog reports a
     * non-negative value. State 1 runs the pack list until BuildPanel2.pollTargetState reports 0.
     * Either end returns 0, and updateDetail goes back to its list.
     */
    public static int updateSpeedup() {
        int state = speedupState;
        if (state == 0) {
            if (TipDialog.updateDialog() >= 0) {
                return 0;
            }
        } else if (state == 1 && BuildPanel2.pollTargetState() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Frame update for the send view set up by initSend. State 0 takes input over the army list
     * and state 1 runs the dispatch started by confirm. It returns 0 on close, when the dispatch
     * reports -100, or when a state-2 dialog ends; updateDetail then rebuilds its action list.
     */
    public static int updateSend() {
        int state = sendState;
        if (state == 0) {
            if (DialogUi.getMode() == 0) {
                onIdle();
            }
            // The army list is refreshed every frame, so the selection checked on confirm reflects
            // the current armies.
            ExpeditionPanel.refreshArmyList();
            int phase = TipDialog.getTouchPhase();
            if (phase == 0) {
                // sendPressed is cleared at the start of each phase-0 frame, so it only holds a
                // button that is under the pointer now.
                sendPressed = -1;
                short[] confirmRect = sendConfirmButton;
                if (BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                    short[] confirmArea = sendConfirmButton;
                    TipDialog.pressArea(confirmArea[0], confirmArea[1], confirmArea[2], confirmArea[3]);
                    sendPressed = 0;
                } else {
                    short[] closeRect = sendCloseButton;
                    if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                        short[] closeArea = sendCloseButton;
                        TipDialog.pressArea(closeArea[0], closeArea[1], closeArea[2], closeArea[3]);
                        sendPressed = 1;
                    }
                }
            } else if (phase == 2) {
                int pressed = sendPressed;
                if (pressed == 0) {
                    // If ExpeditionPanel.updateTip reports 0 or less, a typed message is shown and
                    // the view stays in state 0. Otherwise CityScreen, and ExpeditionPanel when
                    // its city is -1, get the first fief id before the expedition starts toward
                    // sendTargetId. It uses mode 18 for sendMode 1 and 19 for 0, matching the
                    // filter initSend set.
                    if (ExpeditionPanel.updateTip() <= 0) {
                        TipDialog.showMessageTyped(Localizer.getText(617, "di_\u63d0\u793a\u9009\u4e2d\u5c06\u9886", null),
                                1);
                    } else {
                        CityScreen.cityId = StateStore.fiefIdAt(0);
                        if (ExpeditionPanel.cityId == -1) {
                            ExpeditionPanel.setCityId(StateStore.fiefIdAt(0));
                        }
                        int mode = sendMode == 1 ? 18 : 19;
                        ExpeditionPanel.startExpedition(ExpeditionPanel.drawTip(), mode, sendTargetId, sendTargetName);
                        sendState = 1;
                    }
                } else if (pressed == 1) {
                    return 0;
                }
                // The press and input are cleared after every release, including one that hit
                // nothing.
                sendPressed = -1;
                BaseInput.clearState();
            }
        } else if (state == 1) {
            int result = ExpeditionPanel.updateState4();
            if (result == 0) {
                sendState = 0;
            } else if (result == -100) {
                return 0;
            }
        } else if (state == 2 && TipDialog.updateDialog() >= 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Filter dialog update with a string result. "" keeps it open, and "0" closes it without a new
     * filter, on close or on confirm with nothing checked. Otherwise it returns the checked ids
     * joined by commas with a leading and trailing comma. Example: filterIds {3, 7, 9} with 3 and
     * 9 checked gives ",3,9,". updateMain splits that into filterTypes.
     */
    public static String updateFilter() {
        if (filterState == 0) {
            if (DialogUi.update() == 0) {
                return "0";
            }
            if (TipDialog.isDialogShowing()) {
                TipDialog.updateDialog();
                return "";
            }
            int phase = TipDialog.getTouchPhase();
            int index = 0;
            if (phase == 0) {
                short[] closeRect = filterCloseButton;
                if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                    short[] closeArea = filterCloseButton;
                    TipDialog.pressArea(closeArea[0], closeArea[1], closeArea[2], closeArea[3]);
                    filterPressed = 1;
                } else {
                    short[] confirmRect = filterConfirmButton;
                    if (BaseInput.isPointerAction(1, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3])) {
                        short[] confirmArea = filterConfirmButton;
                        TipDialog.pressArea(confirmArea[0], confirmArea[1], confirmArea[2], confirmArea[3]);
                        filterPressed = 2;
                    } else {
                        filterPressed = -1;
                    }
                }
                if (ScrollList.getItemCount(filterListKey) > 0) {
                    // A touched row overrides any button hit and is stored as row + 10. For
                    // example, processInput -101 gives 11, which a release then toggles as row 1.
                    int touched = ScrollList.processInput(filterListKey, 2);
                    if (touched <= -100) {
                        filterPressed = -touched - 100 + 10;
                    }
                }
            } else if (phase == 2) {
                int pressed = filterPressed;
                if (pressed == 1) {
                    return "0";
                }
                if (pressed == 2) {
                    // Ids are joined in filterIds order, not in the order they were checked.
                    int length = filterIds.length;
                    String selection = "";
                    for (; index < length; index++) {
                        if (filterChecked[index]) {
                            selection = selection + "," + (int) filterIds[index];
                        }
                    }
                    if (selection.equals("")) {
                        return "0";
                    }
                    return selection + ",";
                }
                if (pressed >= 10) {
                    // A release on a row flips its check mark. filterPressed keeps its value until
                    // the next phase-0 frame overwrites it.
                    filterChecked[pressed - 10] ^= true;
                }
            }
        }
        return "";
    }

    /**
     * Entry to the free list. State 0 waits for the reply to openRandom's request and builds the
     * list view when it arrives; a failed result also counts as arrived once checkFreeListResponse
     * has shown its alert. State 1 forwards to updateFreeList. It returns 0 when the loading
     * dialog ends first or the list closes.
     */
    public static int updateRandom() {
        int state = randomState;
        if (state == 0) {
            int result = checkFreeListResponse();
            if (result == 0) {
                return 0;
            }
            if (result == 1) {
                initFreeList();
                randomState = 1;
            }
        } else if (state == 1 && updateFreeList() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns 0 when TipDialog.updateDialog reports a non-negative value, 1 once freeReceivedTime
     * is stamped, and -1 while waiting. A negative freeResult raises an alert with the server
     * message but still counts as arrived.
     */
    public static int checkFreeListResponse() {
        if (TipDialog.updateDialog() >= 0) {
            return 0;
        }
        if (freeReceivedTime > 0L) {
            if (freeResult < 0) {
                TipDialog.showAlert(freeMessage);
            }
            return 1;
        }
        return -1;
    }

    /**
     * Free treasure list: state 0 handles rows and buttons, 1 shows a row's detail, and 2 waits
     * for a refresh. Only a released close button returns 0.
     */
    public static int updateFreeList() {
        int state = freeListState;
        if (state == 0) {
            if (DialogUi.update() == 0) {
                return 0;
            }
            if (TipDialog.isDialogShowing()) {
                TipDialog.updateDialog();
                return -1;
            }
            int phase = TipDialog.getTouchPhase();
            if (phase == 0) {
                short[] closeRect = freeCloseButton;
                if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                    short[] closeArea = freeCloseButton;
                    TipDialog.pressArea(closeArea[0], closeArea[1], closeArea[2], closeArea[3]);
                    freePressed = 1;
                } else {
                    short[] refreshRect = freeRefreshButton;
                    if (BaseInput.isPointerAction(1, refreshRect[0], refreshRect[1], refreshRect[2], refreshRect[3])) {
                        short[] refreshArea = freeRefreshButton;
                        TipDialog.pressArea(refreshArea[0], refreshArea[1], refreshArea[2], refreshArea[3]);
                        freePressed = 2;
                    } else {
                        freePressed = -1;
                    }
                }
                if (ScrollList.getItemCount(randomListKey) > 0) {
                    int touched = ScrollList.processInput(randomListKey, 2);
                    if (touched <= -100) {
                        freePressed = -touched - 100 + 10;
                    }
                }
            } else if (phase == 2) {
                int pressed = freePressed;
                if (pressed == 1) {
                    return 0;
                }
                // Refresh requests mode 1, while openRandom's first load uses mode 0. A touched
                // row, coded row + 10, opens a hidden detail with placeholder icon, storage -1, no
                // output and owner -1, because the free list carries only id, name, city and
                // target.
                if (pressed == 2) {
                    loadFreeList(1);
                    freeListState = 2;
                } else if (pressed > 1) {
                    pressed -= 10;
                    long treasureId = freeIds[pressed];
                    long targetId = freeTargetIds[pressed];
                    String cityName = freeCities[pressed];
                    initDetail(true, treasureId, freeNames[pressed], targetId, cityName, 12542, -1, "", null, -1L,
                            Localizer.getText(185, "di_\u672a\u77e5", null), "", -1L);
                    freeListState = 1;
                }
            }
        } else if (state == 1) {
            if (updateDetail() == 0) {
                freeListState = 0;
            }
        } else if (state == 2) {
            // A new reply replaces the rows through applyFreeList. An abandoned wait (result 0)
            // returns to the list with its old rows.
            int result = checkFreeListResponse();
            if (result == 1) {
                applyFreeList();
                freeListState = 0;
            } else if (result == 0) {
                freeListState = 0;
            }
        }
        return -1;
    }

    /**
     * Give-up flow started by confirmGiveUp. In state 0 the confirmation dialog answers 0 to
     * proceed, which shows a loading dialog and sends the request, or 1 to cancel, which returns 0
     * at once. In state 1 it returns 0 when the loading dialog ends, or after showing the server
     * message once readGiveUpResponse stamps giveUpReceivedTime.
     */
    public static int updateGiveUp() {
        int state = giveUpState;
        if (state == 0) {
            int result = TipDialog.updateDialog();
            if (result == 0) {
                TipDialog.showLoading(Localizer.getText(2824, "di_\u5b9d\u85cf\u653e\u5f03\u4e2d", null));
                TipDialog.setBusy(false);
                TipDialog.setVisible(false);
                requestGiveUp(giveUpTreasureId);
                giveUpState = 1;
            } else if (result == 1) {
                return 0;
            }
        } else if (state == 1) {
            if (TipDialog.updateDialog() >= 0) {
                return 0;
            }
            if (giveUpReceivedTime > 0L) {
                TipDialog.showMessageTyped(giveUpMessage, 1);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Map item use dialog: state 0 takes input, 1 waits for readItemUseResponse, and 2 shows the
     * result until dismissed. It returns 0 on close, when the wait dialog ends, or when the result
     * dialog ends. updateMain then applies the fresh list from the reply.
     */
    public static int updateItemUse() {
        int state = itemUseState;
        if (state == 0) {
            if (DialogUi.update() == 0) {
                return 0;
            }
            if (TipDialog.isDialogShowing()) {
                TipDialog.updateDialog();
                return -1;
            }
            int phase = TipDialog.getTouchPhase();
            if (phase == 0) {
                short[] closeRect = itemUseCloseButton;
                if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                    short[] closeArea = itemUseCloseButton;
                    TipDialog.pressArea(closeArea[0], closeArea[1], closeArea[2], closeArea[3]);
                    itemUsePressed = 1;
                } else {
                    short[] useRect = useButton;
                    if (BaseInput.isPointerAction(1, useRect[0], useRect[1], useRect[2], useRect[3])) {
                        short[] useArea = useButton;
                        TipDialog.pressArea(useArea[0], useArea[1], useArea[2], useArea[3]);
                        itemUsePressed = 2;
                    } else {
                        if (batchEnabled) {
                            short[] maxRect = maxButton;
                            if (BaseInput.isPointerAction(1, maxRect[0], maxRect[1], maxRect[2], maxRect[3])) {
                                short[] maxArea = maxButton;
                                TipDialog.pressArea(maxArea[0], maxArea[1], maxArea[2], maxArea[3]);
                                itemUsePressed = 3;
                                // A hit on the max button ends the frame here, so the slider code
                                // below cannot also move the quantity.
                                return -1;
                            }
                        }
                        itemUsePressed = -1;
                        if (batchEnabled) {
                            short[] slider = sliderRect;
                            int left = slider[0];
                            short top = slider[1];
                            int width = slider[2];
                            short height = slider[3];
                            // dragging is also tracked a little outside the slider itself
                            if (!BaseInput.isPointerAction(1, left - 10, top, width + 20, height)) {
                                // Beyond the slider's own zone, widened by 10 pixels on each side,
                                // pointer action 8 is accepted in a band 200 pixels wider on each
                                // side. With slider x 100 and width 300, type 1 counts from 90 to
                                // 410 and type 8 from -100 to 600.
                                left -= 200;
                                width += 400;
                                if (!BaseInput.isPointerAction(8, left, top, width, height)) {
                                    return -1;
                                }
                            }
                            // The pointer position maps to a proportional quantity. With
                            // maxQuantity 50 and width 300, offset 150 gives 50 * 150 / 300 = 25.
                            // Offsets of 0 or less give 1, offsets at or past the width give
                            // maxQuantity, and the result is then clamped to 1..maxQuantity.
                            int offset = BaseInput.getPointX() - slider[0];
                            if (offset > 0 && offset < slider[2]) {
                                quantity = maxQuantity * offset / slider[2];
                            } else if (offset <= 1) {
                                quantity = 1;
                            } else if (offset >= slider[2]) {
                                quantity = maxQuantity;
                            }
                            if (quantity < 1) {
                                quantity = 1;
                            }
                            int current = quantity;
                            int max = maxQuantity;
                            if (current > max) {
                                quantity = max;
                            }
                        }
                    }
                }
            } else if (phase == 2) {
                int pressed = itemUsePressed;
                if (pressed == 1) {
                    return 0;
                }
                if (pressed == 2) {
                    // Use sends itemUseType (1 complete map, 0 incomplete, as chosen by
                    // useMapItem) with the current quantity while the loading dialog stays up.
                    TipDialog.showLoading(Localizer.getText(2819, "di_\u5bfb\u5b9d\u4e2d", null));
                    TipDialog.setBusy(false);
                    TipDialog.setVisible(false);
                    requestItemUse(itemUseType, quantity);
                    itemUseState = 1;
                } else if (pressed == 3) {
                    quantity = maxQuantity;
                }
            }
        } else if (state == 1) {
            if (TipDialog.updateDialog() >= 0) {
                return 0;
            }
            // A success result lists every find whose name readItemUseResponse resolved; finds
            // outside the new list have empty names and are skipped. The closing suffix differs
            // when more treasures were found than the refreshed list holds. A success with no
            // finds gives a fixed text, and a failure shows the server message.
            if (itemUseReceivedTime > 0L) {
                String message;
                if (itemUseResult == 0) {
                    String[] names = foundTreasureNames;
                    if (names != null && names.length > 0) {
                        int length = names.length;
                        String list = "";
                        for (int index = 0; index < length; index++) {
                            String name = foundTreasureNames[index];
                            if (!name.equals("")) {
                                list = (list.equals("") ? "\uff1a" : list + "\u3001") + name + "\u3010"
                                        + foundTreasureCities[index] + "\u3011";
                            }
                        }
                        long[] ids = infoIds;
                        message = Localizer.getText(2820, "re_\u5bfb\u5f97\u5b9d\u85cf\u63d0\u793a",
                                new String[][]{{"\u5b9d\u85cf\u540d\u79f0",
                                        ids != null && length > ids.length ? list + "\u7b49\u3002" : list + "\u3002"}});
                    } else {
                        message = Localizer.getText(2821, "di_\u672a\u5bfb\u5f97\u5b9d\u85cf\u63d0\u793a", null);
                    }
                } else {
                    message = itemUseMessage;
                }
                TipDialog.showDialog(message, 1);
                TipDialog.setVisible(false);
                itemUseState = 2;
            }
        } else if (state == 2 && TipDialog.updateDialog() >= 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Wraps the two outcomes of useMapItem: state 0 runs the item use dialog, and state 1 runs the
     * item shop opened when none are held. It returns 0 when the dialog closes or ItemShop.update
     * gives 0 or 1.
     */
    public static int updateMapItem() {
        int state = mapItemState;
        if (state == 0) {
            if (updateItemUse() == 0) {
                return 0;
            }
        } else if (state == 1) {
            int result = ItemShop.update();
            if (result == 0) {
                return 0;
            }
            if (result == 1) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Main list view. State 0 handles the rows and ten controls. Every other state runs a child
     * view until it finishes and then returns to state 0, applying a newer list where one arrived
     * meanwhile. Only a released close button returns 0, which closes the screen.
     */
    public static int updateMain() {
        byte state = mainState;
        if (state == 0) {
            // Dialog mode 0 calls the idle hook each frame before input is read.
            if (DialogUi.getMode() == 0) {
                onIdle();
            }
            if (TipDialog.isDialogShowing()) {
                TipDialog.updateDialog();
                return -1;
            }
            // Controls are tested in a fixed order and the first hit wins. The codes are listed at
            // mainPressed, and a visible tip dialog blocks them all.
            int phase = TipDialog.getTouchPhase();
            if (phase == 0) {
                short[] checkRect = filterCheckBox;
                if (BaseInput.isPointerAction(1, checkRect[0], checkRect[1], checkRect[2], checkRect[3])) {
                    short[] checkArea = filterCheckBox;
                    TipDialog.pressArea(checkArea[0], checkArea[1], checkArea[2], checkArea[3]);
                    mainPressed = 8;
                } else {
                    short[] completeRect = completeMapButton;
                    if (BaseInput.isPointerAction(1, completeRect[0], completeRect[1], completeRect[2],
                            completeRect[3])) {
                        short[] completeArea = completeMapButton;
                        TipDialog.pressArea(completeArea[0], completeArea[1], completeArea[2], completeArea[3]);
                        mainPressed = 1;
                    } else {
                        short[] incompleteRect = incompleteMapButton;
                        if (BaseInput.isPointerAction(1, incompleteRect[0], incompleteRect[1], incompleteRect[2],
                                incompleteRect[3])) {
                            short[] incompleteArea = incompleteMapButton;
                            TipDialog.pressArea(incompleteArea[0], incompleteArea[1], incompleteArea[2],
                                    incompleteArea[3]);
                            mainPressed = 2;
                        } else {
                            short[] closeRect = closeButton;
                            if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                                short[] closeArea = closeButton;
                                TipDialog.pressArea(closeArea[0], closeArea[1], closeArea[2], closeArea[3]);
                                mainPressed = 3;
                            } else {
                                short[] prevRect = prevPageButton;
                                if (BaseInput.isPointerAction(1, prevRect[0], prevRect[1], prevRect[2], prevRect[3])) {
                                    short[] prevArea = prevPageButton;
                                    TipDialog.pressArea(prevArea[0], prevArea[1], prevArea[2], prevArea[3]);
                                    mainPressed = 4;
                                } else {
                                    short[] nextRect = nextPageButton;
                                    if (BaseInput.isPointerAction(1, nextRect[0], nextRect[1], nextRect[2],
                                            nextRect[3])) {
                                        short[] nextArea = nextPageButton;
                                        TipDialog.pressArea(nextArea[0], nextArea[1], nextArea[2], nextArea[3]);
                                        mainPressed = 5;
                                    } else {
                                        short[] helpRect = helpButton;
                                        if (BaseInput.isPointerAction(1, helpRect[0], helpRect[1], helpRect[2],
                                                helpRect[3])) {
                                            short[] helpArea = helpButton;
                                            TipDialog.pressArea(helpArea[0], helpArea[1], helpArea[2], helpArea[3]);
                                            mainPressed = 6;
                                        } else {
                                            short[] refreshRect = refreshButton;
                                            if (BaseInput.isPointerAction(1, refreshRect[0], refreshRect[1],
                                                    refreshRect[2], refreshRect[3])) {
                                                short[] refreshArea = refreshButton;
                                                TipDialog.pressArea(refreshArea[0], refreshArea[1], refreshArea[2],
                                                        refreshArea[3]);
                                                mainPressed = 7;
                                            } else {
                                                short[] randomRect = randomButton;
                                                if (BaseInput.isPointerAction(1, randomRect[0], randomRect[1],
                                                        randomRect[2], randomRect[3])) {
                                                    short[] randomArea = randomButton;
                                                    TipDialog.pressArea(randomArea[0], randomArea[1], randomArea[2],
                                                            randomArea[3]);
                                                    mainPressed = 9;
                                                } else {
                                                    short[] filterRect = filterButton;
                                                    if (BaseInput.isPointerAction(1, filterRect[0], filterRect[1],
                                                            filterRect[2], filterRect[3])) {
                                                        short[] filterArea = filterButton;
                                                        TipDialog.pressArea(filterArea[0], filterArea[1], filterArea[2],
                                                                filterArea[3]);
                                                        mainPressed = 10;
                                                    } else {
                                                        mainPressed = -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A row code from an earlier frame is dropped before reading the list. A touched
                // row opens its detail already in phase 0, hidden when its id is 0 or less, and is
                // checked against treasureIds' length first.
                if (ScrollList.getItemCount(treasureListKey) > 0) {
                    if (mainPressed >= 100) {
                        mainPressed = -1;
                    }
                    int touched = ScrollList.processInput(treasureListKey, 2);
                    if (touched <= -100) {
                        int index = -touched - 100;
                        long[] ids = treasureIds;
                        if (ids != null && index < ids.length) {
                            mainPressed = index + 100;
                            initDetail(ids[index] <= 0L, treasureIds[index], treasureNames[index],
                                    treasureTargetIds[index], treasureCities[index], treasureIcons[index],
                                    treasureStorages[index], treasureStorageTexts[index], treasureOutputs[index],
                                    treasureOwnerIds[index], treasureOwnerNames[index], treasureOwnerGuilds[index],
                                    treasureRefreshTimes[index]);
                            mainState = 2;
                        }
                    }
                }
            } else if (phase == 2) {
                int pressed = mainPressed;
                // The checkbox flips filterFlag between 0 and 1 and reloads page 0 without a type
                // list. applyInfo later sets filterFlag again from the reply.
                if (pressed == 8) {
                    if (filterFlag == 0) {
                        filterFlag = 1;
                    } else {
                        filterFlag = 0;
                    }
                    loadInfo(filterFlag, 0, null);
                    mainState = 3;
                } else if (pressed == 1) {
                    // Both map buttons go through useMapItem, which opens either the use dialog or
                    // the shop and sets mapItemState to match.
                    useMapItem(1);
                    mainState = 1;
                } else if (pressed == 2) {
                    useMapItem(0);
                    mainState = 1;
                } else {
                    if (pressed == 3) {
                        BaseInput.clearState();
                        return 0;
                    }
                    // Paging is bounded on both sides. With currentPage 3 and pageCount 3,
                    // previous requests page 2 while next would ask for 4 and is ignored; from
                    // page 1, previous does nothing because page 0 fails the > 0 test.
                    if (pressed == 4) {
                        int page = currentPage - 1;
                        if (page > 0) {
                            loadInfo(filterFlag, page, filterTypes);
                            mainState = 3;
                        }
                    } else if (pressed == 5) {
                        int page = currentPage + 1;
                        if (page <= pageCount) {
                            loadInfo(filterFlag, page, filterTypes);
                            mainState = 3;
                        }
                    } else if (pressed == 6) {
                        // Help text is fetched once; after readHelpResponse fills helpContent,
                        // later presses show it without a request.
                        if (helpContent == null) {
                            TipDialog.showLoading(Localizer.getText(2808,
                                    "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
                            TipDialog.setBusy(false);
                            TipDialog.setVisible(false);
                            requestHelp();
                            mainState = 5;
                        } else {
                            showHelp();
                            mainState = 6;
                        }
                    } else if (pressed == 7) {
                        // Refresh reloads the current page with the current flag and filter.
                        loadInfo(filterFlag, currentPage, filterTypes);
                        mainState = 3;
                    } else if (pressed == 9) {
                        openRandom();
                        mainState = 7;
                    } else if (pressed == 10) {
                        // The filter dialog lists the types from the last list reply and
                        // pre-checks the current filterTypes.
                        initFilter(infoFilterIds, infoFilterNames, filterTypes);
                        mainState = 8;
                    }
                }
                // The press code and input are cleared after every release, including releases
                // that started a child view.
                mainPressed = -1;
                BaseInput.clearState();
            }
        } else if (state == 1) {
            // When the item dialog or shop closes, a list newer than the one shown is applied.
            // readItemUseResponse stamps infoReceivedTime, so the check is infoReceivedTime past
            // listLoadedTime. The treasures just found are then set to blink from the current
            // server time.
            if (updateMapItem() == 0) {
                if (infoReceivedTime > listLoadedTime) {
                    applyInfo();
                    long[] found = foundTreasureIds;
                    if (found != null) {
                        highlightIds = found;
                        highlightStart = GameFlow.getServerTime();
                    }
                }
                mainState = 0;
            }
        } else if (state == 2) {
            // The same check after the detail closes picks up the list carried by a give-up reply.
            if (updateDetail() == 0) {
                if (infoReceivedTime > listLoadedTime) {
                    applyInfo();
                }
                mainState = 0;
            }
        } else if (state == 3) {
            // A finished reload replaces the rows. One abandoned through the dialog (result 0)
            // keeps the old rows.
            int result = checkInfoResponse();
            if (result == 1) {
                applyInfo();
                mainState = 0;
            } else if (result == 0) {
                mainState = 0;
            }
        } else if (state == 4) {
            mainState = 0;
        } else if (state == 5) {
            // Waits for readHelpResponse; if the loading dialog ends first, the view returns to
            // the list without help.
            if (TipDialog.updateDialog() >= 0) {
                mainState = 0;
            } else if (helpReceivedTime > 0L) {
                showHelp();
                mainState = 6;
            }
        } else if (state == 6) {
            if (updateHelp() == 0) {
                mainState = 0;
            }
        } else if (state == 7) {
            // The header countdown takes over the free list's refresh time, which a refresh may
            // have changed while the list was open.
            if (updateRandom() == 0) {
                randomRefreshTime = freeRefreshTime;
                mainState = 0;
            }
        } else if (state == 8) {
            // A non-empty result becomes filterTypes, and page 0 is reloaded with it. "0" returns
            // to the list without touching the current filter.
            String selection = updateFilter();
            if (selection.equals("0")) {
                mainState = 0;
            } else if (!selection.equals("")) {
                String[] parts = ExtAPI.split(selection, ",");
                int length = parts.length;
                filterTypes = new short[length];
                for (int index = 0; index < length; index++) {
                    filterTypes[index] = (short) BaseUtil.intValue(parts[index]);
                }
                loadInfo(filterFlag, 0, filterTypes);
                mainState = 3;
            }
        }
        return -1;
    }

    /**
     * Poll result shared by updateScreen and updateMain. It returns 0 when TipDialog.updateDialog
     * reports a non-negative value, which callers treat as giving up the wait, and 1 once a list
     * reply has stamped infoReceivedTime. It returns -1 while still waiting.
     */
    public static int checkInfoResponse() {
        if (TipDialog.updateDialog() >= 0) {
            return 0;
        }
        if (infoReceivedTime > 0L) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns 0 once DialogUi.pollIlluDialog reports that the help dialog is done, which sends
     * updateMain back to its list.
     */
    public static int updateHelp() {
        if (DialogUi.pollIlluDialog() == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Puts the top level back into its loading state and requests page 0 with the given flag.
     * filterTypes is kept from any earlier visit because nothing in the open path resets it.
     */
    public static void open(int flag) {
        screenState = 0;
        loadInfo(flag, 0, filterTypes);
    }

    /**
     * The loading dialog is shown before the request goes out, since checkFreeListResponse polls
     * this same dialog through TipDialog.updateDialog.
     */
    public static void loadFreeList(int mode) {
        TipDialog.showLoading(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
        TipDialog.setBusy(false);
        TipDialog.setVisible(false);
        requestFreeList(mode);
    }

    /**
     * Paints the loading dialog while the first list is awaited, then the main view.
     */
    public static void draw() {
        int state = screenState;
        if (state == 0) {
            drawInfoLoading();
        } else if (state == 1) {
            drawMain();
        }
    }

    /**
     * Paints the detail over a translucent full-screen fill: the four-line info box, the buttons
     * that match ownership, and the scrolling action list for this treasure. Whichever child view
     * detailState selects is drawn last, on top.
     */
    public static void drawDetail() {
        BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        DialogUi.drawBackground((short) 12085);
        int fontHeight = BasePaint.getFontHeight();
        short[] infoRect = detailInfoRect;
        short infoX = infoRect[0];
        short infoY = infoRect[1];
        short infoW = infoRect[2];
        short infoH = infoRect[3];
        TipDialog.drawBox(5, infoX, infoY, infoW, infoH);
        boolean hidden = detailHidden;
        String name = detailName;
        int icon = detailIcon;
        long ownerId = detailOwnerId;
        String ownerName = detailOwnerName;
        String ownerGuild = detailOwnerGuild;
        String cityName = detailCityName;
        int storage = detailStorage;
        String storageText = detailStorageText;
        String output = detailOutput;
        int iconWidth = BaseRes.getResWidth(icon, 0);
        int iconHeight = BaseRes.getResHeight(icon, 0);
        int iconX = infoX + 5;
        // The icon is centred in the info box and the text block against the icon. Four lines with
        // 2-pixel gaps take fontHeight * 4 + 6, so with fontHeight 16 and an 80-pixel icon the
        // first line starts (80 - 64 - 6) / 2 = 5 below the icon top.
        int iconY = infoY + (infoH - iconHeight) / 2;
        BaseRes.drawPng(icon, iconX, iconY, 0);
        int textX = iconX + iconWidth + 10;
        int line1Y = iconY + (iconHeight - fontHeight * 4 - 6) / 2;
        BasePaint.setColor(8321219);
        BasePaint.drawString(name, textX, line1Y, 0);
        int line2Y = line1Y + fontHeight + 2;
        BasePaint.drawString(Localizer.getText(148, "di_\u57ce\u6c60", null) + "\uff1a" + cityName, textX, line2Y, 0);
        // Owned treasures get their own owner-line colour. An owner id of -1 shows a separate
        // localized text instead of guild and name.
        if (ownerId == PlayerData.getRoleId()) {
            BasePaint.setColor(16776960);
        } else {
            BasePaint.setColor(8321219);
        }
        int line3Y = line2Y + fontHeight + 2;
        String ownerLabel = Localizer.getText(2092, "di_\u5f52\u5c5e", null);
        String noneText = Localizer.getText(2274, "di_\u65e0", null);
        String ownerLine = new StringBuilder().append(ownerLabel).append("\uff1a")
                .append(ownerId != -1L ? "\u3010" + ownerGuild + "\u3011" + ownerName : noneText).toString();
        BasePaint.drawString(hidden ? ownerLabel + "\uff1a--" : ownerLine, textX, line3Y, 0);
        BasePaint.setColor(8321219);
        int column2X = textX + 125;
        String storageLabel = Localizer.getText(1787, "di_\u6807\u9898\u50a8\u91cf", null);
        String storageLine = storageLabel + "\uff1a" + storage + "\uff08" + storageText + "\uff09";
        BasePaint.drawString(hidden ? storageLabel + "\uff1a--" : storageLine, column2X, line1Y, 0);
        String outputLabel = Localizer.getText(613, "di_\u4ea7\u91cf", null);
        String outputLine = outputLabel + output;
        BasePaint.drawString(hidden ? outputLabel + "--" : outputLine, column2X, line2Y, 0);
        int line4Y = line3Y + fontHeight + 2;
        long now = GameFlow.getServerTime();
        // Countdown to detailRefreshTime, floored at 0 and shown as zero-padded hh:mm:ss. For
        // example, 3725 seconds gives hours 1, minutes 2 and seconds 5, printed 01:02:05.
        // Treasures with an owner id of 0 or more use text 1805 as the label, the rest use
        // refreshLabel.
        long seconds = (detailRefreshTime - now) / 1000L;
        if (seconds < 0L) {
            seconds = 0L;
        }
        int hours = (int) (seconds / 3600L);
        int rest = (int) (seconds % 3600L);
        int minutes = rest / 60;
        int secs = rest % 60;
        BasePaint.setColor(3328089);
        String refreshLabel = Localizer.getText(1810, "di_\u6807\u9898\u5237\u65b0", null);
        String refreshPrefix = refreshLabel + "\uff1a";
        String timeLabel = ownerId >= 0L ? Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null)
                : refreshPrefix;
        String timeLine = new StringBuilder().append(timeLabel).append("").append(hours < 10 ? "0" : "").append(hours)
                .append(":").append(minutes < 10 ? "0" : "").append(minutes).append(":").append(secs < 10 ? "0" : "")
                .append(secs).toString();
        BasePaint.drawString(hidden ? refreshLabel + "\uff1a--" : timeLine, textX, line4Y, 0);
        short[] primary = detailPrimaryButton;
        // Secondary and give-up are drawn under opposite ownership tests, the same ones
        // updateDetail applies to their hit tests.
        TipDialog.drawButton(primary[0], primary[1], primary[4], primary[2], 2321, detailPressed == 0);
        if (ownerId != PlayerData.getRoleId()) {
            short[] secondary = detailSecondaryButton;
            TipDialog.drawButton(secondary[0], secondary[1], secondary[4], secondary[2], 2632, detailPressed == 1);
        }
        if (ownerId == PlayerData.getRoleId()) {
            short[] giveUp = detailGiveUpButton;
            TipDialog.drawButton(giveUp[0], giveUp[1], giveUp[4], giveUp[2], 2651, detailPressed == 3);
        }
        short[] close = detailCloseButton;
        TipDialog.drawButton(close[0], close[1], close[4], close[2], 2547, detailPressed == 2);
        int count = ScrollList.getItemCount("detail_armyAction_list");
        if (count > 0) {
            short[] area = ScrollList.getItemBounds("detail_armyAction_list");
            short listX = area[0];
            short listY = area[1];
            short listW = area[2];
            short listH = area[3];
            // If drawScrollBar returns false, the 20 pixels kept for the bar are added to the row
            // width.
            int rowWidth = listW
                    + (ScrollList.drawScrollBar("detail_armyAction_list", listX + listW, listY + 5, listH - 10) ? 0 : 20);
            short scroll = area[4];
            // Rows share area[5] evenly less a 3-pixel gap: area[5] 180 with 3 rows gives 57. Only
            // rows that overlap the viewport after subtracting the scroll offset in area[4] are
            // drawn, inside a clip that is restored afterwards.
            int rowHeight = area[5] / count - 3;
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(listX, listY, rowWidth, listH);
            for (int row = 0; row < count; row++) {
                int rowTop = ScrollList.getItemOffset("detail_armyAction_list", row) - scroll;
                if (rowTop < listH && rowTop + rowHeight > 0) {
                    int rowY = rowTop + listY;
                    TipDialog.drawBox(5, listX, rowY, rowWidth - 5, rowHeight);
                    short kind = armyActionKinds[row];
                    long actionId = armyActionIds[row];
                    String status;
                    String action;
                    String remaining;
                    String army;
                    // For expeditions, progress 1 picks a fixed status by city priority (2, 7,
                    // other non-zero, or 0). Progress other than 1 and 3 shows the cooldown in
                    // seconds. The army label comes from the first area id unless the priority is
                    // 7. A missing expedition draws an empty row until hasStaleActions triggers a
                    // rebuild.
                    if (kind == 1) {
                        int expedition = WorldData.findHeroIndex(actionId);
                        if (expedition >= 0) {
                            int type = WorldData.getCityPriority(expedition);
                            int progress = WorldData.getCityState(expedition);
                            status = Localizer.getText(1978, "di_\u6807\u9898\u72b6\u6001", null) + ":"
                                    + WorldData.getPhaseName(progress);
                            if (progress == 1) {
                                if (type == 2) {
                                    status = Localizer.getText(7, "di_\u72b6\u6001\u9a7b\u9632", null);
                                    remaining = "";
                                    action = "";
                                } else if (type != 0) {
                                    if (type == 7) {
                                        action = Localizer.getText(13, "di_\u4fa6\u67e5\u7ed3\u679c", null);
                                        status = Localizer.getText(9, "di_\u4fa6\u67e5\u7ed3\u675f", null);
                                    } else {
                                        action = Localizer.getText(10, "di_\u6307\u6325\u6218\u6597", null);
                                    }
                                    remaining = "";
                                } else {
                                    status = Localizer.getText(8, "di_\u72b6\u6001\u5230\u8fbe", null);
                                    remaining = "";
                                    action = "";
                                }
                            } else if (progress != 3) {
                                remaining = Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":"
                                        + TipDialog.formatTime((long) ((int) WorldData.getCooldown(expedition)
                                                / 1000));
                                action = "";
                            } else {
                                remaining = "";
                                action = "";
                            }
                            army = type == 7 ? ""
                                    : GeneralStore.getLabel(0,
                                            GeneralStore.indexOfValue(0, WorldData.getAreaIds(expedition)[0]));
                        } else {
                            army = "";
                            remaining = "";
                            status = "";
                            action = "";
                        }
                    } else if (kind == 2) {
                        // Tasks show a command action once their remaining time is 0 or less, and
                        // otherwise the countdown in seconds.
                        int warning = WorldData.findTaskIndex(actionId);
                        if (warning >= 0) {
                            army = WorldData.getTaskName(warning);
                            long left = WorldData.getRemainingTime(warning);
                            if (left <= 0L) {
                                action = Localizer.getText(10, "di_\u6307\u6325\u6218\u6597", null);
                                remaining = "";
                            } else {
                                remaining = Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null) + ":"
                                        + TipDialog.formatTime((long) (int) (left / 1000L));
                                action = "";
                            }
                        } else {
                            army = "";
                            remaining = "";
                            action = "";
                        }
                        status = "";
                    } else {
                        // Buildings show the time elapsed since WorldData.getBuildingTime. Flag 1
                        // replaces that with a battle status and a command action.
                        int garrison;
                        if (kind == 3 && (garrison = WorldData.findBuildingId(actionId)) >= 0) {
                            army = GeneralStore.getLabel(0,
                                    GeneralStore.indexOfValue(0, WorldData.getBuildingArea(garrison)[0]));
                            long elapsed = GameFlow.getServerTime() - WorldData.getBuildingTime(garrison);
                            remaining = Localizer.getText(12, "di_\u6301\u7eed\u65f6\u95f4", null)
                                    + TipDialog.formatTime(elapsed / 1000L);
                            if (WorldData.getBuildingFlag(garrison) == 1) {
                                status = Localizer.getText(11, "di_\u72b6\u6001\u6218\u6597", null);
                                action = Localizer.getText(10, "di_\u6307\u6325\u6218\u6597", null);
                                remaining = "";
                            } else {
                                status = Localizer.getText(50, "di_\u9a7b\u9632\u4e2d", null);
                                action = "";
                            }
                        } else {
                            army = "";
                            remaining = "";
                            status = "";
                            action = "";
                        }
                    }
                    // Two text lines are centred in the row: army on the first, then status on the
                    // left and action and remaining time right-aligned 20 pixels from the row edge
                    // on the second.
                    int textY = (rowHeight - (fontHeight * 2 + 2)) / 2 + rowY;
                    BasePaint.setColor(8321219);
                    String armyLine = Localizer.getText(2822, "di_\u90e8\u961f", null) + ":" + army;
                    int textLeft = listX + 10;
                    BasePaint.drawString(armyLine, textLeft, textY, 0);
                    BasePaint.setColor(3328089);
                    int secondY = textY + fontHeight + 2;
                    BasePaint.drawString(status, textLeft, secondY, 0);
                    BasePaint.setColor(16711680);
                    int textRight = listX + rowWidth - 20;
                    BasePaint.drawString(action, textRight - BasePaint.getStringWidth(action), secondY, 0);
                    BasePaint.setColor(8321219);
                    BasePaint.drawString(remaining, textRight - BasePaint.getStringWidth(remaining), secondY, 0);
                    // A touched row (code row + 10) gets an extra highlight box.
                    int selected = detailPressed;
                    if (selected >= 10) {
                        selected -= 10;
                        if (selected == row) {
                            TipDialog.drawBox(3, listX, rowY, rowWidth, rowHeight);
                        }
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
        int state = detailState;
        if (state == 1) {
            drawSend();
        } else if (state == 2) {
            drawPopup();
        } else if (state == 3) {
            ArmyScreen.drawOverview();
        } else if (state == 4) {
            drawSpeedup();
        } else if (state == 5) {
            ExpeditionPanel.drawDispatch();
        } else if (state == 6) {
            ArmyScreen.drawArmyList();
        } else if (state == 7) {
            ArmyScreen.drawSubScreen();
        } else if (state == 8) {
            drawGiveUp();
        }
    }

    /**
     * State 0 shows the loading dialog while the detail reply is awaited; state 2 shows the detail
     * itself.
     */
    public static void drawDetailRequest() {
        int state = detailRequestState;
        if (state == 0) {
            TipDialog.drawDialog();
        } else if (state == 1) {
            TipDialog.drawDialog();
        } else if (state == 2) {
            drawDetail();
        }
    }

    public static void drawPopup() {
        DialogUi.drawPopup();
    }

    public static void drawSpeedup() {
        int state = speedupState;
        if (state == 0) {
            TipDialog.drawDialog();
        } else if (state == 1) {
            BuildPanel2.drawPackList();
        }
    }

    /**
     * Send view: target information in the left column of the panel and ExpeditionPanel's army
     * list beside it. States 1 and 2 draw the dispatch view or a dialog instead.
     */
    public static void drawSend() {
        int state = sendState;
        if (state == 0) {
            int frameIcon = sendMode == 1 ? 8325 : 9230;
            short[] frame = sendFrameRect;
            DialogUi.drawWindow(frame[0], frame[1], frame[2], frame[3], frameIcon);
            short[] panel = sendPanelRect;
            // The panel is narrowed by sendInfoWidth + 5, the column that the info half of the
            // view takes.
            DialogUi.drawPanel(panel[0], panel[1], panel[2] - sendInfoWidth - 5, panel[3]);
            short[] contentPanel = sendPanelRect;
            int contentX = contentPanel[0] + 5;
            int contentY = contentPanel[1] + TipDialog.getButtonHeight(1);
            short[] panelSize = sendPanelRect;
            short panelW = panelSize[2];
            short panelH = panelSize[3];
            TipDialog.getButtonHeight(1);
            int[] clip = BasePaint.getClip();
            int bannerHeight = BaseRes.getResHeight(10454, 0);
            short[] leftClip = sendPanelRect;
            // The banner image is drawn twice, each time clipped to half of the info column
            // (sendInfoWidth + 5); the second copy is anchored at the right edge with draw mode 2.
            // The original clip is restored before the emblem is drawn centred over both.
            BasePaint.setClip(leftClip[0], leftClip[1] + 2, (sendInfoWidth + 5) / 2, bannerHeight);
            short[] leftBanner = sendPanelRect;
            BaseRes.drawPng(10454, leftBanner[0] + 2, leftBanner[1] + 2, 0);
            short[] rightClip = sendPanelRect;
            short panelX = rightClip[0];
            int infoWidth = sendInfoWidth;
            BasePaint.setClip(panelX + (infoWidth + 5) / 2, rightClip[1] + 2, (infoWidth + 5) / 2, bannerHeight);
            BaseRes.drawPng(10454, sendPanelRect[0] + (sendInfoWidth + 5) - BaseRes.getResWidth(10454, 0) - 2,
                    sendPanelRect[1] + 2, 2);
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            BaseRes.drawPng(3275, sendPanelRect[0] + (sendInfoWidth + 5 - BaseRes.getResWidth(10481, 0)) / 2,
                    sendPanelRect[1] + (bannerHeight - BaseRes.getResHeight(10481, 0)) / 2 + 2, 0);
            String targetName = sendTargetName;
            String cityName = sendCityName;
            int icon = sendIcon;
            int storage = sendStorage;
            String output = sendOutput;
            int fontHeight = BasePaint.getFontHeight();
            BaseRes.getResWidth(icon, 0);
            int iconHeight = BaseRes.getResHeight(icon, 0);
            int iconX = contentX + 5;
            int iconY = contentY + 10;
            BaseRes.drawPng(icon, iconX, iconY, 0);
            int textX = iconX + 2;
            int nameY = iconY + iconHeight + 10;
            BasePaint.setColor(8321219);
            BasePaint.drawString(targetName, textX, nameY, 0);
            int lineStep = fontHeight + 8;
            int cityY = nameY + lineStep;
            BasePaint.drawString(Localizer.getText(148, "di_\u57ce\u6c60", null) + "\uff1a" + cityName, textX, cityY, 0);
            int storageY = cityY + lineStep;
            String storageLabel = Localizer.getText(1787, "di_\u6807\u9898\u50a8\u91cf", null);
            // Placeholder values from hidden treasures show as "--": a storage below 0
            // (readDetailResponse and updateFreeList use -1) and a null output.
            BasePaint.drawString(new StringBuilder().append(storageLabel).append("\uff1a")
                    .append(storage >= 0 ? "" + storage : "--").toString(), textX, storageY, 0);
            int outputY = storageY + lineStep;
            String outputLabel = Localizer.getText(613, "di_\u4ea7\u91cf", null);
            BasePaint.drawString(new StringBuilder().append(outputLabel).append(output != null ? "" + output : "--")
                    .toString(), textX, outputY, 0);
            int ownerY = outputY + lineStep;
            String ownerLabel = Localizer.getText(2092, "di_\u5f52\u5c5e", null);
            // The owner line stays "--" for a null or empty owner name, and shows guild and name
            // otherwise.
            String ownerLine = ownerLabel + ": --";
            String ownerName = sendOwnerName;
            if (ownerName == null) {
                ownerLine = ownerLabel + ": --";
            } else if (ownerName != null && !ownerName.equals("")) {
                ownerLine = ownerLabel + ": \u3010" + sendOwnerGuild + "\u3011" + sendOwnerName;
            }
            BasePaint.drawString(ownerLine, textX, ownerY, 0);
            short[] confirm = sendConfirmButton;
            TipDialog.drawButton(confirm[0], confirm[1], confirm[4], confirm[2], 2546, sendPressed == 0);
            short[] close = sendCloseButton;
            TipDialog.drawButton(close[0], close[1], close[4], close[2], 2547, sendPressed == 1);
            ExpeditionPanel.drawArmyList();
        } else if (state == 1) {
            ExpeditionPanel.drawDispatch();
        } else if (state == 2) {
            TipDialog.drawDialog();
        }
    }

    /**
     * Filter dialog: each visible row shows a checkbox image, with the check image layered on top
     * when filterChecked is set, and the row name. Confirm and close buttons sit below the list.
     */
    public static void drawFilter() {
        if (filterState == 0) {
            BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            GameFlow.getServerTime();
            DialogUi.drawBackground((short) 12085);
            int lineHeight = DialogUi.lineHeight;
            int count = ScrollList.getItemCount(filterListKey);
            if (filterIds != null && count > 0) {
                int boxWidth = BaseRes.getResWidth(1656, 0);
                int boxHeight = BaseRes.getResHeight(1656, 0);
                int checkHeight = BaseRes.getResHeight(1657, 0);
                Localizer.getText(2825, "di_\u672a\u77e5\u5b9d\u85cf", null);
                Localizer.getText(148, "di_\u57ce\u6c60", null);
                short[] area = ScrollList.getItemBounds(filterListKey);
                short listX = area[0];
                short listY = area[1];
                short listW = area[2];
                short listH = area[3];
                short scroll = area[4];
                int[] clip = BasePaint.getClip();
                int rowWidth = listW + (ScrollList.drawScrollBar(filterListKey, listX + listW + 2, listY, listH) ? 0 : 20);
                BasePaint.setClip(listX, listY, rowWidth, listH);
                int rowHeight = area[5] / ScrollList.getItemCount(filterListKey) - 2;
                int length = filterIds.length;
                // Rows stop at the shorter of the ScrollList count and filterIds, so the loop
                // cannot index past the arrays if the list and the ids differ in length.
                for (int row = 0; row < count && row < length; row++) {
                    int rowTop = ScrollList.getItemOffset(filterListKey, row) - scroll;
                    if (rowTop < listH && rowTop + rowHeight > 0) {
                        int rowY = rowTop + listY;
                        TipDialog.drawBox(5, listX, rowY, rowWidth, rowHeight);
                        String name = filterNames[row];
                        boolean checked = filterChecked[row];
                        int boxX = listX + 10;
                        int boxY = rowY + (rowHeight - boxHeight) / 2;
                        BaseRes.drawPng(1656, boxX, boxY, 0);
                        if (checked) {
                            BaseRes.drawPng(1657, boxX + 1, boxY + (boxHeight - checkHeight) / 2, 0);
                        }
                        BasePaint.setColor(8321219);
                        BasePaint.drawString(name, boxX + boxWidth + 10, rowY + (rowHeight - lineHeight) / 2, 0);
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            }
            short[] confirm = filterConfirmButton;
            TipDialog.drawButton(confirm[0], confirm[1], confirm[4], confirm[2], 2570, filterPressed == 2);
            short[] close = filterCloseButton;
            TipDialog.drawButton(close[0], close[1], close[4], close[2], 2547, filterPressed == 1);
        }
    }

    /**
     * State 0 shows the loading dialog until the first free-list reply; state 1 shows the list.
     */
    public static void drawRandom() {
        int state = randomState;
        if (state == 0) {
            drawRandomLoading();
        } else if (state == 1) {
            drawFreeList();
        }
    }

    public static void drawRandomLoading() {
        TipDialog.drawDialog();
    }

    /**
     * States 0 and 2 draw the free list, and state 2 adds the loading dialog on top. State 1 draws
     * only the detail view.
     */
    public static void drawFreeList() {
        int state = freeListState;
        if (state != 0 && state != 2) {
            if (state == 1) {
                drawDetail();
            }
        } else {
            BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            long now = GameFlow.getServerTime();
            short[] frame = freeFrameRect;
            short[] listRect = freeListRect;
            DialogUi.drawBackground((short) 12085);
            int lineHeight = DialogUi.lineHeight;
            // The hint fills in respFreeInterval / 3600000 and respFreeCount; 7200000 gives 2. Its
            // box spans from the list bottom down to frame[4] + frame[5], the bottom of the
            // content area.
            String hint = Localizer.getText(3065, "re_\u514d\u8d39\u5b9d\u85cf\u63d0\u793a\u8bf4\u660e",
                    new String[][]{{"time", "" + respFreeInterval / 3600000L}, {"num", "" + respFreeCount}});
            short hintW = frame[2];
            int hintH = frame[4] + frame[5] - (listRect[1] + listRect[3]);
            short hintX = frame[0];
            int hintY = listRect[1] + listRect[3];
            TipDialog.drawBox(5, hintX, hintY, hintW, hintH);
            TipDialog.drawShadowString(hint, hintX + (hintW - BasePaint.getStringWidth(hint)) / 2,
                    hintY + (hintH - lineHeight) / 2, 15790320, 0, 0);
            int count = ScrollList.getItemCount(randomListKey);
            if (freeIds != null && count > 0) {
                String unknownName = Localizer.getText(2825, "di_\u672a\u77e5\u5b9d\u85cf", null);
                String cityLabel = Localizer.getText(148, "di_\u57ce\u6c60", null);
                short[] area = ScrollList.getItemBounds(randomListKey);
                short listX = area[0];
                short listY = area[1];
                short listW = area[2];
                short listH = area[3];
                short scroll = area[4];
                int[] clip = BasePaint.getClip();
                int scrollBarSpace = ScrollList.drawScrollBar(randomListKey, listX + listW, listY, listH) ? 0 : 20;
                int rowWidth = listW - 2;
                BasePaint.setClip(listX, listY, listW + scrollBarSpace, listH);
                int rowHeight = area[5] / ScrollList.getItemCount(randomListKey) - 2;
                int length = freeIds.length;
                // Rows stop at the shorter of the ScrollList count and freeIds for the same reason
                // as in drawFilter.
                for (int row = 0; row < count && row < length; row++) {
                    int rowTop = ScrollList.getItemOffset(randomListKey, row) - scroll;
                    if (rowTop < listH && rowTop + rowHeight > 0) {
                        int rowY = rowTop + listY;
                        TipDialog.drawBox(5, listX, rowY, rowWidth, rowHeight);
                        if (freePressed == row + 10) {
                            TipDialog.drawBox(5, listX, rowY, rowWidth, rowHeight);
                        }
                        long treasureId = freeIds[row];
                        String name = freeNames[row];
                        String city = freeCities[row];
                        int iconWidth = BaseRes.getResWidth(12542, 0);
                        int iconHeight = BaseRes.getResHeight(12542, 0);
                        int iconX = listX + 5;
                        int iconY = rowY + (rowHeight - iconHeight) / 2;
                        BaseRes.drawPng(12542, iconX, iconY, 0);
                        int textX = iconX + iconWidth + 10;
                        int textY = iconY + (iconHeight - lineHeight * 2 - 2) / 2;
                        BasePaint.setColor(8321219);
                        // Names other than the text held in unknownName get a separate highlight
                        // colour.
                        if (!name.equals(unknownName)) {
                            BasePaint.setColor(16776960);
                        }
                        BasePaint.drawString(name, textX, textY, 0);
                        BasePaint.setColor(8321219);
                        BasePaint.drawString(cityLabel + "\uff1a" + city, textX, textY + lineHeight + 2, 0);
                        // Counts the actions tied to this treasure with the same tests as
                        // buildArmyActions, and stacks one label with its count per non-zero kind
                        // 100 pixels from the row's right edge.
                        short[][] actions = WorldData.getStageTable();
                        if (actions != null) {
                            int expeditions = 0;
                            int warnings = 0;
                            int garrisons = 0;
                            for (int index = 0; index < actions.length; index++) {
                                short[] action = actions[index];
                                short actionKind = action[0];
                                short actionIndex = action[1];
                                if (actionKind == 1) {
                                    int type = WorldData.getCityPriority(actionIndex);
                                    byte subtype = WorldData.getCityLevel(actionIndex);
                                    if ((type == 14 || subtype == 6)
                                            && WorldData.getCityCost(actionIndex) == treasureId) {
                                        expeditions++;
                                    }
                                } else if (actionKind == 2) {
                                    if (WorldData.getEventType(actionIndex) == 14
                                            && WorldData.getTaskValue(actionIndex) == treasureId) {
                                        warnings++;
                                    }
                                } else if (actionKind == 3 && WorldData.getBuildingType(actionIndex) == 6
                                        && WorldData.getBuildingValue(actionIndex) == treasureId) {
                                    garrisons++;
                                }
                            }
                            // Example: rowHeight 60, lineHeight 16 and two labels leave freeSpace
                            // 28. With lines reduced to 1 for the single 2-pixel gap, the first
                            // label sits at rowY + (28 - 2) / 2 = rowY + 13.
                            int lines = (expeditions > 0 ? 1 : 0) + (warnings > 0 ? 1 : 0) + (garrisons > 0 ? 1 : 0);
                            if (lines > 0) {
                                int labelX = listX + rowWidth - 100;
                                int freeSpace = rowHeight - lines * lineHeight;
                                lines--;
                                int labelY = (freeSpace - lines * 2) / 2 + rowY;
                                if (expeditions > 0) {
                                    TipDialog.drawShadowString(Localizer.getText(621, "di_\u8054\u7f51\u51fa\u5f81", null)
                                            + "\uff08" + expeditions + "\uff09", labelX, labelY, 3328089, 0, 0);
                                    labelY += lineHeight + 2;
                                }
                                if (warnings > 0) {
                                    TipDialog.drawShadowString(Localizer.getText(2816, "di_\u8b66\u60c5", null) + "\uff08"
                                            + warnings + "\uff09", labelX, labelY, 3328089, 0, 0);
                                    labelY += lineHeight + 2;
                                }
                                if (garrisons > 0) {
                                    TipDialog.drawShadowString(Localizer.getText(195, "di_\u9a7b\u9632", null) + "\uff08"
                                            + garrisons + "\uff09", labelX, labelY, 3328089, 0, 0);
                                }
                            }
                        }
                        int selected = mainPressed;
                        if (selected >= 100) {
                            selected -= 100;
                            if (selected == row) {
                                TipDialog.drawBox(3, listX, rowY, rowWidth, rowHeight);
                            }
                        }
                    }
                }
                BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            } else {
                // With no rows, or no free list yet, a completion text is centred 100 pixels below
                // the list top.
                String doneText = Localizer.getText(3074,
                        "di_\u514d\u8d39\u5b9d\u85cf\u63a2\u5bfb\u5b8c\u6210\u63d0\u793a", null);
                int textWidth = BasePaint.getStringWidth(doneText);
                int textX = listRect[0] + (listRect[2] - textWidth) / 2;
                int textY = listRect[1] + 100;
                BasePaint.setColor(8421504);
                BasePaint.drawString(doneText, textX, textY, 0);
            }
            short[] refresh = freeRefreshButton;
            TipDialog.drawButton(refresh[0], refresh[1], refresh[4], refresh[2], 2574, freePressed == 2);
            // The seconds until freeRefreshTime are drawn beside the refresh button only while
            // that time has not yet passed.
            long untilRefresh = freeRefreshTime - now;
            if (untilRefresh >= 0L) {
                long seconds = untilRefresh / 1000L;
                short[] refreshArea = freeRefreshButton;
                TipDialog.drawNumber(seconds, 5, refreshArea[0] + refreshArea[2] + 10,
                        refreshArea[1] + (refreshArea[3] - TipDialog.getNumberHeight(5)) / 2);
            }
            short[] close = freeCloseButton;
            TipDialog.drawButton(close[0], close[1], close[4], close[2], 2547, freePressed == 1);
            if (freeListState == 2) {
                drawRandomLoading();
            }
        }
    }

    /**
     * Both give-up states show only the current TipDialog: the confirmation, then the loading or
     * result message.
     */
    public static void drawGiveUp() {
        int state = giveUpState;
        if (state == 0) {
            TipDialog.drawDialog();
        } else if (state == 1) {
            TipDialog.drawDialog();
        }
    }

    /**
     * States 0 and 1 draw the item panel, and state 1 adds the loading dialog on top. State 2
     * draws only the result dialog.
     */
    public static void drawItemUse() {
        int state = itemUseState;
        if (state != 0 && state != 1) {
            if (state == 2) {
                TipDialog.drawDialog();
            }
        } else {
            BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            short[] panel = itemUsePanelRect;
            DialogUi.drawBackground((short) 12085);
            TipDialog.drawBox(5, panel[0], panel[1], panel[2], panel[3]);
            int lineHeight = DialogUi.lineHeight;
            short icon = TipDialog.getIconRes(RecordTable2.getIcon(itemUseItemId), 0);
            int iconHeight = BaseRes.getResHeight(icon, 0);
            int iconWidth = BaseRes.getResWidth(icon, 0);
            int iconX = panel[0] + 10;
            int iconY = panel[1] + 10;
            BaseRes.drawPng(icon, iconX, iconY, 0);
            String itemName = RecordTable2.getName(itemUseItemId);
            int textX = iconWidth + iconX + 5;
            TipDialog.drawColorString(itemName, textX, iconY, 0, 8321219);
            TipDialog.drawColorString(Localizer.getText(2902, "di_\u5df2\u6709", null) + "\uff1a"
                    + ItemStore.sumCountsForId((long) itemUseItemId), textX, iconY + lineHeight + 5, 0, 8321219);
            String description = RecordTable2.getDescription(itemUseItemId) + RecordTable2.buildText(itemUseItemId);
            BasePaint.setColor(3328089);
            int descY = iconY + iconHeight + 5;
            // The value drawStringRect returns is used as the y position below the wrapped
            // description, so the batch hint follows the description however many lines it takes.
            int descBottom = BasePaint.drawStringRect(description, iconX, descY, iconX, descY, panel[2] - 20,
                    panel[3] - iconHeight - 10 - 5);
            String batchHint = Localizer.getText(3093,
                    "di_\u6279\u91cf\u4f7f\u7528\u85cf\u5b9d\u56fe\u8bf4\u660e", null);
            BasePaint.setColor(16776960);
            BasePaint.drawString(batchHint, iconX, descBottom + 10, 0);
            if (batchEnabled) {
                short[] quantityPanel = quantityPanelRect;
                TipDialog.drawBox(5, quantityPanel[0], quantityPanel[1], quantityPanel[2], quantityPanel[3]);
                short[] quantityArea = quantityRect;
                short quantityX = quantityArea[0];
                short quantityY = quantityArea[1];
                short quantityW = quantityArea[2];
                short quantityH = quantityArea[3];
                TipDialog.drawButton(quantityX, quantityY, quantityArea[4], quantityW, -1, false);
                String quantityText = "" + quantity;
                BasePaint.setColor(12632256);
                int quantityTextX = quantityX + (quantityW - BasePaint.getStringWidth(quantityText)) / 2;
                int quantityTextY = quantityY + (quantityH - lineHeight) / 2;
                BasePaint.drawString(quantityText, quantityTextX, quantityTextY, 0);
                String quantityLabel = Localizer.getText(349, "di_\u6570\u91cf", null);
                BasePaint.drawString(quantityLabel, quantityX - BasePaint.getStringWidth(quantityLabel) - 10,
                        quantityTextY, 0);
                // The knob follows quantity as a percentage of maxQuantity, capped at 100 and
                // forced to 100 when maxQuantity is 0 or less. With 25 of 50, the knob centre sits
                // at slider x + width * 50 / 100.
                int max = maxQuantity;
                int percent;
                if (max <= 0 || (percent = quantity * 100 / max) > 100) {
                    percent = 100;
                }
                int knobHeight = BaseRes.getResHeight(8176, 0);
                int knobWidth = BaseRes.getResWidth(8176, 0);
                short[] slider = sliderRect;
                TipDialog.drawProgressBar(slider[0], slider[1] + slider[3] / 3, slider[2], percent, 2);
                BaseRes.drawPng(8176, slider[0] + slider[2] * percent / 100 - knobWidth / 2,
                        slider[1] + (slider[3] - knobHeight) / 2 + 1, 0);
            }
            short[] use = useButton;
            TipDialog.drawButton(use[0], use[1], use[4], use[2], 2899, itemUsePressed == 2);
            if (batchEnabled) {
                short[] maxArea = maxButton;
                TipDialog.drawButton(maxArea[0], maxArea[1], maxArea[4], maxArea[2], 2663, itemUsePressed == 3);
            }
            short[] close = itemUseCloseButton;
            TipDialog.drawButton(close[0], close[1], close[4], close[2], 2547, itemUsePressed == 1);
            if (itemUseState == 1) {
                TipDialog.drawDialog();
            }
        }
    }

    /**
     * Paints whichever of the use dialog or the shop updateMapItem is running.
     */
    public static void drawMapItem() {
        int state = mapItemState;
        if (state == 0) {
            drawItemUse();
        } else if (state == 1) {
            ItemShop.draw();
        }
    }

    /**
     * Main view: a header with the two map item buttons and the random search countdown, the
     * filter checkbox with the owned count, and the treasure rows or an explanatory text when
     * there are none. The bottom buttons follow, with the child view for mainState drawn on top.
     */
    public static void drawMain() {
        long now = GameFlow.getServerTime();
        short[] frame = mainFrameRect;
        DialogUi.drawWindow(frame[0], frame[1], frame[2], frame[3], 12085);
        short[] panel = mainPanelRect;
        DialogUi.drawPanel(panel[0], panel[1], panel[2], panel[3]);
        int fontHeight = BasePaint.getFontHeight();
        short[] header = headerRect;
        short headerX = header[0];
        short headerY = header[1];
        short headerW = header[2];
        short headerH = header[3];
        TipDialog.drawBox(5, headerX, headerY, headerW, headerH);
        short[] complete = completeMapButton;
        short completeX = complete[0];
        short completeY = complete[1];
        short completeW = complete[2];
        short completeH = complete[3];
        int completeId = completeMapItemId;
        // Each map button switches its label resource on whether any of that item is held, and a
        // fixed name is used when RecordTable2 returns none.
        int completeCount = ItemStore.sumCountsForId((long) completeId);
        String completeName = RecordTable2.getName(completeId);
        String completeLabel = completeName == null || completeName.equals("") ? "\u5b8c\u6574\u85cf\u5b9d\u56fe"
                : completeName;
        String unit = Localizer.getText(858, "di_\u4e2a", null);
        String completeCountText = completeCount + unit;
        int completeLabelWidth = BasePaint.getStringWidth(completeLabel);
        int completeCountWidth = BasePaint.getStringWidth(completeCountText);
        int completeLabelX = completeX - 5 - completeLabelWidth;
        int twoLines = fontHeight * 2;
        int completeLabelY = (completeH - twoLines) / 2 + completeY;
        TipDialog.drawShadowString(completeLabel, completeLabelX, completeLabelY, 3381657, 0, 0);
        TipDialog.drawShadowString(completeCountText, completeLabelX + (completeLabelWidth - completeCountWidth) / 2,
                completeLabelY + fontHeight, 3381657, 0, 0);
        TipDialog.drawButton(completeX, completeY, completeMapButton[4], completeW, completeCount > 0 ? 2899 : 2560,
                mainPressed == 1);
        short[] incomplete = incompleteMapButton;
        short incompleteX = incomplete[0];
        short incompleteY = incomplete[1];
        short incompleteW = incomplete[2];
        short incompleteH = incomplete[3];
        int incompleteId = incompleteMapItemId;
        int incompleteCount = ItemStore.sumCountsForId((long) incompleteId);
        String incompleteName = RecordTable2.getName(incompleteId);
        if (incompleteName == null || incompleteName.equals("")) {
            incompleteName = "\u6b8b\u7f3a\u85cf\u5b9d\u56fe";
        }
        String incompleteCountText = incompleteCount + unit;
        int incompleteLabelWidth = BasePaint.getStringWidth(incompleteName);
        int incompleteCountWidth = BasePaint.getStringWidth(incompleteCountText);
        int incompleteLabelX = incompleteX - 5 - incompleteLabelWidth;
        int incompleteLabelY = incompleteY + (incompleteH - twoLines) / 2;
        TipDialog.drawShadowString(incompleteName, incompleteLabelX, incompleteLabelY, 3381657, 0, 0);
        TipDialog.drawShadowString(incompleteCountText,
                incompleteLabelX + (incompleteLabelWidth - incompleteCountWidth) / 2, incompleteLabelY + fontHeight,
                3381657, 0, 0);
        TipDialog.drawButton(incompleteX, incompleteY, completeMapButton[4], incompleteW,
                incompleteCount > 0 ? 2899 : 2560, mainPressed == 2);
        short[] random = randomButton;
        short randomX = random[0];
        short randomY = random[1];
        short randomW = random[2];
        short randomH = random[3];
        // The random search countdown uses the same floored, zero-padded hh:mm:ss form as the
        // rows.
        long seconds = (randomRefreshTime - GameFlow.getServerTime()) / 1000L;
        if (seconds < 0L) {
            seconds = 0L;
        }
        int hours = (int) (seconds / 3600L);
        int rest = (int) (seconds % 3600L);
        int minutes = rest / 60;
        int secs = rest % 60;
        String countdown = new StringBuilder().append(hours < 10 ? "0" : "").append(hours).append(":")
                .append(minutes < 10 ? "0" : "").append(minutes).append(":").append(secs < 10 ? "0" : "")
                .append(secs).toString();
        int randomLabelWidth = BasePaint.getStringWidth("\u968f\u673a\u5bfb\u5b9d");
        int countdownWidth = BasePaint.getStringWidth(countdown);
        int randomLabelX = randomX - 5 - randomLabelWidth;
        int randomLabelY = randomY + (randomH - twoLines) / 2;
        TipDialog.drawShadowString("\u968f\u673a\u5bfb\u5b9d", randomLabelX, randomLabelY, 3381657, 0, 0);
        TipDialog.drawShadowString(countdown, randomLabelX + (randomLabelWidth - countdownWidth) / 2,
                randomLabelY + fontHeight, 3381657, 0, 0);
        TipDialog.drawButton(randomX, randomY, randomButton[4], randomW, 12084, mainPressed == 9);
        short[] check = filterCheckBox;
        short checkX = check[0];
        short checkY = check[1];
        short checkW = check[2];
        short checkH = check[3];
        short checkOff = check[4];
        short checkOn = check[5];
        // filterCheckBox entries 4 and 5 hold the box image and the check image set by initMain;
        // the check is drawn only when filterFlag is 1.
        BaseRes.drawPng(checkOff, checkX, checkY, 0);
        if (filterFlag == 1) {
            BaseRes.drawPng(checkOn, checkX + 1, checkY + (checkH - BaseRes.getResHeight(checkOn, 0)) / 2, 0);
        }
        TipDialog.drawShadowString(Localizer.getText(2815, "di_\u6211\u7684\u5b9d\u85cf", null) + ownedCount + "/"
                + ownedMax, checkX + checkW + 3, checkY + (checkH - fontHeight) / 2, 3381657, 0, 0);
        int count = ScrollList.getItemCount(treasureListKey);
        // Rows are drawn only when a list has been applied and ScrollList holds rows; otherwise
        // the explanatory text below is shown.
        if (treasureIds != null && count > 0) {
            short[] area = ScrollList.getItemBounds(treasureListKey);
            short listX = area[0];
            short listY = area[1];
            short listW = area[2];
            short listH = area[3];
            short scroll = area[4];
            int[] clip = BasePaint.getClip();
            String listKey = treasureListKey;
            int listRight = listX + listW;
            BasePaint.setClip(listX, listY,
                    (ScrollList.drawScrollBar(listKey, listRight, listY + 5, listH - 10) ? 0 : 20) + listW, listH);
            int rowHeight = area[5] / ScrollList.getItemCount(treasureListKey) - 3;
            int length = treasureIds.length;
            for (int row = 0; row < count && row < length; row++) {
                int rowTop = ScrollList.getItemOffset(treasureListKey, row) - scroll;
                if (rowTop < listH && rowTop + rowHeight > 0) {
                    int rowY = rowTop + listY;
                    TipDialog.drawBox(5, listX, rowY, listW, rowHeight);
                    long[] highlighted = highlightIds;
                    // freshly found treasures blink for about a second
                    if (highlighted != null && BaseMath.isContains(treasureIds[row], highlighted) >= 0) {
                        // With elapsed 250, 250 % 400 = 250 and no extra box is drawn; with 450
                        // the remainder is 50 and the box is drawn. Past 1000, the highlight is
                        // cleared for every row.
                        long elapsed = now - highlightStart;
                        if (elapsed > 1000L) {
                            highlightIds = null;
                            highlightStart = 0L;
                        } else if (elapsed % 400L < 200L) {
                            TipDialog.drawBox(5, listX, rowY, listW, rowHeight);
                            TipDialog.drawBox(5, listX, rowY, listW, rowHeight);
                        }
                    }
                    String name = treasureNames[row];
                    short icon = treasureIcons[row];
                    long ownerId = treasureOwnerIds[row];
                    String ownerName = treasureOwnerNames[row];
                    String ownerGuild = treasureOwnerGuilds[row];
                    String city = treasureCities[row];
                    int storage = treasureStorages[row];
                    String storageText = treasureStorageTexts[row];
                    String output = treasureOutputs[row];
                    int iconWidth = BaseRes.getResWidth(icon, 0);
                    int iconHeight = BaseRes.getResHeight(icon, 0);
                    int iconX = listX + 5;
                    int iconY = rowY + (rowHeight - iconHeight) / 2;
                    BaseRes.drawPng(icon, iconX, iconY, 0);
                    int textX = iconX + iconWidth + 10;
                    // Three text lines with 2-pixel gaps are centred against the icon, as in
                    // drawDetail but one line shorter.
                    int line1Y = iconY + (iconHeight - fontHeight * 3 - 4) / 2;
                    BasePaint.setColor(8321219);
                    BasePaint.drawString(name, textX, line1Y, 0);
                    int line2Y = line1Y + fontHeight + 2;
                    BasePaint.drawString(Localizer.getText(148, "di_\u57ce\u6c60", null) + "\uff1a" + city, textX,
                            line2Y, 0);
                    if (ownerId == PlayerData.getRoleId()) {
                        BasePaint.setColor(16776960);
                    } else {
                        BasePaint.setColor(8321219);
                    }
                    int line3Y = line2Y + fontHeight + 2;
                    String ownerLabel = Localizer.getText(2092, "di_\u5f52\u5c5e", null);
                    String ownerText = Localizer.getText(2274, "di_\u65e0", null);
                    StringBuilder builder = new StringBuilder().append(ownerLabel).append("\uff1a");
                    if (ownerId != -1L) {
                        ownerText = "\u3010" + ownerGuild + "\u3011" + ownerName;
                    }
                    BasePaint.drawString(builder.append(ownerText).toString(), textX, line3Y, 0);
                    BasePaint.setColor(8321219);
                    textX += 125;
                    BasePaint.drawString(Localizer.getText(1787, "di_\u6807\u9898\u50a8\u91cf", null) + "\uff1a"
                            + storage + "\uff08" + storageText + "\uff09", textX, line1Y, 0);
                    BasePaint.drawString(Localizer.getText(613, "di_\u4ea7\u91cf", null) + output, textX, line2Y, 0);
                    // Row countdowns use the same hh:mm:ss form, centred in an 80-pixel column 390
                    // pixels from the list's left edge. Owned rows take text 1805 as the label
                    // instead of the refresh text.
                    long rowSeconds = (treasureRefreshTimes[row] - now) / 1000L;
                    if (rowSeconds < 0L) {
                        rowSeconds = 0L;
                    }
                    int timeX = listX + 390;
                    int timeY = rowY + (rowHeight - twoLines - 2) / 2;
                    int rowHours = (int) (rowSeconds / 3600L);
                    int rowRest = (int) (rowSeconds % 3600L);
                    int rowMinutes = rowRest / 60;
                    int rowSecs = rowRest % 60;
                    BasePaint.setColor(3328089);
                    String timeLabel = Localizer.getText(1810, "di_\u6807\u9898\u5237\u65b0", null);
                    if (ownerId >= 0L) {
                        timeLabel = Localizer.getText(1805, "di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null);
                    }
                    BasePaint.drawString(timeLabel, (80 - BasePaint.getStringWidth(timeLabel)) / 2 + timeX, timeY, 0);
                    int lineStep = fontHeight + 2;
                    int timeValueY = timeY + lineStep;
                    String timeText = new StringBuilder().append("").append(rowHours < 10 ? "0" : "").append(rowHours)
                            .append(":").append(rowMinutes < 10 ? "0" : "").append(rowMinutes).append(":")
                            .append(rowSecs < 10 ? "0" : "").append(rowSecs).toString();
                    BasePaint.drawString(timeText, timeX + (80 - BasePaint.getStringWidth(timeText)) / 2, timeValueY,
                            0);
                    // Action counts for the row use the same tests as buildArmyActions, with
                    // labels 100 pixels left of the list's right edge.
                    short[][] actions = WorldData.getStageTable();
                    if (actions != null) {
                        long treasureId = treasureIds[row];
                        int warnings = 0;
                        int garrisons = 0;
                        int expeditions = 0;
                        for (int index = 0; index < actions.length; index++) {
                            short[] action = actions[index];
                            short actionKind = action[0];
                            short actionIndex = action[1];
                            if (actionKind == 1) {
                                int type = WorldData.getCityPriority(actionIndex);
                                byte subtype = WorldData.getCityLevel(actionIndex);
                                if ((type == 14 || subtype == 6)
                                        && WorldData.getCityCost(actionIndex) == treasureId) {
                                    expeditions++;
                                }
                            } else if (actionKind == 2) {
                                if (WorldData.getEventType(actionIndex) == 14
                                        && WorldData.getTaskValue(actionIndex) == treasureId) {
                                    warnings++;
                                }
                            } else if (actionKind == 3 && WorldData.getBuildingType(actionIndex) == 6
                                    && WorldData.getBuildingValue(actionIndex) == treasureId) {
                                garrisons++;
                            }
                        }
                        int lines = (expeditions > 0 ? 1 : 0) + (warnings > 0 ? 1 : 0) + (garrisons > 0 ? 1 : 0);
                        if (lines > 0) {
                            int labelX = listRight - 100;
                            int freeSpace = rowHeight - lines * fontHeight;
                            lines--;
                            int labelY = rowY + (freeSpace - lines * 2) / 2;
                            if (expeditions > 0) {
                                TipDialog.drawShadowString(Localizer.getText(621, "di_\u8054\u7f51\u51fa\u5f81", null)
                                        + "\uff08" + expeditions + "\uff09", labelX, labelY, 3328089, 0, 0);
                                labelY += lineStep;
                            }
                            if (warnings > 0) {
                                TipDialog.drawShadowString(Localizer.getText(2816, "di_\u8b66\u60c5", null) + "\uff08"
                                        + warnings + "\uff09", labelX, labelY, 3328089, 0, 0);
                                labelY += lineStep;
                            }
                            if (garrisons > 0) {
                                TipDialog.drawShadowString(Localizer.getText(195, "di_\u9a7b\u9632", null) + "\uff08"
                                        + garrisons + "\uff09", labelX, labelY, 3328089, 0, 0);
                            }
                        }
                    }
                    // The row touched in the current press (code row + 100) gets a highlight box.
                    int selected = mainPressed;
                    if (selected >= 100) {
                        selected -= 100;
                        if (selected == row) {
                            TipDialog.drawBox(3, listX, rowY, listW, rowHeight);
                        }
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
            if (pageCount > 0) {
                // Each arrow switches to its pressed image while its code is held in mainPressed;
                // the pager shows currentPage of pageCount.
                int prevIcon = mainPressed == 4 ? 10251 : 10250;
                short[] prev = prevPageButton;
                BaseRes.drawPng(prevIcon, prev[0], prev[1], 2);
                int nextIcon = mainPressed == 5 ? 10251 : 10250;
                short[] next = nextPageButton;
                BaseRes.drawPng(nextIcon, next[0], next[1], 0);
                short[] pager = pageIndicatorRect;
                DialogUi.drawPager(pager[0] + pager[2] / 2, pager[1], currentPage, pageCount);
            }
        } else {
            // Shown when no rows are listed: three lines centred in contentRect, naming both map
            // items, placed in the space between the header and the content bottom.
            String usableText = Localizer.getText(2817, "di_\u4e3b\u516c\u53ef\u4f7f\u7528", null);
            String incompleteText = RecordTable2.getName(incompleteMapItemId);
            if (incompleteName == null || incompleteName.equals("")) {
                incompleteName = "\u6307\u5357\u9488";
            }
            String completeText = RecordTable2.getName(completeMapItemId);
            if (incompleteName != null) {
                incompleteName.equals("");
            }
            String itemsText = "\u3010" + incompleteText + "\u3011\u6216\u3010" + completeText + "\u3011";
            String findText = Localizer.getText(2818, "di_\u5bfb\u627e\u5b9d\u85cf\u6240\u5728", null);
            short[] content = DialogUi.contentRect;
            short contentX = content[0];
            int spaceHeight = content[5] - headerH;
            int lineStep = fontHeight + 5;
            int textY = headerY + headerH + (spaceHeight - lineStep * 3) / 2;
            BasePaint.setColor(8321219);
            BasePaint.drawString(usableText, (content[2] - BasePaint.getStringWidth(usableText)) / 2 + contentX, textY,
                    0);
            int secondY = textY + lineStep;
            BasePaint.drawString(itemsText, (content[2] - BasePaint.getStringWidth(itemsText)) / 2 + contentX, secondY,
                    0);
            BasePaint.drawString(findText, contentX + (content[2] - BasePaint.getStringWidth(findText)) / 2,
                    secondY + lineStep, 0);
        }
        short[] filter = filterButton;
        TipDialog.drawButton(filter[0], filter[1], filter[4], filter[2], 10394, mainPressed == 10);
        short[] help = helpButton;
        TipDialog.drawButton(help[0], help[1], help[4], help[2], 3671, mainPressed == 6);
        short[] refresh = refreshButton;
        TipDialog.drawButton(refresh[0], refresh[1], refresh[4], refresh[2], 2574, mainPressed == 7);
        short[] close = closeButton;
        TipDialog.drawButton(close[0], close[1], close[4], close[2], 2547, mainPressed == 3);
        // The child view for the current main state is painted last so it covers the list.
        byte state = mainState;
        if (state == 1) {
            drawMapItem();
        } else if (state == 2) {
            drawDetail();
        } else if (state == 3) {
            drawInfoLoading();
        } else if (state != 4) {
            if (state == 5) {
                TipDialog.drawDialog();
            } else if (state == 6) {
                drawHelp();
            } else if (state == 7) {
                drawRandom();
            } else if (state == 8) {
                drawFilter();
            }
        }
    }

    public static void drawInfoLoading() {
        TipDialog.drawDialog();
    }

    /**
     * Covers the screen with a translucent fill before drawing the help dialog.
     */
    public static void drawHelp() {
        BasePaint.fillAlphaRect(0, 70, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
        DialogUi.drawIlluDialog();
    }

    /**
     * Lays out the free list from DialogUi.contentRect. The list rect sits in the content area, a
     * narrower ScrollList area is registered again under randomListKey and filled by
     * applyFreeList, and refresh and close buttons go 8 pixels under the body box.
     */
    public static void initFreeList() {
        freeListState = 0;
        short[] content = DialogUi.contentRect;
        freeFrameRect = content;
        short[] body = {(short) (content[0] + 5), (short) (content[1] + 30), (short) (content[2] - 10),
                (short) (content[3] - DialogUi.titleHeight - 35)};
        int listX = content[0] + 5;
        int listY = content[4] + 9;
        int listW = content[2] - 10;
        int listH = content[5] - 45;
        short[] listRect = new short[4];
        listRect[0] = (short) listX;
        short top = listRect[1] = (short) listY;
        listRect[2] = (short) listW;
        short height = listRect[3] = (short) listH;
        freeListRect = listRect;
        // The scroll area starts 10 pixels in and is 35 pixels narrower than the list rect.
        short[] scrollArea = {(short) (listX + 10), top, (short) (listW - 35), height};
        ScrollList.removeList(randomListKey);
        ScrollList.addList(randomListKey, scrollArea);
        applyFreeList();
        int refreshWidth = TipDialog.getButtonWidth(40);
        int refreshHeight = TipDialog.getButtonHeight(40);
        short[] refresh = new short[5];
        refresh[0] = (short) (body[0] + 10);
        refresh[1] = (short) (body[1] + body[3] + 8);
        refresh[2] = (short) refreshWidth;
        refresh[3] = (short) refreshHeight;
        short buttonType = refresh[4] = (short) 40;
        freeRefreshButton = refresh;
        int closeWidth = TipDialog.getButtonWidth(40);
        int closeHeight = TipDialog.getButtonHeight(40);
        freeCloseButton = new short[]{(short) (body[0] + body[2] - closeWidth - 10), (short) (body[1] + body[3] + 8),
                (short) closeWidth, (short) closeHeight, buttonType};
    }

    /**
     * Builds the main layout from DialogUi's frame: a panel 25 pixels in on each side, a 60-pixel
     * header, buttons placed relative to both, and the treasure ScrollList. It then shows the
     * staged list through applyInfo. updateScreen calls it once the first list reply has arrived,
     * so applyInfo has rows to copy.
     */
    public static void initMain() {
        mainState = 0;
        mainPressed = -1;
        filterFlag = 0;
        short[] frame = DialogUi.getFrameRect();
        mainFrameRect = frame;
        short[] panel = new short[4];
        panel[0] = (short) (frame[0] + 25);
        short frameY = frame[1];
        int titleHeight = DialogUi.titleHeight;
        panel[1] = (short) (frameY + titleHeight);
        short[] mainFrame = mainFrameRect;
        panel[2] = (short) (mainFrame[2] - 50);
        panel[3] = (short) (mainFrame[3] - titleHeight - 70);
        mainPanelRect = panel;
        int headerX = panel[0] + 5;
        int headerY = panel[1] + 5;
        int headerW = panel[2] - 10;
        headerRect = new short[]{(short) headerX, (short) headerY, (short) headerW, (short) 60};
        int boxWidth = BaseRes.getResWidth(1656, 0);
        int boxHeight = BaseRes.getResHeight(1656, 0);
        short[] panelBottom = mainPanelRect;
        // The filter checkbox sits 10 pixels above the panel bottom, and the filter button is
        // vertically centred on it at the header's right edge.
        int checkY = panelBottom[1] + panelBottom[3] - boxHeight - 10;
        filterCheckBox = new short[]{(short) (headerX + 10), (short) checkY, (short) boxWidth, (short) boxHeight,
                (short) 1656, 1657};
        int filterWidth = TipDialog.getButtonWidth(50);
        int filterHeight = TipDialog.getButtonHeight(50);
        int headerRight = headerX + headerW;
        filterButton = new short[]{(short) (headerRight - filterWidth - 10), (short) (checkY + (boxHeight - filterHeight) / 2),
                (short) filterWidth, (short) filterHeight, (short) 50};
        int completeWidth = TipDialog.getButtonWidth(40);
        int completeHeight = TipDialog.getButtonHeight(40);
        // Header buttons are placed right to left 200 pixels apart. With headerRight 700 and width
        // 100, the complete-map button sits at 590, the incomplete one at 390 and random at 190.
        int completeX = headerRight - completeWidth - 10;
        short[] complete = new short[5];
        complete[0] = (short) completeX;
        complete[1] = (short) (headerY + (60 - completeHeight) / 2);
        complete[2] = (short) completeWidth;
        complete[3] = (short) completeHeight;
        short buttonType = (short) 40;
        complete[4] = buttonType;
        completeMapButton = complete;
        int incompleteWidth = TipDialog.getButtonWidth(40);
        int incompleteHeight = TipDialog.getButtonHeight(40);
        int incompleteX = completeX - 200;
        incompleteMapButton = new short[]{(short) incompleteX, (short) (headerY + (60 - incompleteHeight) / 2),
                (short) incompleteWidth, (short) incompleteHeight, buttonType};
        int randomWidth = TipDialog.getButtonWidth(40);
        int randomHeight = TipDialog.getButtonHeight(40);
        randomButton = new short[]{(short) (incompleteX - 200), (short) ((60 - randomHeight) / 2 + headerY),
                (short) randomWidth, (short) randomHeight, buttonType};
        int helpWidth = TipDialog.getButtonWidth(40);
        int helpHeight = TipDialog.getButtonHeight(40);
        short[] help = new short[5];
        short[] helpBase = mainPanelRect;
        help[0] = (short) (helpBase[0] + 10);
        // Help, refresh and close share a row 12 pixels under the panel: help at the left, refresh
        // 100 pixels in, and close at the right.
        help[1] = (short) (helpBase[1] + helpBase[3] + 12);
        help[2] = (short) helpWidth;
        help[3] = (short) helpHeight;
        help[4] = buttonType;
        helpButton = help;
        int refreshWidth = TipDialog.getButtonWidth(40);
        int refreshHeight = TipDialog.getButtonHeight(40);
        short[] refresh = new short[5];
        short[] refreshBase = mainPanelRect;
        refresh[0] = (short) (refreshBase[0] + 100);
        refresh[1] = (short) (refreshBase[1] + refreshBase[3] + 12);
        refresh[2] = (short) refreshWidth;
        refresh[3] = (short) refreshHeight;
        refresh[4] = buttonType;
        refreshButton = refresh;
        int closeWidth = TipDialog.getButtonWidth(40);
        int closeHeight = TipDialog.getButtonHeight(40);
        short[] close = new short[5];
        short[] closeBase = mainPanelRect;
        close[0] = (short) (closeBase[0] + closeBase[2] - closeWidth - 10);
        close[1] = (short) (closeBase[1] + closeBase[3] + 12);
        close[2] = (short) closeWidth;
        close[3] = (short) closeHeight;
        close[4] = buttonType;
        closeButton = close;
        short pagerWidth = (short) DialogUi.getPagerWidth();
        short pagerHeight = (short) DialogUi.getPagerHeight();
        short[] pagerBase = mainPanelRect;
        int pagerX = pagerBase[0] + (pagerBase[2] - pagerWidth) / 2;
        // The pager is centred 17 pixels under the panel, with the arrows 10 pixels outside it on
        // each side and vertically centred on it.
        int pagerY = pagerBase[1] + pagerBase[3] + 17;
        pageIndicatorRect = new short[]{(short) pagerX, (short) pagerY, pagerWidth, pagerHeight};
        int arrowWidth = BaseRes.getResWidth(10250, 0);
        int arrowHeight = BaseRes.getResHeight(10250, 0);
        short[] prev = new short[4];
        prev[0] = (short) (pagerX - 10 - arrowWidth);
        short arrowY = prev[1] = (short) (pagerY + (pagerHeight - arrowHeight) / 2);
        short arrowW = prev[2] = (short) arrowWidth;
        short arrowH = prev[3] = (short) arrowHeight;
        prevPageButton = prev;
        nextPageButton = new short[]{(short) (pagerX + pagerWidth + 10), arrowY, arrowW, arrowH};
        // The list area starts 5 pixels under the header and is 25 pixels narrower than it, and it
        // is re-registered under treasureListKey on every build.
        short[] listArea = {(short) (headerX + 5), (short) (headerY + 60 + 5), (short) (headerW - 25),
                (short) (mainPanelRect[3] - 60 - 50)};
        ScrollList.removeList(treasureListKey);
        ScrollList.addList(treasureListKey, listArea);
        applyInfo();
    }

    /**
     * Starts the free list with request mode 0 and its loading state; updateMain then runs
     * updateRandom in mainState 7.
     */
    public static void openRandom() {
        loadFreeList(0);
        randomState = 0;
    }

    /**
     * Opens the help dialog with the cached text; updateHelp polls it.
     */
    public static void showHelp() {
        DialogUi.showIlluDialog(helpContent, (short) 8313, null, 0);
    }

    /**
     * Clears helpReceivedTime so updateMain's state 5 waits for readHelpResponse, then queues
     * packet 25212 with a single zero byte.
     */
    public static void requestHelp() {
        BaseUtil.getCurTime();
        helpReceivedTime = 0L;
        PacketBuffer.add((short) 25212, new byte[]{0});
    }

    /**
     * Collects the stage table entries tied to detailTreasureId in two passes, one counting and
     * one filling, so armyActionKinds and armyActionIds are sized exactly. Both passes apply the
     * same tests, which must stay identical for the fill to match the count. Each match adds a
     * 60-pixel row to the detail list, and the selection resets to row 0. A null stage table gives
     * an empty list.
     */
    public static void buildArmyActions() {
        long treasureId = detailTreasureId;
        short[][] actions = WorldData.getStageTable();
        int count;
        if (actions != null) {
            count = 0;
            for (int index = 0; index < actions.length; index++) {
                short[] action = actions[index];
                short kind = action[0];
                short actionIndex = action[1];
                // An expedition matches when its priority is 14 or its level is 6, and its cost
                // equals the treasure id. Tasks need event type 14 and a matching task value;
                // buildings need type 6 and a matching building value.
                if (kind == 1) {
                    int type = WorldData.getCityPriority(actionIndex);
                    byte subtype = WorldData.getCityLevel(actionIndex);
                    if (type != 14 && subtype != 6 || WorldData.getCityCost(actionIndex) != treasureId) {
                        continue;
                    }
                } else if (kind == 2
                        ? WorldData.getEventType(actionIndex) != 14 || WorldData.getTaskValue(actionIndex) != treasureId
                        : kind != 3 || WorldData.getBuildingType(actionIndex) != 6
                                || WorldData.getBuildingValue(actionIndex) != treasureId) {
                    continue;
                }
                count++;
            }
            armyActionKinds = new short[count];
            armyActionIds = new long[count];
            // City ids are fetched once and indexed by each entry's second value.
            long[] expeditionIds = WorldData.getCityIds();
            int filled = 0;
            for (int index = 0; index < actions.length; index++) {
                short[] action = actions[index];
                short kind = action[0];
                short actionIndex = action[1];
                if (kind == 1) {
                    int type = WorldData.getCityPriority(actionIndex);
                    byte subtype = WorldData.getCityLevel(actionIndex);
                    if (type != 14 && subtype != 6 || WorldData.getCityCost(actionIndex) != treasureId) {
                        continue;
                    }
                    // The stored values are looked-up ids (city id, stage id, building id) rather
                    // than table positions. hasStaleActions and the row handlers resolve them
                    // again through WorldData after the table changes.
                    armyActionKinds[filled] = kind;
                    armyActionIds[filled] = expeditionIds[actionIndex];
                } else if (kind == 2) {
                    if (WorldData.getEventType(actionIndex) != 14
                            || WorldData.getTaskValue(actionIndex) != treasureId) {
                        continue;
                    }
                    armyActionKinds[filled] = kind;
                    armyActionIds[filled] = WorldData.getStageId(actionIndex);
                } else {
                    if (kind != 3 || WorldData.getBuildingType(actionIndex) != 6
                            || WorldData.getBuildingValue(actionIndex) != treasureId) {
                        continue;
                    }
                    armyActionKinds[filled] = kind;
                    armyActionIds[filled] = WorldData.getBuildingId(actionIndex);
                }
                filled++;
            }
        } else {
            count = 0;
        }
        ScrollList.clearItems("detail_armyAction_list");
        for (int index = 0; index < count; index++) {
            ScrollList.appendItemSize("detail_armyAction_list", 60);
        }
        ScrollList.setSelected("detail_armyAction_list", 0);
    }

    /**
     * Adopts the staged free list when one has been read: it copies the references, takes the
     * refresh time, and gives each entry a row three font lines plus 8 pixels high. Without staged
     * ids the old rows stay. The selection resets to row 0 either way.
     */
    public static void applyFreeList() {
        long[] ids = respFreeIds;
        if (ids != null) {
            freeRefreshTime = respFreeRefreshTime;
            freeIds = ids;
            freeNames = respFreeNames;
            freeCities = respFreeCities;
            freeTargetIds = respFreeTargetIds;
            ScrollList.clearItems(randomListKey);
            int rowHeight = BasePaint.getFontHeight() * 3 + 8;
            for (int index = 0; index < freeIds.length; index++) {
                ScrollList.appendItemSize(randomListKey, rowHeight);
            }
        }
        ScrollList.setSelected(randomListKey, 0);
    }

    /**
     * Moves a parsed list from the info* staging arrays into the displayed treasure* arrays,
     * copies the page and counter fields, and rebuilds the rows, each three font lines plus 8
     * pixels high. It then records the reply time in listLoadedTime, zeroes infoReceivedTime and
     * nulls the staging arrays through clearInfo. The checks in updateMain therefore see no new
     * list until another reply arrives. With no staged ids, only the rows are cleared.
     */
    public static void applyInfo() {
        int rowHeight = BasePaint.getFontHeight() * 3 + 8;
        String listKey = treasureListKey;
        if (listKey != null) {
            ScrollList.clearItems(listKey);
            long[] ids = infoIds;
            if (ids != null) {
                filterFlag = infoFilterFlag;
                listLoadedTime = infoReceivedTime;
                incompleteMapItemId = infoIncompleteMapId;
                completeMapItemId = infoCompleteMapId;
                ownedCount = infoOwnedCount;
                ownedMax = infoOwnedMax;
                randomRefreshTime = infoRandomRefreshTime;
                currentPage = infoPage;
                pageCount = infoPageCount;
                int length = ids.length;
                treasureIds = new long[length];
                treasureTypes = new short[length];
                treasureNames = new String[length];
                treasureIcons = new short[length];
                treasureRefreshTimes = new long[length];
                treasureCities = new String[length];
                treasureTargetIds = new long[length];
                treasureOwnerIds = new long[length];
                treasureOwnerNames = new String[length];
                treasureOwnerGuilds = new String[length];
                treasureStorages = new int[length];
                treasureStorageTexts = new String[length];
                treasureOutputs = new String[length];
                treasureExtraValues = new int[length];
                treasureExtraTimes = new long[length];
                treasureExtraStamps = new long[length];
                for (int index = 0; index < length; index++) {
                    treasureIds[index] = infoIds[index];
                    treasureTypes[index] = infoTypes[index];
                    treasureNames[index] = infoNames[index];
                    treasureIcons[index] = infoIcons[index];
                    treasureRefreshTimes[index] = infoRefreshTimes[index];
                    treasureCities[index] = infoCities[index];
                    treasureTargetIds[index] = infoTargetIds[index];
                    treasureOwnerIds[index] = infoOwnerIds[index];
                    treasureOwnerNames[index] = infoOwnerNames[index];
                    treasureOwnerGuilds[index] = infoOwnerGuilds[index];
                    treasureStorages[index] = infoStorages[index];
                    treasureStorageTexts[index] = infoStorageTexts[index];
                    treasureOutputs[index] = infoOutputs[index];
                    treasureExtraValues[index] = infoExtraValues[index];
                    treasureExtraTimes[index] = infoExtraTimes[index];
                    treasureExtraStamps[index] = infoExtraStamps[index];
                }
                for (int index = 0; index < treasureIds.length; index++) {
                    ScrollList.appendItemSize(treasureListKey, rowHeight);
                }
                infoReceivedTime = 0L;
                clearInfo();
            }
        }
        ScrollList.setSelected(treasureListKey, 0);
    }

    /**
     * Parses the item use reply in stream order: result, message, found ids, one item count
     * update, the item list, then the refreshed treasure list. It stamps both itemUseReceivedTime
     * and infoReceivedTime, so updateItemUse and then updateMain react to it. A negative count
     * leaves the found arrays null.
     */
    public static void readItemUseResponse(String stream) {
        itemUseReceivedTime = BaseUtil.getCurTime();
        infoReceivedTime = BaseUtil.getCurTime();
        itemUseResult = BaseIO.readInt(stream);
        itemUseMessage = BaseIO.readUTF(stream);
        int count = BaseIO.readInt(stream);
        int index = 0;
        if (count >= 0) {
            foundTreasureIds = new long[count];
            foundTreasureNames = new String[count];
            foundTreasureCities = new String[count];
            for (int slot = 0; slot < count; slot++) {
                foundTreasureIds[slot] = BaseIO.readLong(stream);
            }
        } else {
            foundTreasureIds = null;
            foundTreasureNames = null;
            foundTreasureCities = null;
        }
        ItemStore.setCountForId(BaseIO.readShort(stream), BaseIO.readInt(stream));
        ItemStore.loadItems(stream);
        readTreasureList(stream);
        // Names and cities of the finds are filled only after readTreasureList, by looking each id
        // up in the new infoIds. Ids not on that page get empty strings, which updateItemUse
        // skips.
        long[] found = foundTreasureIds;
        if (found != null) {
            int length = found.length;
            for (; index < length; index++) {
                int position = BaseMath.isContains(foundTreasureIds[index], infoIds);
                if (position >= 0) {
                    foundTreasureNames[index] = infoNames[position];
                    foundTreasureCities[index] = infoCities[position];
                } else {
                    foundTreasureNames[index] = "";
                    foundTreasureCities[index] = "";
                }
            }
        }
    }

    /**
     * Shows the loading dialog that checkInfoResponse polls, then sends the list request.
     */
    public static void loadInfo(int flag, int page, short[] types) {
        TipDialog.showLoading(Localizer.getText(2808, "di_\u8054\u7f51\u6570\u636e\u8f7d\u5165\u4e2d", null));
        TipDialog.setBusy(false);
        TipDialog.setVisible(false);
        requestInfo(flag, page, types);
    }

    /**
     * complete 1 picks completeMapItemId and 0 picks incompleteMapItemId. With at least one held,
     * the use dialog opens (mapItemState 0); with none, the shop opens on that item (mapItemState
     * 1).
     */
    public static void useMapItem(int complete) {
        int itemId = incompleteMapItemId;
        if (complete == 1) {
            itemId = completeMapItemId;
        }
        if (ItemStore.sumCountsForId((long) itemId) > 0) {
            initItemUse(complete, itemId);
            mapItemState = 0;
        } else {
            mapItemState = 1;
            ItemShop.setItem((short) itemId);
            ItemShop.open(0);
        }
    }

    /**
     * Stamps helpReceivedTime, which ends updateMain's wait in state 5, and caches the text.
     */
    public static void readHelpResponse(String stream) {
        helpReceivedTime = BaseUtil.getCurTime();
        helpContent = BaseIO.readUTF(stream);
    }

    /**
     * Skips an int result, keeps the message for updateGiveUp and reads the refreshed list.
     * infoReceivedTime is stamped so updateDetail's state 8 and updateMain both use that list.
     */
    public static void readGiveUpResponse(String stream) {
        giveUpReceivedTime = BaseUtil.getCurTime();
        infoReceivedTime = BaseUtil.getCurTime();
        BaseIO.readInt(stream);
        giveUpMessage = BaseIO.readUTF(stream);
        readTreasureList(stream);
    }

    /**
     * Decides by expedition priority whether a speed-up pack list may open. Priorities 8, 9 and 10
     * get a refusal. Priorities 0, 1, 3 and 6, priority 2 with a level other than 6, and priority
     * 4 with getPriority 0 get pack list 12 only when the cooldown is above 1200000, else a second
     * refusal. Every other priority opens pack list 13. Example: priority 3 with cooldown 1500000
     * opens list 12.
     */
    public static void openSpeedup(int kind, long actionId) {
        int expedition = WorldData.findHeroIndex(actionId);
        ExpeditionPanel.speedupTarget = WorldData.getCityIds()[expedition];
        int type = WorldData.getCityPriority(expedition);
        byte subtype = WorldData.getCityLevel(expedition);
        if (type != 8 && type != 9 && type != 10) {
            if (type != 3 && (type != 2 || subtype == 6) && type != 1 && type != 0
                    && (type != 4 || WorldData.getPriority(expedition) != 0) && type != 6) {
                BuildPanel2.initPackList(13, 5412);
                speedupState = 1;
            } else if (WorldData.getCooldown(expedition) <= 1200000L) {
                TipDialog.showMessage(Localizer.getText(16, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f1", null));
                TipDialog.setVisible(false);
                speedupState = 0;
            } else {
                BuildPanel2.initPackList(12, 5412);
                speedupState = 1;
            }
        } else {
            TipDialog.showMessage(Localizer.getText(15, "di_\u63d0\u793a\u4e0d\u80fd\u52a0\u901f", null));
            TipDialog.setVisible(false);
            speedupState = 0;
        }
    }

    /**
     * Sets the quantity range. Players below VIP level 3 get no slider or max button and a fixed
     * quantity of 1; others may pick up to the held count, capped at 100, so holding 250 gives
     * 100. It then lays out the panel from contentRect with a 100-pixel quantity strip at its
     * bottom and use, max and close buttons under the body box.
     */
    public static void initItemUse(int type, int itemId) {
        itemUseType = type;
        itemUseItemId = itemId;
        maxQuantity = ItemStore.sumCountsForId((long) itemId);
        quantity = 1;
        if (GameState.getVipLevel() < 3) {
            batchEnabled = false;
            maxQuantity = 1;
        } else {
            batchEnabled = true;
            if (maxQuantity > 100) {
                maxQuantity = 100;
            }
        }
        itemUseState = 0;
        itemUsePressed = -1;
        short[] content = DialogUi.contentRect;
        itemUseFrameRect = content;
        short[] body = {(short) (content[0] + 5), (short) (content[1] + 30), (short) (content[2] - 10),
                (short) (content[3] - DialogUi.titleHeight - 35)};
        int panelX = content[0] + 5;
        int panelY = content[4] + 9;
        int panelW = content[2] - 10;
        int panelH = content[5] - 10;
        short[] panel = new short[4];
        short left = panel[0] = (short) panelX;
        panel[1] = (short) panelY;
        short width = panel[2] = (short) panelW;
        panel[3] = (short) panelH;
        itemUsePanelRect = panel;
        int quantityPanelY = panelY + panelH - 100;
        short[] quantityPanel = new short[4];
        quantityPanel[0] = left;
        quantityPanel[1] = (short) quantityPanelY;
        quantityPanel[2] = width;
        short quantityPanelHeight = quantityPanel[3] = (short) 100;
        quantityPanelRect = quantityPanel;
        // The slider is 17/24 of the panel width, centred, and sits 10 pixels above the strip
        // bottom; a 480-pixel panel gives a 340-pixel slider. Its height is three times that of
        // resource 1893.
        int sliderW = panelW * 17 / 24;
        int sliderH = BaseRes.getResHeight(1893, 0) * 3;
        int sliderX = panelX + (panelW - sliderW) / 2;
        int sliderY = quantityPanelY + 100 - sliderH - 10;
        sliderRect = new short[]{(short) sliderX, (short) sliderY, (short) sliderW, (short) sliderH};
        int fieldHeight = TipDialog.getButtonHeight(11);
        // The quantity field is 100 pixels wide, centred over the slider and directly above it.
        quantityRect = new short[]{(short) (sliderX + (sliderW - 100) / 2), (short) (sliderY - fieldHeight - 0),
                quantityPanelHeight, (short) fieldHeight, (short) 11};
        int useWidth = TipDialog.getButtonWidth(40);
        int useHeight = TipDialog.getButtonHeight(40);
        short[] use = new short[5];
        use[0] = (short) (body[0] + 10);
        use[1] = (short) (body[1] + body[3] + 8);
        use[2] = (short) useWidth;
        use[3] = (short) useHeight;
        short buttonType = (short) 40;
        use[4] = buttonType;
        useButton = use;
        int maxWidth = TipDialog.getButtonWidth(40);
        int maxHeight = TipDialog.getButtonHeight(40);
        maxButton = new short[]{(short) (body[0] + (body[2] - maxWidth) / 2), (short) (body[1] + body[3] + 8),
                (short) maxWidth, (short) maxHeight, buttonType};
        int closeWidth = TipDialog.getButtonWidth(40);
        int closeHeight = TipDialog.getButtonHeight(40);
        itemUseCloseButton = new short[]{(short) (body[0] + body[2] - closeWidth - 10), (short) (body[1] + body[3] + 8),
                (short) closeWidth, (short) closeHeight, buttonType};
    }

    /**
     * Clears detailReceivedTime so updateDetailRequest waits, then queues packet 25214 carrying
     * the treasure id as a long.
     */
    public static void requestDetail(long treasureId) {
        BaseUtil.getCurTime();
        detailReceivedTime = 0L;
        BaseIO.openDos("REQ_XUNBAO_DETAIL");
        BaseIO.writeLong("REQ_XUNBAO_DETAIL", treasureId);
        byte[] data = BaseIO.dos2DataArray("REQ_XUNBAO_DETAIL");
        BaseIO.closeDos("REQ_XUNBAO_DETAIL");
        PacketBuffer.add((short) 25214, data);
    }

    /**
     * Parses the detail reply. Resources come first and replace those used by initSend; then come
     * the treasure id, city name and target id.
     */
    public static void readDetailResponse(String stream) {
        detailReceivedTime = BaseUtil.getCurTime();
        readResources(stream);
        respTreasureId = BaseIO.readLong(stream);
        respCityName = BaseIO.readUTF(stream);
        respTargetId = BaseIO.readLong(stream);
        // A negative id ends the reply after the target id. Fixed placeholders fill the other
        // fields, and drawSend shows them as "--" (storage -1, output null).
        if (respTreasureId >= 0L) {
            BaseIO.readShort(stream);
            respName = BaseIO.readUTF(stream);
            respIcon = BaseIO.readShort(stream);
            respRefreshTime = BaseIO.readLong(stream);
            respOwnerId = BaseIO.readLong(stream);
            respOwnerName = BaseIO.readUTF(stream);
            respOwnerGuild = BaseIO.readUTF(stream);
            respStorage = BaseIO.readInt(stream);
            respStorageText = BaseIO.readUTF(stream);
            respOutput = BaseIO.readUTF(stream);
        } else {
            respName = Localizer.getText(2825, "di_\u672a\u77e5\u5b9d\u85cf", null);
            respIcon = 12542;
            respStorage = -1;
            respStorageText = "";
            respOutput = null;
            respOwnerId = -1L;
            respOwnerName = Localizer.getText(185, "di_\u672a\u77e5", null);
            respOwnerGuild = "";
            respRefreshTime = -1L;
        }
    }

    /**
     * Keeps the id for the later request and shows the confirmation dialog (type 0) whose answer
     * updateGiveUp reads, starting that flow at state 0.
     */
    public static void confirmGiveUp(long treasureId) {
        giveUpTreasureId = treasureId;
        TipDialog.showDialog(Localizer.getText(2823, "di_\u653e\u5f03\u5b9d\u85cf\u63d0\u793a", null), 0);
        TipDialog.setVisible(false);
        giveUpState = 0;
    }

    /**
     * Nulls every staging array so updateDetail and later applyInfo calls see no staged list until
     * the next reply.
     */
    public static void clearInfo() {
        infoIds = null;
        infoTypes = null;
        infoNames = null;
        infoIcons = null;
        infoRefreshTimes = null;
        infoCities = null;
        infoTargetIds = null;
        infoOwnerIds = null;
        infoOwnerNames = null;
        infoOwnerGuilds = null;
        infoStorages = null;
        infoStorageTexts = null;
        infoOutputs = null;
        infoExtraValues = null;
        infoExtraTimes = null;
        infoExtraStamps = null;
    }

    /**
     * Queues packet 25210 with flag, page, the number of type ids and each type id, all as shorts;
     * a null types array sends a count of 0. infoReceivedTime is zeroed first, so
     * checkInfoResponse waits for this reply.
     */
    public static void requestInfo(int flag, int page, short[] types) {
        BaseUtil.getCurTime();
        infoReceivedTime = 0L;
        BaseIO.openDos("REQ_XUNBAO_INFO");
        BaseIO.writeShort("REQ_XUNBAO_INFO", (short) flag);
        BaseIO.writeShort("REQ_XUNBAO_INFO", (short) page);
        int index = 0;
        int length;
        if (types != null) {
            length = types.length;
        } else {
            length = 0;
        }
        BaseIO.writeShort("REQ_XUNBAO_INFO", (short) length);
        for (; index < length; index++) {
            BaseIO.writeShort("REQ_XUNBAO_INFO", types[index]);
        }
        byte[] data = BaseIO.dos2DataArray("REQ_XUNBAO_INFO");
        BaseIO.closeDos("REQ_XUNBAO_INFO");
        PacketBuffer.add((short) 25210, data);
    }

    /**
     * Opens the filter dialog over the given ids and names. It pre-checks each id found in
     * selected, or none when selected is null, registers the ScrollList with one row per id, and
     * places confirm at the left and close at the right 8 pixels under the body box.
     */
    public static void initFilter(short[] ids, String[] names, short[] selected) {
        filterIds = ids;
        filterNames = names;
        int length = ids.length;
        filterChecked = new boolean[length];
        for (int index = 0; index < length; index++) {
            if (selected == null) {
                filterChecked[index] = false;
            } else if (BaseMath.isContains(ids[index], selected) >= 0) {
                filterChecked[index] = true;
            }
        }
        filterState = 0;
        short[] content = DialogUi.contentRect;
        short[] body = {(short) (content[0] + 5), (short) (content[1] + 30), (short) (content[2] - 10),
                (short) (content[3] - DialogUi.titleHeight - 35)};
        short[] listArea = {(short) (content[0] + 5 + 5), (short) (content[4] + 5), (short) (content[2] - 10 - 30),
                (short) (content[5] - 10)};
        ScrollList.removeList(filterListKey);
        ScrollList.addList(filterListKey, listArea);
        short[] currentIds = filterIds;
        if (currentIds != null) {
            int count = currentIds.length;
            // The row height is the larger of font height + 14 and checkbox image height + 14, so
            // both the text and the box fit.
            int rowHeight = BasePaint.getFontHeight() + 14;
            int iconRowHeight = BaseRes.getResHeight(1656, 0) + 14;
            if (rowHeight < iconRowHeight) {
                rowHeight = iconRowHeight;
            }
            for (int index = 0; index < count; index++) {
                ScrollList.appendItemSize(filterListKey, rowHeight);
            }
        }
        int confirmWidth = TipDialog.getButtonWidth(40);
        int confirmHeight = TipDialog.getButtonHeight(40);
        short[] confirm = new short[5];
        confirm[0] = (short) (body[0] + 10);
        confirm[1] = (short) (body[1] + body[3] + 8);
        confirm[2] = (short) confirmWidth;
        confirm[3] = (short) confirmHeight;
        short buttonType = confirm[4] = (short) 40;
        filterConfirmButton = confirm;
        int closeWidth = TipDialog.getButtonWidth(40);
        int closeHeight = TipDialog.getButtonHeight(40);
        filterCloseButton = new short[]{(short) (body[0] + body[2] - closeWidth - 10), (short) (body[1] + body[3] + 8),
                (short) closeWidth, (short) closeHeight, buttonType};
    }

    /**
     * Parses the list reply in stream order: the filter type ids and names, resources, the
     * incomplete and complete map item ids, the treasure list, and the random search refresh time.
     */
    public static void readInfoResponse(String stream) {
        infoReceivedTime = BaseUtil.getCurTime();
        short count = BaseIO.readShort(stream);
        infoFilterIds = new short[count];
        infoFilterNames = new String[count];
        for (int index = 0; index < count; index++) {
            infoFilterIds[index] = BaseIO.readShort(stream);
            infoFilterNames[index] = BaseIO.readUTF(stream);
        }
        readResources(stream);
        infoIncompleteMapId = BaseIO.readShort(stream);
        infoCompleteMapId = BaseIO.readShort(stream);
        readTreasureList(stream);
        infoRandomRefreshTime = BaseIO.readLong(stream);
    }

    /**
     * Shared by the list, item use and give-up replies. It reads five header shorts (owned count,
     * owned max, filter flag, page and page count), then a row count and 16 fields per row in a
     * fixed order. The order must match the reply layout exactly, and applyInfo copies the arrays
     * field for field.
     */
    public static void readTreasureList(String stream) {
        infoOwnedCount = BaseIO.readShort(stream);
        infoOwnedMax = BaseIO.readShort(stream);
        infoFilterFlag = BaseIO.readShort(stream);
        infoPage = BaseIO.readShort(stream);
        infoPageCount = BaseIO.readShort(stream);
        short count = BaseIO.readShort(stream);
        infoIds = new long[count];
        infoTypes = new short[count];
        infoNames = new String[count];
        infoIcons = new short[count];
        infoRefreshTimes = new long[count];
        infoCities = new String[count];
        infoTargetIds = new long[count];
        infoOwnerIds = new long[count];
        infoOwnerNames = new String[count];
        infoOwnerGuilds = new String[count];
        infoStorages = new int[count];
        infoStorageTexts = new String[count];
        infoOutputs = new String[count];
        infoExtraValues = new int[count];
        infoExtraTimes = new long[count];
        infoExtraStamps = new long[count];
        for (int index = 0; index < count; index++) {
            infoIds[index] = BaseIO.readLong(stream);
            infoTypes[index] = BaseIO.readShort(stream);
            infoNames[index] = BaseIO.readUTF(stream);
            infoIcons[index] = BaseIO.readShort(stream);
            infoRefreshTimes[index] = BaseIO.readLong(stream);
            infoCities[index] = BaseIO.readUTF(stream);
            infoTargetIds[index] = BaseIO.readLong(stream);
            infoOwnerIds[index] = BaseIO.readLong(stream);
            infoOwnerNames[index] = BaseIO.readUTF(stream);
            infoOwnerGuilds[index] = BaseIO.readUTF(stream);
            infoStorages[index] = BaseIO.readInt(stream);
            infoStorageTexts[index] = BaseIO.readUTF(stream);
            infoOutputs[index] = BaseIO.readUTF(stream);
            infoExtraValues[index] = BaseIO.readInt(stream);
            infoExtraTimes[index] = BaseIO.readLong(stream);
            infoExtraStamps[index] = BaseIO.readLong(stream);
        }
    }

    /**
     * Shows a loading dialog, sends the detail request and starts updateDetailRequest at its
     * waiting state.
     */
    public static void loadDetail(long treasureId) {
        TipDialog.showLoading(Localizer.getText(2819, "di_\u5bfb\u5b9d\u4e2d", null));
        TipDialog.setBusy(false);
        TipDialog.setVisible(false);
        requestDetail(treasureId);
        detailRequestState = 0;
    }

    /**
     * Stores the treasure's fields, resets the view to state 0 and clears any press. It then lays
     * out an info box four font lines plus 10 high and a button row 8 pixels below the content.
     * Primary sits at the left, secondary 20 pixels after it, give-up centred and close at the
     * right. The action list fills the rest and buildArmyActions fills it for treasureId.
     */
    public static void initDetail(boolean hidden, long treasureId, String name, long targetId, String cityName,
            int icon, int storage, String storageText, String output, long ownerId, String ownerName,
            String ownerGuild, long refreshTime) {
        detailHidden = hidden;
        detailTreasureId = treasureId;
        detailName = name;
        detailTargetId = targetId;
        detailCityName = cityName;
        detailIcon = icon;
        detailStorage = storage;
        detailStorageText = storageText;
        detailOutput = output;
        detailOwnerId = ownerId;
        detailOwnerName = ownerName;
        detailOwnerGuild = ownerGuild;
        detailRefreshTime = refreshTime;
        detailState = 0;
        detailPressed = -1;
        short[] content = DialogUi.contentRect;
        int infoX = content[0] + 5;
        int infoY = content[4] + 5;
        int infoW = content[2] - 10;
        int infoH = BasePaint.getFontHeight() * 4 + 10;
        detailInfoRect = new short[]{(short) infoX, (short) infoY, (short) infoW, (short) infoH};
        int primaryWidth = TipDialog.getButtonWidth(40);
        int primaryHeight = TipDialog.getButtonHeight(40);
        short[] primary = new short[5];
        primary[0] = (short) (content[0] + 10);
        primary[1] = (short) (content[4] + content[5] + 8);
        primary[2] = (short) primaryWidth;
        primary[3] = (short) primaryHeight;
        short buttonType = (short) 40;
        primary[4] = buttonType;
        detailPrimaryButton = primary;
        int secondaryWidth = TipDialog.getButtonWidth(40);
        int secondaryHeight = TipDialog.getButtonHeight(40);
        detailSecondaryButton = new short[]{(short) (detailPrimaryButton[0] + primaryWidth + 20),
                (short) (content[4] + content[5] + 8), (short) secondaryWidth, (short) secondaryHeight, buttonType};
        int giveUpWidth = TipDialog.getButtonWidth(40);
        int giveUpHeight = TipDialog.getButtonHeight(40);
        detailGiveUpButton = new short[]{(short) (content[0] + (content[2] - giveUpWidth) / 2),
                (short) (content[4] + content[5] + 8), (short) giveUpWidth, (short) giveUpHeight, buttonType};
        int closeWidth = TipDialog.getButtonWidth(40);
        int closeHeight = TipDialog.getButtonHeight(40);
        detailCloseButton = new short[]{(short) (content[0] + content[2] - closeWidth - 10),
                (short) (content[4] + content[5] + 8), (short) closeWidth, (short) closeHeight, buttonType};
        short[] listArea = {(short) (infoX + 5), (short) (infoY + infoH + 5), (short) (infoW - 25),
                (short) (content[5] - infoH - 10)};
        ScrollList.removeList("detail_armyAction_list");
        ScrollList.addList("detail_armyAction_list", listArea);
        buildArmyActions();
    }

    /**
     * Clears the previous result so updateItemUse waits for a new one, then queues packet 25211
     * with the type as a byte and the count as an int.
     */
    public static void requestItemUse(int type, int count) {
        BaseUtil.getCurTime();
        itemUseReceivedTime = 0L;
        itemUseResult = 0;
        itemUseMessage = null;
        BaseIO.openDos("REQ_XUNBAO_ITEMUSE");
        BaseIO.writeByte("REQ_XUNBAO_ITEMUSE", (byte) type);
        BaseIO.writeInt("REQ_XUNBAO_ITEMUSE", count);
        byte[] data = BaseIO.dos2DataArray("REQ_XUNBAO_ITEMUSE");
        BaseIO.closeDos("REQ_XUNBAO_ITEMUSE");
        PacketBuffer.add((short) 25211, data);
    }

    /**
     * Returns true as soon as any stored action id can no longer be found in WorldData.
     * updateDetail then rebuilds the list before the rows are touched or drawn.
     */
    public static boolean hasStaleActions() {
        short[] kinds = armyActionKinds;
        if (kinds != null) {
            int length = kinds.length;
            for (int index = 0; index < length; index++) {
                short kind = armyActionKinds[index];
                long actionId = armyActionIds[index];
                if (kind == 1) {
                    if (WorldData.findHeroIndex(actionId) < 0) {
                        return true;
                    }
                } else if (kind == 2) {
                    if (WorldData.findTaskIndex(actionId) < 0) {
                        return true;
                    }
                } else if (kind == 3 && WorldData.findBuildingId(actionId) < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses a command set from the action's state and opens it as a popup, keeping kind and id
     * for getPopupResult. Expeditions in state 3 get check and return, other non-1 states add
     * speed-up, and state 1 gets a garrison check for priorities 0 and 2 or battle info otherwise.
     * Tasks get battle info when their time is up, else attack and a warning check. Buildings with
     * flag 1 get battle info, callback and a garrison check; others get a garrison check. Every
     * set ends with return.
     */
    public static void openActionPopup(int kind, long actionId) {
        popupActionKind = kind;
        popupActionId = actionId;
        int menu;
        if (kind == 1) {
            int expedition = WorldData.findHeroIndex(actionId);
            int status = WorldData.getCityState(expedition);
            int type = WorldData.getCityPriority(expedition);
            if (status != 1) {
                if (status == 3) {
                    menu = 9;
                } else {
                    menu = 0;
                }
            } else if (type != 2 && type != 0) {
                menu = 4;
            } else {
                menu = 2;
            }
        } else if (kind == 2) {
            if (WorldData.getRemainingTime(WorldData.findTaskIndex(actionId)) <= 0L) {
                menu = 8;
            } else {
                menu = 1;
            }
        } else if (kind != 3) {
            menu = -1;
        } else if (WorldData.getBuildingFlag(WorldData.findBuildingId(actionId)) == 1) {
            menu = 6;
        } else {
            menu = 2;
        }
        TipDialog.getButtonWidth(7);
        TipDialog.getButtonHeight(7);
        // Any popup still registered under "actionpop" is removed before the new one opens, and
        // input is cleared afterwards so the opening touch does not pick an entry.
        MenuBuffer.removeMenu("actionpop", true);
        String[] commands;
        String[] labels;
        short[] icons;
        if (menu == 0) {
            commands = new String[]{"actionpop_speedup", "actionpop_expcheck", "actionpop_return"};
            labels = new String[]{"", "", ""};
            icons = new short[]{2945, 2933, 2938};
        } else if (menu == 9) {
            commands = new String[]{"actionpop_expcheck", "actionpop_return"};
            labels = new String[]{"", ""};
            icons = new short[]{2933, 2938};
        } else if (menu == 1) {
            commands = new String[]{"actionpop_attack", "actionpop_warncheck", "actionpop_return"};
            labels = new String[]{"", "", ""};
            icons = new short[]{2954, 2933, 2938};
        } else if (menu == 2) {
            commands = new String[]{"actionpop_garcheck", "actionpop_return"};
            labels = new String[]{"", ""};
            icons = new short[]{2933, 2938};
        } else if (menu != 4 && menu != 8) {
            if (menu == 6) {
                commands = new String[]{"actionpop_infoBattle", "actionpop_callback", "actionpop_garcheck",
                        "actionpop_return"};
                labels = new String[]{"", "", "", ""};
                icons = new short[]{3292, 2953, 2933, 2938};
            } else {
                commands = new String[]{"actionpop_return"};
                labels = new String[]{""};
                icons = new short[]{2938};
            }
        } else {
            commands = new String[]{"actionpop_infoBattle", "actionpop_return"};
            labels = new String[]{"", ""};
            icons = new short[]{3292, 2938};
        }
        DialogUi.openPopup(icons, commands, labels, 0);
        BaseInput.clearState();
        TipDialog.resetPress();
    }

    /**
     * Clears the previous reply and message so updateGiveUp waits for this one, then queues packet
     * 25213 with the treasure id as a long.
     */
    public static void requestGiveUp(long treasureId) {
        BaseUtil.getCurTime();
        giveUpReceivedTime = 0L;
        giveUpMessage = null;
        BaseIO.openDos("REQ_XUNBAO_GIVEUP");
        BaseIO.writeLong("REQ_XUNBAO_GIVEUP", treasureId);
        byte[] data = BaseIO.dos2DataArray("REQ_XUNBAO_GIVEUP");
        BaseIO.closeDos("REQ_XUNBAO_GIVEUP");
        PacketBuffer.add((short) 25213, data);
    }

    /**
     * Clears freeReceivedTime so checkFreeListResponse waits, then queues packet 25362 with the
     * mode as a byte: 0 on opening, 1 on refresh.
     */
    public static void requestFreeList(int mode) {
        BaseUtil.getCurTime();
        freeReceivedTime = 0L;
        BaseIO.openDos("REQ_XUNBAO_FREE_TREASURE_CITY_LIST");
        BaseIO.writeByte("REQ_XUNBAO_FREE_TREASURE_CITY_LIST", (byte) mode);
        byte[] data = BaseIO.dos2DataArray("REQ_XUNBAO_FREE_TREASURE_CITY_LIST");
        BaseIO.closeDos("REQ_XUNBAO_FREE_TREASURE_CITY_LIST");
        PacketBuffer.add((short) 25362, data);
    }

    /**
     * Parses the free list reply: result, message, count, interval, refresh base, then a
     * byte-sized entry count with id, name, city and target per entry.
     */
    public static void readFreeListResponse(String stream) {
        freeReceivedTime = BaseUtil.getCurTime();
        freeResult = BaseIO.readInt(stream);
        freeMessage = BaseIO.readUTF(stream);
        respFreeCount = BaseIO.readByte(stream);
        respFreeInterval = BaseIO.readLong(stream);
        // The refresh time is the value read plus respFreeInterval, so 1000 with 7200000 gives
        // 7201000.
        respFreeRefreshTime = BaseIO.readLong(stream) + respFreeInterval;
        byte count = BaseIO.readByte(stream);
        respFreeIds = new long[count];
        respFreeNames = new String[count];
        respFreeCities = new String[count];
        respFreeTargetIds = new long[count];
        for (int index = 0; index < count; index++) {
            respFreeIds[index] = BaseIO.readLong(stream);
            respFreeNames[index] = BaseIO.readUTF(stream);
            respFreeCities[index] = BaseIO.readUTF(stream);
            respFreeTargetIds[index] = BaseIO.readLong(stream);
        }
    }

    /**
     * Stores the target shown in the send view and prepares ExpeditionPanel: army filter 18 for
     * mode 1 or 19 for mode 0, and the resource offsets from the last readResources. The panel
     * sits 25 pixels in from the frame sides and leaves button height plus 25 at the bottom. The
     * info column is (frame width - 60) / 2 wide, so 800 gives 370, and confirm and close sit 15
     * pixels above the frame bottom.
     */
    public static void initSend(int mode, long targetId, String targetName, String cityName, int icon, int storage,
            String output, long ownerId, String ownerName, String ownerGuild) {
        sendState = 0;
        sendMode = mode;
        sendTargetName = targetName;
        sendTargetId = targetId;
        sendCityName = cityName;
        sendIcon = icon;
        sendStorage = storage;
        sendOutput = output;
        sendOwnerName = ownerName;
        sendOwnerGuild = ownerGuild;
        ExpeditionPanel.setArmyFilter(mode == 1 ? 18 : 19, -1);
        ExpeditionPanel.setArmyOffsets(resourceTypes, resourceAmounts);
        ExpeditionPanel.armyScrolled = false;
        int buttonHeight = TipDialog.getButtonHeight(40);
        short[] frame = DialogUi.getFrameRect();
        sendFrameRect = frame;
        short[] panel = new short[4];
        panel[0] = (short) (frame[0] + 25);
        short frameY = frame[1];
        int titleHeight = DialogUi.titleHeight;
        panel[1] = (short) (frameY + titleHeight);
        short[] sendFrame = sendFrameRect;
        panel[2] = (short) (sendFrame[2] - 50);
        panel[3] = (short) (sendFrame[3] - titleHeight - (buttonHeight + 25));
        sendPanelRect = panel;
        sendInfoWidth = (sendFrame[2] - 50 - 10) / 2;
        int confirmWidth = TipDialog.getButtonWidth(40);
        int confirmHeight = TipDialog.getButtonHeight(40);
        short[] confirm = new short[5];
        short[] frameBase = sendFrameRect;
        confirm[0] = (short) (frameBase[0] + 25);
        confirm[1] = (short) (frameBase[1] + frameBase[3] - 15 - confirmHeight);
        short width = confirm[2] = (short) confirmWidth;
        short height = confirm[3] = (short) confirmHeight;
        short buttonType = confirm[4] = (short) 40;
        sendConfirmButton = confirm;
        sendCloseButton = new short[]{(short) (frameBase[0] + frameBase[2] - 25 - confirmWidth),
                (short) (frameBase[1] + frameBase[3] - 15 - confirmHeight), width, height, buttonType};
        sendPressed = -1;
    }

    /**
     * Reads a short count, then that many pairs of a short type and an int amount. Both the list
     * and detail replies call it, so the newest of them decides what initSend hands to
     * ExpeditionPanel.setArmyOffsets.
     */
    public static void readResources(String stream) {
        short count = BaseIO.readShort(stream);
        resourceTypes = new short[count];
        resourceAmounts = new int[count];
        for (int index = 0; index < count; index++) {
            resourceTypes[index] = BaseIO.readShort(stream);
            resourceAmounts[index] = BaseIO.readInt(stream);
        }
    }

    // members social use
    /**
     * The game's idle hook that the list and send states call while the dialog mode is 0 (the
     * first commit's Game.onIdle). Like the other idle hooks of the code (FiefBuildMap.onIdle,
     * PayFlowState.onIdle) it has nothing to do; it does not leave the screen.
     */
    static void onIdle() {
    }
}
