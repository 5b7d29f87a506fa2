/*
 * Runs the loading screen that sits between game scenes. enterScene either opens a
 * download-confirmation panel, when the scene type's resource list still has entries not yet
 * stored, or goes straight to startLoad. After that the caller drives updateState for logic and
 * update for drawing, both branching on the shared state field. The shared resTable, fileState and
 * pendingIdx arrays carry download progress between the menu builder, the panel drawer and the
 * input handler. The pending fief id, battle target and pendingT are set through setters before
 * entry and consumed in stateEnter.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.StateStore;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.ui2.MenuScreen;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

/**
 * 加载屏幕：资源下载确认、下载进度、场景加载与进入场景。
 */
public class LoadScreen{

	/**
	 * 屏幕宽
	 */
	public static final int screenWidth = BaseUtil.getScreenW();
	/**
	 * 屏幕高
	 */
	public static final int screenHeight = BaseUtil.getScreenH();
	/**
	 * 加载面板宽
	 */
	public static int width = 235;
	/**
	 * 加载面板高
	 */
	public static int height = 150;
	/**
	 * 加载面板左上角x坐标
	 */
	public static int x = (screenWidth - width) / 2;
	/**
	 * 加载面板左上角y坐标
	 */
	public static int y = (screenHeight - height) / 2;
	/**
	 * 底部命令预留空间
	 */
	public static int cmdH = TipDialog.scaleSize(8);
	
    /**
     * 加载状态，见updateState
     */
    public static int state;
    /**
     * 进入加载前的场景
     * @see GameFlow#getScene
     */
    public static int sceneId;
    /**
     * 加载场景类型，0和1分别对应资源列表fief.dat和fight.dat
     */
    public static int sceneType;
    /**
     * 类型3加载完成后传给BattleScreen.enter的参数
     * @see #setPendingType
     */
    public static int pendingT;

    /**
     * 页面重绘
     */
    public static boolean needRedraw;
    /**
     * 资源列表，来自fief.dat、fight.dat，已记录在res_Rms中的资源标为-1
     */
    public static short[][] resTable;
    /**
     * 资源下载状态，按场景类型下标<br>
     * 0:未下载；1:下载中；2:暂停下载；3:下载完成
     */
    public static byte[] fileState;
    /**
     * 下载列表
     */
    public static byte[] pendingIdx;
    
    /**
     * 待进入的封地场景Id
     * @see #setPendingSceneId
     */
    public static long pendingSceneId = -1L;
    /**
     * 进入战斗的参数
     * @see #setPendingTarget
     */
    public static long pendingX;
    /**
     * 进入战斗的参数
     * @see #setPendingTarget
     */
    public static int pendingY;

    /**
     * 上一次加载的场景类型
     * @see #resetScene
     */
    public static int lastScene = -1;
    /**
     * 封地场景切换时需要刷新提示
     */
    public static boolean pendingTransition = false;
    
    /**
     * 上一次进入的封地场景Id
     */
    public static long lastSceneShown = -1L;
    
    
    /**
     * Remembers the caller's scene in sceneId so startLoad(0) can return to it, then switches the
     * current scene to 58 before choosing between the download panel and a direct load.
     */
    public static void enterScene(int type){
    	sceneId = GameFlow.getScene();
    	GameFlow.setCurrentScene(58);
        sceneType = type;
        boolean needLoad = needsLoad(type);
        // needsLoad fills resTable[type] as a side effect, so startDownload and the drawing code
        // can rely on that row existing afterwards.
        if(needLoad) startDownload();
        else startLoad(0);
        TipDialog.setBusy(true);
    }

