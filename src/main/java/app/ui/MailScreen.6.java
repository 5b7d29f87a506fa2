package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

public class MailScreen {

	public static byte feedbackType;
	public static byte cursor;
	public static int mailTabIndex;
	public static byte listTabIndex;
	public static byte askMode;
	public static byte detailPhase;
	public static int battleIndex2;
	public static short[] enemyRect;
	public static String addQuestionText;
	public static String bodyText;
	public static int scrollOffset;
	public static int fieldHeight;
	public static boolean battleReady;
	public static byte battleSide;
	public static byte battleStep;
	public static int currentIndex;
	public static int selectedIndex;
	public static int selectedIndex2;
	public static long[] mailTimes;
	public static byte[] byteBuffer;
	public static long[] docIds;
	public static byte[][] mailFlags;
	public static long[] enemyTimes;
	public static long[] mailIds;
	public static long[] itemIds;
	public static int listPage;
	public static boolean hasOverlay;
	public static String[] enemyLoseNames;
	public static final short[][] loseRects;
	public static String[] battleLines;
	public static String[][] battleDescs;
	public static short[] bottomBarBounds;
	public static String battleTitle;
	public static String detailText;
	public static short[] backRect;
	public static short[] btnOneRect;
	public static short[] btnTwoRect;
	public static short[] btnThreeRect;
	public static short[] btnFourRect;
	public static short[] btnFiveRect;
	public static short[] bottomRect;
	public static String[] faqTitles;
	public static String[][] faqDetails;
	public static short[] alternateRect;
	public static short[] addQuestionRect;
	public static short[] btnRightRect;
	public static int chooseIndex;
	public static int detailIndex;
	public static int listTotal;
	public static boolean enemyLoaded;
	public static String phoneNumber;
	public static boolean agreeChecked;
	public static int cursorIndex;
	public static boolean confirmPending2;
	public static int requestIndex;
	public static byte enemyLoseFlag;
	public static byte enemyLoseType;
	public static boolean detailDirty;
	public static boolean exitPending;
	public static byte[] rowFlags;
	public static boolean phoneInputEnabled;

