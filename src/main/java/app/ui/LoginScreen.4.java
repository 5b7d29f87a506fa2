package app.ui;

import app.store.MenuBuffer;

import app.store.VerticalScrollCache;
import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.ui.menu.TabBar;
import app.ui.system.AccountManager;
import app.ui.system.Session;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.ScrollList;

public class LoginScreen
{

    public static int portraitOffsetX;
    public static byte partitionFocus;
    public static byte partitionTab;
    public static int arrowLeftX;
    public static short[] partitionRect;
    public static int arrowRightX;
    public static int arrowY;
    public static int partitionListHeight;
    public static short[] activityRect;
    public static short[][] activityButtons;
    public static byte activitySelection;
    public static String activityText;
    public static String[] partitionNames;
    public static int counterValue;
    public static byte countryDetailFocus;
    public static byte[] partitionFlags;
    public static int registFieldIndex;
    public static int auxIndex;
    public static int screenId;
    public static int auxOffset;
    public static int auxTimer;
    public static byte characterPage;
    public static int optionSelection;
    public static int frameX;
    public static int frameY;
    public static int frameWidth;
    public static int portraitCellHeight;
    public static int frameHeight;
    public static int portraitCellWidth;
    public static int portraitVisibleCount;
    public static long[] characterIds;
    public static final int SCREEN_WIDTH = BaseUtil.getScreenW();
    public static final int SCREEN_HEIGHT = BaseUtil.getScreenH();
    public static final int SMALL_LINE_HEIGHT = TipDialog.getFontHeight(8);
    public static int viewWidth = BaseUtil.getScreenW();
    public static int viewHeight = BaseUtil.getScreenH();
    public static int returnButtonWidth;
    public static int returnButtonHeight;
    public static final short[] FRAME_VALUES;
    public static String firstText;
    public static String secondText;
    public static byte modeFlag;
    public static byte pageFlag;
    public static byte stepFlag;
    public static byte tabFlag;
    public static byte focusFlag;
    public static byte stateFlag;
    public static byte typeFlag;
    public static final short[] LAYOUT_VALUES;
    public static String registMenuName;
    public static String[] registFields;
    public static boolean agreementAccepted;
    public static final String[] AGREEMENT_TEXT;
    public static byte restoreState;
    public static String titleText;
    public static short[] bounds;
    public static String serverText;
    public static String accountText;
    public static String passwordText;
    public static String noticeText;
    public static short[] listBounds;
    public static String helpTopic;
    public static short optionLevel;
    public static String optionMenuName;
    public static int nameFormSelection;
    public static short[] groupOnePortraits;
    public static short[] groupTwoPortraits;
    public static short selectedGroup;
    public static String playerName;
    public static short[][][] portraitRects;
    public static short[][][] portraitHitRects;
    public static int portraitScroll;
    public static int selectedPortrait;
    public static boolean quitConfirming;

