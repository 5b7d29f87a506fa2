/*
 * Runs a task-dispatch screen as a numbered state machine: processState handles input and network
 * replies each frame, and updateState draws whatever the current state shows. Task data from the
 * server is read by readState, readTaskTable and readTaskEntry into parallel static arrays that
 * share one index per task. The layout methods (initLayout, initPageLayout, initTaskList,
 * initDispatchList, initTaskView) build the rectangles, scroll lists and menu groups that the draw
 * and touch methods read later, so each page's init must run before that page is drawn or touched.
 * Requests go out through OfficeProtocol, and the screen then polls that class's time, code and
 * message fields until a reply shows up. Per-officer dispatch odds come from calcDispatchScore,
 * which adds level differences, matching tags, item bonuses and stored reward values.
 */
package app.army.deploy;

import app.GameFlow;
import app.data.Localizer;
import app.data.RecordTable2;
import app.data.table.ItemTable;
import app.data.table.TaskTable;
import app.net.building.OfficeProtocol;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

/**
 * Every member is static, so the class holds a single shared screen state. The task arrays below
 * are parallel: readTaskTable allocates all of them with the same count, and each is indexed by a
 * task's position in taskIds.
 */
public class TaskDispatchScreen {
   /**
    * Rectangle returned by DialogUi.computeDialogLayout, read as x, y, width, height. initLayout
    * derives dialogRect and the bottom buttons from it.
    */
   public static short[] panelRect;
   public static short[] dialogRect;
   /**
    * Bottom-button rectangles hold five entries: x, y, width, height, and the TipDialog item type
    * passed to drawSelectableItem. The first sits at the right, the second at the left and the
    * third in the centre.
    */
   public static short[] firstButtonRect;
   public static short[] secondButtonRect;
   public static short[] thirdButtonRect;
   /**
    * Screen state. 1 is the main page, 2 level-up, 3 appoint overlay, 4 task detail or officer
    * selection, 5 initial loading, 6 waiting for a list refresh, 7 waiting for an award reply, 8
    * award result panel, 9 officer page, 10 paid-refresh confirmation.
    */
   public static int state;
   /**
    * End of the level-up timer in seconds, compared with currentTimeMs()/1000. initPageLayout sets
    * it to 0 when no future end time exists, and both checkCommand and drawButtonRow then skip it.
    */
   public static int levelUpTime;
   /**
    * Sub-page inside state 4: 1 is the task detail page, 2 the officer selection page.
    */
   public static int screenMode;
   /**
    * On the officer selection page, 1 means officers are being picked and 2 means a dispatch
    * request is waiting for its reply.
    */
   public static int dispatchPage;
   public static int[] taskIds;
   public static short[] taskFlags;
   public static short[] taskLevels;
   /**
    * -1 is an inactive task, 0 a running task with a pending end time, 1 a finished task whose
    * award can be claimed.
    */
   public static short[] taskStatuses;
   public static String[] taskNames;
   public static short[] taskQualities;
   public static String[] taskTypes;
   public static short[][] taskRewardIds;
   public static short[][] taskRewardCounts;
   /**
    * Read after the item rewards in readTaskEntry; drawn after the salary label.
    */
   public static int[] taskRewardExp;
   /**
    * Read right after the end time in readTaskEntry; drawn after the exp label.
    */
   public static int[] taskRewardGold;
   /**
    * Absolute end time in milliseconds once readTaskEntry has converted it. checkTimers resets it
    * to 0 when the task finishes.
    */
   public static long[] taskEndTimes;
   /**
    * Raw value from the server. selectTask subtracts serverTime from it to get the time shown for
    * an inactive task.
    */
   public static long[] taskDurations;
   /**
    * Maximum number of officers for each task; selectTask copies it into maxAssignCount.
    */
   public static short[] taskRates;
   public static short[] taskStages;
   public static short[] taskTypeShorts;
   public static short[][] taskItemIds;
   /**
    * Parallel to rewardValues and searched by findRewardIndex. readTaskTable replaces both only
    * when mode is 0.
    */
   public static long[] rewardKeys;
   public static short[] rewardValues;
   /**
    * Byte value that the list and detail pages show as a success percentage.
    */
   public static int[] taskProgress;
   /**
    * When 1, the third bottom button requests a list refresh at once. When not 1, it goes through
    * the paid prompt. checkTimers sets it to 1 once nextRefreshTime has passed.
    */
   public static byte dailyRefreshed;
   /**
    * Millisecond time compared with GameFlow.currentTimeMs() in checkTimers.
    */
   public static long nextRefreshTime;
   /**
    * Paid refreshes used so far, compared with refreshLimit. checkTimers sets it back to 0, and
    * the price back to 200, once cooldownEndTime passes.
    */
   public static short refreshCount;
   public static short refreshPrice;
   public static long cooldownEndTime;
   public static byte refreshLimit;
   public static int serverTime;
   /**
    * 0 while the info reply is awaited, 1 while the officer list reply is awaited. handleAutoState
    * reads it.
    */
   public static int netLoadState;
   /**
    * Bottom button under the current press: 0 none, 1 to 3 a button, -1 right after a release has
    * been handled.
    */
   public static int selectedButton;
   public static int selectedTaskId;
   public static short selectedLevel;
   public static int successRate;
   public static short selectedBaseRate;
   public static short selectedStage;
   public static short selectedType;
   public static short[] selectedRewardIds;
   /**
    * Officer cap for the selected task. It limits checkbox toggling and marks that many top rows
    * as recommended.
    */
   public static int maxAssignCount;
   public static long remainingTimeMs;
   public static short selectedState;
   public static long finishTimeMs;
   /**
    * Ids of the officers whose group equals the selected task id; drawn as icons on the detail
    * page.
    */
   public static long[] selectedRewardItems;
   public static String selectedTaskTitle;
   public static String selectedQualityText;
   public static String selectedTaskName;
   public static String selectedRewardText;
   /**
    * Detail-page button under the press: 1 pageLevelUpButton, 2 pageCheckButton, -1 after
    * initTaskView, 0 during a press that hit nothing.
    */
   public static int levelUpAction;
   public static short[] pageLevelUpButton;
   public static short[] pageCheckButton;
   public static short[] levelUpPanelRect;
   public static short[] listPanelRect;
   public static short[] listRect;
   public static short[] checkLookRect;
   /**
    * Selection-page choice: 1 pageDispatchButton, 2 pageAppointButton, 3 the header area in
    * checkLookRect, 4 a list drag or row tap, which stops the release acting as a button.
    */
   public static int pageChoice;
   /**
    * Raw result of ScrollList.processInput. Values of 10000 and up are reduced by 10000 when they
    * mark a row tap.
    */
   public static int listScrollValue;
   /**
    * Set to 1 when the checkbox menu reported a hit during the press, so the release toggles a
    * checkbox.
    */
   public static int selectConfirmed;
   /**
    * Parallel to itemIds; 1 marks an officer chosen for dispatch.
    */
   public static short[] checkedFlags;
   /**
    * Per-officer scores without the base bonus, kept in the same sorted order as itemIds.
    */
   public static int[] itemProbabilities;
   public static long[] itemIds;
   /**
    * Overall success chance shown on the selection page. initDispatchList seeds it, and each
    * checkbox change recomputes it.
    */
   public static int dispatchChance;
   public static int commandMode;
   /**
    * Holds the task list's scroll result from handleTaskCommand, not a count of officers.
    */
   public static int assignedCount;
   public static short[] pageDispatchButton;
   public static short[] pageAppointButton;
   public static short[] taskPanelRect;
   public static short[] taskListRect;
   /**
    * 0 idle, 1 when a task command button was hit during the press, 3 when the task list is being
    * dragged or tapped.
    */
   public static int taskCommandMode;
   /**
    * Drives the mark drawn next to the appoint button; set from TaskTable.canStart in
    * initPageLayout.
    */
   public static boolean showAppointButton;

   /**
    * Starts the first load step. It shows a notice the user cannot close, keeps it hidden, and
    * resets netLoadState to 0 so handleAutoState waits for the info reply before anything else.
    */
   public static void startLoading(boolean reload) {
      TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", (String[][])null));
      TipDialog.setCanClose(false);
      TipDialog.setVisible(false);
      netLoadState = 0;
      OfficeProtocol.sendLibutaskInfoRequest();
   }

   /**
    * Draws one frame for the current state. State 3 draws the main page under the appoint overlay.
    * States 6, 7 and 10 draw only the tip dialog that holds the pending notice or prompt.
    */
   public static void updateState() {
      if (state == 1) {
         drawDispatchPage();
      } else if (state == 2) {
         OfficerPanel.drawLevelUpScreen();
      } else if (state == 3) {
         drawDispatchPage();
         OfficerPanel.drawAppoint();
      } else if (state == 4) {
         drawPage();
      } else if (state == 5) {
         resetView();
      } else if (state == 6) {
         TipDialog.drawTip();
      } else if (state == 7) {
         TipDialog.drawTip();
      } else if (state == 8) {
         TipPanel.drawPanel();
      } else if (state == 9) {
         OfficerPanel.drawPage();
      } else if (state == 10) {
         TipDialog.drawTip();
      }

   }

   /**
    * Clears taskIds so the task list counts as empty until new data is read. The loading path sets
    * state 5, which handleAutoState drives.
    */
   public static void openScreen() {
      taskIds = null;
      if (0 != 0 && !TaskTable.isDirty()) {
         state = 1;
         initLayout();
      } else {
         state = 5;
         startLoading(false);
      }

   }

