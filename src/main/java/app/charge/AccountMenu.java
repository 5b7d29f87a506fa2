/*
 * Runs a two-state account menu whose static state field selects the view: 0 is the main form
 * (server caption, account and password rows, a save-password toggle, two stacked buttons and a
 * 3x2 grid of labeled buttons), 1 is a scrollable list of channel names with a return button.
 * updateState builds the layout for the current state, and updateMainMenu and draw dispatch on the
 * same field each frame. All fields are static and exchanged with LoginScreen, which supplies the
 * session text and receives the layout changes. enter stores a mode of 0, 1 or 2 in nextMenuMode,
 * which picks the list's panel, its row labels and what confirming a row does.
 */
package app.charge;

import app.ui.DialogUi;

import app.store.MenuBuffer;

import app.store.ScrollList;

import app.AppConfig;
import app.GameFlow;
import app.data.GameSettings;
import app.ui.ArmyScreen;
import app.ui.LoginScreen;
import app.ui.LogoScreen;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;

public class AccountMenu {
	
	/** 列表焦点: 1 为焦点在返回按钮上，0 为焦点在列表上 */
	public static int childState2;
	/**
	 * Mode stored by enter: 0, 1 or 2 picks the list panel, the row label suffix and the action
	 * taken when a row is confirmed.
	 */
	public static int nextMenuMode;
	/**
	 * Right edge and bottom limit of the list area, set by enter from the dialog size less 15 and
	 * the return button height.
	 */
	public static short tmpX;
	public static short tmpY;
	/** 当前状态*/
	public static int state;
	/** 输入框宽度*/
	public static int listW;
	/** 按钮的高度 */
	public static int lineHeight;
	/** 箭头图片宽度*/
	public static int arrowW;
	/** 箭头图片高度*/
	public static int arrowH;
	/** 复选框图片高度*/
	public static int checkH;
	/** 按钮Y坐标之间的间隔 */
	public static int rowGap;
	/**
	 * Top-left corner of the centered account box, set by calcBox; topY is always 0 because boxH
	 * equals the screen height.
	 */
	public static int leftX;
	public static int topY;
	/** 帐号选择菜单的宽度 */
	public static int boxW;
	/** 帐号选择菜单的高度 */
	public static int boxH;
	/**
	 * Values of state: the main form and the channel list; updateState, updateMainMenu and draw
	 * all switch on them.
	 */
	private static final byte PROC_ACC_MENU = 0;
	private static final byte PROC_LIST = 1;
	public static int selectedIndex; // 当前选中的菜单项
	
	/**
	 * Button images read by index in layout's two-button loop.
	 */
	public static final short[] rowIds = {
		1755, 1762, 1760
	};
	
	/**
	 * Grid button images, parallel to menuLabels; layout reads entry row*3+col, so slot order
	 * fixes which processInput case (6 to 11) each grid button triggers.
	 */
	public static final short[] gridIds = {
		1687, 1688, 1689, 3080, 1690, 1717
	};
	
	public static final String[] menuLabels = {
		"注册账号","游戏设置","账号管理","一键注册","游戏帮助","访问官网"
	};
	
	public static String userName="";
	public static String password="";
	public static boolean savePwd=true;
	public static String menuName = "mainMenu";
	/**
	 * Item keys in layout order; an item's position here is the selectedIndex that processInput
	 * switches on, and layout registers the first twelve.
	 */
	public static String[] itemNames = {"i", "i1","i2", "b0", "b1", "b2", "b3",
		"b4", "b5", "b6", "b7", "b8",	"b9"};
	
	public static String selectedServer = " ";
	/**
	 * Rows of the channel list: enter appends one row per entry, and a confirmed row index picks
	 * the entry copied into selectedServer.
	 */
	public static final String[] channelNames = { 
		"UC号", "三国号"
	}; 
	
	public static final int gScreenW = BaseUtil.getScreenW();
	public static final int gScreenH = BaseUtil.getScreenH();
	public static final int gButtonGap = TipDialog.getItemHeight(1);
	public static final int gButtonGap2 = TipDialog.getItemHeight(2);
	
	public static int width;
	public static int height;
	public static int long_text_h;
	public static int margin;
	public static int btnW;
	public static int serverListH;
	public static String scrollListRes;
	public static String dialogRet;
	public static int dialogHandle;

