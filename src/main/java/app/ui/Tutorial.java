/*
 * Runs a tutorial screen as a small state machine over a table of guide entries read from a script
 * resource. Each entry has an id, a flag, a parent group id, a type and a text. loadGroup gathers
 * the ids of one group into itemIds, and the type of that group's first entry decides whether a
 * list, an illustration page, a tip or a message follows. render and update are called each frame
 * and both branch on stage (0 main menu, 2 list, 3 illustration, 5 preview), with a shown
 * TipDialog drawn on top and taking all input. stop loads the table when absent and builds the
 * main menu, so it comes before the first frame; layout methods build named MenuBuffer, ScrollList
 * and VerticalScrollCache entries that the draw and update methods later look up by the same
 * names.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class Tutorial {
    /**
     * Screen size and font height are read once, when the class loads, and never change
     * afterwards.
     */
    public static final int screenW;
    public static final int screenH;
    public static final int fontHeight;
    /**
     * panelW and panelH are overwritten by layoutMainMenu, openSecondMenu and showIllustration, so
     * the draw methods use the sizes of whichever layout ran last.
     */
    public static int panelW;
    public static int panelH;
    public static int margin;
    public static int buttonW;
    public static int buttonH;
    /**
     * 0 gives focus to the list and 1 gives it to the button menu; updateSecondMenu hands mode 3
     * to whichever of the two has focus and mode 2 to the other.
     */
    public static short secondMenuOpen;
    /**
     * Index into itemIds of the page shown by drawPreview; updatePreview moves it and wraps it at
     * both ends.
     */
    public static int selectedIndex;
    /**
     * Segments of the illustration text, split on "%" by parseConfig and laid out by
     * drawWrappedText.
     */
    public static String[] lines;
    public static String currentRes;
    /**
     * Group ids for main menu selections 1 to 4, which use indexes 0 to 3; drawSecondMenu also
     * checks targetId against this array to choose a title image.
     */
    public static final int[] menuKeys;

    /**
     * The five guide arrays run in parallel: index i in each one describes the same entry, and
     * readGuideTable fills all of them. A group value is itself an entry id, so indexOfId(group)
     * finds the parent entry whose text serves as a title or caption.
     */
    public static short[] guideIds;
    public static byte[] guideFlags;
    public static short[] guideGroups;
    public static byte[] guideTypes;
    public static String[] guideTexts;
    /**
     * Ids of the group loaded last; they back the list rows, the preview pages and the
     * illustration content, which uses itemIds[0].
     */
    public static short[] itemIds;
    /**
     * Id of the group loaded last; it supplies titles, and its parent group is reloaded when a
     * screen returns to the list.
     */
    public static short targetId;

    public static byte stage;
    /**
     * 0 while the illustration text has scroll focus, 1 while the return button has focus.
     */
    public static byte illuPhase;
	
	  static {
		  screenW = BaseUtil.getScreenW();
		  screenH = BaseUtil.getScreenH();
		  fontHeight = BasePaint.getFontHeight();
		  panelW = 0;
		  panelH = 0;
		  // margin scales with screen width at 5 per 240 pixels; on a 480 pixel wide screen it is
		  // 10, which makes buttonW 2*10+40 = 60.
		  margin = screenW * 5 / 240;
		  buttonW = margin * 2 + 40;
		  buttonH = TipDialog.getButtonHeight(8);
		  menuKeys = new int[] { 1, 30, 50, 70, 81 };
	  }
	  /**
	   * Called from update when the main menu exits, so every named list, menu and command is
	   * dropped together.
	   */
	  public static void releaseAll() {
		  ScrollList.clearAll();
		  MenuBuffer.clear();
		  CommandBuffer.clear();
	  }
	  
	  
      /**
       * The background image is centred first, then the current stage screen; a stage other than
       * 0, 2, 3 or 5 shows only the background. A shown dialog goes last, over a translucent fill
       * of the whole screen, so it stays on top.
       */
      public static void render() {
    	BaseRes.drawPng(1622, (screenW - BaseRes.getResWidth(1622, 0)) / 2, (screenH - BaseRes.getResHeight(1622, 0)) / 2, 0);
        if (stage == 0) {
			drawMainMenu();
		}else if (stage == 2) {
			drawSecondMenu();
		}else if (stage == 3) {
            drawIllu();
        }else if (stage == 5) {
			drawPreview();
		}
        if (TipDialog.isDialogShown()) {
			BasePaint.fillAlphaRect(DialogUi.colors[2], 50, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
			TipDialog.drawDialog();
		}
    }

    // Returns the type of the group's first entry, or -1 when the group is empty.
    public static int loadGroup(short id) {
        short[] found = collectByGroup(id);
        if (found != null && found.length > 0) {
            // The id came from guideIds, so its index is always found. targetId and itemIds change
            // only when the group has members, so an empty group leaves the previous group loaded;
            // found is null only when the table was never read.
            int idx = indexOfId(found[0]);
            targetId = id;
            itemIds = found;
            return guideTypes[idx];
        }
        return -1;
    }
	
	      public static void drawMainMenu() {
		  // The frame is centred from the panel size that layoutMainMenu set.
		  TipDialog.drawFrame(1, (screenW - panelW) / 2, (screenH - panelH) / 2, panelW, panelH);
		  MenuBuffer.drawMenu("maimenu", true, true);
	      }

      /**
       * Shows the page at selectedIndex, which must lie inside itemIds. A numeric entry text names
       * an image resource that is drawn centred; otherwise a localized notice appears. The caption
       * underneath is the text of the page's parent group.
       */
      public static void drawPreview() {
          short[] ids = itemIds;
          int i = selectedIndex;
          int screenWidth = screenW;
          int screenHeight = screenH;
          // An empty group shows a single localized message in place of a page.
          if (ids.length <= 0) {
              String empty = Localizer.getText(2128, "", null);
              TipDialog.drawText(empty, (screenWidth - BasePaint.getStringWidth(empty)) / 2, screenHeight / 2, 8321219, 0, 0);
          } else {
              int idx = indexOfId(ids[i]);
              int nextY;
	           if (!BaseUtil.isDigital(guideTexts[idx])) {
	               BasePaint.setColor(15204202);
	               String notice = Localizer.getText(1880, "", null);
	               BasePaint.drawString(notice, (screenWidth - BasePaint.getStringWidth(notice)) / 2, screenHeight / 2, 0);
	               nextY = screenHeight / 2 + fontHeight;
	           } else {
	               int resId = BaseUtil.intValue(guideTexts[idx]);
	               if (BaseRes.isResExist(resId)) {
	                   int h = BaseRes.getResHeight(resId, 0);
	                   int w = BaseRes.getResWidth(resId, 0);
	                   BaseRes.drawPng(resId, (screenWidth - w) / 2, (screenHeight - h) / 2, 0);
	                   // The caption starts 5 pixels below the image: with a screen height of 320
	                   // and an image 200 high it sits at (320+200)/2+5 = 265.
	                   nextY = (screenHeight + h) / 2 + 5;
	               } else {
	                   BasePaint.setColor(15204202);
	                   String notice = Localizer.getText(1879, "", null);
	                   BasePaint.drawString(notice, (screenWidth - BasePaint.getStringWidth(notice)) / 2, screenHeight / 2, 0);
	                   nextY = screenHeight / 2 + fontHeight;
	               }
	           }
	           // The caption comes from the entry's group, whose text is found through the group
	           // id.
	           short group = guideGroups[indexOfId(ids[i])];
	           TipDialog.drawText(guideTexts[indexOfId(group)], (screenWidth - BasePaint.getStringWidth(guideTexts[indexOfId(group)])) / 2, nextY, 8321219, 0, 0);
	       }
	       TipDialog.drawButton(screenW - 10 - buttonW, screenH - 10 - buttonH, 8, buttonW, 2547, true);
	   }
	  
	      public static void drawSecondMenu() {
	          // A non-negative result means targetId is one of menuKeys, and that position picks
	          // the title image; any other group uses its own entry text as the title.
	          int menuIndex = BaseMath.isContains(targetId, menuKeys);
	          short[] captions = new short[5];
	          if (menuIndex >= 0) {
	              DialogUi.drawTitleImage(captions[menuIndex]);
	          } else {
	              DialogUi.drawTitle(guideTexts[indexOfId(targetId)]);
	          }
	          MenuBuffer.drawMenu("secondmenu", secondMenuOpen == 1, true);
	          // Indexes 0 to 3 of the bounds are the list rectangle given to addList; index 4
	          // serves below as the scroll offset and index 5 as the total used to derive the row
	          // height.
	          short listX = ScrollList.getItemBounds("secondmenu")[0];
	          short listY = ScrollList.getItemBounds("secondmenu")[1];
	          short listW = ScrollList.getItemBounds("secondmenu")[2];
	          short listH = ScrollList.getItemBounds("secondmenu")[3];
	          if (ScrollList.getItemCount("secondmenu") <= 0) {
	              TipDialog.drawFrame(5, listX, listY, listW, listH);
	              TipDialog.drawText(Localizer.getText(5, "", null), listX + 5, listY + 10, 8321219, 0, 0);
	          } else {
	              ScrollList.drawScrollBar("secondmenu", listX + listW, listY, listH);
	              // Dividing index 5 by the row count gives one row's share of it, and subtracting
	              // 3 leaves a gap between the drawn frames.
	              int rowH = ScrollList.getItemBounds("secondmenu")[5] / ScrollList.getItemCount("secondmenu") - 3;
	              short scrollY = ScrollList.getItemBounds("secondmenu")[4];
	              // The old clip is saved and restored afterwards, so rows scrolled past the list
	              // area are cut off while later drawing stays unclipped.
	              int[] oldClip = BasePaint.getClip();
	              BasePaint.setClip(listX, listY - 3, listW, listH);
	              for (int idx = 0; idx < ScrollList.getItemCount("secondmenu"); idx++) {
	                  int offset = ScrollList.getItemOffset("secondmenu", idx);
	                  // Only rows that overlap the visible window are drawn: with scrollY 60,
	                  // offset 30 and rowH 27, the sum 30+27-60 = -3 skips the row.
	                  if (offset + rowH - scrollY > 0 && offset - scrollY <= listH) {
	                      // The selection outline appears only while the list has focus.
	                      int selectedSlot = ScrollList.getSelected("secondmenu") == idx && secondMenuOpen == 0 ? 1 : 0;
	                      TipDialog.drawFrame(5, listX, listY + offset - scrollY, listW, rowH);
	                      // List row idx matches itemIds[idx] because openSecondMenu adds exactly
	                      // one row per item id.
	                      int guideIndex = indexOfId(itemIds[idx]);
	                      TipDialog.drawClippedText(guideTexts[guideIndex], listX + 5, listY - scrollY + offset + (30 - fontHeight) / 2, listW - 10, 8321219);
	                      if (selectedSlot != 0) {
	                          TipDialog.drawFrame(3, listX - 2, listY + offset - 3 - scrollY, listW + 4, rowH + 6);
	                      }
	                  }
	              }
	              BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	              TipDialog.drawTextButton(listX, listY + listH, 10, listW, "", false);
	          }
	      }
	
	      /**
	       * Entry point of the screen: it reads the table on first use, picks the newbie resource,
	       * builds the main menu and enters stage 0 with the busy state cleared.
	       */
	      public static void stop() {
          if (guideIds == null) {
              loadScript();
          }
          pickNewbieRes();
          layoutMainMenu();
          stage = 0;
          DialogUi.setBusy(false);
      }

      /**
       * Builds the stage 3 layout from the text of the group's first item, which requires itemIds
       * to be non-empty. It registers the scroll area and its range, places a return button at the
       * bottom right, splits the text into segments, and starts with the button focused.
       */
      public static void showIllustration() {
          int innerX;
          int innerY;
          panelW = TipDialog.panelWidth - 10;
          panelH = TipDialog.contentHeight - 15 - buttonH;
          String content = guideTexts[indexOfId(itemIds[0])];
          // This measured height is only a first estimate; drawIllu resets the range whenever
          // drawWrappedText reports a different height.
          int contentH = TipDialog.measureTextHeight(content, panelW - 20) + fontHeight;
          VerticalScrollCache.removeEntry("illu");
          VerticalScrollCache.addEntry("illu", new short[] { (short) (TipDialog.panelX + 5), (short) (TipDialog.contentY + 5), (short) panelW, (short) (panelH - 10) });
          VerticalScrollCache.setRange("illu", panelW, contentH);
          // The old "illu" menu is removed before it is rebuilt; the item is added only when
          // addMenu returns 0.
          MenuBuffer.removeMenu("illu", true);
          CommandBuffer.add("", 8, 2547, 2547, "", buttonW);
          innerX = TipDialog.panelX + panelW - buttonW;
          innerY = TipDialog.panelY + TipDialog.panelHeight;
          innerY -= 5;
          int ret = MenuBuffer.addMenu("illu", innerX, innerY - buttonH, buttonW, buttonH);
          if (ret == 0) {
			MenuBuffer.addItem("illu", "illureturn");
		}
          parseConfig(content);
          illuPhase = 1;
      }

      /**
       * Builds seven commands: six entries half the panel wide and a final button. The entries
       * stack in one column centred on screen, and the button sits 10 pixels inside the panel's
       * bottom-right corner.
       */
      public static void layoutMainMenu() {
          panelW = TipDialog.panelWidth;
          panelH = TipDialog.contentHeight;
          int itemH = TipDialog.getButtonHeight(22);
          String[] mainMenuNames = new String[] { "", "", "", "", "", "", "" };
          MenuBuffer.removeMenu("maimenu", true);
          CommandBuffer.add(mainMenuNames[0], 22, 3524, 3524, "", panelW / 2);
          CommandBuffer.add(mainMenuNames[1], 22, 3069, 3069, "", panelW / 2);
          CommandBuffer.add(mainMenuNames[2], 22, 3067, 3067, "", panelW / 2);
          CommandBuffer.add(mainMenuNames[3], 22, 3068, 3068, "", panelW / 2);
          CommandBuffer.add(mainMenuNames[4], 22, 3061, 3061, "", panelW / 2);
          CommandBuffer.add(mainMenuNames[5], 22, 3066, 3066, "", panelW / 2);
          CommandBuffer.add(mainMenuNames[6], 8, 2938, 2938, "", buttonW);
          // Seven rows share the panel height minus 60, split into eight gaps: with panelH 300 and
          // itemH 30 the gap is (300-60-210)/8 = 3 after integer division, and row k starts at
          // baseY + k*(gap+itemH).
          int gap = (panelH - 60 - 7 * itemH) / 8;
          if (MenuBuffer.addGroup("maimenu") == 0) {
              // Half of the half-width column is taken from the screen centre, which centres the
              // column.
              int baseX = (screenW - panelW / 2) / 2;
              int baseY = (screenH - panelH) / 2 + 30 + gap;
              MenuBuffer.addPositionedItem("maimenu", mainMenuNames[0], baseX, baseY);
              MenuBuffer.addPositionedItem("maimenu", mainMenuNames[1], baseX, baseY + gap + itemH);
              MenuBuffer.addPositionedItem("maimenu", mainMenuNames[2], baseX, baseY + gap * 2 + itemH * 2);
              MenuBuffer.addPositionedItem("maimenu", mainMenuNames[3], baseX, baseY + gap * 3 + itemH * 3);
              MenuBuffer.addPositionedItem("maimenu", mainMenuNames[4], baseX, baseY + gap * 4 + itemH * 4);
              MenuBuffer.addPositionedItem("maimenu", mainMenuNames[5], baseX, baseY + gap * 5 + itemH * 5);
              MenuBuffer.addPositionedItem("maimenu", mainMenuNames[6], (screenW + panelW) / 2 - 10 - buttonW, (screenH + panelH) / 2 - 10 - buttonH);
          }
      }

      /**
       * Rebuilds the list for the current itemIds, one row 30 high per id, plus a back button at
       * the panel's bottom right; focus returns to the list.
       */
      public static void openSecondMenu() {
          String[] commandNames = new String[] { "" };
          panelW = TipDialog.panelWidth - 15;
          panelH = TipDialog.contentHeight - 15 - buttonH;
          MenuBuffer.removeMenu("secondmenu", true);
          CommandBuffer.add(commandNames[0], 8, 2547, 2547, "", buttonW);
          if (MenuBuffer.addGroup("secondmenu") == 0) {
              MenuBuffer.addPositionedItem("secondmenu", commandNames[0], TipDialog.panelX + TipDialog.panelWidth - 5 - buttonW, TipDialog.panelY + TipDialog.panelHeight - 5 - buttonH);
          }
          ScrollList.removeList("secondmenu");
          // Rows are added only when addList returns 0, and not at all when no group has been
          // loaded.
          int ret = ScrollList.addList("secondmenu", new short[] { (short) (TipDialog.panelX + 5), (short) (TipDialog.contentY + 5), (short) panelW, (short) panelH });
          if (ret == 0) {
              if (itemIds != null) {
                  for (int i = 0; i < itemIds.length; i++) {
                      ScrollList.appendItemSize("secondmenu", 30);
                  }
              }
          }
          secondMenuOpen = 0;
      }

      /**
       * The stream is opened under the name "scriptFreshman", and readGuideTable uses that name as
       * its handle before the stream is closed.
       */
      public static void loadScript() {
          BaseIO.openDis("/script/scriptFreshman.sc", "scriptFreshman");
          readGuideTable("scriptFreshman");
          BaseIO.closeDis("scriptFreshman");
      }

      /**
       * Called each frame. It returns 0 only when the main menu exits, after releasing every named
       * buffer, and -1 otherwise. A list that finishes rebuilds the main menu; an illustration or
       * preview that finishes goes back to stage 2.
       */
      public static int update() {
          int result = -1;
          if (TipDialog.isDialogShown()) {
              // While a dialog is shown it takes all input, and it is hidden once updateDialog
              // returns a non-negative value.
              if (TipDialog.updateDialog() >= 0) {
                  TipDialog.setDialogShown(false);
              }
              
          } else if (stage == 0) {
              result = updateMainMenu();
              if (result == 0) {
                  releaseAll();
                  return 0;
              }
		  }else if (stage == 2) {
              result = updateSecondMenu();
              if (result == 0) {
                  stage = 0;
                  layoutMainMenu();
              }
		  }else {
              if (stage == 3) {
                  result = updateIllu();
                  if (result == 0) {
                      stage = 2;
                      // Reloading the parent group of targetId restores the itemIds the
                      // still-existing "secondmenu" list was built from, so the list is reused
                      // without openSecondMenu.
                      loadGroup(guideGroups[indexOfId(targetId)]);
                  }
              }else if (stage == 5) {
                  result = updatePreview();
                  if (result == 0) {
                      stage = 2;
                      loadGroup(guideGroups[indexOfId(targetId)]);
                  }
              }}
          return -1;
		  }
      

      /**
       * Returns 0 when the return button is activated and -1 otherwise.
       */
      public static int updateIllu() {
          int mode = illuPhase == 0 ? 3 : 2;
          int scrollResult = VerticalScrollCache.handleInput("illu", mode);
          // Focus passes to the return button when the scroll reports 2 or when state index 3
          // reaches index 7, the content height kept by setRange.
          if (scrollResult == 2 || VerticalScrollCache.getState("illu")[3] >= VerticalScrollCache.getState("illu")[7]) {
              illuPhase = 1;
              if (scrollResult == 2) {
				BaseInput.clearState();
			}}
          // Key 1 pressed while the button has focus gives focus back to the scrolling text.
          if (BaseInput.isSingleKeyPressed(1) && illuPhase == 1) {
              illuPhase = 0;
              BaseInput.clearState();
		  }
          if (BaseInput.isSingleKeyPressed(262144)) {
              TipDialog.onBackKey();
              // The back key selects the last added slot, the return button, so runMenu handles it
              // as that button.
              MenuBuffer.setSelected("illu", MenuBuffer.getNextSlot("illu") - 1);
              BaseInput.clearState();
          }
          int menuMode = illuPhase == 1 ? 3 : 2;
          String command = MenuBuffer.runMenu("illu", menuMode);
          if (command.endsWith("2")) {
              return 0;
          }
          return -1;
      }

      /**
       * Selection 0 shows a tip. Selections 1 to 4 load the group at menuKeys[sel-1] and open the
       * list only if its first entry has type 1. Selection 5 changes scene to the home screen, and
       * selection 6 removes the menu and returns 0 to exit.
       */
      public static int updateMainMenu() {
          if (BaseInput.isSingleKeyPressed(262144)) {
              TipDialog.onBackKey();
              // The back key selects the last slot, the button added last in layoutMainMenu.
              MenuBuffer.setSelected("maimenu", MenuBuffer.getNextSlot("maimenu") - 1);
              BaseInput.clearState();
          }
          String command = MenuBuffer.runMenu("maimenu", 3);
          if (command.endsWith("2")) {
				byte sel = MenuBuffer.getSelected("maimenu");
				if (sel == 0) {
					TipDialog.showTip(Localizer.getText(68, "", null));
				} else if (sel == 1) {
					if (loadGroup((short) menuKeys[0]) == 1) {
						stage = 2;
						openSecondMenu();
					}
				} else if (sel == 2) {
					if (loadGroup((short) menuKeys[1]) == 1) {
						stage = 2;
						openSecondMenu();
					}
				} else if (sel == 3) {
					if (loadGroup((short) menuKeys[2]) == 1) {
						stage = 2;
						openSecondMenu();
					}
				} else if (sel == 4) {
					if (loadGroup((short) menuKeys[3]) == 1) {
						stage = 2;
						openSecondMenu();
					}
				} else if (sel == 5) {
					GameFlow.setCurrentScene(4);
					LoginScreen.openHomeScreen();
				} else if (sel == 6) {
					MenuBuffer.removeMenu("maimenu", true);
					return 0;
				}
			}
          
          return -1;
      }

      /**
       * Three inputs leave the preview with 0. Keys 4 or 1 step back and keys 2 or 8 or any tap
       * step forward, wrapping at both ends: with 3 items, stepping back from 0 gives 2.
       */
      public static int updatePreview() {
          if (BaseInput.isSingleKeyPressed(262144)) {
              BaseInput.clearState();
              return 0;
          }
          if (BaseInput.isSingleKeyPressed(65536)) {
              BaseInput.clearState();
              return 0;
          }
		  // The button area is tested before the full-screen tap below, so a tap on the button
		  // leaves instead of turning the page.
		  if (BaseInput.isPointAction(1, screenW - 10 - buttonW, screenH - 10 - buttonH, buttonW, buttonH)) {
              BaseInput.clearState();
              return 0;
          }
          if (BaseInput.isSingleKeyPressed(4) || BaseInput.isSingleKeyPressed(1)) {
              if (selectedIndex > 0) {
				selectedIndex--;
			}else if (itemIds.length > 0) {
				selectedIndex = itemIds.length - 1;
			}
              BaseInput.clearState();
          }else if (BaseInput.isSingleKeyPressed(2) || BaseInput.isSingleKeyPressed(8) || BaseInput.isPointAction(1, 0, 0, screenW, screenH)) {
              if (selectedIndex < itemIds.length - 1) {
				selectedIndex++;
			}else if (itemIds.length > 0 && selectedIndex == itemIds.length - 1) {
				selectedIndex = 0;
			}BaseInput.clearState();
		  }
          return -1;
      }

      /**
       * Returns 0 when the back button is activated while the menu has focus. With list focus,
       * activation opens the selected row according to the type loadGroup returns.
       */
      public static int updateSecondMenu() {
          int buttonBackPressed = 0;
          int buttonBack = TipDialog.pollSoftKeys();
          // 0 from pollSoftKeys lets the menu and the list handle input; 2 is treated below the
          // same way as an activation.
          if (buttonBack == 0) {
              int option;
              String menuInput;
              // Key 1 on the first menu item while the menu has focus moves focus back to the
              // list.
              if (secondMenuOpen == 1 && MenuBuffer.getSelected("secondmenu") == 0 && BaseInput.isSingleKeyPressed(1)) {
                  secondMenuOpen = 0;
                  BaseInput.clearState();
              }
              // The back key moves focus to the menu and ends this frame early.
              if (BaseInput.isSingleKeyPressed(262144)) {
                  secondMenuOpen = 1;
                  TipDialog.onBackKey();
                  BaseInput.clearState();
                  return -1;
              }
              option = secondMenuOpen == 1 ? 3 : 2;
              menuInput = MenuBuffer.runMenu("secondmenu", option);
              if (menuInput.endsWith("2")) {
                  buttonBackPressed = 1;
                  BaseInput.clearState();
              } else if (menuInput.endsWith("1")) {
                  secondMenuOpen = 1;
                  return -1;
              }
              // An empty list cannot hold focus, so focus goes to the menu.
              if (ScrollList.getItemCount("secondmenu") <= 0 && secondMenuOpen == 0) {
                  secondMenuOpen = 1;
              } else {
                  int scrollMode = secondMenuOpen == 0 ? 3 : 2;
                  int scrollResult = ScrollList.processInput("secondmenu", scrollMode);
                  // A result equal to the row count passes focus to the menu. A result of -100 or
                  // less gives focus back to the list, and 10000 or more counts as an activation.
                  if (scrollResult == ScrollList.getItemCount("secondmenu") && secondMenuOpen == 0) {
                      secondMenuOpen = 1;
                      BaseInput.clearState();
		  }else if (scrollResult <= -100) {
                  secondMenuOpen = 0;
			}else if (scrollResult >= 10000) {
                      secondMenuOpen = 0;
                      buttonBackPressed = 1;
                  }
              }
          }
          if (buttonBack == 2 || buttonBackPressed != 0) {
              if (secondMenuOpen == 0) {
                  int index = ScrollList.getSelected("secondmenu");
                  // loadGroup changes targetId to the chosen row's group only when that group has
                  // members. A result of -1 changes nothing, so no branch runs.
                  int newPage = loadGroup(itemIds[index]);
                  if (newPage == 4) {
                      TipDialog.showTip(Localizer.getText(68, "", null));
                      // After a tip or message, the parent of the new targetId is reloaded, which
                      // restores the list's own group and its itemIds.
                      loadGroup(guideGroups[indexOfId(targetId)]);
                  } else if (newPage == 1) {
                      openSecondMenu();
                  } else if (newPage == 2) {
                      showIllustration();
                      stage = 3;
                  } else if (newPage == 3) {
                      TipDialog.setDialogShown(true);
                      TipDialog.showMessage(Localizer.getText(2114, "", null), 1);
                      loadGroup(guideGroups[indexOfId(targetId)]);
                  }
              } else if (secondMenuOpen == 1) {
                  return 0;
              }
          }
          return -1;
      }
	
	      /**
	       * Stores the text of the first entry whose flag is 0 in currentRes. It returns false and
	       * leaves currentRes unchanged when the table is not loaded or no entry has that flag.
	       */
	      public static boolean pickNewbieRes() {
          if (guideIds != null) {
              for (int i = 0; i < guideIds.length; i++) {
                  if (guideFlags[i] == 0) {
                      currentRes = guideTexts[i];
                      BaseUtil.println("设置新手资源地址：" + currentRes);
                      return true;
                  }
              }
          }
          BaseUtil.println("设置新手资源地址失败" + currentRes);
          return false;
      }

      /**
       * Splits on "%" with no further parsing; each segment is later handled as an image, a colour
       * change, an indented line or plain text.
       */
      public static void parseConfig(String content) {
          lines = ExtAPI.split(content, "%");
      }

      // Lays out the parsed lines inside the given clip rectangle; returns the height used.
      public static int drawWrappedText(int mCurrentX, int mCurrentY, int rectX, int rectY, int rectWidth, int rectHeight) {
          // ret is the y of the current row and xCursor the x where the next text starts.
          int ret = mCurrentY;
          int xCursor = mCurrentX;
          for (int i = 0; i < lines.length; i++) {
              BasePaint.setColor(8321219);
              if (lines[i].startsWith("")) {
                  int[] oldClip = BasePaint.getClip();
                  BasePaint.setClip(rectX, rectY, rectWidth, rectHeight);
                  // In this branch the segment is drawn as an image on a fresh row, so a row
                  // already begun is closed first.
                  if (xCursor != rectX) {
                      ret += fontHeight + 3;
                      xCursor = rectX;
                  }
                  String content = lines[i].substring(1);
                  int resHeight = 0;
                  // A numeric remainder names a resource: the image is drawn if it exists, and
                  // otherwise a localized notice takes one line; the row then advances by that
                  // height plus 3.
                  if (BaseUtil.isDigital(content)) {
                      int resId = BaseUtil.intValue(content);
                      if (BaseRes.isResExist(resId)) {
                          BaseRes.drawPng(resId, xCursor, ret, 0);
                          resHeight = BaseRes.getResHeight(resId, 0);
                      } else {
                          BasePaint.drawString(Localizer.getText(1879, "", null), xCursor, ret, 0);
                          resHeight = fontHeight;
                      }
                  } else {
                      BasePaint.drawString(Localizer.getText(1880, "", null), xCursor, ret, 0);
                      resHeight = fontHeight;
                  }
                  ret += resHeight + 3;
                  BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
              } else {
                  String line = lines[i];
                  if (lines[i].startsWith("")) {
                      // The six characters after the first give the colour through int16Value, and
                      // the text that follows is drawn in it.
                      String colorText = lines[i].substring(1, 7);
                      line = lines[i].substring(7);
                      BasePaint.setColor(BaseUtil.int16Value(colorText));
                  } else if (lines[i].startsWith("")) {
                      // An indented line starts 20 pixels in; if the row has already begun, the
                      // text first drops one line.
                      if (xCursor == rectX) {
                          xCursor += 20;
                      } else {
                          ret += fontHeight;
                          xCursor = rectX + 20;
                      }
                      ret += 3;
                      line = lines[i].substring(1);
                  }
                  int[] cursor = BasePaint.drawStrRect(line, xCursor, ret, rectX, rectY, rectWidth, rectHeight, 0);
                  // The row continues only if the returned x plus the width of localized text 2043
                  // still fits within mCurrentX + rectWidth.
                  if (cursor[0] + BasePaint.getStringWidth(Localizer.getText(2043, "", null)) <= mCurrentX + rectWidth) {
                      // the next line continues on the same row
                      xCursor = cursor[0];
                      // Subtracting fontHeight from the returned y keeps ret on the row just
                      // drawn, and continue skips the xCursor reset at the end of the loop.
                      ret = cursor[1] - fontHeight;
                      continue;
                  } else {
                      ret = cursor[1];
                  }
              }
              xCursor = rectX;
          }
          // Height used is the last row plus one font height minus the start: starting at 100 and
          // ending at 160 with a 16 pixel font gives 76.
          return ret + fontHeight - mCurrentY;
      }
	
	      /**
	       * The text is shifted up by the scroll offset at state index 5. Text starts at
	       * innerX+25, but the clip starts at innerX+5.
	       */
	      public static void drawIllu() {
          DialogUi.drawTitle(guideTexts[indexOfId(targetId)]);
          MenuBuffer.drawMenu("illu", illuPhase == 1, false);
          int innerX = TipDialog.panelX + 5;
          int innerY = TipDialog.contentY + 5;
          short scrollY = VerticalScrollCache.getState("illu")[5];
          TipDialog.drawFrame(5, innerX, innerY, panelW, panelH);
          VerticalScrollCache.drawBar("illu", panelW + innerX - 5, innerY + 3, panelH - 6);
          int drawY = innerY + 5;
          int totalHeight = drawWrappedText(innerX + 25, drawY - scrollY, innerX + 5, drawY, panelW - 15, panelH - 10);
          // Resetting the range whenever the drawn height differs from index 7 corrects the
          // estimate made in showIllustration.
          if (totalHeight != VerticalScrollCache.getState("illu")[7]) {
              VerticalScrollCache.setRange("illu", panelW, totalHeight);
          }
      }
	 
	      /**
	       * Counts matches in a first pass, then fills the array in table order. It returns null
	       * when the table is not loaded and an empty array when no entry has the group.
	       */
	      public static short[] collectByGroup(short groupId) {
          short[] result = null;
          if (guideIds != null) {
              int count = 0;
              for (int i = 0; i < guideIds.length; i++) {
                  if (guideGroups[i] == groupId) {
                      count++;
                  }
              }
              result = new short[count];
              if (count > 0) {
                  int index = 0;
	               for (int i = 0; i < guideIds.length; i++) {
	                   if (guideGroups[i] == groupId) {
	                       result[index++] = guideIds[i];
	                   }
	               }
	           }
	       }
	       return result;
	   }

	      /**
	       * Each record holds a short id, a byte flag, a short group, a byte type, a UTF text and
	       * a trailing short that is read and discarded; all records follow a leading short count.
	       */
	      public static void readGuideTable(String fileName) {
        short count = BaseIO.readShort(fileName);
        guideIds = new short[count];
        guideFlags = new byte[count];
        guideGroups = new short[count];
        guideTypes = new byte[count];
        guideTexts = new String[count];
        for (int i = 0; i < count; i++) {
              guideIds[i] = BaseIO.readShort(fileName);
              guideFlags[i] = BaseIO.readByte(fileName);
              guideGroups[i] = BaseIO.readShort(fileName);
              guideTypes[i] = BaseIO.readByte(fileName);
              guideTexts[i] = BaseIO.readUTF(fileName);
              BaseIO.readShort(fileName);
          }
      }

      /**
       * Linear search that returns the first matching index, or -1 when the id is absent or the
       * table is not loaded. Callers index the guide arrays with the result directly, so they rely
       * on the id being present.
       */
      public static int indexOfId(short id) {
          if (guideIds != null) {
              for (int i = 0; i < guideIds.length; i++) {
                  if (guideIds[i] == id) {
                      return i;
                  }
              }
          }
          return -1;
      }
}