   /**
    * Advances the state machine one frame. In state 1 it returns the command from handleTouch.
    * Otherwise it returns -1, except that state 5 returns 0 when loading fails or is cancelled, so
    * the caller can close the screen.
    */
   public static int processState() {
      if (state == 1) {
         int command = handleTouch();
         // Values of 10 and up come from checkCommand plus 10, or from handleTaskCommand as menu
         // slot plus 1000. For example, checkCommand returning 4 arrives here as 14, which
         // rebuilds the layout after the level-up timer ran out.
         if (command >= 10) {
            if (command == 11) {
               state = 2;
               OfficerPanel.selectOfficer(ItemTable.typeThree);
            } else if (command == 12) {
               state = 3;
               OfficerPanel.openOfficer(ItemTable.typeThree);
            } else if (command == 14) {
               state = 1;
               initLayout();
            } else if (command >= 1000) {
               int index = command - 1000;
               if ((taskIds == null ? 0 : taskIds.length) > index && index >= 0) {
                  if (taskStatuses[index] != 1) {
                     openTask(taskIds[index]);
                     state = 4;
                  } else {
                     OfficeProtocol.sendLibutaskAwardRequest(taskIds[index]);
                     TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", (String[][])null));
                     TipDialog.setCanClose(false);
                     TipDialog.setVisible(false);
                     state = 7;
                  }
               }
            } else if (command >= 100) {
               int index = command - 100;
               if ((taskIds == null ? 0 : taskIds.length) > index && index >= 0 && taskStatuses[index] < 1) {
                  openTask(taskIds[index]);
                  state = 4;
               }
            }
         } else if (command == 3) {
            // Refresh button. A pending free refresh goes straight to the network; otherwise the
            // paid prompt shows the next count and the price. With refreshCount 2 and refreshPrice
            // 200, the prompt receives "3" and "200".
            if (dailyRefreshed == 1) {
               state = 6;
               TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", (String[][])null));
               TipDialog.setCanClose(false);
               TipDialog.setVisible(false);
               OfficeProtocol.sendLibutaskListRequest();
            } else if (refreshCount < refreshLimit) {
               state = 10;
               String[][] params = new String[][]{{"次数", refreshCount + 1 + ""}, {"价格", refreshPrice + ""}};
               String prompt = Localizer.getText(2983, "re_使用俸禄刷新任务列表", params);
               TipDialog.showTipPrompt(prompt, 0);
            } else {
               TipDialog.showScrollingText(Localizer.getText(2984, "di_今日刷新次数已达上限", (String[][])null), 1);
            }
         } else if (command == 1) {
            initLayout();
            state = 1;
         } else if (command == 2) {
            state = 9;
            OfficerPanel.openPage(24);
         }

         return command;
      } else {
         int result;
         // Level-up flow: 0 returns without rebuilding the layout, 1 returns and rebuilds it
         // because the level may have changed.
         if (state == 2) {
            result = OfficerPanel.stepLevelUp();
            if (result == 0) {
               state = 1;
            } else if (result == 1) {
               state = 1;
               initLayout();
            }
         } else if (state == 3) {
            result = OfficerPanel.updateAppointFlow();
            if (result == 0) {
               state = 1;
               initLayout();
            }
         } else if (state == 4) {
            result = handleDispatchState();
            if (result == 0) {
               state = 1;
            } else if (result == 2) {
               state = 1;
               initLayout();
            }
         } else if (state == 5) {
            result = handleAutoState();
            if (result == 1) {
               state = 1;
               initLayout();
            } else if (result == 0) {
               return 0;
            }
         } else if (state == 6) {
            if (TipDialog.pollAction() >= 0) {
               state = 1;
            } else if (OfficeProtocol.libutaskListTime > 0L) {
               if (OfficeProtocol.libutaskListCode == 0) {
                  initLayout();
                  TipDialog.showScrollingText(OfficeProtocol.libutaskListMsg, 1);
               } else {
                  TipDialog.showScrollingText(OfficeProtocol.libutaskListMsg, 1);
               }

               state = 1;
            }
         } else if (state == 7) {
            if (TipDialog.pollAction() >= 0) {
               state = 1;
            } else if (OfficeProtocol.libutaskAwardTime > 0L) {
               result = OfficeProtocol.libutaskAwardCode;
               if (result == 0) {
                  initLayout();
                  TipPanel.showTipOfType(OfficeProtocol.libutaskAwardMsg, 1);
                  TipPanel.setShowing(false);
                  state = 8;
               } else if (result == 1) {
                  initLayout();
                  TipDialog.showScrollingText(OfficeProtocol.libutaskAwardMsg, 1);
                  state = 1;
               } else {
                  TipDialog.showScrollingText(OfficeProtocol.libutaskAwardMsg, 1);
                  state = 1;
               }
            }
         } else if (state == 8) {
            if (TipPanel.pollResult() >= 0) {
               state = 1;
            }
         } else if (state == 9) {
            if (OfficerPanel.updatePage() == 0) {
               state = 1;
            }
         } else if (state == 10) {
            result = TipDialog.pollAction();
            if (result == 1) {
               state = 1;
            } else if (result == 0) {
               state = 6;
               TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", (String[][])null));
               TipDialog.setCanClose(false);
               TipDialog.setVisible(false);
               OfficeProtocol.sendLibutaskListRequest();
            }
         }

         return -1;
      }
   }

   /**
    * touchState 0 is the press phase and 2 the release phase reported by TipDialog.update. A press
    * that hits the command menu records commandMode 1 and stops. Otherwise the press also checks
    * whether the level-up timer has run out, returning 4 after resetting the type's expiry. On
    * release, menu slot 0 gives 1 (level-up) and slot 1 gives 2 (appoint); slot 2 gives -1.
    */
   public static int checkCommand(int touchState) {
      if (touchState == 0) {
         commandMode = 0;
         String menuResult = MenuBuffer.runMenu("raiteBase_CommandName", 0 == 1 ? 3 : 2);
         if (menuResult.endsWith("1")) {
            commandMode = 1;
            return -1;
         }

         if (menuResult.endsWith("2")) {
            BaseInput.clearState();
         }

         if (levelUpTime > 0 && GameFlow.currentTimeMs() / 1000L - (long)levelUpTime > 0L) {
            TaskTable.resetTypeExpire(ItemTable.typeThree);
            return 4;
         }
      } else if (touchState == 2 && commandMode == 1) {
         byte selected = MenuBuffer.getSelected("raiteBase_CommandName");
         if (selected == 0) {
            return 1;
         }

         if (selected == 1) {
            return 2;
         }
      }

      return -1;
   }

   /**
    * Draws the upper panel: its frame, icon, command menu, and a label with a framed 80-by-25
    * value box left of each of the three buttons.
    */
   public static void drawButtonRow() {
      short x = listPanelRect[0];
      short y = listPanelRect[1];
      short width = listPanelRect[2];
      short height = listPanelRect[3];
      TipDialog.drawFramedBox(5, x, y, width, height);
      int textColor = DialogUi.paletteColors[2];
      BasePaint.setColor(textColor);
      MenuBuffer.display("raiteBase_CommandName", true);
      int iconWidth = BaseRes.getResWidth(12340, 0);
      int iconHeight = BaseRes.getResHeight(12340, 0);
      int iconX = x + 20;
      int iconY = y + (height - iconHeight) / 2;
      TipDialog.drawFramedBox(4, iconX - 2, iconY - 2, iconWidth + 4, iconHeight + 4);
      BaseRes.drawPng(12340, iconX, iconY, 0);
      if (showAppointButton) {
         int appointX = MenuBuffer.getItemX("raiteBase_CommandName", "raiteDetart_appointBtn");
         int appointY = MenuBuffer.getItemY("raiteBase_CommandName", "raiteDetart_appointBtn");
         int markWidth = BaseRes.getResWidth(10691, 0);
         int markHeight = BaseRes.getResHeight(10691, 0);
         BaseRes.drawPng(10691, appointX + TipDialog.getItemWidth(8) - markWidth / 2 - 1, appointY - markHeight / 2 + 3, 0);
      }

      String levelLabel = Localizer.getText(223, "di_等级", (String[][])null);
      String officerLabel = Localizer.getText(2889, "di_郎中", (String[][])null);
      String salaryLabel = Localizer.getText(2891, "di_六部俸禄", (String[][])null);
      String notAppointedText = Localizer.getText(2890, "di_未任命", (String[][])null);
      String[] buttonNames = new String[]{"raiteDetart_levelUpBtn", "raiteDetart_appointBtn", "raiteDetart_checkLookBtn"};
      String[] labels = new String[]{levelLabel, officerLabel, salaryLabel};
      String officerName = TaskTable.getName(TaskTable.getTypeTargetId(ItemTable.typeThree));
      String officerText = officerName != null && !officerName.equals("") ? officerName : notAppointedText;
      // Values for the three rows: the type's level, the appointed officer's name or the
      // not-appointed text, and the round count with its unit.
      String[] values = new String[]{"" + (int)TaskTable.getTypeValue(ItemTable.typeThree), officerText, TaskTable.getRound() + Localizer.getText(2892, "di_俸禄_株", (String[][])null)};

      for(int i = 0; i < 3; ++i) {
         String buttonName = buttonNames[i];
         int buttonX = MenuBuffer.getItemX("raiteBase_CommandName", buttonName);
         int buttonY = MenuBuffer.getItemY("raiteBase_CommandName", buttonName);
         // Centres the 25-pixel box in the button's height from CommandBuffer.getWidth. A value of
         // 45 gives offsetY 10.
         int offsetY = (CommandBuffer.getWidth(buttonName) - 25) / 2;
         int textOffset = (25 - DialogUi.fontHeight) / 2;
         String label = labels[i];
         int labelWidth = BasePaint.getStringWidth(label) + 10;
         // labelX = buttonX - 80 - labelWidth - 10, so boxX = labelX + labelWidth ends at buttonX
         // - 10. The 80-wide box always ends 10 pixels left of its button, whatever the label
         // width.
         int labelX = buttonX - 80 - labelWidth - 10;
         int boxY = buttonY + offsetY;
         BasePaint.setColor(13408512);
         int textY = textOffset + boxY;
         BasePaint.drawString(label, labelX, textY, 0);
         int boxX = labelX + labelWidth;
         TipDialog.drawFramedBox(7, boxX, boxY, 80, 25);
         BasePaint.setColor(textColor);
         BasePaint.drawString(values[i], boxX + (80 - BasePaint.getStringWidth(values[i])) / 2, textY, 0);
         // Only the level row shows a countdown, and only while the level-up end lies in the
         // future. For example, levelUpTime 1000 and now 940 seconds draws 60 seconds remaining.
         if (i == 0) {
            long now = GameFlow.currentTimeMs();
            int upgradeEnd = levelUpTime;
            if (upgradeEnd > 0) {
               long nowSeconds = now / 1000L;
               if (nowSeconds - (long)upgradeEnd < 0L) {
                  BasePaint.setColor(13421772);
                  long remaining = (long)levelUpTime - nowSeconds;
                  int timeHeight = TipDialog.getIconHeight(6);
                  buttonX += 80;
                  TipDialog.drawTimeHMS(remaining, 6, buttonX, boxY + offsetY / 2 + (DialogUi.fontHeight - timeHeight) / 2);
               }
            }
         }
      }

   }

   /**
    * Main page: title bar, content area, three bottom buttons (each highlighted when
    * selectedButton matches), then the upper button row and the task panel. Reads the rectangles
    * built by initLayout.
    */
   public static void drawDispatchPage() {
      TipPanel.drawTitleBar(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 12273);
      DialogUi.drawClippedPng(dialogRect[0], dialogRect[1], dialogRect[2], dialogRect[3]);
      BasePaint.setColor(DialogUi.paletteColors[2]);
      TipDialog.drawSelectableItem(firstButtonRect[0], firstButtonRect[1], firstButtonRect[4], firstButtonRect[2], 2547, selectedButton == 1);
      TipDialog.drawSelectableItem(secondButtonRect[0], secondButtonRect[1], secondButtonRect[4], secondButtonRect[2], 3671, selectedButton == 2);
      // A pending free refresh switches the third button's image and adds a mark at its top-right
      // corner.
      if (dailyRefreshed == 1) {
         TipDialog.drawSelectableItem(thirdButtonRect[0], thirdButtonRect[1], thirdButtonRect[4], thirdButtonRect[2], 12359, selectedButton == 3);
         int markWidth = BaseRes.getResWidth(10691, 0);
         BaseRes.getResHeight(10691, 0);
         BaseRes.drawPng(10691, thirdButtonRect[0] + thirdButtonRect[2] - markWidth, thirdButtonRect[1], 0);
      } else {
         TipDialog.drawSelectableItem(thirdButtonRect[0], thirdButtonRect[1], thirdButtonRect[4], thirdButtonRect[2], 12290, selectedButton == 3);
      }

      drawButtonRow();
      drawTaskPanel();
   }

   /**
    * Loading state: only the notice dialog is drawn.
    */
   public static void resetView() {
      TipDialog.drawTip();
   }

   /**
    * Chooses the state-4 page from screenMode; any other value draws nothing.
    */
   public static void drawPage() {
      if (screenMode == 1) {
         drawDetailPage();
      } else if (screenMode == 2) {
         drawSecondPage();
      }

   }

