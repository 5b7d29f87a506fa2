package app.ui2;

import app.ui.TipDialog;

import app.data.Localizer;
import app.ui.ScriptManager;
import app.ui.ServerState;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import app.engine.canvas.TabBar;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.ui.DialogUi;

/**
 * Draws and handles the role achievement panel. All state is static and shared between frames, so
 * values such as emptyKey, bounds and doneLimit carry over from one draw to the next.
 */
public class RolePanel {

	public static int count;
	public static String achieveComGroupKey = "achievecomgroup";
	public static int pageIndex;
	public static String[] achieveKeys;
	public static byte flag;
	public static short[] bounds;
	public static int spareWidth;
	public static int spareHeight;
	public static byte anchorX;
	public static short menuShort;
	public static byte loaded;
	public static short ascentGap;
	public static String ROLE_MAIN_LABEL_PANEL = "roleMainlablepanel";
	public static int pageSize;
	public static long[][] buttonValues;
	public static int cmdCursor;
	public static String[][] commandTexts;
	public static String roleAchieveCommand = "roleachievecommand";
	public static byte[][] achieveBytes;
	public static String achievePageKey = "roleachievepage";
	public static long[][] currentCounts;
	public static short[] panelRect;
	public static long[][] fontValues;
	public static int dispatchKind;
	public static int cellWidth;
	public static String[][] descTable;
	public static int buttonHeight;
	public static int cellHeight;
	public static String[][] goalTexts;
	public static int selectedSlot;
	public static String[][] labelTable;
	public static int panelHeight = 400;
	public static int panelWidth = 480;
	public static int doneLimit;
	public static short[][] kShorts;
	public static boolean panelVisible;
	public static String[][] descTable2;
	public static int bottomGap;
	public static byte viewMode;
	public static int rowCount;
	public static byte sortMode;
	public static int scrollOffset;
	public static String[][] extraTexts;
	public static int[] colorTable = {28864, 45136, 16760832, 10486015, 14408667};
	public static byte curPage = 1;
	public static String emptyKey = "";