    public static int updateCountryDetail()
    {
        // While the popup is still running (0), the screen reports 0, the same code as choosing
        // return.
        if (DialogUi.updatePopup() == 0)
            return 0;
        byte focus = countryDetailFocus;
        int menuMode = 3;
        // Focus moves from the text to the menu when the panel reports 2 or has scrolled to its
        // end while the text still holds focus.
        if (VerticalScrollCache.handleInput("countrydetail", focus == 0 ? 3 : 2) == 2
                || VerticalScrollCache.getState("countrydetail")[3] >= VerticalScrollCache.getState("countrydetail")[7] && countryDetailFocus == 0)
        {
            countryDetailFocus = 1;
            BaseInput.clearState();
        }
        // Pressing key 1 on the first menu entry hands focus back to the text panel.
        if (countryDetailFocus == 1 && MenuBuffer.getSelected("countrydetail") == 0
                && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)))
        {
            countryDetailFocus = 0;
            BaseInput.clearState();
        }
        if (BaseInput.isSingleKeyPressed(131072))
        {
            countryDetailFocus = 1;
            TipDialog.onFocusChanged();
            MenuBuffer.setSelected("countrydetail", 0);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144))
        {
            countryDetailFocus = 1;
            TipDialog.onFocusChanged();
            MenuBuffer.setSelected("countrydetail", MenuBuffer.getItemCount("countrydetail") - 1);
            BaseInput.clearState();
        }
        // The menu runs in mode 3 only while it holds focus, otherwise in mode 2.
        String action = MenuBuffer.runMenu("countrydetail", countryDetailFocus != 1 ? 2 : menuMode);
        // Only actions ending in "2" are confirmations. Join gives 1, return gives 0, force gives
        // 2, and everything else gives -1 (no decision yet).
        if (action.endsWith("2"))
        {
            String[] actions = {"countrydetail_join", "countrydetail_return", "countrydetail_force"};
            if (action.startsWith(actions[0]))
                return 1;
            if (action.startsWith(actions[1]))
                return 0;
            if (action.startsWith(actions[2]))
                return 2;
        }
        return -1;
    }

    public static void initActivationDialog()
    {
        activityRect = new short[4];
        activityRect[2] = 220;
        // The dialog is 220 wide and centred. Its height covers two lines of fonts 9 and 8, the
        // wrapped message, the 30-high input box and 20 of padding.
        activityRect[0] = (short)((BaseUtil.getScreenW() - activityRect[2]) / 2);
        int iMessageHeight = TipDialog.measureTextHeight(Localizer.getText(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", null), activityRect[2]);
        activityRect[3] = (short)(TipDialog.getFontHeight(9) + TipDialog.getFontHeight(8) + iMessageHeight + 30 + 20);
        activityRect[1] = (short)((BaseUtil.getScreenH() - activityRect[3]) / 2);
        activityButtons = new short[3][];
        // Slot 1 is the left button, slot 2 the right button, and slot 0 the input box placed
        // under the title and message.
        activityButtons[1] = (new short[] {
            (short)(activityRect[0] + 5), (short)(activityRect[1] + activityRect[3] - DialogUi.buttonHeight - 2), (short)DialogUi.buttonWidth, (short)DialogUi.buttonHeight
        });
        activityButtons[2] = (new short[] {
            (short)(((activityRect[0] + activityRect[2]) - DialogUi.buttonWidth) - 5), (short)(activityRect[1] + activityRect[3] - DialogUi.buttonHeight - 2), (short)DialogUi.buttonWidth, (short)DialogUi.buttonHeight
        });
        activityButtons[0] = (new short[] {
            (short)(activityRect[0] + 5), (short)(activityRect[1] + TipDialog.getFontHeight(9) + iMessageHeight + 10), (short)(activityRect[2] - 10), 30
        });
        activityText = "";
        activitySelection = 0;
    }

    public static void updatePlayerNameForm()
    {
        // A non-empty result from the text input replaces the name. An empty one leaves the
        // previous name in place.
        String text = BaseInput.getText("registPlayername");
        if (!text.equals(""))
            playerName = text;
        // On form 3 the text box stays shown inline and is read back every frame. Other forms open
        // it only when the name field is confirmed.
        if (BaseExt.getCurPatForm() == 3)
        {
            playerName = BaseInput.getText("registPlayername", playerName);
            BaseInput.showText(1, "registPlayername", Localizer.getText(169, "di_\u540d\u5b57", null), playerName, 0, 3, 10, 0, false);
        }
        // The arrow hit areas use the size of image resource 1644. Left stops at index 0, and
        // right stops at the last portrait of group two.
        if (BaseInput.isPointerAction(1, arrowLeftX, arrowY, BaseRes.getResWidth(1644, 0), BaseRes.getResHeight(1644, 0)))
        {
            int selection = nameFormSelection;
            if (selection > 0)
                nameFormSelection = selection - 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, arrowRightX, arrowY, BaseRes.getResWidth(1644, 0), BaseRes.getResHeight(1644, 0)))
        {
            int selection = nameFormSelection;
            short[][][] rects = portraitRects;
            if (selection < rects[0].length + rects[1].length - 1)
                nameFormSelection = selection + 1;
            BaseInput.clearState();
        } else if (BaseInput.isPointerAction(1, arrowLeftX + portraitOffsetX, portraitRects[0][0][1], portraitCellWidth * 3, portraitCellHeight * 2))
        {
            int column = (BaseInput.getPointX() - (arrowLeftX + portraitOffsetX)) / portraitCellWidth;
            int pointY = BaseInput.getPointY();
            short[][][] rects = portraitRects;
            // values from 100 up mark a confirmed choice
            nameFormSelection = ((pointY - rects[0][0][1]) / portraitCellHeight == 1 ? rects[0].length : 0) + column + portraitScroll + 100;
            BaseInput.clearState();
        }
        int result = TipDialog.updateGrid(nameFormSelection, portraitRects, portraitHitRects, 0, 0, 3);
        nameFormSelection = result;
        // TipDialog.updateGrid uses the same encoding: 100 and up means the entry at result - 100
        // was confirmed, -100 and below means focus moved to -result - 100, anything else is the
        // plain focused index.
        if (result >= 100)
        {
            int index = result - 100;
            nameFormSelection = index;
            short[][][] rects = portraitRects;
            // Selection indices run through group one, then group two, then three fixed entries
            // (name field, submit, leave). With 4 and 5 portraits, 0-3 are group one, 4-8 group
            // two, 9 the name field, 10 submit, 11 leave.
            if (index < rects[0].length)
            {
                selectedGroup = 1;
                selectedPortrait = index;
                short portraitId = groupOnePortraits[index];
                // After a portrait is picked, focus jumps to the name field entry just past both
                // groups.
                nameFormSelection = rects[0].length + rects[1].length;
            } else if (index < rects[0].length + rects[1].length)
            {
                selectedGroup = 0;
                selectedPortrait = index;
                // Group two is indexed relative to its own start, so the group-one count is
                // subtracted first.
                short portraitId = groupTwoPortraits[index - rects[0].length];
                nameFormSelection = rects[0].length + rects[1].length;
            } else if (index == rects[0].length + rects[1].length)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registPlayername",
                        Localizer.getText(169, "di_\u540d\u5b57", null), playerName, 0, 3, 10, 0, false);
            } else if (index == rects[0].length + rects[1].length + 1)
            {
                submitPlayerName();
            } else if (index == rects[0].length + rects[1].length + 2)
            {
                leavePlayerNameForm();
            }
        } else if (result <= -100)
        {
            nameFormSelection = -result - 100;
        }
        int selection = nameFormSelection;
        if (selection >= 0)
        {
            short[][][] rects = portraitRects;
            // Scrolling only follows portrait entries, and the fixed entries after them leave it
            // unchanged.
            if (selection < rects[0].length + rects[1].length)
            {
                // Position is 1-based within the focused portrait's own group. With 3 visible and
                // position 5, the scroll is 2, so the focused cell stays the last visible one.
                // Positions up to the visible count keep the scroll at 0.
                int position = selection - (selection >= rects[0].length ? rects[0].length : 0) + 1;
                int visible = portraitVisibleCount;
                if (position - visible > 0)
                    portraitScroll = position - visible;
                else
                    portraitScroll = 0;
            }
        }
    }

    public static void setFirstText(String text)
    {
        firstText = text;
    }

    public static int updateRestoreSettings()
    {
        byte state = restoreState;
        // State 0 is the settings menu and state 1 the restore confirmation. Any other state
        // returns -1.
        if (state == 0)
            return updateSettingsMenu();
        if (state == 1)
        {
            int answer = DialogUi.updateAlert();
            if (answer == 1)
            {
                GameSettings.restoreDefaults();
                // On form 3 a tip is shown and 0 is returned instead of closing the session and
                // exiting.
                if (BaseExt.getCurPatForm() == 3)
                {
                    TipDialog.showTip(Localizer.getText(1475, "di_\u63d0\u793a\u6e38\u620f\u6062\u590d", null));
                    return 0;
                }
                Session.close();
                BaseUtil.exit();
                DialogUi.showAlert(Localizer.getText(1544, "di_\u8bf4\u660e\u6062\u590d\u8bbe\u7f6e", null), (short) -1, null, 1);
            } else if (answer == 0)
            {
                // Declining the restore goes back to the settings menu.
                restoreState = 0;
            }
        }
        return -1;
    }

    public static void setSecondText(String text)
    {
        secondText = text;
    }

    public static void updateLevelMenu()
    {
        optionSelection = MenuBuffer.getSelected(optionMenuName);
        if (MenuBuffer.runMenu(optionMenuName, 3).endsWith("2"))
        {
            int selection = optionSelection;
            if (selection == 0)
            {
                // The level is clamped to 0..4. Entry 0 lowers it, entry 1 raises it and entry 2
                // applies it.
                if (--optionLevel < 0)
                    optionLevel = 0;
            } else if (selection == 1)
            {
                if (++optionLevel > 4)
                    optionLevel = 4;
            } else if (selection == 2)
            {
                applyLevel();
            }
            BaseInput.clearState();
        }
    }

    public static void layoutFrame()
    {
        int screenW = SCREEN_WIDTH;
        // The frame width grows with the screen at half the rate: a 240 screen gives 220 and a 480
        // screen gives 330. The frame fills the full height, so frameY is always 0.
        int width = frameWidth = (screenW + 240) * 220 / 480;
        int screenH = SCREEN_HEIGHT;
        frameHeight = screenH;
        frameX = (screenW - width) / 2;
        frameY = (screenH - screenH) / 2;
    }

    public static int updatePartitionLogin()
    {
        int state = TipDialog.updateDialog();
        int confirmed = 0;
        if (state == 0)
        {
            byte previousTab = partitionTab;
            // partitionTab is read before and after TabBar.update. It is stored as index + 1, so
            // on an unchanged frame the pre-update raw index is compared against the new index +
            // 1.
            partitionTab = (byte) TabBar.getSelectedIndex("LoginPartition");
            int index = 3;
            TabBar.update("LoginPartition", 3);
            byte currentTab = (byte) ((byte) TabBar.getSelectedIndex("LoginPartition") + 1);
            partitionTab = currentTab;
            // Keys and lists are handled only when the tab did not change. On a change the code
            // only loads partitions and refreshes.
            if (previousTab == currentTab)
            {
                if (BaseInput.isSingleKeyPressed(131072))
                {
                    partitionFocus = 1;
                    TipDialog.onFocusChanged();
                    MenuBuffer.setSelected("LoginPartition", 0);
                    BaseInput.clearState();
                } else if (BaseInput.isSingleKeyPressed(262144))
                {
                    partitionFocus = 1;
                    TipDialog.onFocusChanged();
                    MenuBuffer.setSelected("LoginPartition", MenuBuffer.getItemCount("LoginPartition") - 1);
                    BaseInput.clearState();
                } else
                {
                    byte focus = partitionFocus;
                    if (focus == 1)
                    {
                        // With the menu focused, key 2 on the last entry is swallowed. Key 1 on
                        // the first entry moves focus to the grid, or to 2 when the grid is empty.
                        if (!BaseInput.isSteadyKeyPressed(2) && !BaseInput.isSingleKeyPressed(2)
                                || MenuBuffer.getSelected("LoginPartition") != MenuBuffer.getItemCount("LoginPartition") - 1)
                        {
                            if ((BaseInput.isSteadyKeyPressed(1) || BaseInput.isSingleKeyPressed(1))
                                    && MenuBuffer.getSelected("LoginPartition") == 0)
                            {
                                if (ScrollList.getItemCount("LoginPartition") <= 0)
                                    partitionFocus = 2;
                                else
                                    partitionFocus = 0;
                                BaseInput.clearState();
                                return -1;
                            }
                        } else
                        {
                            BaseInput.clearState();
                        }
                        confirmed = 0;
                    } else if (focus == 2)
                    {
                        // With focus 2, key 2 leaves the list, and key 65536 confirms.
                        if (BaseInput.isSteadyKeyPressed(2))
                        {
                            if (ScrollList.getItemCount("LoginPartition") <= 0)
                                partitionFocus = 1;
                            else
                                partitionFocus = 0;
                            BaseInput.clearState();
                            return -1;
                        }
                        if (BaseInput.isSteadyKeyPressed(65536))
                        {
                            BaseInput.clearState();
                            confirmed = 1;
                        } else
                        {
                            confirmed = 0;
                        }
                    } else
                    {
                        confirmed = 0;
                    }
                    String action = MenuBuffer.runMenu("LoginPartition", partitionFocus == 1 ? 3 : 2);
                    if (action.endsWith("2"))
                    {
                        state = 2;
                    } else if (action.endsWith("1"))
                    {
                        partitionFocus = 1;
                        return -1;
                    }
                    // The panel rect is built once, on first use, and centred in the view.
                    if (partitionRect == null)
                    {
                        int height = viewHeight;
                        int width = TipDialog.panelWidth;
                        partitionRect = new short[]{(short) ((viewWidth - width) / 2), (short) ((viewHeight - height) / 2), (short) width, (short) height};
                    }
                    int fontHeight = TipDialog.getFontHeight(12);
                    short[] rect = partitionRect;
                    if (BaseInput.isPointerAction(1, rect[0] + 10, rect[1] + 10 + fontHeight + 1, rect[2] - 20, partitionListHeight))
                    {
                        partitionFocus = 2;
                        TipDialog.onFocusChanged();
                        BaseInput.clearState();
                    }
                    int result = ScrollList.processInput("LoginPartition", partitionFocus != 0 ? 2 : index);
                    if (ScrollList.getItemCount("LoginPartition") != 0)
                    {
                        // Grid results of 10000 and up confirm a partition. A result equal to the
                        // item count moves focus back to the menu, -1 moves it to focus 2, and
                        // -100 and below moves it to the grid.
                        if (result >= 10000)
                        {
                            partitionFocus = 0;
                            confirmed = 1;
                        } else if (result == ScrollList.getItemCount("LoginPartition"))
                        {
                            ScrollList.getItemCount("LoginPartition");
                            partitionFocus = 1;
                            BaseInput.clearState();
                        } else if (result == -1)
                        {
                            partitionFocus = 2;
                            BaseInput.clearState();
                        } else if (result <= -100)
                        {
                            partitionFocus = 0;
                        }
                    }
                }
            } else
            {
                // the tab changed: request the partitions of the new tab if they are not known yet
                if (partitionFlags[currentTab] < 0)
                {
                    String names = "";
                    while (true)
                    {
                        byte[] flags = partitionFlags;
                        if (index >= flags.length)
                            break;
                        flags[index] = 100;
                        names = new StringBuilder().append(names).append(partitionNames[index]).append(index != partitionFlags.length - 1 ? "," : "")
                                .toString();
                        index++;
                    }
                    requestPartitions(names);
                }
                onPartitionTabChanged();
            }
        }
        // confirmPartition runs only when the menu confirmed (state 2) or a partition was
        // confirmed. Otherwise -1 is returned.
        if (state != 2 && confirmed == 0)
            return -1;
        return confirmPartition();
    }

    public static void initCharacterList()
    {
        int index = 0;
        characterPage = 0;
        CommandBuffer.remove("charators");
        CommandBuffer.add("charators_return", 8, 2547, 2547, "", returnButtonWidth);
        // The return button is added only when the menu has no buttons yet, so repeated
        // initialisation does not add it twice.
        MenuBuffer.addGroup("charators");
        if (MenuBuffer.getItemCount("charators") == 0)
            MenuBuffer.addPositionedItem("charators", "charators_return", TipDialog.panelX + TipDialog.panelWidth - 5 - returnButtonWidth, TipDialog.panelY + TipDialog.panelHeight - 5 - returnButtonHeight);
        ScrollList.removeList("charators");
        // One grid cell of height 55 is added per character id. Nothing is added when the grid
        // could not be created (nonzero) or no ids are loaded.
        if (ScrollList.addList("charators",
                new short[]{(short) (TipDialog.panelX + 5), (short) (TipDialog.contentY + 5), (short) (TipDialog.panelWidth - 15), (short) (TipDialog.contentHeight - 15 - SMALL_LINE_HEIGHT)})
                == 0 && characterIds != null)
        {
            for (; index < characterIds.length; index++)
                ScrollList.appendItemSize("charators", 55);
        }
        DialogUi.setSoftKeysVisible(true);
    }

    public static void updateGameOptions()
    {
        if (quitConfirming)
        {
            // Answer 0 confirms quitting, and answer 1 cancels and returns to the options menu.
            int answer = TipDialog.updateConfirm();
            if (answer == 0)
            {
                GameFlow.setState(0);
                ExitHandler.handle(1);
            } else if (answer == 1)
            {
                quitConfirming = false;
            }
        } else
        {
            String action = MenuBuffer.runMenu("gameoption", 3);
            if (action.endsWith("2"))
            {
                MenuBuffer.getSelected("gameoption");
                if (action.indexOf("gp_set") >= 0)
                {
                    enterScreen(38);
                    openSettings();
                } else if (action.indexOf("gp_manage") >= 0)
                {
                    // The account entry behaves differently for product ids starting "000041".
                    // Other products open the account manager on screen 56.
                    if (AppConfig.getProductId().startsWith("000041"))
                    {
                        enterScreen(38);
                        openAccountManage();
                    } else
                    {
                        enterScreen(38);
                        screenId = 56;
                        AccountManager.setMode(1);
                        AccountManager.open();
                    }
                } else if (action.indexOf("gp_help") >= 0)
                {
                    enterScreen(38);
                    screenId = 20;
                    HelpView.open(helpTopic);
                } else if (action.indexOf("gp_net") >= 0)
                {
                    // The website entry only shows a "not open" tip for the listed product ids,
                    // channels and operator. Otherwise it asks for confirmation and moves to
                    // screen 48.
                    if (!AppConfig.getProductId().startsWith("000036") && !AppConfig.getProductId().equals("0000400000")
                            && !AppConfig.getProductId().startsWith("000041"))
                    {
                        if (!ChannelInfo.getChannel().equals("tiantian") && !ChannelInfo.getChannel().startsWith("zhihuiyun")
                                && !ChannelInfo.getChannel().startsWith("aigame") && !ChannelInfo.getOperator().equals("GBL"))
                        {
                            if (ChannelInfo.getChannel().startsWith("g139") && ChannelInfo.getChannelCode().startsWith("010003"))
                            {
                                TipDialog.showTip(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                            } else
                            {
                                TipDialog.showConfirm(Localizer.getText(1469, "di_\u63d0\u793a\u524d\u5f80\u5b98\u7f51", null), 0);
                                screenId = 48;
                                enterScreen(38);
                            }
                        } else
                        {
                            TipDialog.showTip(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                        }
                    } else
                    {
                        TipDialog.showTip(Localizer.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", null));
                    }
                } else if (action.indexOf("gp_BBS") < 0)
                {
                    // the forum entry has no action
                    if (action.indexOf("gp_about") >= 0)
                    {
                        TipDialog.showTip("\u771f\u5b9e\u5730\u56fe\u6253\u9020\u7684\u4e09\u56fd\u4e16\u754c,\u8bf8\u4faf\u5e76\u8d77,\u7fa4\u96c4\u9010\u9e7f-\u4e09\u56fd\u4e89\u9738");
                    } else if (action.indexOf("gp_quit") >= 0)
                    {
                        quitConfirming = true;
                        TipDialog.showConfirm(Localizer.getText(2166, "di_\u662f\u9000\u51fa\u6e38\u620f", null) + "?", 0);
                    } else if (action.indexOf("gp_return") >= 0)
                    {
                        GameView.resume();
                        GameFlow.setState(2);
                    }
                }
            }
        }
    }

    public static void initRegisterSuccess()
    {
        screenId = 32;
        initRegisterSuccess((short)0);
    }

    public static void updateRegistForm()
    {
        String text = BaseInput.getText("registAccount");
        // Typed text updates a field only when it is non-empty and different, so an empty read
        // never clears a stored value.
        if (!text.equals("") && !text.equals(registFields[0]))
            registFields[0] = text;
        String text1 = BaseInput.getText("registPassword");
        if (!text1.equals("") && !text1.equals(registFields[1]))
            registFields[1] = text1;
        String text2 = BaseInput.getText("registPasswordSure");
        if (!text2.equals("") && !text2.equals(registFields[2]))
            registFields[2] = text2;
        if (BaseExt.getCurPatForm() == 3)
        {
            registFields[0] = BaseInput.getText("registAccount", registFields[0]);
            registFields[1] = BaseInput.getText("registPassword", registFields[1]);
            registFields[2] = BaseInput.getText("registPasswordSure", registFields[2]);
            registFields[3] = BaseInput.getText("registTel", registFields[3]);
            int field = registFieldIndex;
            if (field == 0)
            {
                BaseInput.showText(1, "registAccount", Localizer.getText(1366, "di_\u8d26\u53f7", null), registFields[0], 0, 3, 16, 3,
                        false);
            } else if (field == 1)
            {
                BaseInput.showText(1, "registPassword", Localizer.getText(1367, "di_\u5bc6\u7801", null), registFields[1], 0, 6, 12, 3,
                        false);
            } else if (field == 2)
            {
                BaseInput.showText(1, "registPasswordSure",
                        Localizer.getText(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", null), registFields[2], 0, 6, 12, 3, false);
            } else if (field == 3)
            {
                BaseInput.showText(1, "registTel", Localizer.getText(1536, "di_\u6807\u9898\u624b\u673a\u53f7\u7801", null),
                        registFields[3], 0, 3, 11, 1, false);
            }
        }
        String text3 = BaseInput.getText("registTel");
        // The phone number is accepted only when it is all digits. Because of the else chain, the
        // key-131072 submit and key-262144 jump are skipped on a frame where the number changed.
        if (!text3.equals("") && !text3.equals(registFields[3]) && BaseUtil.isDigital(text3))
        {
            registFields[3] = text3;
        } else if (BaseInput.isSingleKeyPressed(131072))
        {
            submitRegistration();
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144))
        {
            TipDialog.onFocusChanged();
            String menuName = registMenuName;
            MenuBuffer.setSelected(menuName, MenuBuffer.getItemCount(menuName) - 1);
            BaseInput.clearState();
        }
        registFieldIndex = MenuBuffer.getSelected(registMenuName);
        // Any of these keys on an input field (entries 0-3) counts as a focus change. The input
        // state is cleared either way.
        if (BaseInput.isSingleKeyPressed(8192) || BaseInput.isSingleKeyPressed(16) || BaseInput.isSingleKeyPressed(32)
                || BaseInput.isSingleKeyPressed(64) || BaseInput.isSingleKeyPressed(128)
                || BaseInput.isSingleKeyPressed(256) || BaseInput.isSingleKeyPressed(512)
                || BaseInput.isSingleKeyPressed(1024) || BaseInput.isSingleKeyPressed(2048)
                || BaseInput.isSingleKeyPressed(2048) || BaseInput.isSingleKeyPressed(16384)
                || BaseInput.isSingleKeyPressed(32768))
        {
            int field = registFieldIndex;
            // Menu entries 0-3 are the account, password, confirm password and phone fields. Entry
            // 4 shows the agreement, 5 toggles acceptance, 6 submits and 7 leaves.
            if (field >= 0 && field <= 3)
            {
                TipDialog.onFocusChanged();
                BaseInput.clearState();
            } else
            {
                BaseInput.clearState();
            }
        }
        if (MenuBuffer.runMenu(registMenuName, 3).endsWith("2"))
        {
            int field = registFieldIndex;
            if (field == 0)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registAccount",
                        Localizer.getText(1366, "di_\u8d26\u53f7", null), registFields[0], 0, 3, 16, 3, false);
            } else if (field == 1)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registPassword",
                        Localizer.getText(1367, "di_\u5bc6\u7801", null), registFields[1], 0, 6, 12, 3, false);
            } else if (field == 2)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registPasswordSure",
                        Localizer.getText(1540, "di_\u6807\u9898\u786e\u8ba4\u5bc6\u7801", null), registFields[2], 0, 6, 12, 3, false);
            } else if (field == 3)
            {
                BaseInput.showText(BaseExt.getCurPatForm() == 3 ? 1 : 0, "registTel",
                        Localizer.getText(1536, "di_\u6807\u9898\u624b\u673a\u53f7\u7801", null), registFields[3], 0, 3, 11, 1, false);
            } else if (field == 4)
            {
                screenId = 42;
                showTextPages(AGREEMENT_TEXT);
            } else if (field == 5)
            {
                agreementAccepted ^= true;
            } else if (field == 6)
            {
                submitRegistration();
            } else if (field == 7)
            {
                exitRegistration();
            }
            BaseInput.clearState();
        }
    }
}