   /**
    * Task detail page, drawn as rows 30 pixels apart from levelUpPanelRect: title,
    * level/quality/type, terrain/target, one box per selectedRewardIds entry, and the reward text.
    * The bottom section depends on whether the task is inactive.
    */
   public static void drawDetailPage() {
      DialogUi.drawDialogPanel((short)12286);
      TipDialog.drawSelectableItem(pageLevelUpButton[0], pageLevelUpButton[1], pageLevelUpButton[4], pageLevelUpButton[2], 2547, levelUpAction == 1);
      int fontHeight = DialogUi.fontHeight;
      short x = levelUpPanelRect[0];
      short y = levelUpPanelRect[1];
      short width = levelUpPanelRect[2];
      short height = levelUpPanelRect[3];
      TipDialog.drawFramedBox(5, x, y, width, height);
      int textColor = DialogUi.paletteColors[2];
      BasePaint.setColor(textColor);
      String contentLabel = Localizer.getText(170, "di_内容", (String[][])null);
      String rewardLabel = Localizer.getText(2425, "di_奖励", (String[][])null);
      String levelLabel = Localizer.getText(223, "di_等级", (String[][])null);
      String levelUnit = Localizer.getText(1586, "di_级", (String[][])null);
      String qualityLabel = Localizer.getText(2971, "di_品阶", (String[][])null);
      String typeLabel = Localizer.getText(2972, "di_类型", (String[][])null);
      String terrainLabel = Localizer.getText(2973, "di_地形", (String[][])null);
      String targetLabel = Localizer.getText(2974, "di_目标", (String[][])null);
      String stateLabel = Localizer.getText(2576, "di_状态", (String[][])null);
      String officerLabel = Localizer.getText(2937, "di_文官", (String[][])null);
      String timeLabel = Localizer.getText(1438, "di_时间", (String[][])null);
      String dispatchedLabel = Localizer.getText(2975, "di_已派文官", (String[][])null);
      String rateLabel = Localizer.getText(2970, "di_任务成功率", (String[][])null);
      String finishSuffix = Localizer.getText(2976, "di_后任务完成", (String[][])null);
      int textOffset = (25 - fontHeight) / 2;
      int labelWidth = BasePaint.getStringWidth(contentLabel);
      int labelX = x + 20;
      int lineY = y + 10;
      BasePaint.setColor(13408512);
      int textY = lineY + textOffset;
      BasePaint.drawString(contentLabel, labelX, textY, 0);
      BasePaint.setColor(textColor);
      String title = selectedTaskTitle;
      int labelEnd = labelX + labelWidth;
      int valueX = labelEnd + 3;
      BasePaint.drawString(title, valueX, textY, 0);
      lineY += 30;
      BasePaint.setColor(13408512);
      textY = lineY + textOffset;
      BasePaint.drawString(levelLabel, labelX, textY, 0);
      TipDialog.drawFramedBox(7, valueX, lineY, 75, 25);
      BasePaint.setColor(textColor);
      // The level box shows selectedBaseRate, which selectTask copies from taskLevels.
      String levelText = (int)selectedBaseRate + levelUnit;
      BasePaint.drawString(levelText, (75 - BasePaint.getStringWidth(levelText)) / 2 + valueX, textY, 0);
      // Column spacing uses the first label's width: with labelWidth 40, the step is 40 + 75 + 10
      // + 3 = 128 pixels.
      int columnStep = labelWidth + 75 + 10 + 3;
      int secondLabelX = labelX + columnStep;
      BasePaint.setColor(13408512);
      BasePaint.drawString(qualityLabel, secondLabelX, textY, 0);
      int secondValueX = secondLabelX + labelWidth + 3;
      TipDialog.drawFramedBox(7, secondValueX, lineY, 75, 25);
      BasePaint.setColor(ItemTable.colorOfTier(selectedLevel));
      String qualityText = selectedQualityText;
      BasePaint.drawString(qualityText, (75 - BasePaint.getStringWidth(qualityText)) / 2 + secondValueX, textY, 0);
      BasePaint.setColor(textColor);
      int thirdLabelX = columnStep + secondLabelX;
      BasePaint.setColor(13408512);
      BasePaint.drawString(typeLabel, thirdLabelX, textY, 0);
      int thirdValueX = thirdLabelX + labelWidth + 3;
      TipDialog.drawFramedBox(7, thirdValueX, lineY, 75, 25);
      BasePaint.setColor(textColor);
      String typeText = selectedTaskName;
      BasePaint.drawString(typeText, thirdValueX + (75 - BasePaint.getStringWidth(typeText)) / 2, textY, 0);
      lineY += 30;
      BasePaint.setColor(13408512);
      textY = lineY + textOffset;
      BasePaint.drawString(terrainLabel, labelX, textY, 0);
      TipDialog.drawFramedBox(7, valueX, lineY, 75, 25);
      String terrainText = ItemTable.getTag(selectedStage);
      BasePaint.setColor(textColor);
      BasePaint.drawString(terrainText, (75 - BasePaint.getStringWidth(terrainText)) / 2 + valueX, textY, 0);
      BasePaint.setColor(13408512);
      BasePaint.drawString(targetLabel, secondLabelX, textY, 0);
      TipDialog.drawFramedBox(7, secondValueX, lineY, 75, 25);
      BasePaint.setColor(textColor);
      String targetText = ItemTable.getSummary(selectedType);
      BasePaint.drawString(targetText, secondValueX + (75 - BasePaint.getStringWidth(targetText)) / 2, textY, 0);
      lineY += 30;
      BasePaint.setColor(13408512);
      textY = lineY + textOffset;
      BasePaint.drawString(stateLabel, labelX, textY, 0);
      BasePaint.setColor(textColor);
      short[] states = selectedRewardIds;
      int stateCount = states == null ? 0 : states.length;

      // One 75-wide box per entry in selectedRewardIds, 85 pixels apart, so the boxes have
      // 10-pixel gaps.
      for(int i = 0; i < stateCount; ++i) {
         String stateText = ItemTable.getTitle(selectedRewardIds[i]);
         int boxX = i * 85 + valueX;
         TipDialog.drawFramedBox(7, boxX, lineY, 75, 25);
         BasePaint.drawString(stateText, boxX + (75 - BasePaint.getStringWidth(stateText)) / 2, textY, 0);
      }

      lineY += 30;
      BasePaint.setColor(13408512);
      textY = lineY + textOffset;
      BasePaint.drawString(rewardLabel, labelX, textY, 0);
      BasePaint.setColor(textColor);
      String rewardText = selectedRewardText;
      int infoX = labelEnd + 10;
      BasePaint.drawString(rewardText, infoX, textY, 0);
      // selectedState -1 marks an inactive task: the dispatch button, the officer cap and the
      // duration are shown. Running and finished tasks instead show the dispatched officers, the
      // success rate and a countdown under the panel.
      if (selectedState == -1) {
         TipDialog.drawSelectableItem(pageCheckButton[0], pageCheckButton[1], pageCheckButton[4], pageCheckButton[2], 12300, levelUpAction == 2);
         lineY += 30;
         BasePaint.setColor(13408512);
         int officerY = lineY + textOffset;
         BasePaint.drawString(officerLabel, labelX, officerY, 0);
         BasePaint.setColor(textColor);
         BasePaint.drawString("" + maxAssignCount, infoX, officerY, 0);
         BasePaint.setColor(13408512);
         int timeY = lineY + 30 + textOffset;
         BasePaint.drawString(timeLabel, labelX, timeY, 0);
         BasePaint.setColor(textColor);
         BasePaint.drawString(TipDialog.formatDuration(remainingTimeMs), infoX, timeY, 0);
      } else {
         int rateLabelWidth = BasePaint.getStringWidth(rateLabel) + 5;
         int bottom = y + height;
         TipDialog.drawSelectableItem(x + 15, bottom - 118, 10, width - 30, -1, false);
         lineY += 70;
         BasePaint.setColor(13408512);
         BasePaint.drawString(dispatchedLabel, labelX, lineY + textOffset, 0);
         long[] officers = selectedRewardItems;
         int officerCount = officers == null ? 0 : officers.length;
         int rateX = rateLabelWidth + labelX;

         for(int i = 0; i < officerCount; ++i) {
            short icon = TipDialog.getIconOrDefault(TaskTable.getCategory(selectedRewardItems[i]), 0);
            int iconWidth = BaseRes.getResWidth(icon, 0);
            int iconHeight = BaseRes.getResHeight(icon, 0);
            // Officer icons line up from rateX, each offset by its own icon width plus 5.
            BaseRes.drawPng(icon, (iconWidth + 5) * i + rateX, (DialogUi.fontHeight - iconHeight) / 2 + lineY, 0);
         }

         lineY += 45;
         BasePaint.setColor(13408512);
         int rateY = lineY + textOffset;
         BasePaint.drawString(rateLabel, labelX, rateY, 0);
         BasePaint.setColor(textColor);
         BasePaint.drawString(successRate + "%", rateX, rateY, 0);
         BasePaint.setColor(65280);
         // The countdown is the difference between finishTimeMs and now, in seconds, followed by
         // the finish suffix.
         String remainingText = TipDialog.formatDuration((finishTimeMs - GameFlow.currentTimeMs()) / 1000L) + finishSuffix;
         BasePaint.drawString(remainingText, x + (width - BasePaint.getStringWidth(remainingText)) / 2, bottom + 2, 0);
      }

   }

   /**
    * Selection sub-page: page 1 draws the officer list, page 2 only the waiting notice.
    */
   public static void drawSecondPage() {
      if (dispatchPage == 1) {
         drawListPage();
      } else if (dispatchPage == 2) {
         TipDialog.drawTip();
      }

   }