    /**
     * 加载屏绘制
     */
    public static void update() {
		// Branch order matters. The download (1) and progress (2) states draw whatever the
		// platform is. Only platform form 3 draws the scene-file overlay in state 4; other forms
		// fall through to the prompt check.
		if (state == 2) {
			drawResourceProgress();
		} else if (state == 1) {
			showDownloadPanel();
		} else if (BaseExt.getCurPatForm() == 3) {
			if (state == 4) {
				// The scene underneath is drawn first so the loading overlay is painted on top of
				// it.
				if (GameFlow.getPrevScene() == 9)
					PlayerSession.drawScene();
				else
					DialogUi.drawScene();
				String sc = null;
				if (sceneType == 1 || sceneType == 3 || sceneType == 4) {
					sc = "battleScene";
				} else {
					sc = "worldScene";
				}
				String s = BaseExt.getResLoadState("sc/" + sc + ".sc");
				// getResLoadState returns null once the .sc file has finished loading; until then
				// it returns "icon,percent", split on the comma below.
				boolean loaded = s == null;
				if (!loaded) {
					String[] as = ExtAPI.split(s, ",");
					int iconIndex = BaseUtil.intValue(as[0]);
					int percent = BaseUtil.intValue(as[1]);
					showLoadingWithRecord(sc, iconIndex, percent, TipDialog.tipTexts);
				}
			}
		} else if (lastScene != sceneType || TipDialog.isPromptShown() || pendingTransition) {
			TipDialog.drawPrompt();
		}
	}
	public static void showDownloadPanel(){
		drawDownloadPanel();
	}
	public static void drawDownloadPanel(){
		int fontHeight = BasePaint.getFontHeight();
		// The screen is dimmed only once per startDownload, because repeating the alpha fill every
		// frame would darken it further each time.
		if (needRedraw){
			needRedraw = false;
			DialogUi.fillAlphaRect(0x1a2a02, 80, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
		}
		TipDialog.drawFrame(4, x, y, width, height);
		int x1 = x+5;
		int y1 = y+5;
		int width1 = width-10;
		String text;
		TipDialog.drawFrame(5, x1, y1, width1, height - 10 - cmdH);
		y1+=5;
		for (int i = 0; i < pendingIdx.length; i++){
			int index = pendingIdx[i];
			// Entries below zero are resources already present, so they count as done; for
			// example, 3 of 12 entries at -1 gives 3 * 100 / 12 = 25 percent.
			int size3 = resTable[index].length;
			if (size3 == 0) size3 = 1;
			int total = 0;
			for (int j = 0; j < size3; j++){
				if (resTable[index][j] < 0){
					total++;
				}
			}
			int process = total * 100 / size3;
			BasePaint.setColor(0x7ef8c3);
			text = Localizer.getText(1943, "re_\u63d0\u793a\u4e0b\u8f7d\u8fdb\u5ea6", new String[][]{
				new String[]{"\u573a\u666f\u540d", index == 0 ? Localizer.getText(1984, "di_\u6807\u9898\u5c01\u5730", null):Localizer.getText(118, "di_\u6218\u6597", null)},
				new String[]{"\u4e0b\u8f7d\u8fdb\u5ea6", total+"/"+size3}
			});
			BasePaint.drawString(text, x1+5, y1, 0); y1+=fontHeight*2;
			TipDialog.drawProgressBar(x1+5, y1, width1-70, process, 1);
			text = process+"%";
			// Only state 1 is labelled as downloading; every other state in the list (in practice
			// 2) gets the paused label.
			if (fileState[index] == 1)
				text+="\u3010"+Localizer.getText(1933, "di_\u6807\u9898\u4e0b\u8f7d\u4e2d", null)+"...\u3011";
			else
				text+="\u3010"+Localizer.getText(1934, "di_\u6807\u9898\u6682\u505c\u4e2d", null)+"\u3011";
			BasePaint.drawString(text, (width1-70-BasePaint.getStringWidth(text))/2+x1+5, y1-fontHeight, 0); y1+=5;
		}
		BasePaint.setColor(0x7ef8c3);
		// If the current scene type has not been confirmed yet, the confirmation question is
		// shown, pushed down to the bottom area when download rows already fill the panel.
		// Otherwise the done text appears only when no rows remain.
		if (fileState[sceneType] == 0){
			text = Localizer.getText(1945, "re_\u63d0\u793a\u573a\u666f\u63d0\u793a\u4e0b\u8f7d", new String[][]{
				new String[]{"\u573a\u666f\u540d", sceneType == 0 ?Localizer.getText(1984, "di_\u6807\u9898\u5c01\u5730", null):Localizer.getText(118, "di_\u6218\u6597", null)}
			});
			if (pendingIdx.length > 0){
				y1 = y+height-cmdH-5-2*fontHeight-5;
			}
		} else text = pendingIdx.length == 0?Localizer.getText(1935, "di_\u63d0\u793a\u8d44\u6e90\u4e0b\u5b8c", null):"";
		BasePaint.drawStrRect(text, x+10, y1, x+10, y1, width-20, 100, 1);
		// The menu is redrawn on every call; its items and positions come from
		// buildDownloadButtons.
		MenuBuffer.display("dlConfirm", true);
	}
	public static void drawResourceProgress(){
		int size = 0;
		int height = BasePaint.getFontHeight();
		TipDialog.drawPrompt();
		// countLoadedRes also frees the resources it counts, so calling this once per frame moves
		// the release forward.
		int total = countLoadedRes();
		int process = total*100/resTable[sceneType].length;
		int x = TipDialog.panelX+20;
		int y = TipDialog.panelY + TipDialog.panelH-40;
		int width = TipDialog.panelW-40;
		TipDialog.drawProgressBar(x, y, width, process, 1);
		BasePaint.setColor(0x7ef8c3);
		// A nonzero count that rounds down to 0 percent shows "1%" instead; for example, 1 of 150
		// gives 100 / 150 = 0, which is displayed as 1%.
		String title = process==0&&total>0?1+"%":process+"%";
		BasePaint.drawString(title, x+(width-BasePaint.getStringWidth(title))/2, y-height-2, size);
	}
	
	/**
	 * 统计已加载的资源数，并释放从头起连续已加载的资源
	 */
	public static int countLoadedRes(){
		// allLoaded becomes false at the first listed resource that is not yet present, and after
		// that no further resources are cleared or counted. For example, [-1, 5, 7, 9] with 5 and
		// 9 present and 7 absent counts -1 and 5, stops at 7, and returns 2.
		int total = 0;
		boolean allLoaded = true;
		for (int i = 0; i < resTable[sceneType].length; i++){
			short resId = resTable[sceneType][i];
			if (resId >= 0){
				// Each resource found present is cleared from memory and its slot set to -1, so
				// later calls count it without checking it again.
				if (allLoaded && BaseRes.isResExist(resId)){
					BaseRes.clearRes(resId);
					resTable[sceneType][i] = -1;
					total++;
				} else allLoaded = false;
			} else total++;
		}
		return total;
	}
	
	/**
	 * 构造加载文本
	 * @return 加载文本
	 */
	public static String buildProgressText(){
		int i = countLoadedRes();
		return Localizer.getText(1944, "re_\u63d0\u793a\u8d44\u6e90\u52a0\u8f7d\u8fdb\u5ea6", new String[][]{
			new String[]{"\u573a\u666f\u540d", sceneType == 0 ?Localizer.getText(1984, "di_\u6807\u9898\u5c01\u5730", null):Localizer.getText(118, "di_\u6218\u6597", null)},
			new String[]{"\u8fdb\u5ea6", i+"/"+resTable[sceneType].length}
		});
	}

	/**
	 * 开始下载
	 */
	public static void startDownload(){
		state = 1;
		needRedraw = true;
		buildDownloadButtons(sceneType);
	}
	
	/**
	 * 展示缓存不足
	 */
	public static void showCacheFull(){
		state = 3;
		TipDialog.showMessage(Localizer.getText(1936, "di_\u63d0\u793a\u7f13\u5b58\u4e0d\u8db3", null));
	}

	public static boolean isAllResLoaded(){
		// A missing table or missing row counts as fully loaded, so stateLoading moves on to
		// startLoad(1) in that case.
		if (resTable == null || resTable[sceneType] == null) return true;
		for (int i = 0; i < resTable[sceneType].length; i++) if (resTable[sceneType][i] >= 0) return false;
		return true;
	}
	
	/**
	 * 状态机<br>
	 * 1，下载确认；2，加载；3，结束加载；4，进入场景
	 * @return 总是0
	 */
	public static int updateState(){
		// Only one handler runs per call, chosen by state; any other value does nothing.
		if (state == 1) stateDownload();
		else if (state == 2) stateLoading();
		else if (state == 3) finishLoading();
		else if (state == 4) stateEnter();
		return 0;
	}

	/**
	 * Walks every scene type that is in the downloading state (1). It clears each resource already
	 * present and stops at the first one still missing. A type whose whole list has been released
	 * is moved to state 3, which handleDownloadInput picks up to drop its row.
	 */
	public static void releaseFinishedRes(){
		if (fileState == null || resTable == null) return;
		for (int i = 0; i < fileState.length; i++){
			if (i >= resTable.length || resTable[i] == null || fileState[i] != 1) continue;
			boolean flag = true;
			for (int j = 0; j < resTable[i].length; j++){
				short resId = resTable[i][j];
				if (resId < 0) continue;
				if (!BaseRes.isResExist(resId)){
					flag = false;
					break;
				} else {
					BaseRes.clearRes(resId);
					resTable[i][j] = -1;
				}
			}
			// flag stays true only if the inner loop finished without meeting a missing resource.
			// Entries cleared before a break remain -1, so the next pass starts where this one
			// stopped.
			if (flag) fileState[i] = 3;
		}
	}

	/**
	 * 处理下载确认
	 */
	public static int stateDownload() {
		handleDownloadInput();
		return 0;
	}

	/**
	 * 提示关闭后结束加载
	 */
	public static int finishLoading() {
		// updateMessage returning 0 is taken as the cache-full message being closed, and only then
		// is the loading list closed and the previous scene resumed.
		if (TipDialog.updateMessage() == 0){
			BaseRes.closeLoadingList();
			GameFlow.resumeScene();
		}
		return 0;
	}

	public static void handleDownloadInput() {
		// A full storage channel takes priority over any menu input and switches to state 3
		// through showCacheFull.
		if (!BaseRes.isRmsChannelSpaceFull()){
			for (int i = 0; i < pendingIdx.length; i++)
				if (fileState[pendingIdx[i]] == 3) {
					buildDownloadButtons(sceneType);
					BaseInput.clearState();
					return;
				}
			String sel = MenuBuffer.runMenu("dlConfirm", 3);
			// Only a menu result ending in "2" is acted on; any other result leaves the states as
			// they are.
			if (sel.endsWith("2")){
				if (sel.indexOf("dlReturn") >= 0){
					GameFlow.resumeScene();
				} else if (sel.indexOf("dlSure") >= 0){
					// Confirming marks the current scene type as downloading, and the rebuild then
					// adds its row and swaps the confirm button for a single centred return
					// button.
					fileState[sceneType] = 1;
					buildDownloadButtons(sceneType);
				} else {
					// The selected index is used directly into pendingIdx, which works because
					// buildDownloadButtons adds the rows first and in the same order as
					// pendingIdx.
					int idx = MenuBuffer.getSelected("dlConfirm");
					int id = pendingIdx[idx];
					String menuId = "dl"+id+"_";
					// Toggles between downloading (1) and paused (2), and switches the label and
					// icon to match what buildDownloadButtons would choose for the new state.
					if (fileState[id] == 1){
						fileState[id] = 2;
						CommandBuffer.setText(menuId, "\u542f\u52a8");
						CommandBuffer.setCoords(menuId, 3193, 3193);
					} else {
						fileState[id] = 1;
						CommandBuffer.setText(menuId, "\u6682\u505c");
						CommandBuffer.setCoords(menuId, 3196, 3196);
					}
				}
				BaseInput.clearState();
			}
		} else {
			showCacheFull();
		}
	}

	/**
	 * 加载进度等待
	 */
	public static int stateLoading() {
		// The progress text is refreshed every frame, and this also releases loaded resources
		// through countLoadedRes.
		TipDialog.setProgressText(buildProgressText());
		if (BaseRes.isRmsChannelSpaceFull()) showCacheFull();
		else if (isAllResLoaded()) startLoad(1);
		else if (TipDialog.updateMessage() == 0) {
			BaseRes.closeLoadingList();
			TipDialog.setPromptVisible(false);
			int gameState = GameFlow.getPrevScene();
			if (gameState != 6 && gameState != 13) GameFlow.setPrevScene(6);
			GameFlow.resumeScene();
			BaseInput.clearState();
		}
		return 0;
	}

	/**
	 * 进入目标场景
	 * @return 总是0
	 */
	public static int stateEnter() {
		if (sceneType == 0){
			// A negative pendingSceneId means no fief was chosen. The first fief id is used, or
			// the id at ClockHelper's index when that index is inside the list's range.
			if (pendingSceneId < 0){
				int i = ClockHelper.getIndex();
				pendingSceneId = StateStore.fiefIdAt(0);
				if (i >= 0 && i < StateStore.allFiefIds().length) pendingSceneId = StateStore.fiefIdAt(i);
			}
			// Memory is cleared only when a fief scene is entered from another scene type, or when
			// the fief differs from the last one shown. The clearing is skipped when the caller
			// was scene 71 and GameFlow.ready is set.
			if (lastScene == 0){
				if (lastSceneShown != pendingSceneId) {
					if (!(sceneId == 71 && GameFlow.ready)){
						BaseRes.checkClearAllImg();
						BaseRes.clearSprites(true);
						if (!GameConfig.getPlatform().equals("j2me"))
							BaseRes.checkClearRes();
						if (ScriptManager.getMode() == 1){
							PlayerSession.clearCache(true);
						}
					}
					lastSceneShown = pendingSceneId;
				}
			} else {
				if (!(sceneId == 71 && GameFlow.ready)){
					BaseRes.checkClearAllImg();
					BaseRes.clearSprites(true);
					if (!GameConfig.getPlatform().equals("j2me"))
						BaseRes.checkClearRes();
					if (ScriptManager.getMode() == 1){
						PlayerSession.clearCache(true);
					}
				}
				lastSceneShown = pendingSceneId;
			}
			// Mode 1 enters through PlayerSession under scene 9; any other mode enters through
			// ClockHelper under scene 13.
			if (ScriptManager.getMode() == 1){
				GameFlow.setCurrentScene(9);
				PlayerSession.enterScene(pendingSceneId);
			} else {
                ClockHelper.enterScene(pendingSceneId);
                GameFlow.setCurrentScene(13);
			}
			TipDialog.setPromptVisible(false);
			// Reset so the next fief entry resolves its id again, unless setPendingSceneId is
			// called first.
			pendingSceneId = -1;
		} else if (sceneType == 2) {
			boolean read = true;
			// On platform form 3 this waits until worldScene.sc has finished loading. On other
			// forms read stays true and the scene is entered on the first call.
			if (BaseExt.getCurPatForm() == 3) {
				read = BaseExt.getResLoadState("sc/worldScene.sc") == null;

				TipDialog.refresh();
				TipDialog.setPromptVisible(false);
			}
			if (read) {
				// Maps and caches are dropped only when arriving from a different scene type, so
				// re-entering type 2 keeps them.
				if (lastScene != 2) {
					BaseRes.clearMap("newfiefmap", false);
					BaseRes.clearMap(ClockHelper.mapName, false);
					BaseRes.clearMap("battleMap", false);
					BaseRes.checkClearAllImg();
					BaseRes.clearSprites(true);
					if (!GameConfig.getPlatform().equals("j2me"))
						BaseRes.checkClearRes();
				}
				GameFlow.setPrevScene(6);
				GameFlow.setCurrentScene(6);
				MenuScreen.resetState();
				BuildPanel.reset();
				BaseInput.clearState();
			} else return 0;
		} else if (sceneType == 1) {
			// Caches are cleared on every call while type 1 is in this state, including calls that
			// are still waiting on battleScene.sc.
			BaseRes.checkClearAllImg();
			BaseRes.clearSprites(true);
			if (!GameConfig.getPlatform().equals("j2me"))
				BaseRes.checkClearRes();
			if (BaseExt.getCurPatForm() == 3) {
				String sc = "battleScene";
				String s = BaseExt.getResLoadState("sc/" + sc + ".sc");
				boolean loaded = s == null;
				TipDialog.setProgressText(s == null ? Localizer.getText(1940, "di_\u63d0\u793a\u573a\u666f\u52a0\u8f7d", null)
						: s);
					TipDialog.refresh();
					TipDialog.setPromptVisible(false);
					// Outside form 3, startLoad has already entered the battle, so this branch
					// enters it only when the battle scene file has finished loading.
					if (loaded) {
						TipDialog.setPrompt(Localizer.getText(1938, "di_\u63d0\u793a\u8fdb\u5165\u6218\u6597", null));
						SceneEntry.enterBattle(pendingX, pendingY);
						TipDialog.setPromptVisible(true);
						GameFlow.resumeScene();
						PlayerSession.battlePending = true;
					}
			}
		} else if (sceneType == 3 || sceneType == 4){
			if (BaseExt.getCurPatForm() == 3) {
				String sc = "battleScene";
				String s = BaseExt.getResLoadState("sc/" + sc + ".sc");
				boolean loaded = s == null;
				TipDialog.setProgressText(s == null ? Localizer.getText(1940, "di_\u63d0\u793a\u573a\u666f\u52a0\u8f7d", null)
						: s);
				TipDialog.refresh();
				TipDialog.setPromptVisible(false);
				if (loaded) {
					// Type 3 passes the value stored by setPendingType; type 4 starts the battle
					// state without arguments.
					if (sceneType == 3) {
						BattleScreen.enter(pendingT);
					} else {
						BattleState.start();
					}
				}
			}
		}
        // Recorded on every call except type 2 calls that are still waiting on the scene load.
        lastScene = sceneType;
        return 0;
	}

	/**
	 * 开始加载场景
	 * @param s 0：战斗加载后切回进入加载前的场景；其它：恢复游戏
	 */
	public static void startLoad(int s){
		// State 4 is set first, so the next updateState call runs stateEnter even for the branches
		// that do their entry work here.
		state = 4;
		if (sceneType == 1){
			// On form 3 the battle entry is deferred to stateEnter, which waits for
			// battleScene.sc; other forms enter the battle right away below.
			if (BaseExt.getCurPatForm() == 3){
				TipDialog.setPrompt(Localizer.getText(1937, "di_\u63d0\u793a\u6218\u6597\u8f7d\u5165", null));
				TipDialog.setPromptVisible(false);
			} else {
				lastScene = sceneType;
				BaseRes.clearMap("newfiefmap", false);
				BaseRes.clearMap(ClockHelper.mapName, false);
				BaseRes.checkClearAllImg();
				if (!GameConfig.getPlatform().equals("j2me")) BaseRes.checkClearRes();
				TipDialog.setPrompt(Localizer.getText(1938, "di_\u63d0\u793a\u8fdb\u5165\u6218\u6597", null));
				TipDialog.setPromptClosable(false);
				SceneEntry.enterBattle(pendingX, pendingY);
				TipDialog.setPromptVisible(true);
				// s = 0, as passed by enterScene, returns to the scene recorded before loading;
				// any other value resumes through GameFlow.
				if (s == 0){
					GameFlow.setCurrentScene(sceneId);
					GameFlow.setPrevScene(sceneId);
				} else GameFlow.resumeScene();
			}
		} else {
			if (!TipDialog.isPromptShown()){
				TipDialog.setPrompt(Localizer.getText(1939, "di_\u63d0\u793a\u8fdb\u5165\u573a\u666f", null));
				TipDialog.setPromptVisible(false);
			}
			pendingTransition = false;
			if (sceneType == 0){
				// Resolved here, with the same rule as stateEnter, so the fief id can be compared
				// before entry; stateEnter then finds it already set.
				if (pendingSceneId < 0){
					int i = ClockHelper.getIndex();
					pendingSceneId = StateStore.fiefIdAt(0);
					if (i >= 0 && i < StateStore.allFiefIds().length) pendingSceneId = StateStore.fiefIdAt(i);
				}
				// Flags a change between two different fiefs so update keeps drawing the prompt
				// while stateEnter swaps them.
				if (lastScene == 0 && lastSceneShown != pendingSceneId) pendingTransition = true;
			}
		}
	}

	/**
	 * 类型3加载完成后使用的参数
	 * @param type 参数
	 */
	public static void setPendingType(int type){
		pendingT = type;
	}
   
	/**
	 * 重置上一次加载的场景类型
	 */
	public static void resetScene(){
		lastScene = -1;
	}

	/**
	 * 待进入的封地场景
	 * @param pendingSceneId 场景Id
	 */
	public static void setPendingSceneId(long pendingSceneId){
		LoadScreen.pendingSceneId = pendingSceneId;
	}
	/**
	 * 进入战斗的参数
	 * @param x 参数
	 * @param y 参数
	 */
	public static void setPendingTarget(long x, int y){
		pendingX = x;
		pendingY = y;
	}

	/**
	 * 首次加载某个场景时建立记录，并显示加载等待提示
	 * @param recordId 记录名
	 * @param iconIndex 0：数据；1：场景；其它：登录
	 * @param percent 进度百分比
	 * @param pic 提示文本列表
	 */
	public static void showLoadingWithRecord(String recordId, int iconIndex, int percent, String[] pic){
		// Remembers, for up to ten record names, whether this session created the record on first
		// sight. firstLoad is true only for a name whose record did not exist when first seen, and
		// it stays true when all ten slots hold other names.
		boolean firstLoad = true;
        for (int i = 0; i < loadedNames.length; i++) {
            if (loadedNames[i] == null) {
                loadedNames[i] = recordId;
                boolean created = false;
                // An empty record 1 is written so the next session finds the record and does not
                // show the waiting message again.
                if (!BaseIO.isRmsExist(recordId)) {
                    BaseIO.openRms(recordId);
                    BaseIO.setRecord(recordId, 1, new byte[]{0});
                    BaseIO.closeRms(recordId);
                    created = true;
                }
                loadedFlags[i] = created;
                firstLoad = created;
                break;
            }
            if (loadedNames[i].equals(recordId)) {
                firstLoad = loadedFlags[i];
                break;
            }
        }
        drawLoading(iconIndex, percent, pic, firstLoad);
	}

	/**
	 * @param iconIndex 0：数据；1：场景；其它：登录
	 * @param percent 进度百分比
	 * @param pic 提示文本列表，滚动显示
	 * @param showMsg 显示加载等待提示
	 */
	public static void drawLoading(int iconIndex, int percent, String[] pic, boolean showMsg){
        int screenWidth = BaseUtil.getScreenW();
        int screenHeight = BaseUtil.getScreenH();
        int fontHeight = BasePaint.getFontHeight();

        BasePaint.setClip(0, 0, screenWidth, screenHeight);

        String _bgImage, _progressImage;
        // Scene 58, which enterScene sets, uses the first image set and offsets; any other scene
        // uses the second set with the bar shifted left by 42 and up by 17.
        if (GameFlow.getScene() == 58) {
            BasePaint.newImage(bgImage);
            BasePaint.newImage(progressImage);

            _bgImage = bgImage;
            _progressImage = progressImage;
        } else {
            BasePaint.newImage(bgImage1);
            BasePaint.newImage(progressImage1);

            _bgImage = bgImage1;
            _progressImage = progressImage1;
        }
        int _bgImageWidth = BasePaint.getImageWidth(_bgImage);
        int _bgImageHeight = BasePaint.getImageHeight(_bgImage);

        int _progressImageWidth = BasePaint.getImageWidth(_progressImage);
        int _progressImageHeight = BasePaint.getImageHeight(_progressImage);
        BasePaint.newImage(dataIcon);
        BasePaint.newImage(sceneIcon);
        BasePaint.newImage(loginIcon);
        BasePaint.newImage(dotImage);
        BasePaint.newImage(numImage);
        // A zero width means the background or bar image is not available yet, so nothing is drawn
        // this frame.
        if (_bgImageWidth == 0 || _progressImageWidth == 0) {
            return;
        } else {
            int progressBarHeight = BaseRes.getResHeight(5523, 0);
            int offsetX = (BaseUtil.getScreenW() - _bgImageWidth) / 2;
            int offsetY = BaseUtil.getScreenH() - _bgImageHeight - 35;
            if (GameFlow.getScene() == 58) {
                BasePaint.drawImage(_bgImage, offsetX, offsetY, 0, 0);

                int progressX = offsetX + 48 - 8;
                int progressY = offsetY + 18;
                if (percent > 100)
                    percent = 100;
                // The bar is revealed by clipping its full image to the percentage of its width;
                // for example, a 200-pixel bar at 45 percent shows 200 * 45 / 100 = 90 pixels.
                // Values above 100 are capped first.
                int progressWidthCalc = _progressImageWidth * percent / 100;
                BasePaint.setClip(progressX, progressY, progressWidthCalc, _progressImageHeight);
                BasePaint.drawImage(_progressImage, progressX, progressY, 0, 0);
            } else {
                BasePaint.drawImage(_bgImage, offsetX, offsetY, 0, 0);

                int progressX = offsetX + 48 - 8 - 42;
                int progressY = offsetY + 18 - 17;
                if (percent > 100)
                    percent = 100;
                int progressWidthCalc = _progressImageWidth * percent / 100;
                BasePaint.setClip(progressX, progressY, progressWidthCalc, _progressImageHeight);
                BasePaint.drawImage(_progressImage, progressX, progressY, 0, 0);
            }
            int progressX, progressY;
            if(GameFlow.getScene() == 58){
                progressX = offsetX + 48 - 8;
                progressY = offsetY + 18;
            } else {
                progressX = offsetX + 48 - 8 - 42;
                progressY = offsetY + 18 - 17;
            }
            BasePaint.setClip(progressX, progressY, _progressImageWidth, _progressImageHeight);

            // 数字图共11格：0-9和%
            int numWidth = BasePaint.getImageWidth(numImage) / 11;
            int numHeight = BasePaint.getImageHeight(numImage);

            // abs keeps a minus sign out of the digit string, since every character is mapped to a
            // digit cell.
            String progressStr = "" + BaseMath.abs(percent);
            int strLen = progressStr.length();

            // The width of the digits plus two cells is centred, which leaves room for the percent
            // sign.
            int numX = progressX + (_progressImageWidth - (strLen + 2) * numWidth) / 2 - 5;
            int numY = progressY + 36 + (16 - numHeight) / 2;

            for (int i = 0; i < strLen; i++) {
                int num = BaseUtil.intValue(progressStr.substring(i, i + 1));
                BasePaint.setClip(numX, numY, numWidth, numHeight);
                // Each digit is drawn by clipping to one cell and shifting the strip left by digit
                // * cell width, so only that digit's cell shows.
                BasePaint.drawImage(numImage, numX - num * numWidth, numY, 0, 0);
                // Digits advance by five pixels less than a cell so they overlap; the gap is
                // restored before the percent sign, which is cell 10.
                numX += numWidth - 5;
            }
            numX += 5;

            BasePaint.setClip(numX, numY, numWidth, numHeight);
            BasePaint.drawImage(numImage, numX - numWidth * 10, numY, 0, 0);
            BasePaint.setClip(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            String _dataIcon = dataIcon;
            // iconIndex 0 keeps the data icon, 1 selects the scene icon, and any other value
            // selects the login icon.
            if (iconIndex != 0) {
                if (iconIndex == 1) {
                    _dataIcon = sceneIcon;
                } else {
                    _dataIcon = loginIcon;
                }
            }
            int dataIconWidth1 = BasePaint.getImageWidth(_dataIcon);
            int dataIconHeight1 = BasePaint.getImageHeight(_dataIcon);
            int iconX = offsetX + (_bgImageWidth - dataIconWidth1) / 2 - 15;
            int iconY = (60 - dataIconHeight1) / 2 + offsetY;
            BasePaint.drawImage(_dataIcon, iconX, iconY, 0, 0);

            int dotX = iconX + (dataIconWidth1 + 2);
            long now = GameFlow.currentTimeMs();
            // The dot count advances every 200 ms and cycles through 0 to 3, giving the animated
            // trailing dots.
            if (now - dotTime >= 200) {
                dotTime = now;
                dotFrame++;
                if (dotFrame > 3) {
                    dotFrame = 0;
                }
            }
            for (int i = 0; i < dotFrame; i++) {
                BasePaint.drawImage(dotImage, dotX + i * BasePaint.getImageWidth(dotImage), iconY + BasePaint.getImageHeight(_dataIcon) - BasePaint.getImageHeight(dotImage), 0, 0);
            }
            if (showMsg) {
                String msg = Localizer.getText(1941, "di_\u63d0\u793a\u52a0\u8f7d\u7b49\u5f85", null);
                int msgX = progressX + 12 - 12 + 60 + BasePaint.getStringWidth(Localizer.getText(1942, "di_\u6807\u9898\u63d0\u793a", null) + "\uff1a");
                int msgY = offsetY + _bgImageHeight - fontHeight - 5;
                TipDialog.drawText(msg, msgX, msgY, DialogUi.textColors[0], 0, 0);
            }
            if (pic != null) {
                BasePaint.setColor(0x00ff00);
                int[] oldClip = BasePaint.getClip();

                progressX += 80;
                int progressY2 = offsetY + _bgImageHeight - fontHeight - 10;
                progressY2 -= fontHeight;
                progressY2 += 35;
                if (GameFlow.getScene() == 58) {
                    progressY2 -= 45;
                }

                int textHeight = fontHeight + 2;

                BasePaint.setClip(progressX, progressY2, _progressImageWidth, textHeight);

                // 每条提示停留msgIntervalMs后向上滚动一行
                now = GameFlow.currentTimeMs();
                // Each tip is held for msgIntervalMs, then scrolled up at one font height per 2000
                // ms; for example, with a 16-pixel font, 1000 ms past the interval gives an offset
                // of 8. When the offset reaches a full line, the next tip becomes current and the
                // timer restarts.
                if (now - barTime >= msgIntervalMs) {
                    msgScroll = (int) ((now - barTime - msgIntervalMs) * fontHeight / 2000L);
                    if (msgScroll < 0 || msgScroll >= fontHeight) {
                        barTime = now;
                        msgScroll = 0;
                        msgIndex++;
                        if (msgIndex > pic.length - 1) {
                            msgIndex = 0;
                        }
                    }
                }
                String localizedText = Localizer.getText(1942, "di_\u6807\u9898\u63d0\u793a", null) + "\uff1a";
                int textY = progressY2 + (textHeight - fontHeight) / 2;
                TipDialog.drawText(localizedText, progressX, textY, 56319, 0, 0);

                progressX += BasePaint.getStringWidth(Localizer.getText(1942, "di_\u6807\u9898\u63d0\u793a", null) + "\uff1a");

                String msgText = pic[msgIndex];
                // The current and next tips are drawn one line apart inside a one-line clip, so
                // scrolling slides one out while the other slides in; after the last tip, the
                // first one comes next.
                TipDialog.drawText(msgText, progressX, textY - msgScroll, 56319, 0, 0);
                String nextText = msgIndex >= pic.length - 1 ? pic[0] : pic[msgIndex + 1];
                TipDialog.drawText(nextText, progressX, textY + fontHeight - msgScroll, 56319, 0, 0);
                BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
            }
        }
    }
    /**
     * Dot animation frame (0 to 3) and the time of its last step, used by drawLoading.
     */
    public static int dotFrame;
    public static long dotTime;
    /**
     * How long each tip stays still before scrolling, in milliseconds; barTime, msgIndex and
     * msgScroll hold the scrolling state between frames.
     */
    public static int msgIntervalMs = 10000;
    public static long barTime;
    public static int msgIndex;
    public static int msgScroll;
    public static String bgImage = "loading1/back";
    public static String bgImage1 = "loading1/back1";
    public static String progressImage = "loading1/progress";
    public static String progressImage1 = "loading1/progress1";
    public static String dataIcon = "loading2/data";
    public static String sceneIcon = "loading2/scene";
    public static String loginIcon = "loading2/login";
    public static String dotImage = "loading2/dian";
    public static String numImage = "loading2/num";
    /**
     * Parallel ten-slot arrays used by showLoadingWithRecord: a record name and whether its record
     * was created when it was first seen.
     */
    public static String[] loadedNames = new String[10];
    public static boolean[] loadedFlags = new boolean[10];
	
	/**
	 * 是否有资源需要下载
	 * @param type 场景类型
	 * @return 资源列表中存在未下载的资源时为true
	 */
	public static boolean needsLoad(int type){
		// Platform types 1 and 7 and scene type 2 never go through the download panel.
		if (GameConfig.getPlatformType() == 1 || GameConfig.getPlatformType() == 7 || type == 2) return false;
		int index = type;
		loadResList(index);
		if (resTable == null || resTable[index] == null) return false;
		for (int i = 0; i < resTable[index].length; i++){
			// Any entry that is still non-negative is a resource not recorded in res_Rms, so a
			// download is needed.
			if (resTable[index][i] >= 0) return true;
		}
		return false;
	}
	/**
	 * 读取资源列表，并把res_Rms中已记录的资源标为-1
	 * @param index 0：fief.dat；1：fight.dat
	 */
	public static void loadResList(int index){
		// one list per scene type (0-4, as sceneType indexes it); types 1, 3 and 4 are the battle
		// (update() loads battleScene for them, drawDownloadPanel names every type but 0 the battle)
		if (resTable == null) resTable = new short[5][];
		if (resTable[index] == null){
			// The file holds a short count followed by that many short resource ids; index 0 reads
			// fief.dat and the battle types fight.dat.
			BaseIO.openDis(new String[]{"/data/fief.dat", "/data/fight.dat"}[index == 0 ? 0 : 1], "loadInfo");
            // The list is read only the first time a row is needed; later calls reuse the cached
            // row, which download and release mark with -1.
            short resCount = BaseIO.readShort("loadInfo");
            resTable[index] = new short[resCount];
			for (short i = 0; i < resCount; i++) resTable[index][i] = BaseIO.readShort("loadInfo");
			BaseIO.closeDis("loadInfo");
			if (BaseIO.isRmsExist("res_Rms")){
				BaseIO.openRms("res_Rms");
				if (BaseIO.isRecordExist("res_Rms", 1)){
					// Record 1 holds a count followed by pairs of shorts. Only the first short of
					// each pair is matched against the list, and each stored id clears at most one
					// matching entry.
					BaseIO.openDis(BaseIO.getRecord("res_Rms", 1), "resRms");
					int resRmsCount = BaseIO.readShort("resRms");
					for (int i = 0; i < resRmsCount; i++){
						short remoteId = BaseIO.readShort("resRms");
						BaseIO.readShort("resRms");
						for (int k = 0; k < resTable[index].length; k++){
							if (resTable[index][k] != -1 && resTable[index][k] == remoteId) {
								resTable[index][k] = -1;
								break;
							}
						}
					}
					BaseIO.closeDis("resRms");
				}
			}
			BaseIO.closeRms("res_Rms");
		}
	}
	/**
	 * 构造下载确认菜单
	 * @param type 场景类型
	 */
	public static void buildDownloadButtons(int type){
		int x = 0;
		int y = 0;
		int fontHeight = BasePaint.getFontHeight();
		// fileState is created once with a slot per scene type (0-4) and keeps its values across
		// calls, so download states survive rebuilding the menu.
		if (fileState == null) fileState = new byte[5];
		// Row buttons sit in a column near the right edge of the panel, with the n-th row placed
		// (fontHeight + 1) * 2 * n below the top offset.
		int btnX = LoadScreen.x+width-10-50;
		int btnY = LoadScreen.y+10;
		// The group is removed and rebuilt from scratch each time, so only types currently in
		// state 1 or 2 get rows.
		MenuBuffer.removeMenu("dlConfirm", true);
		MenuBuffer.addGroup("dlConfirm");
		int count = 0;
		for (int i = 0; i < fileState.length; i++){
			String menuTag = "dl"+i+"_";
			if (fileState[i] == 1 || fileState[i] == 2){
				int picId = fileState[i] == 1?3196:3193;
				CommandBuffer.add(menuTag, 8, picId, picId, picId == 3193?"\u542f\u52a8":"\u6682\u505c", 50);
				MenuBuffer.addPositionedItem("dlConfirm", menuTag, btnX, (fontHeight+1)*2*(++count)+btnY-cmdH);
			}
		}
		// Filled in the same order as the rows above so the two line up index by index.
		pendingIdx = new byte[count];
		for (int i = 0, k = 0; i < fileState.length; i++) if (fileState[i] == 1 || fileState[i] == 2) pendingIdx[k++] = (byte)i;
		y = LoadScreen.y+height-cmdH-5;
		CommandBuffer.add("dlReturn", 8, 2547, 2547, "\u8fd4\u56de", 50);
		// Once the current type has been confirmed, only a centred return button remains. Before
		// that, confirm and return are placed at the two bottom corners.
		if (fileState[type] != 0){
			x = LoadScreen.x+(width-50)/2;
			MenuBuffer.addPositionedItem("dlConfirm", "dlReturn", x, y);
		} else {
			CommandBuffer.add("dlSure", 8, 2570, 2570, "\u786e\u5b9a", 50);
			x = LoadScreen.x+5;
			MenuBuffer.addPositionedItem("dlConfirm", "dlSure", x, y);
			x = LoadScreen.x+width-5-50;
			MenuBuffer.addPositionedItem("dlConfirm", "dlReturn", x, y);
		}
		// Return is preselected, so accepting without moving the selection leaves the screen.
		MenuBuffer.selectItem("dlConfirm", "dlReturn");
	}


    // members VipGiftScreen uses
    // the VIP page's renew button and privileges dialog open the recharge screen (as CityPanel/MapView do)
    public static void open() {
        // Delegates entirely to RechargeScreen.verifyLogin; the loading-screen state is not
        // touched.
        RechargeScreen.verifyLogin();
    }
    // end of members VipGiftScreen uses

    // members WelcomeScreen uses
    /**
     * The title menu's start entry (WelcomeScreen.handleMenuKey, id 0, scene 3): the first scene
     * is loaded through the loading screen (enterScene, type 0: the fief scene).
     */
    public static void start() {
        // Goes through the normal entry path with scene type 0, so fief resources may trigger the
        // download panel first.
        enterScene(0);
    }
    // end of members WelcomeScreen uses
}
