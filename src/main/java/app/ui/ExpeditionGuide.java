/*
 * Prepares the data and on-screen target areas for a guided first expedition and its battle.
 * initExpedition loads ExpeditionPanel with one fixed target row and its enemy lists.
 * initGeneralLabel, loadNewExpeditionBounds and initExpedInfo each move the shared bounds array to
 * a different control, so bounds always describes whichever of these ran last. enterBattle either
 * enters an already loaded battle scene or loads the battle script, switches scene and sets up the
 * guide sprites. showGuideSprites places finger, mouse and flashing-rectangle sprites, with
 * resource ids and positions that differ on platform 3.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.engine.canvas.ListManager;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;

public class ExpeditionGuide {
	/**
	 * Thirteen localized lines, keys 2242 to 2254 in order, built once when the class loads.
	 */
	public static final String[] dialogLines = new String[]{Localizer.getText(2242, "di_\u5bf9\u8bdd0", null), Localizer.getText(2243, "di_\u5bf9\u8bdd1", null), Localizer.getText(2244, "di_\u5bf9\u8bdd2", null), Localizer.getText(2245, "di_\u5bf9\u8bdd3", null), Localizer.getText(2246, "di_\u5bf9\u8bdd4", null), Localizer.getText(2247, "di_\u5bf9\u8bdd5", null), Localizer.getText(2248, "di_\u5bf9\u8bdd6", null), Localizer.getText(2249, "di_\u5bf9\u8bdd7", null), Localizer.getText(2250, "di_\u5bf9\u8bdd8", null), Localizer.getText(2251, "di_\u5bf9\u8bdd9", null), Localizer.getText(2252, "di_\u5bf9\u8bdd10", null), Localizer.getText(2253, "di_\u5bf9\u8bdd11", null), Localizer.getText(2254, "di_\u5bf9\u8bdd12", null)};
	/**
	 * Stays -1 until enterBattle takes its loading path and sets it to 0.
	 */
	public static byte stage = -1;
	/**
	 * Holds x, y, width and height of the current guide target; each init method overwrites all
	 * four entries.
	 */
	public static short[] bounds;

	static {
		BasePaint.getStringWidth(dialogLines[2]);
	}

	public static void initExpedition() {
		long[] ids = RecordStore.getIds();
		// ids must be non-empty. Its first record's kind and rank become the single target's
		// position.
		long firstId = ids[0];
		ExpeditionPanel.targetIds = new long[]{0L};
		ExpeditionPanel.generalNamesText = new String[]{Localizer.getText(2238, "di_2\u7ea7\u9ec4\u5dfe", null)};
		ExpeditionPanel.enemyNames = new short[]{822};
		ExpeditionPanel.targetTypes = new byte[]{0};
		ExpeditionPanel.generalPosX = new short[]{(short)RecordStore.getKind(firstId)};
		ExpeditionPanel.generalPosY = new short[]{(short)RecordStore.getRank(firstId)};
		ExpeditionPanel.targetParams = new int[]{0};
		ExpeditionPanel.targetCounters = new int[]{0};
		// Every per-target table gets exactly one row to match the one-entry target arrays. The
		// loop below fills that row.
		ExpeditionPanel.slotTypes = new byte[1][];
		ExpeditionPanel.slotIds = new short[1][];
		ExpeditionPanel.slotLevels = new byte[1][];
		ExpeditionPanel.enemyNameMatrix = new String[1][];
		ExpeditionPanel.enemyPortraitIds = new short[1][];
		ExpeditionPanel.cellIconGrid = new byte[1][];
		ExpeditionPanel.dataGrid = new byte[1][];
		ExpeditionPanel.enemyNameIds = new byte[1][];
		ExpeditionPanel.enemyAmounts = new int[1][];
		ExpeditionPanel.generalDescs = new String[]{Localizer.getText(2043, "di_\u6807\u9898\u65e0", null)};

		for(int i = 0; i < 1; ++i) {
			ExpeditionPanel.slotTypes[i] = new byte[0];
			ExpeditionPanel.slotIds[i] = new short[0];
			ExpeditionPanel.slotLevels[i] = new byte[0];
			ExpeditionPanel.enemyNameMatrix[i] = new String[]{Localizer.getText(2239, "di_\u9ec4\u5dfe\u6d41\u5bc7", null), Localizer.getText(2240, "di_\u9ec4\u5dfe\u5c04\u624b", null)};
			// These arrays run in parallel by column: portrait 822 goes with amount 200 and name
			// index 0, and portrait 823 with amount 100 and name index 2.
			ExpeditionPanel.enemyPortraitIds[i] = new short[]{822, 823};
			ExpeditionPanel.cellIconGrid[i] = new byte[]{1, 1};
			ExpeditionPanel.dataGrid[i] = new byte[]{0, 1};
			ExpeditionPanel.enemyNameIds[i] = new byte[]{0, 2};
			ExpeditionPanel.enemyAmounts[i] = new int[]{200, 100};
		}

		// Counts come from the record owned by the active slot, not from ids[0] as the target
		// position does.
		ExpeditionPanel.cellCount = RecordStore.getKind(StateStore.ownerAt(ExpeditionPanel.activeSlot));
		ExpeditionPanel.dataCount = RecordStore.getRank(StateStore.ownerAt(ExpeditionPanel.activeSlot));
		ExpeditionPanel.screenState = 0;
		ExpeditionPanel.mode4 = 1;
		ExpeditionPanel.gridSize = 1;
		ExpeditionPanel.isPointerDown();
		ExpeditionPanel.resetStage();
		ExpeditionPanel.armyCount = 0;
		ExpeditionPanel.dirty = false;
		short[] area = ListManager.getState("point");
		bounds[0] = area[0];
		bounds[1] = area[1];
		// The width grows by 20 when drawList returns false, so for an area 100 wide the target
		// becomes 120 wide. The height is fixed at 60.
		bounds[2] = (short)(area[2] + (ListManager.drawList("point", area[0] + area[2], area[1], area[3])?0:20));
		bounds[3] = 60;
	}

	public static void loadNewExpeditionBounds() {
		// The target is taken from the "NewExpeditionjiaomie" item in the "point" menu. The width
		// and height come from CommandBuffer's code and width entries for the same name.
		bounds[0] = (short)MenuBuffer.getItemX("point", "NewExpeditionjiaomie");
		bounds[1] = (short)MenuBuffer.getItemY("point", "NewExpeditionjiaomie");
		bounds[2] = (short)CommandBuffer.getCode("NewExpeditionjiaomie");
		bounds[3] = (short)CommandBuffer.getWidth("NewExpeditionjiaomie");
	}

	public static void initGeneralLabel() {
		ExpeditionPanel.armyCount = 0;
		ExpeditionPanel.buildExpeditionPanel();
		// After the panel is rebuilt, these flags put it back in a not-active, not-pending,
		// cancelled state.
		ExpeditionPanel.cancelled = true;
		ExpeditionPanel.active = false;
		ExpeditionPanel.pending = false;
		short[] area = ListManager.getState("NewExpedionGeneralLable");
		bounds[0] = area[0];
		bounds[1] = area[1];
		bounds[2] = (short)(area[2] + (ListManager.drawList("NewExpedionGeneralLable", area[0] + area[2], area[1], area[3])?0:20));
		bounds[3] = 60;
	}

	public static void initExpedInfo() {
		ExpeditionPanel.armyIds3 = ExpeditionPanel.drawTip();
		ExpeditionPanel.filledCount = (byte)ExpeditionPanel.updateTip();
		ExpeditionPanel.costValue = 0;
		// enableTime starts at the current time and baseTime at zero.
		ExpeditionPanel.enableTime = GameFlow.currentTimeMs();
		ExpeditionPanel.baseTime = 0L;
		ExpeditionPanel.gridCount = 99;
		long firstId = RecordStore.getIds()[0];
		ExpeditionPanel.hoverWidth = (short)RecordStore.getKind(firstId);
		ExpeditionPanel.iconWidth = (short)RecordStore.getRank(firstId);
		// A leading space is added to the city name only for channels matched by LoginScreen2.
		if(LoginScreen2.matchesChannelList()) {
			ExpeditionPanel.cityName2 = " " + Localizer.getText(2097, "di_\u9ec4\u5dfe\u8d3c", null);
		} else {
			ExpeditionPanel.cityName2 = Localizer.getText(2097, "di_\u9ec4\u5dfe\u8d3c", null);
		}

		// armyCount and phase2 are assigned before setupExpedUi and buildReport are called.
		ExpeditionPanel.armyCount = 4;
		ExpeditionPanel.phase2 = 0;
		ExpeditionPanel.setupExpedUi();
		ExpeditionPanel.buildReport();
		// The guide target then moves to the "exped_sure" item of the "expedinfo" menu.
		bounds[0] = (short)MenuBuffer.getItemX("expedinfo", "exped_sure");
		bounds[1] = (short)MenuBuffer.getItemY("expedinfo", "exped_sure");
		bounds[2] = (short)CommandBuffer.getCode("exped_sure");
		bounds[3] = (short)CommandBuffer.getWidth("exped_sure");
	}

	public static void resetState() {
		// phase2 is set to 11 before initExpedMenu runs; cityIndex and attackTarget are reset
		// afterwards.
		ExpeditionPanel.phase2 = 11;
		ExpeditionPanel.initExpedMenu();
		ExpeditionPanel.cityIndex = 1;
		ExpeditionPanel.attackTarget = -1L;
	}

	public static void enterBattle() {
		// on platform 3 an already loaded battle scene is entered directly
		boolean needsLoad;
		// Loading is skipped only when the platform is 3 and the battle scene resource reports a
		// load state. Every other case goes to the loading path.
		if(BaseExt.getCurPatForm() != 3 || BaseExt.getResLoadState("sc/battleScene.sc") == null) {
			needsLoad = true;
		} else {
			needsLoad = false;
		}

		if(!needsLoad) {
			LoadScreen.enterScene(4);
		} else {
			// The stream is opened, read by BattleScene and closed under the same "loadBattle"
			// name, in that order.
			BaseIO.openDis("/script/battle.rp", "loadBattle");
			BattleScene.loadBattleScript("loadBattle");
			BaseIO.closeDis("loadBattle");
			GameFlow.setCurrentScene(74);
			BattleScene.firstUnitId = 102780476L;
			showGuideSprites();
			onLoad();
			stage = 0;
			// On platform 3 this path is reached only when the scene resource had no load state.
			if(BaseExt.getCurPatForm() == 3) {
				BattleScene.handleButtons();
			}

		}
	}

	public static void showGuideSprites() {
		// Each guide sprite is cleared before it is created again, so repeated calls replace the
		// sprite instead of adding another under the same name.
		BaseRes.clearSprite("guideFingerName1", false);
		BaseRes.newSprite("guideFingerName1", 7900, 0, 0);
		BaseRes.playSprite("guideFingerName1", 0, -1);
		BaseRes.clearSprite("guideFingerName2", false);
		BaseRes.newSprite("guideFingerName2", 7898, 0, 0);
		BaseRes.playSprite("guideFingerName2", 0, -1);
		int mouseRes;
		if(BaseExt.getCurPatForm() == 3) {
			mouseRes = 7893;
		} else {
			mouseRes = 7953;
		}

		BaseRes.clearSprite("guideMouseName", false);
		BaseRes.newSprite("guideMouseName", mouseRes, 0, 0);
		BaseRes.playSprite("guideMouseName", 0, -1);
		BaseRes.clearSprite("guideFlashRectName", false);
		int rectW = 136;
		// By default the rectangle is 136 wide with x at the screen width minus 100, so the
		// sprite's centre is at screenWidth - 32.
		int rectX = DialogUi.screenWidth - 100;
		int rectY = BaseRes.getResHeight(2099, 0) * 2 + 9 + BaseRes.getResHeight(1919, 0) * 2 + 15;
		// The MapView panel is placed before the platform-3 override below, so it uses the default
		// rectX on every platform.
		MapView.panelSizeX = 100;
		MapView.panelSizeY = 100;
		MapView.panelPosX = (short)rectX;
		MapView.panelPosY = (short)(BaseRes.getResHeight(2099, 0) * 2 + 9 + BaseRes.getResHeight(1919, 0));
		if(BaseExt.getCurPatForm() == 3) {
			rectW = BaseRes.getResWidth(8067, 0);
			// On platform 3, the width comes from resource 8067, and the rectangle is
			// right-aligned with a 1-pixel overlap past the screen edge.
			rectX = DialogUi.screenWidth - rectW + 1;
			rectY = BaseRes.getResHeight(7774, 0) + 14 + BaseRes.getResHeight(8067, 0);
		}

		BaseRes.newSprite("guideFlashRectName", 7910, rectX + rectW / 2, rectY);
		BaseRes.playSprite("guideFlashRectName", 0, -1);
		// guideRes and ranks are parallel eight-entry arrays, and platform 3 swaps in a different
		// guideRes set. The loop stops at the first rank equal to the player's.
		short[] guideRes = new short[]{7938, 7931, 7932, 7933, 7934, 7935, 7936, 7937};
		if(BaseExt.getCurPatForm() == 3) {
			guideRes = new short[]{7892, 7911, 7912, 7913, 7914, 7915, 7916, 7917};
		}

		short[] ranks = new short[]{128, 129, 130, 131, 132, 717, 718, 719};

		for(int i = 0; i < 8; ++i) {
			if(PlayerData.getRank() == ranks[i]) {
				short res = guideRes[i];
				break;
			}
		}

	}

	public static void onLoad() {
	}
}