	static {
		TipDialog.getItemHeight(8);
		BasePaint.getFontHeight();
		width = BaseUtil.getScreenW();
		height = BaseUtil.getScreenH();
		long_text_h = BasePaint.getFontHeight();
		// Scales a 5-pixel margin from a 240-wide base: a 480-wide screen gives margin 10 and btnW
		// 60.
		margin = width * 5 / 240;
		btnW = margin * 2 + 40;
		serverListH = TipDialog.getItemHeight(8);
		BasePaint.getFontHeight();
		scrollListRes = "chooseacclist";
		// Stays -1 until processInput sets it to 0 just before opening a list.
		dialogHandle = -1;
	}
	
	public static void enter(int mode) {
		
		nextMenuMode = mode;
		
		tmpX = (short)(TipDialog.dialogWidth - 15);
		tmpY = (short)(TipDialog.bottomLimit - 15 - serverListH);
		
		// The old group and list are removed first; the return button and rows are then added only
		// when addGroup and addList return 0.
		MenuBuffer.removeMenu(scrollListRes,true);
		CommandBuffer.add("chooseReturn",
				8, 2547, 2547, "", btnW);
		
		if (MenuBuffer.addGroup(scrollListRes) == 0) {
			MenuBuffer.addPositionedItem(scrollListRes, "chooseReturn",
					TipDialog.dialogX + TipDialog.dialogWidth - 5 - btnW,
					TipDialog.dialogY+TipDialog.dialogHeight-5-serverListH);
		}
		
		ScrollList.removeList(scrollListRes);

		// Row height is the larger of 40 and the font height, so a 14-pixel font still gives
		// 40-pixel rows.
		int itemHeight = 40>long_text_h?40:long_text_h;
		short[] listxy = new short[] {
				(short) (TipDialog.dialogX + 5),
				(short) (TipDialog.cmdY + 5),
				tmpX,
				(short) (tmpY  - 5) };
		int iResult = ScrollList.addList(scrollListRes, listxy);
		if (iResult == 0) {
			for (int i = 0; i < AccountMenu.channelNames.length; i++) {
				ScrollList.appendItemSize(scrollListRes, itemHeight);
			}
		}
		// Focus starts on the list with row 0 selected each time the list opens.
		childState2 = 0;
		ScrollList.setSelected(scrollListRes, 0);

	}


	public static void setState(int i) {
		state = i;
	}

	/**
	 * 绘制主菜单按钮
	 */
	public static void drawMenu() {
		// Only the first four items (server caption, account, password, toggle) are painted here
		// on top of MenuBuffer's drawing; each caption box is shifted right by its icon width plus
		// 4 and highlighted when selectedIndex matches.
		LoginScreen.drawLogo(1629);
		
		MenuBuffer.drawMenu(menuName, true, true);

		int x, y, w, h;

		for (int i = 0; i < 4; i++) {
			x = MenuBuffer.getItemX(menuName, itemNames[i]);
			y = MenuBuffer.getItemY(menuName, itemNames[i]);
			w = CommandBuffer.getCode(itemNames[i]);
			h = CommandBuffer.getWidth(itemNames[i]);
			
			if (i == 0) {
				BaseRes.drawPng(3321,x,
						y + (h - BaseRes.getResHeight(3321, 0)) / 2, 0);
				TipDialog.drawCaptionBox(x
						+ BaseRes.getResWidth(3321, 0) + 4, y, w,
						h, selectedServer, selectedIndex == i);
			}
			if (i == 1 || i == 2) {
				int icon = i == 1 ? 1751 : 1743;
				BaseRes.drawPng(icon,
						x,
						y + (h - BaseRes.getResHeight(icon, 0)) / 2,
						0);
				// The password shows as six asterisks whatever its length, and as empty text when
				// unset.
				TipDialog.drawCaptionBox(x
						+ BaseRes.getResWidth(icon, 0) + 4, y, w,
						h, i == 1 ? userName
								: (password.length() == 0 ? ""
										: "******"), selectedIndex == i);
			} else if (i == 3) {
				TipDialog
						.drawToggle(
								x,
								h
										- BaseRes.getResHeight(
												1656,
												0) + y, savePwd);
				BaseRes.drawPng(
						1740, x + w
								- arrowW, y, 0);
				// The focused toggle gets a frame 6 pixels larger on each side.
				if (selectedIndex == i) {
					x -= 6;
					y -= 6;
					w += 12;
					h += 12;
					TipDialog.drawFramedBox(3, x, y, w, h);
				}
			}
		}
	}
	
	public static int getDialogHandle() {
		return dialogHandle;
	}
	