	public static void handleMenuInput() {
		int i;
		if (mailTabIndex == 0) {
			if (listTabIndex == 0) {
				switch (scrollOffset) {
					case 0 :
						break;

					case 1 :
						if (mailIds.length == 5) {
							for (i = 0; i < mailIds.length; i++) {
								if (byteBuffer[i] == 3 || byteBuffer[i] == 4 || byteBuffer[i] == 5) {
									askMode = 0;
									listTabIndex = 1;
									resetState3();
									return;
								}
							}
							TipDialog.showScrollingText(Localizer.getText(2465, "", null), 1);
						} else {
							askMode = 0;
							listTabIndex = 1;
							resetState3();
						}
						break;

					case 2 :
						if (selectedIndex < 0 || selectedIndex >= mailIds.length) {
							selectedIndex = -1;
							break;
						}
						rowFlags[selectedIndex] = 1;
						sendDataRequest(mailIds[selectedIndex]);
						break;

					case 3 :
						DialogUi.showIlluDialog(Localizer.getText(2466, "", null), (short) 10542, null, 0);
						enemyLoaded = true;
						break;

					default :
						break;
				}
			} else if (listTabIndex == 1) {
				switch (scrollOffset) {
					case 0 :
						listTabIndex = 0;
						scrollOffset = -1;
						break;

					case 1 :
						if (chooseIndex == faqTitles.length) {
							BaseInput.showText("autoFAQtitledetail_input", Localizer.getText(2467, "", null), battleTitle, 0, 2, 20, 0, false);

							break;
						} else if (chooseIndex == -1 || chooseIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2468, "", null), 1);
							break;
						}
						showChooseMenu(faqDetails[chooseIndex - 1], (byte) 1);
						break;

					case 2 :
						if (chooseIndex == -1 || chooseIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2469, "", null), 1);
						} else if (chooseIndex == faqTitles.length) {
							if (battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
							} else if (battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
							} else
								BaseInput.showText("faqask_detail_input", Localizer.getText(2467, "", null), detailText, 0, 5, 100, 0, false);
						} else if (detailIndex == -1 || detailIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2468, "", null), 1);
						} else if (detailIndex == faqDetails[chooseIndex - 1].length) {
							if (battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
							} else if (battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
							} else
								BaseInput.showText("faqask_detail_input", Localizer.getText(2467, "", null), detailText, 0, 5, 100, 0, false);
						} else
							BaseInput.showText("faqask_detail_input", Localizer.getText(2467, "", null), detailText, 0, 5, 100, 0, false);

						break;

					case 3 :
						if (phoneInputEnabled) {
							BaseInput.showText("faqask_user_phone_num_input", Localizer.getText(2472, "", null), phoneNumber, 0, 3, 11, 1, false);
						}
						break;

					case 4 :
						if (chooseIndex == -1 || chooseIndex == 0) {

							TipDialog.showScrollingText(Localizer.getText(2473, "", null), 1);
							break;
						} else if (chooseIndex == faqTitles.length) {
							if (battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
								break;
							} else if (battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
								break;
							}
						} else if (detailIndex == faqDetails[chooseIndex - 1].length) {
							if (battleTitle.length() < 2) {
								TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
								break;
							} else if (battleTitle.length() > 20) {
								TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
								break;
							}
						} else if (detailIndex == -1 || detailIndex == 0) {
							TipDialog.showScrollingText(Localizer.getText(2474, "", null), 1);
							break;
						}
						if (detailText.length() < 5) {
							TipDialog.showScrollingText(Localizer.getText(2470, "", null), 1);
							break;
						} else if (detailText.length() > 100) {
							TipDialog.showScrollingText(Localizer.getText(2471, "", null), 1);
							break;
						}
						if (phoneNumber.length() < 11 && phoneNumber.length() > 0) {
							TipDialog.showScrollingText(Localizer.getText(2475, "", null), 1);
							break;
						}
						if (faqTitles[chooseIndex - 1].equals(Localizer.getText(3056, "", null)) && !agreeChecked) {
							TipDialog.showScrollingText(Localizer.getText(3054, "", null) + Localizer.getText(3059, "", null), 1);
						} else {
							String module;
							if (chooseIndex == faqTitles.length) {
								module = battleTitle;
							} else if (detailIndex == faqDetails[chooseIndex - 1].length) {
								module = battleTitle;
							} else {
								module = faqDetails[chooseIndex - 1][detailIndex - 1];
							}
							sendNewMail((byte) 0, 0, faqTitles[chooseIndex - 1], module, detailText, phoneNumber);
						}
						break;

					case 5 :
						showChooseMenu(faqTitles, (byte) 0);
						break;

					case 6 :
						agreeChecked = !agreeChecked;
						break;

					case 7 :
						confirmPending2 = true;
						AgreementDialog.startProtocol(2, 1, false, true);
						break;
				}
			} else if (listTabIndex == 2) {

				if (detailDirty) {
					switch (scrollOffset) {
						case 0 :
							detailDirty = false;
							break;

						case 1 :
							sendSolvePraise(mailIds[selectedIndex], (byte) 1, feedbackType, bodyText);
							break;

						case 2 :
							feedbackType = 3;
							break;

						case 3 :
							feedbackType = 2;
							break;

						case 4 :
							feedbackType = 1;
							break;

						case 5 :
							BaseInput.showText("CS_conns_Evaluate_input", Localizer.getText(2476, "", null), bodyText, 0, 0, 100, 0, false);
							break;

						default :
							break;
					}
				} else {
					switch (scrollOffset) {
						case 0 :
							listTabIndex = 0;
							scrollOffset = -1;
							break;

						case 1 :
							break;

						case 2 :
							if (byteBuffer[selectedIndex] != 3 && byteBuffer[selectedIndex] != 4 && byteBuffer[selectedIndex] != 5) {
								exitPending = true;
								TipPanel.showTipOfType(Localizer.getText(2477, "", null), 0);
							}
							break;

						case 3 :
							if (byteBuffer[selectedIndex] != 0 && byteBuffer[selectedIndex] != 1 && byteBuffer[selectedIndex] != 2) {
								if (byteBuffer[selectedIndex] == 3 || byteBuffer[selectedIndex] == 4) {
									initFeedbackLayout();
									detailDirty = true;
									break;
								} else {
									byte status = byteBuffer[selectedIndex];
								}
							} else {
								if (enemyTimes[selectedIndex] != 0) {
									if (BaseUtil.getCurTime() - mailTimes[selectedIndex] < enemyTimes[selectedIndex]) {
										TipDialog.showNotice(Localizer.getText(2478, "", null));
										break;
									} else {
										enemyTimes[selectedIndex] = 0;
									}
								}
								if (addQuestionText.length() < 5) {
									TipDialog.showNotice(Localizer.getText(2479, "", null));
									break;
								} else if (addQuestionText.length() > 100) {
									TipDialog.showNotice(Localizer.getText(2480, "", null));
									break;
								}
								sendNewMail((byte) 1, mailIds[selectedIndex], "", "", addQuestionText, "");
							}
							break;

						case 4 :
							if (enemyTimes[selectedIndex] != 0) {
								if (BaseUtil.getCurTime() - mailTimes[selectedIndex] < enemyTimes[selectedIndex]) {
									break;
								} else {
									enemyTimes[selectedIndex] = 0;
								}
							}
							if (byteBuffer[selectedIndex] != 3 && byteBuffer[selectedIndex] != 4 && byteBuffer[selectedIndex] != 5) {
								BaseInput.showText("addnewques_input", Localizer.getText(2467, "", null), addQuestionText, 0, 5, 100, 0, false);
							} else {
								addQuestionText = "";
							}
							break;

						default :
							break;
					}
				}

			}
		} else if (mailTabIndex == 1) {
			switch (scrollOffset) {
				case 0 :
					break;

				case 1 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 1);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				case 2 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 2);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				case 3 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 3);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				case 4 :
					LoginScreen.initTreatyPage(MenuController.textLines);
					MenuController.state = 4;
					hasOverlay = true;
					break;

				case 5 :
					MenuController.setMode(0);
					MenuController.selectItem((short) 4);
					MenuController.state = 2;
					MenuController.openSecondMenu();
					hasOverlay = true;
					break;

				case 6 :
					if (requestIndex == -1) {
						break;
					} else if (LoginScreen2.listUrls[requestIndex] == null) {
						LoginScreen2.requestBulletinRead(LoginScreen2.listIds[requestIndex]);
						TipDialog.showHint(Localizer.getText(53, "", null));
					} else
						startVoice();
					break;

				default :
					break;
			}
		}
	}

	public static void showEnemyLoseScene() {
		enemyRect = new short[]{(short)(DialogUi.dialogRect[0] + 5), (short)(DialogUi.dialogRect[4] + DialogUi.rowHeight + 5), (short)(DialogUi.dialogRect[2] - 10), (short)(DialogUi.dialogRect[5] - DialogUi.rowHeight - 10)};
		battleIndex2 = enemyRect[3];
		String[] cmds = {""};
		TagPanels.removeTag("enemylose");
		TagPanels.addTag("enemylose", new short[]{DialogUi.dialogRect[0], DialogUi.dialogRect[4], DialogUi.dialogRect[2], DialogUi.dialogRect[5]});
		TagPanels.placeholder();
		for (int i = 0; i < 2; i++) {
			TagPanels.addStyledItem("enemylose", loseRects[i], null, false, (byte)44);
		}
		MenuBuffer.removeMenu("enemylose", true);
		CommandBuffer.add(cmds[0], 40, 2547, 2547, "", fieldHeight);
		int cnt = MenuBuffer.addGroup("enemylose");
		if (cnt == 0) {
			MenuBuffer.addPositionedItem("enemylose", cmds[0], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
		}
		enemyLoseFlag = 0;
		enemyLoseType = -1;
	}

	public static int handleBattleTouch() {
		if (DialogUi.checkNewsReturn() == 0) {
			GameFlow.resumeScene();
			return 0;
		}
		if (BaseInput.isPointerAction(1, btnOneRect[0], btnOneRect[1], btnOneRect[2], btnOneRect[3])) {
			scrollOffset = 0;
			TipDialog.beginPress(btnOneRect[0], btnOneRect[1], btnOneRect[2], btnOneRect[3]);
		} else if (BaseInput.isPointerAction(1, btnTwoRect[0], btnTwoRect[1], btnTwoRect[2], btnTwoRect[3])) {
			scrollOffset = 1;
			TipDialog.beginPress(btnTwoRect[0], btnTwoRect[1], btnTwoRect[2], btnTwoRect[3]);
		} else if (BaseInput.isPointerAction(1, btnThreeRect[0], btnThreeRect[1], btnThreeRect[2], btnThreeRect[3])) {
			scrollOffset = 2;
			TipDialog.beginPress(btnThreeRect[0], btnThreeRect[1], btnThreeRect[2], btnThreeRect[3]);
		} else if (BaseInput.isPointerAction(1, btnFourRect[0], btnFourRect[1], btnFourRect[2], btnFourRect[3])) {
			scrollOffset = 3;
			TipDialog.beginPress(btnFourRect[0], btnFourRect[1], btnFourRect[2], btnFourRect[3]);
		} else if (BaseInput.isPointerAction(1, btnFiveRect[0], btnFiveRect[1], btnFiveRect[2], btnFiveRect[3])) {
			scrollOffset = 4;
			TipDialog.beginPress(btnFiveRect[0], btnFiveRect[1], btnFiveRect[2], btnFiveRect[3]);
		} else if (BaseInput.isPointerAction(1, bottomBarBounds[0], bottomBarBounds[1], bottomBarBounds[2], bottomBarBounds[3])) {
			scrollOffset = 5;
			TipDialog.beginPress(bottomBarBounds[0], bottomBarBounds[1], bottomBarBounds[2], bottomBarBounds[3]);
		}
		String s = BaseInput.getText("CS_conns_Evaluate_input");
		if (!s.equals("") && !bodyText.equals(s)) {
			bodyText = s;
			BaseInput.clearText("CS_conns_Evaluate_input");
		}
		return -1;
	}

	public static void restoreBattleDetail() {
		byte scr = MenuBuffer.getSelected("battledetail");
		if (scr == 0) {
			detailPhase = 4;
			setupEnemyView();
		} else if (scr == 1) {
			detailPhase = 3;
			showEnemyLoseScene();
		} else if (scr == 2) {
			detailPhase = 4;
			setupEnemyView();
			setEnemyEneloseMode(1);
		} else if (scr == 3) {
			detailPhase = 3;
			showEnemyLoseScene();
			setEnemyLoseMode(1);
		}
	}

	public static void showBattleLoseGene() {
		ScrollList.removeList("battleloseGene");
		if (ScrollList.addList("battleloseGene", new short[]{enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]}) == 0) {
			if (getCheckPending()) {
				if (battleLines != null) {
					for (int i = 0; i < battleLines.length; i++) {
						ScrollList.appendItemSize("battleloseGene", 60);
					}
				}
			} else if (battleDescs != null && battleDescs[selectedIndex2] != null) {
				for (int i = 0; i < battleDescs[selectedIndex2].length; i++) {
					ScrollList.appendItemSize("battleloseGene", 60);
				}
			}
		}
	}

	public static int handleFaqTouch() {
		if (detailDirty) {
			handleBattleTouch();
			return 0;
		}
		if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2], backRect[3])) {
			scrollOffset = 0;
			TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
		} else if (BaseInput.isPointerAction(1, alternateRect[0], alternateRect[1], alternateRect[2], alternateRect[3])) {
			scrollOffset = 3;
			TipDialog.beginPress(alternateRect[0], alternateRect[1], alternateRect[2], alternateRect[3]);
		} else if (BaseInput.isPointerAction(1, btnRightRect[0], btnRightRect[1], btnRightRect[2], btnRightRect[3])) {
			scrollOffset = 2;
			TipDialog.beginPress(btnRightRect[0], btnRightRect[1], btnRightRect[2], btnRightRect[3]);
		} else if (BaseInput.isPointerAction(1, addQuestionRect[0], addQuestionRect[1], addQuestionRect[2], addQuestionRect[3] + 5)) {
			scrollOffset = 4;
			TipDialog.beginPress(addQuestionRect[0], addQuestionRect[1], addQuestionRect[2], addQuestionRect[3]);
		}
		String s = BaseInput.getText("addnewques_input");
		if (!s.equals("") && !addQuestionText.equals(s)) {
			addQuestionText = s;
			BaseInput.clearText("addnewques_input");
		}
		VerticalScrollCache.handleInput("CS_conns_msgdetail", 3);
		return -1;
	}

	public static void applyPendingAction() {
		int idx2;
		switch (cursor) {
			case 0 :
				idx2 = ScrollList.getSelected("all");
				int idx = findIndex(0, itemIds[idx2]);
				if (idx >= 0) {
					onNetCommand(itemIds[idx2], mailFlags[0][idx]);
				}
				break;
			case 1 :
				currentIndex = listPage;
				battleSide = 1;
				battleStep = 1;
				TipDialog.showTip(Localizer.getText(1706, "", null), 0);
				break;
			case 2 :
				currentIndex = listPage;
				battleSide = 0;
				battleStep = 1;
				TipDialog.showTip(Localizer.getText(1705, "", null), 0);
				break;
		}
	}
}