	public static void drawAchievePanel() {
		String[] commandNames = new String[]{"repairBody", "mathHome", "manageCountry", "battleworld", "achieveleftbutton",
				"achieveinput", "ahieverightbutton", "showAchieve"};
		CommandGroupTable.executeGroup(roleAchieveCommand);
		int arrowWidth = BaseRes.getResWidth(10248, 0);
		int arrowHeight = BaseRes.getResHeight(10248, 0);
		int arrowY = CommandGroupTable.getCommandSecond(achievePageKey, commandNames[4]);
		// Both arrows are drawn with the pressed image while a pointer release lands inside them.
		// They share the left arrow's y position.
		BaseRes.drawPng(BaseInput.getPointX() != -1
				&& TipPanel.isReleasedIn(CommandGroupTable.getCommandFirst(achievePageKey, commandNames[4]), arrowY,
						arrowWidth, arrowHeight)
						? 10251
						: 10250,
				CommandGroupTable.getCommandFirst(achievePageKey, commandNames[4]), arrowY, 2);
		int rightPressed;
		if (BaseInput.getPointX() != -1
				&& TipPanel.isReleasedIn(CommandGroupTable.getCommandFirst(achievePageKey, commandNames[6]),
						CommandGroupTable.getCommandSecond(achievePageKey, commandNames[6]), arrowWidth, arrowHeight)) {
			rightPressed = 1;
		} else {
			rightPressed = 0;
		}

		BaseRes.drawPng(
				rightPressed != 0 ? 10251 : 10250, CommandGroupTable.getCommandFirst(achievePageKey, commandNames[6]),
				arrowY, 0);
		CommandGroupTable.executeGroup(achievePageKey);
		TipPanel.drawFramedIcon(4, CommandGroupTable.getCommandFirst(roleAchieveCommand, commandNames[pageIndex]),
				CommandGroupTable.getCommandSecond(roleAchieveCommand, commandNames[pageIndex]),
				CommandTable.getParam(commandNames[pageIndex], true), 2);
		BasePaint.setFont(0, DialogUi.smallFontSize);
		BasePaint.setColor(16564306);
		// The label is right-aligned inside panelRect by the width of a fixed nine-character
		// string, so the label and the "x/y" count after it fit in that space.
		int textX = panelRect[0] + panelRect[2] - BasePaint.getStringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00");
		BasePaint.drawString(
				Localizer.getText(2422, "di_\u6210\u5c31\u8fbe\u6210",
						(String) null) + ": ",
				textX,
				CommandGroupTable.getCommandSecond(roleAchieveCommand, commandNames[0]) + (TipPanel.getFrameHeight(4) - DialogUi.fontHeight) / 2,
				0);
		BasePaint.drawString(ascentGap + "/" + menuShort, textX
				+ BasePaint.getStringWidth(Localizer.getText(2422, "di_\u6210\u5c31\u8fbe\u6210", (String) null) + ": "),
				CommandGroupTable.getCommandSecond(roleAchieveCommand, commandNames[0]) + (TipPanel.getFrameHeight(4) - DialogUi.fontHeight) / 2,
				0);
		// flag selects what is drawn on the show button. A value of 0 shows a pending text, 1 and
		// 2 show different images, and any other value draws nothing.
		if (flag == 0) {
			BasePaint.drawString(Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", (String) null),
					CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameWidth(2) - BasePaint.getStringWidth(Localizer.getText(219, "di_\u8bf7\u6c42\u4e2d", (String) null))) / 2,
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameHeight(2) - DialogUi.fontHeight) / 2,
					0);
		} else if (flag == 1) {
			// The image is centred horizontally on frame 22 but vertically on frame 2.
			BaseRes.drawPng(3779, CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7])
					+ (TipPanel.getFrameWidth(22) - BaseRes.getResWidth(3779, 0)) / 2,
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameHeight(2) - BaseRes.getResHeight(3779, 0)) / 2,
					0);
		} else if (flag == 2) {
			BaseRes.drawPng(3778, CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7])
					+ (TipPanel.getFrameWidth(22) - BaseRes.getResWidth(3778, 0)) / 2,
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7])
							+ (TipPanel.getFrameHeight(2) - BaseRes.getResHeight(3778, 0)) / 2,
					0);
		}

		// No per-page values have arrived yet, so only a loading message is shown. The panel and
		// slot rectangles are built once, here, and then reused. The else branch relies on bounds
		// already being set.
		if (pageIndex < 0 || buttonValues == null || buttonValues[pageIndex] == null) {
			if (bounds == null) {
				short[] dialog = DialogUi.computeDialogLayout();
				short dialogX = dialog[0];
				short dialogY = dialog[1];
				short dialogWidth = dialog[2];
				short dialogHeight = dialog[3];
				panelRect = new short[]{(short) (dialogX + 25), (short) (dialogY + DialogUi.contentY), (short) (dialogWidth - 50),
						(short) (dialogHeight - DialogUi.contentY
								- (TipPanel.getFrameHeight(17) + 15 + 10 - 2))};
				bounds = new short[]{(short) (panelRect[0] + count),
						(short) (panelRect[1] + buttonHeight + DialogUi.fontHeight + 30),
						(short) (panelWidth - count * 2 - 55),
						(short) (panelHeight - (bottomGap + 10 + DialogUi.margin + 10) - (TipPanel.tipIconHeight + 20) - 90)};
			}

			TipPanel.drawSlotPanel(2, bounds[0], bounds[1], bounds[2], bounds[3]);
			BasePaint.drawString(Localizer.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String) null),
					bounds[0] + 20, bounds[1] + 10, 0);
		} else {
			TipPanel.drawSlotPanel(2, bounds[0], bounds[1], bounds[2], bounds[3]);
			BasePaint.setColor(16777215);
			DialogUi.drawSpinnerWide(BaseUtil.getScreenW() / 2, arrowY, curPage, anchorX);
			// The cell grid is laid out again only when doneLimit differs from the item count of
			// the current page. This avoids a relayout on every frame.
			if (doneLimit != buttonValues[pageIndex].length) {
				layoutGrid(achieveComGroupKey, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087,
						buttonValues[pageIndex].length);
			}

			// cmdCursor is the number of cells on the visible page, and it bounds every per-slot
			// index below.
			String[] cellKeys = new String[cmdCursor];

			for (int slot = 0; slot < cmdCursor; ++slot) {
				cellKeys[slot] = achieveKeys[pageIndex] + "name" + slot;
				BasePaint.setColor(colorTable[pageIndex]);
				BaseRes.drawPng(8087, CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]),
						CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]), 0);
				// Items are indexed across pages as (curPage - 1) * pageSize + slot, with curPage
				// starting at 1. For example, curPage 2, pageSize 8 and slot 3 give index 11.
				// Every per-item table (kShorts, achieveBytes, commandTexts, currentCounts,
				// fontValues, descTable) must hold at least that many entries for the current
				// page.
				if (kShorts[pageIndex][(curPage - 1) * pageSize + slot] > 0
						&& BaseRes.isResExist(kShorts[pageIndex][(curPage - 1) * pageSize + slot])) {
					BaseRes.drawPng(kShorts[pageIndex][(curPage - 1) * pageSize + slot],
							CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]) + 5,
							CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + 5, 0);
				} else {
					BaseRes.drawPng(8195, CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]) + 5,
							CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + 5, 0);
				}

				int nameOffset = cellHeight - BaseRes.getResHeight(8195, 0) - 5;
				// Items with a zero achieve byte are drawn in the last colour of the table and
				// covered with a translucent rectangle.
				if (achieveBytes[pageIndex][(curPage - 1) * pageSize + slot] == 0) {
					BasePaint.setColor(colorTable[4]);
				}

				BasePaint.drawString(commandTexts[pageIndex][(curPage - 1) * pageSize + slot],
						CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot])
								+ (cellWidth
										- BasePaint.getStringWidth(commandTexts[pageIndex][(curPage - 1) * pageSize + slot])) / 2,
						CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + cellHeight - nameOffset, 0);
				if (achieveBytes[pageIndex][(curPage - 1) * pageSize + slot] == 0) {
					BasePaint.fillAlphaRect(0, 60, CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]),
							CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]),
							BaseRes.getResWidth(8087, 0), BaseRes.getResHeight(8087, 0));
				}

				int currentDigits = TipDialog.digitCount(currentCounts[pageIndex][(curPage - 1) * pageSize + slot]);
				int targetDigits = TipDialog.digitCount(fontValues[pageIndex][(curPage - 1) * pageSize + slot]);
				// The + 2 leaves room for the slash glyph and spacing. The scaled branches reset
				// this total with + 4 so the unit images also fit.
				int totalDigits = TipDialog.digitCount(currentCounts[pageIndex][(curPage - 1) * pageSize + slot])
						+ TipDialog.digitCount(fontValues[pageIndex][(curPage - 1) * pageSize + slot]) + 2;
				long current = currentCounts[pageIndex][(curPage - 1) * pageSize + slot];
				long target = fontValues[pageIndex][(curPage - 1) * pageSize + slot];
				long shownCurrent;
				int unitMode;
				int unitRes;
				long shownTarget;
				// Large counts are scaled down and drawn with a unit image after the digits
				if (targetDigits > 4 && targetDigits <= 8) {
					if (targetDigits == 8) {
						shownCurrent = current / 10000000L;
						if (shownCurrent > 0L) {
							if (currentDigits > 7) {
								currentDigits = targetDigits - 7;
							} else {
								currentDigits = 1;
							}
						} else {
							shownCurrent = current / 10000L;
							if (shownCurrent <= 0L) {
								shownCurrent = current;
							} else if (currentDigits > 4) {
								currentDigits -= 4;
							} else {
								currentDigits = 1;
							}
						}
						targetDigits -= 7;
						totalDigits = currentDigits + targetDigits + 4;
						shownTarget = target / 10000000L;
						unitMode = 2;
					} else {
						shownCurrent = current / 10000L;
						if (shownCurrent > 0L) {
							if (currentDigits > 4) {
								currentDigits -= 4;
							} else {
								currentDigits = 1;
							}
						} else {
							shownCurrent = current;
						}
						targetDigits -= 4;
						totalDigits = currentDigits + targetDigits + 4;
						shownTarget = target / 10000L;
						unitMode = 1;
					}
					unitRes = 8384;
				} else if (targetDigits > 8) {
					shownCurrent = current / 100000000L;
					if (shownCurrent > 0L) {
						if (currentDigits > 8) {
							currentDigits = targetDigits - 8;
						} else {
							currentDigits = 1;
						}
					} else {
						shownCurrent = current / 10000000L;
						if (shownCurrent > 0L) {
							if (currentDigits > 7) {
								currentDigits -= 7;
							} else {
								currentDigits = 1;
							}
						} else {
							shownCurrent = current / 10000L;
							if (shownCurrent <= 0L) {
								shownCurrent = current;
							} else if (currentDigits > 4) {
								currentDigits -= 4;
							} else {
								currentDigits = 1;
							}
						}
					}
					targetDigits -= 8;
					totalDigits = currentDigits + targetDigits + 4;
					shownTarget = target / 100000000L;
					unitMode = 3;
					unitRes = 8385;
				} else {
					shownCurrent = currentCounts[pageIndex][(curPage - 1) * pageSize + slot];
					shownTarget = fontValues[pageIndex][(curPage - 1) * pageSize + slot];
					unitMode = 0;
					unitRes = -1;
				}

				int unitWidth = BaseRes.getResWidth(8384, 0);
				BaseRes.getResHeight(8384, 0);
				int iconWidth = BaseRes.getResWidth(8195, 0);
				int iconHeight = BaseRes.getResHeight(8195, 0);
				// The glyph sheet is sliced as 30 columns by 4 rows, so one glyph is a thirtieth
				// of the width and a quarter of the height.
				int glyphHeight = BaseRes.getResHeight(TipPanel.glyphRes[5], 0) / 4;
				int glyphWidth = BaseRes.getResWidth(TipPanel.glyphRes[5], 0) / 30;
				int glyphStep = glyphWidth + 1;
				// The number is aligned to the right edge of the icon. Its start is moved left by
				// one glyph step for each counted digit, and moved further left below for each
				// unit image that will be drawn.
				int numberX = CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot]) + iconWidth
						- totalDigits * glyphStep;
				int numberY = CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot]) + iconHeight - glyphHeight * 2;
				if (unitRes != -1) {
					// This offset and the extra image drawn at drawX and suffixX below only apply
					// to targets of exactly 8 digits. The digit count is taken from the raw
					// target, not from the reduced targetDigits.
					if (TipDialog.digitCount(
							fontValues[pageIndex][(curPage - 1) * pageSize + slot]) == 8) {
						if (current / 10000000L > 0L) {
							numberX -= (unitWidth - 5) * 2;
						} else {
							numberX -= unitWidth - 4;
						}
					}

					if (unitMode == 1) {
						if (current / 10000L > 0L) {
							numberX -= unitWidth;
						}
					} else if (unitMode == 2) {
						if (current / 10000000L > 0L) {
							numberX -= (unitWidth - 4) * 2;
						} else if (current / 10000L > 0L) {
							numberX -= unitWidth - 4;
						}
					} else if (unitMode == 3) {
						if (current / 100000000L > 0L) {
							numberX -= unitWidth;
						} else if (current / 10000000L > 0L) {
							numberX -= (unitWidth - 4) * 2;
						} else if (current / 10000L > 0L) {
							numberX -= unitWidth;
						}
					} else {
						numberX -= unitWidth;
					}

					// Four-digit scaled values are nudged one pixel left so they stay inside the
					// cell.
					TipDialog.drawNumberLong(5, shownCurrent, -1,
							numberX - (shownCurrent >= 1000L && shownCurrent < 10000L ? 1 : 0), numberY, true);
					// The glyph advance here is glyphWidth + 2, which differs from glyphStep used
					// for alignment.
					int drawX = numberX + (currentDigits * (glyphWidth + 2) + 1);
					if (TipDialog.digitCount(fontValues
							[pageIndex][(curPage - 1) * pageSize + slot]) == 8
							&& current / 10000000L > 0L) {
						BaseRes.drawPng(8663, drawX, numberY, 0);
						drawX += unitWidth;
					}

					if (unitMode == 1) {
						if (current / 10000L > 0L) {
							BaseRes.drawPng(unitRes, drawX, numberY, 0);
							drawX += unitWidth - 1;
						}
					} else if (unitMode == 2) {
						if (current / 10000L > 0L) {
							BaseRes.drawPng(unitRes, drawX, numberY, 0);
							drawX += unitWidth - 1;
						}
					} else if (unitMode == 3) {
						if (current / 100000000L > 0L) {
							BaseRes.drawPng(unitRes, drawX, numberY, 0);
							drawX += unitWidth - 1;
						} else if (current / 10000000L > 0L) {
							BaseRes.drawPng(8663, drawX, numberY, 0);
							drawX += unitWidth;
							BaseRes.drawPng(8384, drawX, numberY, 0);
							drawX += unitWidth - 1;
						} else if (current / 10000L > 0L) {
							BaseRes.drawPng(8384, drawX, numberY, 0);
							drawX += unitWidth - 1;
						}
					} else {
						BaseRes.drawPng(unitRes, drawX, numberY, 0);
						drawX += unitWidth - 1;
					}

					TipDialog.drawDigit(11, 5, drawX, numberY);
					int targetX = drawX + glyphStep;
					TipDialog.drawNumberLong(5, shownTarget, -1, targetX, numberY, true);
					// glyphWidth is widened here only to space the target digits. It is a local
					// recomputed for each slot, so the change does not leak into the next cell.
					glyphWidth += 3;
					int suffixX = targetX + targetDigits * glyphWidth;
					if (TipDialog.digitCount(fontValues
							[pageIndex][(curPage - 1) * pageSize + slot]) == 8) {
						BaseRes.drawPng(8663, suffixX, numberY, 0);
						suffixX += unitWidth;
					}

					BaseRes.drawPng(unitRes, suffixX, numberY, 0);
				} else {
					// The raw-number path nudges 3-digit values left by 1 pixel and 4-digit values
					// left by 2 pixels to keep them in the cell.
					TipDialog.drawNumberLong(5, shownCurrent, -1,
							numberX - (shownCurrent >= 100L && shownCurrent < 1000L ? 1
									: shownCurrent >= 1000L && shownCurrent <= 10000L ? 2 : 0),
							numberY, true);
					glyphWidth += 2;
					int slashX = numberX + currentDigits * glyphWidth;
					TipDialog.drawDigit(11, 5, slashX, numberY);
					TipDialog.drawNumberLong(5, shownTarget, -1, slashX + glyphWidth, numberY, true);
				}

				// In debug mode, an animated sprite is played over each cell whose name matches a
				// tip that has not been shown yet. The sprite name includes the tip index, so each
				// tip keeps its own sprite.
				if (ScriptManager.isDebugMode()) {
					for (int tip = 0; tip < ServerState.tipCount; ++tip) {
						if (commandTexts[pageIndex][(curPage - 1)
								* pageSize + slot].equals(ServerState.tipListB[tip])
								&& !ServerState.tipShown[tip]) {
							BaseRes.newSprite("achieveshow" + tip, 8710,
									CommandGroupTable.getCommandFirst(achieveKeys[pageIndex], cellKeys[slot])
											+ BaseRes.getResWidth(8710, 0) / 2 - 8,
									CommandGroupTable.getCommandSecond(achieveKeys[pageIndex], cellKeys[slot])
											+ BaseRes.getResHeight(8710, 0) / 2 - 12);
							BaseRes.playSprite("achieveshow" + tip, 0, -1);
							BaseRes.runSprite("achieveshow" + tip);
							BaseRes.drawSprite("achieveshow" + tip, 0);
						}
					}
				}
			}

			// A cell click is handled only when the pointer is inside the slot panel and loaded is
			// 1.
			if (CommandGroupTable.getSelectedState() == 1
					&& TipPanel.isPointInside(bounds[0], bounds[1],
							bounds[2], bounds[3])
					&& loaded == 1) {
				int selected = CommandGroupTable.getSelectedIndex();
				emptyKey = Localizer.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String) null);
				// If an item has no description yet, its details are requested instead of building
				// a tip. Until they arrive, emptyKey keeps the loading text.
				if (descTable[pageIndex][(curPage - 1) * pageSize + selected] == null) {
					sendAchievementCont((byte) (pageIndex + 1),
							buttonValues[pageIndex][(curPage - 1) * pageSize + selected],
							(short) ((curPage - 1) * pageSize + selected));
				} else {
					// A label equal to "<br/>" counts as empty, so the reward falls back to the
					// title text.
					boolean emptyLabel = labelTable[pageIndex][(curPage - 1) * pageSize + selected].equals("<br/>");
					String titleText = "";
					if (!descTable2[pageIndex][(curPage - 1) * pageSize
							+ selected].equals(Localizer.getText(2274, "di_\u65e0", (String) null))) {
						titleText = descTable2[pageIndex][(curPage - 1) * pageSize
								+ selected] + Localizer.getText(1780, "di_\u6807\u9898\u79f0\u53f7", (String) null) + "\n";
					}

					String progress = "\n" + Localizer.getText(2423, "di_\u8fbe\u6210\u60c5\u51b5", (String) null) + "\uff1a("
							+ currentCounts[pageIndex][(curPage - 1) * pageSize + selected] + "/"
							+ fontValues[pageIndex][(curPage - 1) * pageSize + selected] + ")";
					StringBuilder tip = new StringBuilder().append(descTable[pageIndex][(curPage - 1) * pageSize + selected])
							.append("\n");
					String goal = Localizer.getText(2424, "di_\u5b9e\u73b0\u76ee\u6807", (String) null) + "\uff1a"
							+ goalTexts[pageIndex][(curPage - 1) * pageSize + selected];
					TipPanel.markColoredText(goal, 12433259);
					tip.append(goal);
					TipPanel.markColoredText(progress, 16758465);
					tip.append(progress);
					String reward = "\n" + Localizer.getText(2425, "di_\u5956\u52b1", (String) null) + "\uff1a";
					// An empty or "<br/>" label makes the reward use descTable2 plus the title
					// word. Otherwise the title prefix is used, and only when descTable2 holds a
					// real entry.
					if (!labelTable[pageIndex][(curPage - 1) * pageSize + selected].equals("") && !emptyLabel) {
						reward = reward + titleText + labelTable[pageIndex][(curPage - 1) * pageSize + selected];
					} else {
						reward = reward + descTable2[pageIndex][(curPage - 1) * pageSize
								+ selected] + Localizer.getText(1780, "di_\u6807\u9898\u79f0\u53f7", (String) null);
					}

					TipPanel.markColoredText(reward, 65535);
					// The built tip is stored in emptyKey, so it stays on screen in later frames
					// until another cell is clicked.
					emptyKey = tip.append(reward).toString();
				}
			}

			drawItemEntry(achieveKeys[pageIndex], emptyKey);
			// Hovering the show button opens a hint box whose text depends on flag. The box is
			// centred on the screen at panelWidth by panelHeight.
			if (TipPanel.isPointInside(CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7]),
					CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7]), DialogUi.bannerX,
					DialogUi.bannerHeight)) {
				String hint;
				if (flag == 0) {
					hint = Localizer.getText(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String) null);
				} else if (flag == 1) {
					hint = Localizer.getText(2426, "di_\u67e5\u770b\u9690\u85cf", (String) null);
				} else if (flag == 2) {
					hint = Localizer.getText(2427, "di_\u67e5\u770b\u5c55\u793a", (String) null);
				} else {
					hint = "";
				}

				TipPanel.drawBox(hint, 0,
						CommandGroupTable.getCommandFirst(achievePageKey, commandNames[7]),
						CommandGroupTable.getCommandSecond(achievePageKey, commandNames[7]), 50, 50,
						(DialogUi.screenWidth - panelWidth) / 2,
						(DialogUi.screenHeight - panelHeight) / 2 + 8, panelWidth, panelHeight - 8, 3,
						16777215);
			}

			BasePaint.resetDefaultFont();
		}
	}

	/**
	 * This only stores the kind in dispatchKind. pageIndex itself is left unchanged.
	 */
	public static void setPageIndex(int kind) {
		dispatchKind = kind;
	}

	/**
	 * Selects the given tab on the role main label panel.
	 */
	public static void sendRoleValue(int value) {
		TabBar.selectItem(ROLE_MAIN_LABEL_PANEL, value);
	}

}