	/**
	 * 进行第一次选择菜单的布局
	 */
	public static void calcBox() {
		// Box width grows at half the rate of the screen width, around 220: a 240-wide screen
		// gives 220, a 480-wide screen gives 330.
		boxW = (int) ((gScreenW + 240) * 220 / 480);
		boxH = gScreenH;
		leftX = (gScreenW - boxW) / 2;
		topY = (gScreenH - boxH) / 2;
	}

	/**
	 * Builds the layout for the current state; the list state is always rebuilt in mode 2.
	 */
	public static void updateState() {
		switch (state) {
		case PROC_ACC_MENU:
			initMenu();
			break;
		case PROC_LIST:
			enter(2);
			break;
		}
	}

	public static void initMenu() {
		selectedServer = channelNames[0];
		calcBox();
		LoginScreen.loadSession();
		userName = LoginScreen.tipText;
		password = LoginScreen.hintText;
		layout();
		// The stored account server overrides the caption, channelNames[0] is used when none is
		// stored, and an app id starting with 000041 forces channelNames[1].
		selectedServer = GameSettings.getAccountServer();
		if(selectedServer.equals("")){
			selectedServer = channelNames[0];
		}
		if (AppConfig.getAppId().startsWith("000041")) {
			selectedServer = channelNames[1];
		}
	}

	/**
	 * 执行第一次布局
	 */
	public static void layout() {
		selectedIndex = 0;
		lineHeight = BasePaint.getFontHeight() + 6;
		arrowW = BaseRes.getResWidth(1740, 0);
		arrowH = BaseRes.getResHeight(1740, 0);
		BaseRes.getResWidth(1745, 0);
		checkH = BaseRes.getResHeight(1745, 0);
		// Fixed height of the form; what boxH has left after it, one more text row and 30 pixels
		// of padding is split into eight gaps. Example: boxH 320, lineHeight 20, arrowH 10, both
		// button gaps 30 gives height 170 and rowGap (320-170-20-30)/8 = 12, which is also copied
		// to LoginScreen.rowGap.
		int height = lineHeight * 2+arrowH+gButtonGap*2+gButtonGap2*2;
		LoginScreen.rowGap = rowGap =(boxH - height-lineHeight-30) / 8;
		
		int x = leftX+15, y = topY+15;

		// Text rows keep 15 pixels of padding on each side plus room for the account icon and a
		// 4-pixel gap.
		listW = boxW - 30 - (BaseRes.getResWidth(1751, 0) + 4);
		MenuBuffer.removeMenu(menuName, true);
		MenuBuffer.addGroup(menuName);
		int currItm =0;
		// 帐号标签,文本
		CommandBuffer.addWithCode(itemNames[currItm],
				listW, lineHeight);
		MenuBuffer.addPositionedItem(menuName, itemNames[currItm], x, y);
		y += lineHeight+rowGap;
		currItm++;
		CommandBuffer.addWithCode(itemNames[currItm],
				listW, lineHeight);
		MenuBuffer.addPositionedItem(menuName, itemNames[currItm], x, y);
		y += lineHeight+rowGap;
		currItm++;
		CommandBuffer.addWithCode(itemNames[currItm],
				listW, lineHeight);
		MenuBuffer.addPositionedItem(menuName, itemNames[currItm], x, y);
		y += lineHeight+rowGap;
		currItm++;
		CommandBuffer.addWithCode(itemNames[currItm],
				arrowW+30, checkH);
		// The toggle is centered in the padded box width, less two arrow widths.
		MenuBuffer.addPositionedItem(menuName, itemNames[currItm],
				x + (boxW - 30 - arrowW*2) / 2, y);

		y += arrowH+rowGap;
		currItm++;
		int width = BaseRes.getResWidth(1760, 0)+10;
		int xPos = 0;
		for (int i = 0; i < 2; i++) {
			CommandBuffer.add(itemNames[currItm], 1,
				rowIds[i],rowIds[i], null,  width);
			// Each stacked button is centered horizontally in the padded box.
			xPos = (boxW - 30 - width) / 2;
			MenuBuffer.addPositionedItem(menuName, itemNames[currItm], x + xPos, y);
			y += gButtonGap+rowGap;
			currItm++;
		}
		y+=rowGap+7;
		// Three columns share the box width less 18; at boxW 220 each column is 67 wide, starting
		// at x-6, x+61 and x+128.
		width = (boxW - 18) / 3;
		int index = 0;
		for (int i = 0; i < 2; i++) {
			for(int j = 0; j < 3; j++) {
				index = i*3+j;
				CommandBuffer.add(itemNames[currItm], 2,
						gridIds[index],gridIds[index], menuLabels[index], width);
				MenuBuffer.addPositionedItem(menuName, itemNames[currItm], x - 6+ width * j, y);
				currItm++;
			}
			y += gButtonGap2+rowGap;
		}
	}
	