   /**
    * Officer selection page: buttons, column headers, the checked-versus-cap count, the overall
    * chance, and a clipped scroll list of officers with their score, a recommend mark and a
    * checkbox.
    */
   public static void drawListPage() {
      DialogUi.drawDialogPanel((short)12287);
      TipDialog.drawSelectableItem(pageDispatchButton[0], pageDispatchButton[1], pageDispatchButton[4], pageDispatchButton[2], 2547, pageChoice == 1);
      TipDialog.drawSelectableItem(pageAppointButton[0], pageAppointButton[1], pageAppointButton[4], pageAppointButton[2], 12301, pageChoice == 2);
      short x = listRect[0];
      short y = listRect[1];
      short width = listRect[2];
      short height = listRect[3];
      TipDialog.drawFramedBox(5, x, y, width, height);
      TipDialog.drawFramedBox(5, x, y, width, height);
      int textColor = DialogUi.paletteColors[2];
      BasePaint.setColor(textColor);
      int headerX = x + 65;
      int headerY = y - DialogUi.fontHeight - 5;
      BasePaint.setColor(13408512);
      String officerLabel = Localizer.getText(2937, "di_文官", (String[][])null);
      String stateLabel = Localizer.getText(2982, "di_六部当前状态", (String[][])null);
      String rateLabel = Localizer.getText(2979, "di_成功率", (String[][])null);
      String taskRateLabel = Localizer.getText(2970, "di_任务成功率", (String[][])null);
      String selectedLabel = Localizer.getText(2980, "di_已选委派人数", (String[][])null);
      String levelUnit = Localizer.getText(1586, "di_级", (String[][])null);
      String recommendText = Localizer.getText(1410, "di_推荐", (String[][])null);
      BasePaint.drawString(officerLabel, headerX, headerY, 0);
      BasePaint.setColor(13408512);
      int stateX = headerX + 80;
      BasePaint.drawString(stateLabel, stateX, headerY, 0);
      // initDispatchList clears checkLookRect, and the first draw rebuilds it from the header
      // position. handleCheckTouch tests the header tap only once it is non-null.
      if (checkLookRect == null) {
         checkLookRect = new short[]{(short)stateX, (short)headerY, (short)(BasePaint.getStringWidth("当前状态") + 20), (short)DialogUi.fontHeight};
      }

      BasePaint.setColor(13408512);
      headerX += 160;
      BasePaint.drawString(rateLabel, headerX, headerY, 0);
      // Counts the checked flags for the "checked/max" line. For example, two checked with
      // maxAssignCount 3 draws "2/3".
      int flagCount = checkedFlags == null ? 0 : checkedFlags.length;
      int checkedCount = 0;

      for(int i = 0; i < flagCount; ++i) {
         if (checkedFlags[i] == 1) {
            ++checkedCount;
         }
      }

      int countX = (width - BasePaint.getStringWidth(selectedLabel + "3/3")) / 2 + x;
      int countY = y + height + 10;
      TipDialog.drawShadowText(selectedLabel, countX, countY, 1125928, 10452794, 0);
      TipDialog.drawShadowText(checkedCount + "/" + maxAssignCount, countX + BasePaint.getStringWidth(selectedLabel) + 5, countY, 1125928, 10452794, 0);
      BasePaint.setColor(16776960);
      int chanceX = x + (width - BasePaint.getStringWidth(taskRateLabel + "30%")) / 2;
      int chanceY = DialogUi.fontHeight + countY;
      TipDialog.drawShadowText(taskRateLabel, chanceX, chanceY, 1125928, 10452794, 0);
      TipDialog.drawShadowText(dispatchChance + "%", chanceX + BasePaint.getStringWidth(taskRateLabel) + 5, chanceY, 1125928, 10452794, 0);
      int itemCount = ScrollList.getItemCount("TASKDISPATH_ITEMLIST");
      if (itemCount == 0) {
         String emptyText = Localizer.getText(5, "di_列表为空", (String[][])null);
         short[] content = DialogUi.contentRect;
         TipDialog.drawShadowText(emptyText, content[0] + 15, content[4] + 40, 13421772, 0, 0);
      } else {
         BasePaint.setColor(textColor);
         short[] bounds = ScrollList.getItemBounds("TASKDISPATH_ITEMLIST");
         short listX = bounds[0];
         short listY = bounds[1];
         short listWidth = bounds[2];
         short listHeight = bounds[3];
         // When drawScrollBar reports false, rows extend 20 pixels into the space the bar would
         // use.
         int rowWidth = listWidth + (ScrollList.drawScrollBar("TASKDISPATH_ITEMLIST", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
         int[] clip = BasePaint.getClip();
         BasePaint.setClip(listX, listY, rowWidth, listHeight);
         long[] ids = itemIds;
         int idCount = ids == null ? 0 : ids.length;
         int top = listY - bounds[4];
         int[] rates = itemProbabilities;
         int rateCount = rates == null ? 0 : rates.length;

         // Rows stop at the shorter of the scroll-list count and itemIds, so an outdated list
         // cannot index past the ids.
         for(int i = 0; i < itemCount && i < idCount; ++i) {
            long officerId = ids[i];
            int rowY = top + ScrollList.getItemOffset("TASKDISPATH_ITEMLIST", i);
            TipDialog.drawFramedBox(5, listX, rowY, rowWidth, 60);
            short icon = TipDialog.getIconOrDefault(TaskTable.getCategory(officerId), 0);
            int iconWidth = BaseRes.getResWidth(icon, 0);
            BaseRes.drawPng(icon, listX + 5, rowY + (60 - BaseRes.getResHeight(icon, 0)) / 2, 0);
            String name = TaskTable.getName(officerId);
            short level = TaskTable.getLevel(officerId);
            int nameX = listX + iconWidth + 15;
            int nameY = rowY + 5;
            BasePaint.drawString(name, nameX, nameY, 0);
            int levelY = nameY + DialogUi.fontHeight + 5;
            BasePaint.drawString((int)level + levelUnit, nameX, levelY, 0);
            int statusX = nameX + 80;
            int centerY = rowY + (60 - DialogUi.fontHeight) / 2;
            BasePaint.drawString(TaskTable.getStatusText(officerId), statusX, centerY, 0);
            int rateX = statusX + 90;
            if (i < rateCount) {
               BasePaint.drawString(itemProbabilities[i] + "%", rateX, centerY, 0);
            }

            // Rows are sorted by score in initDispatchList, so the first maxAssignCount rows are
            // the highest-scoring officers and get the recommend mark.
            if (i < maxAssignCount) {
               TipDialog.drawShadowText(recommendText, rateX + 60, centerY, 16776960, 0, 0);
               BasePaint.setColor(textColor);
            }

            String checkName = "taskDispatch_check" + i;
            // Each frame the checkbox is moved to follow the row's scroll position, using the
            // list's fifth bound, which is subtracted as the scroll offset.
            int checkY = bounds[1] + ScrollList.getItemOffset("TASKDISPATH_ITEMLIST", i) - ScrollList.getItemBounds("TASKDISPATH_ITEMLIST")[4] + 8;
            int checkX = MenuBuffer.getItemX("TASKDISPATH_COMMANDLIST", checkName);
            MenuBuffer.setItemPos("TASKDISPATH_COMMANDLIST", checkName, checkX, checkY + 5);
            int checkBoxY = MenuBuffer.getItemY("TASKDISPATH_COMMANDLIST", checkName);
            int groupId = TaskTable.getGroupId(officerId);
            short kind = TaskTable.getKind(officerId);
            // Officers with a positive group or kind are busy and get no checkbox;
            // handleCheckTouch ignores taps on them the same way.
            if (groupId <= 0 && kind <= 0) {
               BaseRes.drawPng(8551, checkX, checkBoxY, 0);
               if (i < flagCount && checkedFlags[i] == 1) {
                  BaseRes.drawPng(8552, checkX, checkBoxY, 0);
               }
            }
         }

         BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

   }

   /**
    * Task panel on the main page: each 60-pixel row shows a quality box coloured by tier, a type
    * box, the name, a reward line, and either the time left or the success rate. It then moves
    * each row's command button to follow the scroll.
    */
   public static void drawTaskPanel() {
      TipDialog.drawFramedBox(5, taskPanelRect[0], taskPanelRect[1], taskPanelRect[2], taskPanelRect[3]);
      int textColor = DialogUi.paletteColors[2];
      int titleY = taskListRect[1] - DialogUi.fontHeight - 8;
      String title = ItemTable.getDefaultText();
      int titleX = taskListRect[0] + (taskListRect[2] - BasePaint.getStringWidth(title)) / 2;
      BasePaint.setColor(textColor);
      BasePaint.drawString(title, titleX, titleY, 0);
      int itemCount = ScrollList.getItemCount("TASK_ITEMLIST");
      if (itemCount == 0) {
         String emptyText = Localizer.getText(2968, "di_当前没有可委派的任务", (String[][])null);
         int emptyX = taskListRect[0] + (taskListRect[2] - BasePaint.getStringWidth(emptyText)) / 2;
         TipDialog.drawShadowText(emptyText, emptyX, taskListRect[1] + (taskListRect[3] - DialogUi.fontHeight) / 2, 13421772, 0, 0);
      } else {
         short[] bounds = ScrollList.getItemBounds("TASK_ITEMLIST");
         short listX = bounds[0];
         short listY = bounds[1];
         short listWidth = bounds[2];
         short listHeight = bounds[3];
         int rowWidth = listWidth + (ScrollList.drawScrollBar("TASK_ITEMLIST", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
         int[] clip = BasePaint.getClip();
         BasePaint.setClip(listX, listY, rowWidth, listHeight);
         int taskCount = taskIds == null ? 0 : taskIds.length;
         int top = listY - bounds[4];

         for(int i = 0; i < itemCount && i < taskCount; ++i) {
            int rowY = top + ScrollList.getItemOffset("TASK_ITEMLIST", i);
            TipDialog.drawFramedBox(5, listX, rowY, rowWidth, 60);
            int boxX = listX + 10;
            int boxY = rowY + 3;
            TipDialog.drawFramedBox(7, boxX, boxY, 50, 25);
            short quality = taskQualities[i];
            BasePaint.setColor(ItemTable.colorOfTier(quality));
            String qualityText = ItemTable.getTierName(quality);
            BasePaint.drawString(qualityText, boxX + (50 - BasePaint.getStringWidth(qualityText)) / 2, boxY + (25 - DialogUi.fontHeight) / 2, 0);
            int rewardX = boxX + 50;
            int typeX = rewardX + 5;
            TipDialog.drawFramedBox(7, typeX, boxY, 50, 25);
            BasePaint.setColor(textColor);
            String typeText = taskTypes[i];
            BasePaint.drawString(typeText, typeX + (50 - BasePaint.getStringWidth(typeText)) / 2, boxY + (25 - DialogUi.fontHeight) / 2, 0);
            BasePaint.drawString(taskNames[i], typeX + 50 + 10, (25 - DialogUi.fontHeight) / 2 + boxY, 0);
            int lineWidth = rowWidth - 130;
            TipDialog.drawSelectableItem(boxX, rowY + 30 - 1, 10, lineWidth, -1, false);
            int rewardY = rowY + 33;
            BasePaint.setColor(13408512);
            String rewardLabel = Localizer.getText(2425, "di_奖励", (String[][])null);
            String expLabel = Localizer.getText(2977, "di_六部经验", (String[][])null);
            String salaryLabel = Localizer.getText(2891, "di_六部俸禄", (String[][])null);
            String salaryUnit = Localizer.getText(2892, "di_俸禄_株", (String[][])null);
            String finishSuffix = Localizer.getText(2969, "di_后完成", (String[][])null);
            String rateLabel = Localizer.getText(2970, "di_任务成功率", (String[][])null);
            BasePaint.drawString(rewardLabel, (50 - BasePaint.getStringWidth(rewardLabel)) / 2 + boxX, rewardY + (25 - DialogUi.fontHeight) / 2, 0);
            BasePaint.setColor(textColor);
            // The exp label is paired with taskRewardGold and the salary label with taskRewardExp,
            // matching selectTask.
            int exp = taskRewardGold[i];
            int salary = taskRewardExp[i];
            short[] rewardIds = taskRewardIds[i];
            short[] rewardCounts = taskRewardCounts[i];
            String separator = "";
            String expText = exp > 0 ? expLabel + "x" + exp : "";
            String salaryText;
            if (salary > 0) {
               salaryText = salaryLabel + "x" + salary + salaryUnit;
            } else {
               salaryText = "";
            }

            int rewardCount = rewardIds == null ? 0 : rewardIds.length;
            String itemsText = "";

            // Items with a negative id are skipped. For example, exp 50, no salary and one item
            // named A with count 2 yields the exp label plus "x50", then "、", then "Ax2".
            for(int j = 0; j < rewardCount; ++j) {
               if (rewardIds[j] >= 0) {
                  itemsText = itemsText + RecordTable2.getName(rewardIds[j]) + "x" + (int)rewardCounts[j];
                  if (j < rewardCount - 1) {
                     itemsText = itemsText + "、";
                  }
               }
            }

            StringBuilder builder = new StringBuilder().append(expText).append(salaryText.equals("") ? "" : "、").append(salaryText);
            if (!itemsText.equals("")) {
               separator = "、";
            }

            String rewardText = builder.append(separator).append(itemsText).toString();
            rewardX += 10;
            BasePaint.drawString(rewardText, rewardX, rewardY + (25 - DialogUi.fontHeight) / 2, 0);
            long endTime = taskEndTimes[i];
            // Running tasks with an end time show the time left. An end time 90000 ms ahead gives
            // elapsed -90000, drawn as 90 seconds plus the suffix; once past, nothing is drawn.
            if (taskStatuses[i] == 0 && endTime > 0L) {
               long elapsed = GameFlow.currentTimeMs() - endTime;
               if (elapsed < 0L) {
                  BasePaint.setColor(65280);
                  String timeText = TipDialog.formatDuration(-elapsed / 1000L) + finishSuffix;
                  BasePaint.drawString(timeText, boxX + lineWidth - BasePaint.getStringWidth(timeText), boxY + (25 - DialogUi.fontHeight) / 2, 0);
                  BasePaint.setColor(textColor);
               }
            } else if (taskStatuses[i] == 1) {
               String rateText = rateLabel + taskProgress[i] + "%";
               int rateX = boxX + lineWidth - BasePaint.getStringWidth(rateText);
               int rateY = boxY + (25 - DialogUi.fontHeight) / 2;
               BasePaint.setColor(65280);
               BasePaint.drawString(rateText, rateX, rateY, 0);
               BasePaint.setColor(textColor);
            }
         }

         // Command names have the form "taskcommand_<id>". The id after the underscore is mapped
         // back to a row through indexOfTask, so a stale id with no row is left where it is.
         int commandCount = MenuBuffer.getNextSlot("TASK_COMMANDIST");

         for(int i = 0; i < commandCount; ++i) {
            String commandName = MenuBuffer.getItem("TASK_COMMANDIST", i);
            String[] parts = ExtAPI.split(commandName, "_");
            if ((parts == null ? 0 : parts.length) > 1 && BaseUtil.isDigital(parts[1])) {
               int index = indexOfTask(BaseUtil.intValue(parts[1]));
               if (index >= 0 && index < itemCount) {
                  int commandX = MenuBuffer.getItemX("TASK_COMMANDIST", commandName);
                  // The height for vertical centring in the 60-pixel row comes from
                  // CommandBuffer.getWidth.
                  int commandHeight = CommandBuffer.getWidth(commandName);
                  int commandY = taskListRect[1] + ScrollList.getItemOffset("TASK_ITEMLIST", index) - ScrollList.getItemBounds("TASK_ITEMLIST")[4] + (60 - commandHeight) / 2;
                  // rows scrolled out of the list move their command off screen
                  if (commandHeight + commandY < bounds[1] || commandY > bounds[1] + bounds[3]) {
                     commandY = -100;
                  }

                  MenuBuffer.setItemPos("TASK_COMMANDIST", commandName, commandX, commandY);
               }
            }
         }

         // The menu is displayed inside the list clip so buttons of partly visible rows are cut at
         // the list edge.
         MenuBuffer.display("TASK_COMMANDIST", true);
         BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
      }

   }

   /**
    * Extra chance from the appointed officer. It is non-zero only when a target exists and its
    * kind is 3: the bonuses of its prerequisites at its level are summed, then scaled by its state
    * as a percentage. A total of 40 and state 50 give 40 * 50 / 100 = 20, and integer division
    * drops any remainder.
    */
   public static int calcExtraChance() {
      long targetId = TaskTable.getTypeTargetId(ItemTable.typeThree);
      int result = 0;
      if (targetId > 0L) {
         short percent = TaskTable.getState(targetId);
         short kind = TaskTable.getKind(targetId);
         short level = TaskTable.getLevel(targetId);
         if (kind == 3) {
            short[] prerequisites = TaskTable.getPrerequisites(targetId);
            int count = prerequisites == null ? 0 : prerequisites.length;
            int total = 0;

            for(int i = 0; i < count; ++i) {
               total += ItemTable.computeBonus(prerequisites[i], level);
            }

            result = total * percent / 100;
         }
      }

      return result;
   }

   /**
    * Builds the 110-pixel upper panel and rebuilds its command menu. Reads dialogRect, so
    * initLayout must set it first.
    */
   public static void initPageLayout() {
      int x = dialogRect[0] + 10;
      int y = dialogRect[1] + 10;
      int width = dialogRect[2] - 20;
      listPanelRect = new short[]{(short)x, (short)y, (short)width, (short)110};
      int buttonWidth = TipDialog.getItemWidth(3);
      int buttonHeight = TipDialog.getItemHeight(3);
      String[] labels = new String[]{Localizer.getText(807, "di_升级", (String[][])null), Localizer.getText(2935, "di_任命", (String[][])null)};
      MenuBuffer.removeMenu("raiteBase_CommandName", true);
      levelUpTime = TaskTable.getTypeExpireTime(ItemTable.typeThree);
      long now = GameFlow.currentTimeMs();
      int upgradeEnd = levelUpTime;
      // A level-up end still in the future selects the other button image. Otherwise levelUpTime
      // is zeroed so later checks ignore it.
      if (upgradeEnd > 0 && now / 1000L - (long)upgradeEnd < 0L) {
         CommandBuffer.add("raiteDetart_levelUpBtn", 3, 2618, 2618, labels[0], buttonWidth);
      } else {
         levelUpTime = 0;
         CommandBuffer.add("raiteDetart_levelUpBtn", 3, 2573, 2573, labels[0], buttonWidth);
      }

      CommandBuffer.add("raiteDetart_appointBtn", 3, 12288, 12288, labels[1], buttonWidth);
      CommandBuffer.addWithCode("raiteDetart_checkLookBtn", 1, buttonHeight);
      // Items are positioned only when addGroup returns 0. With buttonHeight 30, the gap is (110 -
      // 60) / 3 = 16, so the rows start at y + 16 and y + 62.
      if (MenuBuffer.addGroup("raiteBase_CommandName") == 0) {
         int gap = (110 - buttonHeight * 2) / 3;
         int buttonX = width / 2 + x + 15;
         int firstY = y + gap;
         MenuBuffer.addPositionedItem("raiteBase_CommandName", "raiteDetart_levelUpBtn", buttonX, firstY);
         int secondY = firstY + buttonHeight + gap;
         MenuBuffer.addPositionedItem("raiteBase_CommandName", "raiteDetart_appointBtn", buttonX, secondY);
         MenuBuffer.addPositionedItem("raiteBase_CommandName", "raiteDetart_checkLookBtn", x + width - buttonWidth - 15, secondY);
      }

      showAppointButton = TaskTable.canStart(ItemTable.typeThree);
   }

   /**
    * Computes the main page's rectangles, then the upper panel and the task list, which both
    * depend on dialogRect. It runs again after any data change so rows and commands match the
    * current task arrays.
    */
   public static void initLayout() {
      panelRect = DialogUi.computeDialogLayout();
      dialogRect = new short[]{(short)(panelRect[0] + 25), (short)(panelRect[1] + DialogUi.contentY + 10), (short)(panelRect[2] - 50), (short)(panelRect[3] - DialogUi.contentY - 80)};
      int wideWidth = TipDialog.getItemWidth(40);
      int wideHeight = TipDialog.getItemHeight(40);
      int centerWidth = TipDialog.getItemWidth(41);
      int centerHeight = TipDialog.getItemHeight(41);
      // All three bottom buttons sit 12 pixels below dialogRect. The type stored in entry 4 is 40
      // for the side buttons and 41 for the centre one.
      firstButtonRect = new short[]{(short)(dialogRect[0] + dialogRect[2] - wideWidth - 10), (short)(dialogRect[1] + dialogRect[3] + 12), (short)wideWidth, (short)wideHeight, (short)40};
      thirdButtonRect = new short[]{(short)(dialogRect[0] + (dialogRect[2] - centerWidth) / 2), (short)(dialogRect[1] + dialogRect[3] + 12), (short)centerWidth, (short)centerHeight, (short)41};
      secondButtonRect = new short[]{(short)(dialogRect[0] + 10), (short)(dialogRect[1] + dialogRect[3] + 12), (short)wideWidth, (short)wideHeight, (short)40};
      initPageLayout();
      initTaskList();
   }

   /**
    * Opens the officer selection page; it relies on selectTask having already filled the selected
    * task fields.
    */
   public static void enterDispatchPage() {
      dispatchPage = 1;
      initDispatchList();
   }

   /**
    * Builds the officer selection page: scores each officer for the selected task, sorts the list,
    * and creates one 60-pixel row and one checkbox per officer with every flag cleared.
    */
   public static void initDispatchList() {
      int buttonWidth = TipDialog.getItemWidth(40);
      int buttonHeight = TipDialog.getItemHeight(40);
      short[] content = DialogUi.contentRect;
      pageDispatchButton = new short[]{(short)(content[0] + content[2] - TipDialog.getItemWidth(17)), (short)DialogUi.buttonY, (short)buttonWidth, (short)buttonHeight, (short)40};
      pageAppointButton = new short[]{DialogUi.contentRect[0], (short)DialogUi.buttonY, (short)buttonWidth, (short)buttonHeight, (short)40};
      checkLookRect = null;
      short[] area = DialogUi.contentRect;
      listRect = new short[]{(short)(area[0] + 10), (short)(area[4] + 35), (short)(area[2] - 30), (short)(area[5] - 40)};
      pageChoice = 0;
      // The starting chance is the type's group bonus plus calcExtraChance, the same base that
      // calcDispatchScore adds when applyBase is true and no officer is chosen.
      dispatchChance = ItemTable.getGroupOfType((int)TaskTable.getTypeValue(ItemTable.typeThree)) + calcExtraChance();
      int count = TaskTable.getCount();
      long[] sortedIds = TaskTable.getSortedIds();
      itemProbabilities = new int[count];
      int[] sortKeys = new int[count];
      itemIds = new long[count];

      for(int i = 0; i < count; ++i) {
         // Scored with applyBase false, so each value is only that officer's own contribution and
         // can be negative.
         itemProbabilities[i] = calcDispatchScore(false, new long[]{sortedIds[i]}, selectedLevel, selectedBaseRate, selectedStage, selectedType, selectedRewardIds);
         sortKeys[i] = itemProbabilities[i];
         int groupId = TaskTable.getGroupId(sortedIds[i]);
         short kind = TaskTable.getKind(sortedIds[i]);
         // officers already busy sink to the end of the list
         if (groupId > 0 || kind > 0) {
            sortKeys[i] = -100;
         }

         itemIds[i] = sortedIds[i];
      }

      // Bubble sort, descending by key, that swaps ids and scores together so they stay parallel.
      // Ties are not swapped, so equal keys keep TaskTable's order. For example, keys 10, -100, 25
      // end as 25, 10, -100.
      for(int pass = 0; pass < count - 1; ++pass) {
         for(int j = 0; j < count - 1 - pass; ++j) {
            if (sortKeys[j] < sortKeys[j + 1]) {
               int key = sortKeys[j];
               sortKeys[j] = sortKeys[j + 1];
               sortKeys[j + 1] = key;
               long id = itemIds[j];
               itemIds[j] = itemIds[j + 1];
               itemIds[j + 1] = id;
               int probability = itemProbabilities[j];
               itemProbabilities[j] = itemProbabilities[j + 1];
               itemProbabilities[j + 1] = probability;
            }
         }
      }

      ScrollList.removeList("TASKDISPATH_ITEMLIST");
      if (ScrollList.addList("TASKDISPATH_ITEMLIST", listRect) == 0) {
         for(int i = 0; i < count; ++i) {
            ScrollList.appendItemSize("TASKDISPATH_ITEMLIST", 60);
         }
      }

      int checkWidth = BaseRes.getResWidth(8552, 0);
      int checkHeight = BaseRes.getResWidth(8552, 0);
      MenuBuffer.removeMenu("TASKDISPATH_COMMANDLIST", true);
      checkedFlags = new short[count];

      // Checkbox command i belongs to sorted row i, so a menu slot maps directly to checkedFlags
      // and itemIds.
      for(int i = 0; i < count; ++i) {
         CommandBuffer.addWithCode("taskDispatch_check" + i, checkWidth, checkHeight);
         checkedFlags[i] = 0;
      }

      if (MenuBuffer.addGroup("TASKDISPATH_COMMANDLIST") == 0) {
         short[] bounds = DialogUi.contentRect;
         int baseY = bounds[4] + 10;
         int checkX = bounds[0] + bounds[2] - 10 - 50;

         for(int i = 0; i < count; ++i) {
            MenuBuffer.addPositionedItem("TASKDISPATH_COMMANDLIST", "taskDispatch_check" + i, checkX, ScrollList.getItemOffset("TASKDISPATH_ITEMLIST", i) + baseY + 5);
         }
      }

   }

   /**
    * Places the task panel 122 pixels below the dialog top, under the upper panel, and builds one
    * 60-pixel row and one command button per task. Command slots follow taskIds order, which
    * processState relies on to turn a slot back into a task index.
    */
   public static void initTaskList() {
      taskPanelRect = new short[]{(short)(dialogRect[0] + 10), (short)(dialogRect[1] + 10 + 112), (short)(dialogRect[2] - 20), (short)(dialogRect[3] - 130)};
      int taskCount = taskIds == null ? 0 : taskIds.length;
      taskListRect = new short[]{(short)(taskPanelRect[0] + 5), (short)(taskPanelRect[1] + 35), (short)(taskPanelRect[2] - 30), (short)(taskPanelRect[3] - 40)};
      ScrollList.removeList("TASK_ITEMLIST");
      if (ScrollList.addList("TASK_ITEMLIST", taskListRect) == 0) {
         for(int i = 0; i < taskCount; ++i) {
            ScrollList.appendItemSize("TASK_ITEMLIST", 60);
         }
      }

      int awardWidth = TipDialog.getItemWidth(53);
      int viewWidth = TipDialog.getItemWidth(49);
      MenuBuffer.removeMenu("TASK_COMMANDIST", true);
      if (MenuBuffer.addGroup("TASK_COMMANDIST") == 0) {
         short[] bounds = ScrollList.getItemBounds("TASK_ITEMLIST");
         short listX = bounds[0];
         short listY = bounds[1];
         short listWidth = bounds[2];
         int rowWidth = listWidth + (ScrollList.drawScrollBar("TASK_ITEMLIST", listX + listWidth, listY + 5, bounds[3] - 10) ? 0 : 20);
         int baseY = taskListRect[1] + 10;
         int rightX = listX + rowWidth - 15;

         for(int i = 0; i < taskCount; ++i) {
            short status = taskStatuses[i];
            String commandName = "taskcommand_" + taskIds[i];
            int commandX = rightX - awardWidth;
            int commandWidth;
            int buttonType;
            int imageId;
            // Finished tasks get the award button. Others get the view button, centred on the same
            // slot: with award width 60 and view width 40, it starts at rightX - 50 instead of
            // rightX - 60, so both centres fall at rightX - 30.
            if (status == 1) {
               commandWidth = awardWidth;
               buttonType = 53;
               imageId = 2639;
            } else {
               commandX = rightX - viewWidth - (awardWidth - viewWidth) / 2;
               commandWidth = viewWidth;
               buttonType = 49;
               imageId = 2545;
            }

            int commandY = ScrollList.getItemOffset("TASK_ITEMLIST", i) + baseY + (60 - TipDialog.getItemWidth(buttonType)) / 2;
            CommandBuffer.add(commandName, buttonType, imageId, imageId, "", commandWidth);
            MenuBuffer.addPositionedItem("TASK_COMMANDIST", commandName, commandX, commandY);
         }
      }

      // Resets the task command mode so a drag from before the rebuild does not block the next
      // release.
      taskCommandMode = 0;
   }

   /**
    * Main-page input. Returns 0, 2 or 3 when a bottom button is released, checkCommand's result
    * plus 10, a task command of 1000 or more, 1 when a timer changed data, or -1. The sources are
    * tried in that order, and the first positive result wins. An active tip dialog takes all input
    * while it is shown.
    */
   public static int handleTouch() {
      if (TipPanel.handleReturn() == 0) {
         GameFlow.resumeScene();
      }

      if (TipDialog.isActive()) {
         TipDialog.pollAction();
         return -1;
      } else {
         int touch = TipDialog.update();
         // On a press, the first bottom button whose rectangle was hit is recorded and the frame
         // ends. The release in a later frame returns its code.
         if (touch == 0) {
            selectedButton = 0;
            if (BaseInput.isPointerAction(1, firstButtonRect[0], firstButtonRect[1], firstButtonRect[2], firstButtonRect[3])) {
               TipDialog.beginPress(firstButtonRect[0], firstButtonRect[1], firstButtonRect[2], firstButtonRect[3]);
               selectedButton = 1;
               return -1;
            }

            if (BaseInput.isPointerAction(1, secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3])) {
               TipDialog.beginPress(secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3]);
               selectedButton = 2;
               return -1;
            }

            if (BaseInput.isPointerAction(1, thirdButtonRect[0], thirdButtonRect[1], thirdButtonRect[2], thirdButtonRect[3])) {
               TipDialog.beginPress(thirdButtonRect[0], thirdButtonRect[1], thirdButtonRect[2], thirdButtonRect[3]);
               selectedButton = 3;
               return -1;
            }
         }

         if (touch == 2) {
            if (selectedButton == 1) {
               selectedButton = -1;
               BaseInput.clearState();
               return 0;
            }

            if (selectedButton == 3) {
               selectedButton = -1;
               BaseInput.clearState();
               return 3;
            }

            if (selectedButton == 2) {
               selectedButton = -1;
               BaseInput.clearState();
               return 2;
            }
         }

         int command = checkCommand(touch);
         if (command > 0) {
            return command + 10;
         } else {
            int taskCommand = handleTaskCommand(touch);
            if (taskCommand > 0) {
               return taskCommand;
            } else {
               int timer = checkTimers();
               return timer > 0 ? timer : -1;
            }
         }
      }
   }

   /**
    * Two-step load. After a successful info reply, the officer list is requested only if TaskTable
    * has no ids or is dirty, and netLoadState switches to 1. Returns 1 when ready, 0 on failure or
    * cancel, -1 while waiting.
    */
   public static int handleAutoState() {
      if (TipDialog.pollAction() >= 0) {
         return 0;
      } else if (netLoadState == 1) {
         if (OfficeProtocol.officerListTime > 0L) {
            return OfficeProtocol.officerListCode == 0 ? 1 : 0;
         } else {
            return -1;
         }
      } else if (OfficeProtocol.libutaskInfoTime > 0L) {
         if (OfficeProtocol.libutaskInfoCode == 0) {
            if (TaskTable.getIds() != null && !TaskTable.isDirty()) {
               return 1;
            } else {
               netLoadState = 1;
               TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", (String[][])null));
               TipDialog.setCanClose(false);
               TipDialog.setVisible(false);
               OfficeProtocol.sendOfficerListRequest();
               return -1;
            }
         } else {
            TipDialog.showScrollingText(OfficeProtocol.libutaskInfoMsg, 1);
            return 0;
         }
      } else {
         return -1;
      }
   }

   /**
    * Routes state 4 input by screenMode. A detail result of 1 opens the selection page. A
    * selection result of 0 goes back to the detail page. A selection result of 1, a successful
    * dispatch, reopens the detail page so it shows the new state, and is passed on.
    */
   public static int handleDispatchState() {
      int result;
      if (screenMode == 1) {
         result = handleDetailTouch();
         if (result == 1) {
            enterDispatchPage();
            screenMode = 2;
         }

         return result;
      } else if (screenMode == 2) {
         result = handleListTouch();
         if (result == 0) {
            screenMode = 1;
            return -1;
         } else {
            if (result == 1) {
               screenMode = 1;
               openTask(selectedTaskId);
            }

            return result;
         }
      } else {
         return -1;
      }
   }

   /**
    * Detail-page input. Returns 0 for news return or a release on pageLevelUpButton, 1 for a
    * release on pageCheckButton, and 2 when a press finds this running task past its finish time,
    * so the main page rebuilds. Otherwise -1.
    */
   public static int handleDetailTouch() {
      if (DialogUi.checkNewsReturn() == 0) {
         return 0;
      } else {
         int touch = TipDialog.update();
         if (touch == 0) {
            levelUpAction = 0;
            if (BaseInput.isPointerAction(1, pageLevelUpButton[0], pageLevelUpButton[1], pageLevelUpButton[2], pageLevelUpButton[3])) {
               TipDialog.beginPress(pageLevelUpButton[0], pageLevelUpButton[1], pageLevelUpButton[2], pageLevelUpButton[3]);
               levelUpAction = 1;
               return -1;
            }

            if (BaseInput.isPointerAction(1, pageCheckButton[0], pageCheckButton[1], pageCheckButton[2], pageCheckButton[3])) {
               TipDialog.beginPress(pageCheckButton[0], pageCheckButton[1], pageCheckButton[2], pageCheckButton[3]);
               levelUpAction = 2;
               return -1;
            }

            if (selectedState == 0 && finishTimeMs > 0L && finishTimeMs - GameFlow.currentTimeMs() < 0L) {
               return 2;
            }
         }

         if (touch == 2) {
            if (levelUpAction == 1) {
               return 0;
            }

            if (levelUpAction == 2) {
               return 1;
            }
         }

         return -1;
      }
   }

   /**
    * On page 1, a result of 1 collects the checked officer ids in list order and sends the
    * dispatch request, or shows a message if none is checked. On page 2, it waits for the reply:
    * code 0 returns 1, while an error or a cancel goes back to page 1 with the checks kept.
    */
   public static int handleListTouch() {
      if (dispatchPage == 1) {
         int result = handleCheckTouch();
         if (result == 1) {
            int flagCount = checkedFlags == null ? 0 : checkedFlags.length;
            int checkedCount = 0;

            for(int i = 0; i < flagCount; ++i) {
               if (checkedFlags[i] == 1) {
                  ++checkedCount;
               }
            }

            long[] ids = itemIds;
            long[] chosen = new long[checkedCount];
            int idCount = ids == null ? 0 : ids.length;
            int next = 0;

            for(int i = 0; i < flagCount; ++i) {
               if (checkedFlags[i] == 1 && i < idCount) {
                  chosen[next] = ids[i];
                  ++next;
               }
            }

            if (checkedCount == 0) {
               TipDialog.showScrollingText(Localizer.getText(2981, "di_请选择委派的文官", (String[][])null), 1);
            } else {
               dispatchPage = 2;
               TipDialog.showNotice(Localizer.getText(2808, "di_联网数据载入中", (String[][])null));
               TipDialog.setCanClose(false);
               TipDialog.setVisible(false);
               OfficeProtocol.sendLibutaskDispatchRequest(selectedTaskId, chosen);
            }

            return -1;
         }

         return result;
      } else if (dispatchPage == 2) {
         if (TipDialog.pollAction() >= 0) {
            dispatchPage = 1;
         } else if (OfficeProtocol.libutaskDispatchTime > 0L) {
            if (OfficeProtocol.libutaskDispatchCode == 0) {
               TipDialog.showScrollingText(OfficeProtocol.libutaskDispatchMsg, 1);
               return 1;
            }

            TipDialog.showScrollingText(OfficeProtocol.libutaskDispatchMsg, 1);
            dispatchPage = 1;
         }

         return -1;
      } else {
         return -1;
      }
   }

   /**
    * Selection-page input. The press phase records the button, header or list action, then runs
    * the checkbox menu. The release returns 0, 1 or 2 for choices 1 to 3, or toggles a checkbox
    * and recomputes dispatchChance. Everything else returns -1.
    */
   public static int handleCheckTouch() {
      if (DialogUi.checkNewsReturn() == 0) {
         return 0;
      } else {
         int touch = TipDialog.update();
         boolean listClicked;
         if (touch == 0) {
            pageChoice = 0;
            if (BaseInput.isPointerAction(1, pageDispatchButton[0], pageDispatchButton[1], pageDispatchButton[2], pageDispatchButton[3])) {
               TipDialog.beginPress(pageDispatchButton[0], pageDispatchButton[1], pageDispatchButton[2], pageDispatchButton[3]);
               pageChoice = 1;
               return -1;
            }

            if (BaseInput.isPointerAction(1, pageAppointButton[0], pageAppointButton[1], pageAppointButton[2], pageAppointButton[3])) {
               TipDialog.beginPress(pageAppointButton[0], pageAppointButton[1], pageAppointButton[2], pageAppointButton[3]);
               pageChoice = 2;
               return -1;
            }

            if (checkLookRect != null && BaseInput.isPointerAction(1, checkLookRect[0], checkLookRect[1], checkLookRect[2], checkLookRect[3])) {
               pageChoice = 3;
               return -1;
            }

            listScrollValue = ScrollList.processInput("TASKDISPATH_ITEMLIST", pageChoice == 3 ? 3 : 2);
            if (ScrollList.getItemCount("TASKDISPATH_ITEMLIST") > 0) {
               int scroll = listScrollValue;
               // ScrollList encodes a row tap as 10000 plus the row and a drag as -100 or below.
               // Both set choice 4, so the release is not taken as a button or checkbox.
               if (scroll >= 10000) {
                  listScrollValue = scroll - 10000;
                  pageChoice = 4;
                  listClicked = true;
               } else {
                  if (scroll <= -100) {
                     pageChoice = 4;
                  }

                  listClicked = false;
               }
            } else {
               listClicked = false;
            }

            selectConfirmed = 0;
            String menuResult = MenuBuffer.runMenu("TASKDISPATH_COMMANDLIST", 0 == 1 ? 3 : 2);
            if (menuResult.endsWith("1")) {
               selectConfirmed = 1;
               return -1;
            }

            if (menuResult.endsWith("2")) {
               BaseInput.clearState();
            }
         } else {
            listClicked = false;
         }

         if (touch == 2 || listClicked) {
            int choice = pageChoice;
            if (choice == 1) {
               return 0;
            }

            if (choice == 2) {
               return 1;
            }

            if (choice == 3) {
               return 2;
            }

            // Only idle officers toggle. Checking is refused once checkedCount reaches
            // maxAssignCount: with cap 3 and three checked, a fourth tap shows the limit message,
            // while tapping a checked row still clears it.
            if (choice != 4 && selectConfirmed == 1) {
               byte selected = MenuBuffer.getSelected("TASKDISPATH_COMMANDLIST");
               int flagCount = checkedFlags == null ? 0 : checkedFlags.length;
               int checkedCount = 0;

               for(int i = 0; i < flagCount; ++i) {
                  if (checkedFlags[i] == 1) {
                     ++checkedCount;
                  }
               }

               if (selected < flagCount) {
                  long[] ids = itemIds;
                  if (selected < (ids == null ? 0 : ids.length)) {
                     int groupId = TaskTable.getGroupId(ids[selected]);
                     short kind = TaskTable.getKind(ids[selected]);
                     if (groupId <= 0 && kind <= 0) {
                        short[] flags = checkedFlags;
                        if (flags[selected] == 1) {
                           flags[selected] = 0;
                        } else if (checkedCount >= maxAssignCount) {
                           TipDialog.showScrollingText(Localizer.getText(2978, "di_超过委派上限", (String[][])null), 1);
                        } else {
                           flags[selected] = 1;
                        }
                     }
                  }
               }

               int selectedCount = 0;

               for(int i = 0; i < flagCount; ++i) {
                  if (checkedFlags[i] == 1) {
                     ++selectedCount;
                  }
               }

               long[] ids = itemIds;
               long[] chosen = new long[selectedCount];
               int idCount = ids == null ? 0 : ids.length;
               int next = 0;

               for(int i = 0; i < flagCount; ++i) {
                  if (checkedFlags[i] == 1 && i < idCount) {
                     chosen[next] = ids[i];
                     ++next;
                  }
               }

               // The chance is recomputed from the chosen set with applyBase true, so it includes
               // the base bonus and extra chance and never drops below 0.
               dispatchChance = calcDispatchScore(true, chosen, selectedLevel, selectedBaseRate, selectedStage, selectedType, selectedRewardIds);
            }
         }

         return -1;
      }
   }

   /**
    * Reads the refresh header in a fixed order (int, byte, long, short, short, long, byte, int),
    * then the task table. Reordering these reads would shift every later field in the stream.
    */
   public static void readState(String source, int mode) {
      TaskTable.setRound(BaseIO.readInt(source));
      dailyRefreshed = BaseIO.readByte(source);
      nextRefreshTime = BaseIO.readLong(source);
      refreshCount = BaseIO.readShort(source);
      refreshPrice = BaseIO.readShort(source);
      cooldownEndTime = BaseIO.readLong(source);
      refreshLimit = BaseIO.readByte(source);
      serverTime = BaseIO.readInt(source);
      // Copies the refresh flag into TaskTable so the type's flag matches this screen's.
      TaskTable.setTypeFlag(ItemTable.typeThree, dailyRefreshed);
      readTaskTable(source, mode);
   }

   /**
    * Replaces every task array with a new one of the stream's count. The count is a signed byte,
    * so it is at most 127. Each entry starts with its task id. Mode 0 also replaces the reward
    * key/value table; other modes keep the previous one.
    */
   public static void readTaskTable(String source, int mode) {
      byte count = BaseIO.readByte(source);
      taskIds = new int[count];
      taskFlags = new short[count];
      taskLevels = new short[count];
      taskStatuses = new short[count];
      taskProgress = new int[count];
      taskNames = new String[count];
      taskQualities = new short[count];
      taskTypes = new String[count];
      taskRewardIds = new short[count][];
      taskRewardCounts = new short[count][];
      taskRewardExp = new int[count];
      taskRewardGold = new int[count];
      taskRates = new short[count];
      taskEndTimes = new long[count];
      taskDurations = new long[count];
      taskStages = new short[count];
      taskTypeShorts = new short[count];
      taskItemIds = new short[count][];

      for(int i = 0; i < count; ++i) {
         readTaskEntry(BaseIO.readInt(source), i, source);
      }

      if (mode == 0) {
         byte rewardCount = BaseIO.readByte(source);
         rewardKeys = new long[rewardCount];
         rewardValues = new short[rewardCount];

         for(int i = 0; i < rewardCount; ++i) {
            long key = BaseIO.readLong(source);
            short value = BaseIO.readShort(source);
            rewardKeys[i] = key;
            rewardValues[i] = value;
         }
      }

   }

   /**
    * Switches to the detail sub-page and loads the task's fields and page layout.
    */
   public static void openTask(int taskId) {
      screenMode = 1;
      initTaskView(taskId);
   }

   /**
    * Copies the task at taskId's index into the selected fields used by the detail and selection
    * pages. An unknown id installs placeholder values instead, with state -1 so the inactive
    * layout shows. selectedLevel and selectedBaseRate keep whatever the previous selection left.
    */
   public static void selectTask(int taskId) {
      String expLabel = Localizer.getText(2977, "di_六部经验", (String[][])null);
      String salaryLabel = Localizer.getText(2891, "di_六部俸禄", (String[][])null);
      String salaryUnit = Localizer.getText(2892, "di_俸禄_株", (String[][])null);
      selectedTaskId = taskId;
      int index = indexOfTask(taskId);
      String separator = "";
      if (index >= 0) {
         selectedTaskTitle = taskNames[index];
         selectedLevel = taskQualities[index];
         selectedQualityText = ItemTable.getTierName(taskQualities[index]);
         selectedBaseRate = taskLevels[index];
         selectedTaskName = taskTypes[index];
         selectedStage = taskStages[index];
         selectedType = taskTypeShorts[index];
         successRate = taskProgress[index];
         selectedRewardIds = taskItemIds[index];
         finishTimeMs = taskEndTimes[index];
         int exp = taskRewardGold[index];
         int salary = taskRewardExp[index];
         short[] rewardIds = taskRewardIds[index];
         short[] rewardCounts = taskRewardCounts[index];
         String expText = exp > 0 ? expLabel + "x" + exp : "";
         String salaryText;
         if (salary > 0) {
            salaryText = salaryLabel + "x" + salary + salaryUnit;
         } else {
            salaryText = "";
         }

         int rewardCount = rewardIds == null ? 0 : rewardIds.length;
         String itemsText = "";

         for(int i = 0; i < rewardCount; ++i) {
            if (rewardIds[i] >= 0) {
               itemsText = itemsText + RecordTable2.getName(rewardIds[i]) + "x" + (int)rewardCounts[i];
               if (i < rewardCount - 1) {
                  itemsText = itemsText + "、";
               }
            }
         }

         // Same reward text as the list row: exp, then salary, then items, with a separator added
         // before salary and before items only when each is non-empty.
         selectedRewardText = new StringBuilder().append(expText).append(salaryText.equals("") ? "" : "、").append(salaryText)
               .append(!itemsText.equals("") ? "、" : separator).append(itemsText).toString();
         maxAssignCount = taskRates[index];
         // Remaining time is the task duration minus serverTime, clamped at 0 below. For example,
         // 3600 - 3000 gives 600, while 3000 - 3600 becomes 0.
         remainingTimeMs = taskDurations[index] - (long)serverTime;
         selectedState = taskStatuses[index];
         // Officers whose group equals this task id, with the id cast to short, are the ones
         // dispatched on it.
         selectedRewardItems = TaskTable.getIdsByGroup((short)taskId);
         if (remainingTimeMs < 0L) {
            remainingTimeMs = 0L;
         }
      } else {
         selectedTaskTitle = "";
         selectedQualityText = "";
         selectedTaskName = "";
         selectedStage = 1;
         selectedType = 1;
         selectedRewardIds = new short[0];
         selectedRewardText = "";
         maxAssignCount = 0;
         remainingTimeMs = 120000L;
         selectedState = -1;
         selectedRewardItems = new long[0];
         successRate = 30;
      }

   }

   /**
    * Selects the task, then lays out the detail panel and its two buttons. levelUpAction starts at
    * -1 so no button appears pressed.
    */
   public static void initTaskView(int taskId) {
      selectTask(taskId);
      short[] content = DialogUi.contentRect;
      levelUpPanelRect = new short[]{(short)(content[0] + 10), (short)(content[4] + 10), (short)(content[2] - 20), (short)(content[5] - 35)};
      int backWidth = TipDialog.getItemWidth(40);
      int backHeight = TipDialog.getItemHeight(40);
      int checkWidth = TipDialog.getItemWidth(40);
      int checkHeight = TipDialog.getItemHeight(40);
      short[] area = DialogUi.contentRect;
      pageLevelUpButton = new short[]{(short)(area[0] + area[2] - TipDialog.getItemWidth(17)), (short)DialogUi.buttonY, (short)backWidth, (short)backHeight, (short)40};
      pageCheckButton = new short[]{DialogUi.contentRect[0], (short)DialogUi.buttonY, (short)checkWidth, (short)checkHeight, (short)41};
      levelUpAction = -1;
   }

   /**
    * Applies at most one timed change per call and returns 1 after it, so the caller rebuilds the
    * layout each time. The order is: free refresh becomes due, then the paid-refresh cooldown ends
    * (count 0, price 200), then the first running task past its end time becomes finished. Returns
    * -1 when nothing is due.
    */
   public static int checkTimers() {
      long now = GameFlow.currentTimeMs();
      if (dailyRefreshed == 0 && now - nextRefreshTime > 0L) {
         dailyRefreshed = 1;
         return 1;
      } else if (cooldownEndTime > 0L && now - cooldownEndTime > 0L) {
         refreshCount = 0;
         refreshPrice = 200;
         cooldownEndTime = 0L;
         return 1;
      } else {
         int count;
         if (taskIds != null) {
            count = taskIds.length;
         } else {
            count = 0;
         }

         for(int i = 0; i < count; ++i) {
            long endTime;
            // For example, a running task whose end time is 5 ms in the past gets status 1 and end
            // time 0, so the next checks skip it.
            if ((endTime = taskEndTimes[i]) > 0L && taskStatuses[i] == 0 && now - endTime > 0L) {
               taskEndTimes[i] = 0L;
               taskStatuses[i] = 1;
               return 1;
            }
         }

         return -1;
      }
   }

   /**
    * Task-list input. On a press, a hit on a command button sets mode 1 and skips scrolling.
    * Otherwise the list scrolls, and a tap or drag sets mode 3 so the release is ignored. A
    * release in mode 1 returns the menu slot plus 1000.
    */
   public static int handleTaskCommand(int touchState) {
      boolean listClicked = false;
      if (touchState == 0) {
         taskCommandMode = 0;
         String menuResult = MenuBuffer.runMenu("TASK_COMMANDIST", 0 == 1 ? 3 : 2);
         if (menuResult.endsWith("2")) {
            BaseInput.clearState();
         } else if (menuResult.endsWith("1")) {
            taskCommandMode = 1;
            return -1;
         }

         assignedCount = ScrollList.processInput("TASK_ITEMLIST", taskCommandMode == 3 ? 3 : 2);
         if (ScrollList.getItemCount("TASK_ITEMLIST") > 0) {
            if (assignedCount >= 10000) {
               assignedCount -= 10000;
               taskCommandMode = 3;
               listClicked = true;
            } else if (assignedCount <= -100) {
               taskCommandMode = 3;
            }
         }
      }

      if (touchState == 2 || listClicked) {
         if (taskCommandMode == 3) {
            return -1;
         }

         if (taskCommandMode == 1) {
            return MenuBuffer.getSelected("TASK_COMMANDIST") + 1000;
         }
      }

      return -1;
   }

   /**
    * Returns the stored value for an officer id, not an index. It gives 0 when the id is missing
    * or no table was read, so such officers add nothing to calcDispatchScore.
    */
   public static int findRewardIndex(long key) {
      int count = rewardKeys == null ? 0 : rewardKeys.length;

      for (int i = 0; i < count; i++) {
         if (key == rewardKeys[i]) {
            return rewardValues[i];
         }
      }

      return 0;
   }

   /**
    * Nulls the task arrays. Afterwards indexOfTask returns -1, and the list code counts 0 tasks
    * through its null checks on taskIds.
    */
   public static void clearTasks() {
      taskIds = null;
      taskFlags = null;
      taskLevels = null;
      taskNames = null;
      taskStatuses = null;
      taskQualities = null;
      taskTypes = null;
      taskRewardIds = null;
      taskRewardCounts = null;
      taskRewardExp = null;
      taskRewardGold = null;
      taskEndTimes = null;
      taskDurations = null;
      taskRates = null;
      taskStages = null;
      taskTypeShorts = null;
      taskItemIds = null;
   }

   /**
    * Sums one score for a set of officers. Per officer, it adds the level difference times a
    * multiplier (getMaxLevel above baseRate, getLimitP at or below it), the bonuses of its items
    * at the task level, and its stored reward value. The stage and type bonuses are granted once
    * when any officer's tag matches. Each of the task's reward ids adds rankWeight at most once,
    * for the first item whose price equals it.
    */
   public static int calcDispatchScore(boolean applyBase, long[] ids, short level, short baseRate, short stage, short type, short[] rewardIds) {
      int count;
      if (ids == null) {
         count = 0;
      } else {
         count = ids.length;
      }

      int rewardCount;
      if (rewardIds == null) {
         rewardCount = 0;
      } else {
         rewardCount = rewardIds.length;
      }

      // rankWeight depends only on how many reward ids the task has, so every matched slot adds
      // the same amount.
      short rankWeight = ItemTable.getRank((short)rewardCount);
      boolean[] matched = new boolean[rewardCount];
      for (int i = 0; i < rewardCount; ++i) {
         matched[i] = false;
      }

      int extra = calcExtraChance();
      int levelScore = 0;
      byte stageBonus = 0;
      byte typeBonus = 0;
      int itemScore = 0;
      int rankScore = 0;
      int rewardScore = 0;

      for (int i = 0; i < count; ++i) {
         long officerId = ids[i];
         short officerLevel = TaskTable.getLevel(officerId);
         TaskTable.getState(officerId);
         short sortWeight = TaskTable.getSortWeight(officerId);
         short[] items = TaskTable.getRewards(officerId);
         short price = ItemTable.getPriceOf(sortWeight);
         // stageBonus and typeBonus start at 0 and are set on the first matching officer, so later
         // matches cannot add them again.
         if (stageBonus == 0 && price == stage) {
            stageBonus = ItemTable.getLimitTen();
         }

         if (typeBonus == 0 && price == type) {
            typeBonus = ItemTable.getLimitS();
         }

         int diff = officerLevel - baseRate;
         // For example, if getMaxLevel returns 5 and getLimitP returns 3, an officer 2 levels
         // above gives 10 and one 1 below gives -3, so levelScore ends at 7.
         int diffScore = diff * (diff > 0 ? ItemTable.getMaxLevel() : ItemTable.getLimitP());
         int itemCount;
         if (items == null) {
            itemCount = 0;
         } else {
            itemCount = items.length;
         }

         for (int j = 0; j < itemCount; ++j) {
            itemScore += ItemTable.computeBonus(items[j], level);
            short itemPrice = ItemTable.getPriceOf(items[j]);
            for (int k = 0; k < rewardCount; ++k) {
               if (!matched[k] && itemPrice == rewardIds[k]) {
                  rankScore += rankWeight;
                  matched[k] = true;
               }
            }
         }

         levelScore += diffScore;
         rewardScore += findRewardIndex(officerId);
      }

      // Only the summed level part is clamped, to the range from -getCapacity() to getMaxOdds();
      // item, rank and reward scores are not limited.
      if (levelScore > 0 && levelScore > ItemTable.getMaxOdds()) {
         levelScore = ItemTable.getMaxOdds();
      } else if (levelScore < 0 && levelScore < -ItemTable.getCapacity()) {
         levelScore = -ItemTable.getCapacity();
      }

      short baseBonus = ItemTable.getGroupOfType((int)TaskTable.getTypeValue(ItemTable.typeThree));
      // Without applyBase, the result covers only the officers' contribution, as each list row
      // needs, and is not floored at 0.
      if (!applyBase) {
         baseBonus = 0;
         extra = 0;
      }

      int total = levelScore + baseBonus + extra + stageBonus + typeBonus + rankScore + itemScore + rewardScore;
      return applyBase && total < 0 ? 0 : total;
   }

   /**
    * Linear search for the first position with this id; returns -1 when it is absent or taskIds is
    * null.
    */
   public static int indexOfTask(int taskId) {
      int count;
      if (taskIds != null) {
         count = taskIds.length;
      } else {
         count = 0;
      }

      for(int i = 0; i < count; ++i) {
         if (taskIds[i] == taskId) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Updates a single task in place. Only an id already in the table is written, at its existing
    * index.
    */
   public static void readTaskUpdate(String source) {
      int taskId = BaseIO.readInt(source);
      int index;
      if ((index = indexOfTask(taskId)) >= 0) {
         readTaskEntry(taskId, index, source);
      }

   }

   /**
    * Reads one task record in a fixed field order into position index of every parallel array.
    * That index must lie within the arrays allocated by readTaskTable.
    */
   public static void readTaskEntry(int taskId, int index, String source) {
      taskIds[index] = taskId;
      short flag = BaseIO.readShort(source);
      taskFlags[index] = flag;
      taskNames[index] = BaseIO.readUTF(source);
      taskLevels[index] = (short)BaseIO.readByte(source);
      taskQualities[index] = (short)BaseIO.readByte(source);
      byte itemCount = BaseIO.readByte(source);
      taskItemIds[index] = new short[itemCount];

      for(int i = 0; i < itemCount; ++i) {
         taskItemIds[index][i] = BaseIO.readShort(source);
      }

      taskStages[index] = BaseIO.readShort(source);
      taskTypeShorts[index] = BaseIO.readShort(source);
      taskRates[index] = (short)BaseIO.readByte(source);
      short active = (short)BaseIO.readByte(source);
      taskDurations[index] = BaseIO.readInt(source);
      taskEndTimes[index] = BaseIO.readInt(source);
      taskRewardGold[index] = BaseIO.readInt(source);
      byte rewardCount = BaseIO.readByte(source);
      taskRewardIds[index] = new short[rewardCount];
      taskRewardCounts[index] = new short[rewardCount];

      for(int i = 0; i < rewardCount; ++i) {
         taskRewardIds[index][i] = BaseIO.readShort(source);
         taskRewardCounts[index][i] = (short)BaseIO.readByte(source);
      }

      taskRewardExp[index] = BaseIO.readInt(source);
      taskProgress[index] = BaseIO.readByte(source);
      // An active byte of 1 marks a running task. Its end time becomes absolute: a value of 90
      // read here becomes now + 90000 ms. Any other value leaves the task inactive with status -1.
      if (active == 1) {
         taskStatuses[index] = 0;
         // the server sends the remaining seconds; zero means already finished
         if (taskEndTimes[index] == 0L) {
            taskStatuses[index] = 1;
         } else {
            taskEndTimes[index] = GameFlow.currentTimeMs() + taskEndTimes[index] * 1000L;
         }
      } else {
         taskStatuses[index] = -1;
      }

      // The type label comes from the group that ItemTable derives from the task's flag.
      short group = ItemTable.getGroupOf(flag);
      taskTypes[index] = ItemTable.getLabel(group);
   }
}