	/**
	 * 帐号列表框的处理
	 */
	public static int processListMenu() {
		// Returns 0 only when the return button is confirmed and the menu is not in mode 2 with
		// loginMenuMode 38; in that mode-2 case LoginScreen.nextPage is set instead, and every
		// other path returns -1.
		String list = scrollListRes;
		int keyAction = TipDialog.update();
		// Both selections are read before this frame's input runs, so the confirm branch below
		// acts on what was selected when the frame began.
		int selected = ScrollList.getSelected(list);
		byte menuSel = MenuBuffer.getSelected(list);

		boolean ret = false;
		// Input is handled only when TipDialog.update returns 0; a return of 2 counts as a confirm
		// on its own.
		if (keyAction == 0) {
			if (childState2 == 1 && MenuBuffer.getSelected(list) == 0
					&& BaseInput.isSingleKeyPressed(1)) {
				childState2 = 0;
				BaseInput.clearState();
			}
			// This key moves focus to the return button, which is the group's last item, and ends
			// the frame.
			if (BaseInput.isSingleKeyPressed(262144)) {
				childState2 = 1;
				TipDialog.markPress();
				MenuBuffer.setSelected(list, MenuBuffer.getItemCount(list) - 1);
				BaseInput.clearState();
				return -1;
			}
			// The return button runs in mode 3 when it has focus and in mode 2 otherwise; an event
			// ending in 2 confirms, and one ending in 1 moves focus to the button.
			String menuEv = MenuBuffer.runMenu(list, childState2==1?3:2);
			if (menuEv.endsWith("2")) {
				BaseInput.clearState();
				ret = true;
			} else {
				if (menuEv.endsWith("1")) {
					childState2 = 1;
					return -1;
				}
				ret = false;
			}
			// An empty list can't hold focus, so focus passes to the return button.
			if (ScrollList.getItemCount(list) <= 0 && childState2 == 0) {
				childState2 = 1;
			} else {
				// ScrollList results: a value equal to the item count means focus moved past the
				// last row, -100 or less returns focus to the rows, and 10000 or more confirms a
				// row.
				int listResult = ScrollList.processInput(list, childState2!=0?2:3);
				if (listResult == ScrollList.getItemCount(list) && childState2 == 0) {
					//焦点转移到返回按钮上
					childState2 = 1;
				} else if (listResult<=-100) {
					// 焦点回到列表上
					childState2 = 0;
				} else if (listResult >=10000) {
					//list选中
					childState2=0;
					BaseInput.clearState();
					ret = true;
				}
			}
		}

		if (keyAction == 2 || ret) {
			if (childState2==0) {
				selectedServer = channelNames[selected];
				// Mode 0 restores state from dialogHandle, which processInput sets to 0 just
				// before entering mode 0, so the form comes back.
				if(nextMenuMode==0){
					setState(getDialogHandle());
				} else if(nextMenuMode ==1) {
					switch (selected) {
					case 0:
						TipDialog.showWarning("暂未开放");
						break;
					case 1:
						LoginScreen.layoutLoginPage();
						break;
					}
				}else if(nextMenuMode ==2){
					switch (selected) {
					case 0:
						TipDialog.showWarning("此功能暂未开放！");
						break;
					case 1:
						LoginScreen.loginMode = 38;
						LoginScreen.layoutButtons();
						break;
					}
				}
			}else if(childState2==1 && menuSel==0){
				//如果选择了返回
				if (nextMenuMode != 2 || LoginScreen.loginMenuMode != 38) {
					return 0;
				}
				LoginScreen.nextPage = LoginScreen.getReturnPage();
			}
		}
		return -1;
	}
	
	/**
	 * Always returns -1, because processInput only returns -1; a 0 from the list switches back to
	 * the form without rebuilding it.
	 */
	public static int updateMainMenu() {
		switch (state) {
		case PROC_ACC_MENU:
			return processInput();
		case PROC_LIST:
			if (processListMenu() == 0) {
				state = PROC_ACC_MENU;
			}
			break;
		}
		
		return -1;
	}


	/**
	 * 处理选择
	 */
	public static int processInput() {
		String sAccountText,sPwdText;
		String menuEv;

		// Picks up text committed by the input fields opened in cases 1 and 2; an empty result
		// leaves the stored value and LoginScreen unchanged.
		sAccountText = BaseInput.getText("account");
		if (!sAccountText.equals("")) {
			userName = sAccountText;
			LoginScreen.setTipText(sAccountText);
		}
		sPwdText = BaseInput.getText("passWord");
		if (!sPwdText.equals("")) {
			password = sPwdText;
			LoginScreen.setPassword(sPwdText);
		}
		
		// These two keys jump the selection to grid items b6 (一键注册) and b8 (访问官网).
		if (BaseInput.isSingleKeyPressed(131072)){
			TipDialog.markPress();
			MenuBuffer.selectItem(menuName, "b6");
			BaseInput.clearState();
		} else if (BaseInput.isSingleKeyPressed(262144)){
			TipDialog.markPress();
			MenuBuffer.selectItem(menuName, "b8");
			BaseInput.clearState();
		}
		
		byte currSel = MenuBuffer.getSelected(menuName);
		// Any of these keys is consumed here so runMenu never sees it; on items 0 and 1 the press
		// is also marked on TipDialog.
		if(  BaseInput.isSingleKeyPressed(8192) || BaseInput.isSingleKeyPressed(16) || BaseInput.isSingleKeyPressed(32)
		|| BaseInput.isSingleKeyPressed(64) || BaseInput.isSingleKeyPressed(128)
		|| BaseInput.isSingleKeyPressed(256) || BaseInput.isSingleKeyPressed(512)
		|| BaseInput.isSingleKeyPressed(1024) || BaseInput.isSingleKeyPressed(2048)
		|| BaseInput.isSingleKeyPressed(4096) || BaseInput.isSingleKeyPressed(16384)
		|| BaseInput.isSingleKeyPressed(32768) || BaseInput.isSingleKeyPressed(4)
		|| BaseInput.isSingleKeyPressed(8)){
			if(currSel==0||currSel==1){
				TipDialog.markPress();
				BaseInput.clearState();
			} else {
				BaseInput.clearState();
			}
		}
			menuEv = MenuBuffer.runMenu(menuName, 3);
			
			selectedIndex = MenuBuffer.getSelected(menuName);			
			// Actions run only on an event ending in 2, keyed by the item's position in itemNames;
			// for example item 6, the 注册账号 grid slot, opens the list in mode 1 unless the app id
			// starts with 000041.
			if (menuEv != null && menuEv.endsWith("2")) {
				switch (selectedIndex) {
				case 1:
					BaseInput.showText("account", "账号", userName,
							0,
							3,
							16, 3,false);
					break;
				case 2:
					BaseInput.showText("passWord", "密码", password,
							0,
							6,
							20, 3, true);
					break;
				case 3:
					savePwd = !savePwd;
					break;
				case 4:
					LoginScreen.checkConnectionAndLogin();
					break;
				case 5:
					GameFlow.setCurrentScene(2);
					LogoScreen.layout();
					break;
				case 6:
					if(AppConfig.getAppId().startsWith("000041")) {
						LoginScreen.layoutLoginPage();
					} else {
						AccountMenu.enter(1); // 跳转[注册账号]菜单
						state = PROC_LIST;
						LoginScreen.loginMode = 0;
					}
					break;
				case 7:
					LoginScreen.loginMode = 0;
					setDialogHandle(0);
					LoginScreen.initGameSettings();
					break;
				case 8:
					// With the 000041 app id prefix, the manage button goes straight to
					// LoginScreen's buttons, keeping mode 38 when loginMenuMode is 38; otherwise
					// it opens the list in mode 2.
					if (AppConfig.getAppId().startsWith("000041")) {
						if (LoginScreen.loginMenuMode == 38) {
							LoginScreen.loginMode = 38;
							LoginScreen.layoutButtons();
						} else {
							LoginScreen.loginMode = 0;
							setDialogHandle(0);
							LoginScreen.layoutButtons();
						}
					} else {
						AccountMenu.enter(2); // 跳转[账号管理]菜单
						state = PROC_LIST;
						setDialogHandle(0);
					}
				break;
				case 9:
					TipDialog.showWarning("功能暂未开放");
					break;
				case 10:
					LoginScreen.loginMode = 0;
					setDialogHandle(0);
					LoginScreen.nextPage = 20;
					ArmyScreen.editLight(LoginScreen.characterGroup);
					break;
				case 11:
					TipDialog.showConfirmTip("是否前往官网并退出游戏", 0);
					LoginScreen.nextPage = 48;
					setDialogHandle(0);
					break;
				// Item 0, the server caption, opens the list in mode 0, except with the 000041
				// prefix, where it does nothing.
				case 0:
					if (!AppConfig.getAppId().startsWith("000041")) {
						enter(0); // 跳转[UC号登录]菜单
						state = PROC_LIST;
						setDialogHandle(0);
					}
					break;
				}
		}
		return -1;
	}
	
	public static void draw() {
		switch (state) {
		case PROC_ACC_MENU:
				drawMenu();
			break;
		case PROC_LIST:
			drawListMenu();
			break;
		}
	}
	
	/**
	 * 绘制列表框内容
	 */
	public static void drawListMenu() {
		// The panel image depends on nextMenuMode; while there are no rows, a waiting message
		// replaces the list.
		LoginScreen.drawLogo(1629);
		
		if(nextMenuMode==0){
			DialogUi.drawPanel((short) 3322);
		} else if(nextMenuMode ==1) {
			DialogUi.drawPanel((short) 3323);
		} else if(nextMenuMode ==2) {
			DialogUi.drawPanel((short) 3324);
		}
		
		MenuBuffer.drawMenu(scrollListRes, childState2==1, false);
		short x = ScrollList.getItemBounds(scrollListRes)[0];
		short y = ScrollList.getItemBounds(scrollListRes)[1];
		short w = ScrollList.getItemBounds(scrollListRes)[2];
		short h = ScrollList.getItemBounds(scrollListRes)[3];

		if(ScrollList.getItemCount(scrollListRes) <= 0) {
			TipDialog.drawFramedBox(5, x, y, w, h);
			TipDialog.drawParsedText("数据请求中......", x + 5,
					y + 10, 0x7EF8C3, 0, 0);
		} else {
			int screen = BaseUtil.getScreenW();
			int w3 = screen -TipDialog.dialogX*2-20;
			int h3 = TipDialog.dialogY + TipDialog.dialogHeight-2-serverListH-serverListH/2;
			TipDialog.drawLabeledItem(x, h3, 10,
				w3, "", false);
			ScrollList.drawScrollBar(scrollListRes, x + w, y, h);
			// Row height is getItemBounds()[5] divided by the row count, less 3; for example 86
			// over 2 rows gives 40. The empty case is handled above, so the count is never 0 here.
			int sh = ScrollList.getItemBounds(scrollListRes)[5]/ScrollList.getItemCount(scrollListRes)-3;
			short sy = ScrollList.getItemBounds(scrollListRes)[4];
			// The current clip is saved and restored afterward, so row frames are cut at the list
			// edges without affecting later drawing.
			int[] clip = 	BasePaint.getClip();
			BasePaint.setClip(x, y-3, w, h);
			for(int i = 0; i < ScrollList.getItemCount(scrollListRes);i++) {
				int offset = ScrollList.getItemOffset(
						scrollListRes, i);

				// A row is drawn only if it overlaps the visible band after scrolling by sy: its
				// bottom is below the top, and its top is no lower than h.
				if ((offset + sh - sy) > 0
						&& (offset - sy) <= h) {
					boolean selected = ScrollList.getSelected(scrollListRes) == i
							&& childState2 == 0;
					int dy = offset + y - sy;
					TipDialog.drawFramedBox(5, x, dy, w, sh);
					if(nextMenuMode==0)
					{
						BasePaint.drawString(channelNames[i]+"登陆", x + 5, dy + (sh - long_text_h)/2,0);
					}
					else if(nextMenuMode == 1)
					{
						BasePaint.drawString(channelNames[i]+"注册", x + 5, dy + (sh - long_text_h)/2,0);
					}
					else if (nextMenuMode==2) {
						BasePaint.drawString(channelNames[i]+"管理", x + 5, dy + (sh - long_text_h)/2,0);
					}
					// The highlight appears only when the row is selected and focus is on the
					// list, framed 2 pixels wider and 3 taller on each side.
					if (selected){
						TipDialog.drawFramedBox(3, x - 2, y + offset - 3
								- sy, w + 4, sh + 6);
					}
				}
			}
			BasePaint.setClip(clip[0],clip[1],clip[2],clip[3]);
		}
	}
	
	public static void setDialogHandle(int handle) {
		dialogHandle = handle;
	}
}
