/*
 * Runs the fief map scene, a scrollable map with 23 building slots, a flying bird, two patrols and
 * soldier groups. Each frame, updateScene handles input and drawScene renders; both check
 * pendingAction. At 0 the map itself takes input through updateState and handleInput and is drawn
 * by drawWorld. At 1 the sub-screen chosen by nextAction runs through checkPendingAction and
 * runPendingAction. gotoState opens a sub-screen by setting both fields, and a sub-screen hands
 * control back by resetting pendingAction to 0. All state is static and shared, above all
 * mapOffsetX/Y, which every map-to-screen conversion subtracts. enterCity must run first to pick
 * the city and build the map and sprites.
 */
package app.ui;

import app.GameFlow;
import app.charge.AndroidFacebookPromo;
import app.charge.ChargeManager;
import app.charge.GoldVipPanel;
import app.charge.IosFacebookPromo;
import app.charge.ShareDialog;
import app.charge.VipGiftScreen;
import app.data.GameState;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.RecordStore;
import app.data.StateStore;
import app.data.WorldData;
import app.store.ScrollList;
import app.ui2.ActivityModule;
import app.ui2.ArenaManager;
import app.ui2.CheckinPage;
import app.ui2.CityScreen;
import app.ui2.DepotManager;
import app.ui2.MenuScreen;
import app.ui2.NewHandGuide;
import app.ui2.TaskPage;
import app.ui2.TipPanel;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 封地场景：绘制地图、建筑、飞鸟与巡逻士兵，并处理触控和各子界面的切换。
 */
public class FiefScene {

    /**
     * Id of the fief on show, -1 until enterCity picks one; enterCity compares against it to
     * decide whether the scroll offsets must be reset.
     */
    public static long currentCityId = -1L;
    /**
     * Scroll offset in map pixels, subtracted by toScreen to turn map coordinates into screen
     * coordinates. The pair (-1, -1) is a sentinel that makes loadMap centre the view on slot 10;
     * any other value is kept and only clamped.
     */
    public static short mapOffsetX = -1;
    public static short mapOffsetY = -1;
    public static boolean visible = true;
    /**
     * Set by enterCity and by every default-branch draw; refreshIfNeeded consumes it to render the
     * world into the back buffer once before a sub-screen is drawn over it.
     */
    public static boolean needsInit = false;
    /**
     * False from enterCity until the first refreshBuildings finishes, so drawScene does not flush
     * a back buffer whose sprites have not been placed yet.
     */
    public static boolean mapReady = false;
    /**
     * Passed by loadMap to initBuildingSprites as its clear flag, so old city sprites are removed
     * only after a first load has happened.
     */
    public static boolean loaded = false;
    /**
     * Cleared at the start of every handleInput and set while a held key or pointer drag is
     * scrolling; updateState then skips the HUD menus, and drawWorld skips the chat update.
     */
    public static boolean dragging;

    /**
     * 0 means the map itself is active, 1 means the sub-screen in nextAction is active, and 20
     * runs the gold VIP panel; updateScene and drawScene both branch on it.
     */
    public static byte pendingAction = 0;
    /**
     * Sub-screen code read by checkPendingAction and runPendingAction while pendingAction is 1;
     * gotoState writes it, and cases 32 and 35 switch it between each other.
     */
    public static byte nextAction = 0;

    /**
     * Tap area {x, y, w, h} of the panel toggle icon. drawWorld builds it once, the first time the
     * icon is drawn; until then it is null and updateState skips the toggle test.
     */
    public static short[] panelRect;
    public static boolean panelShown = true;
    /**
     * Pointer position seen in the previous frame of a drag, or -1 when no press is in progress;
     * each frame the difference to the current position is added to the map offset.
     */
    public static int touchDownX = -1;
    public static int touchDownY = -1;
    /**
     * Start time of a held key or pointer movement, -1 when idle. Held keys scroll only after 100
     * ms, and a pointer drag cancels a pending tap after 50 ms on PC or 200 ms elsewhere.
     */
    public static long dragStartTime;
    /**
     * -100 means no tap; -(i+1) means the pointer went down on building i; i itself means it was
     * released there, which opens that building one frame later. Example: a press on slot 12
     * stores -13, and release turns it into 12.
     */
    public static byte touchState = -100;
    /**
     * Slot under the mouse in this frame, or -1; recomputed in every handleInput and used by the
     * draw code for hover highlights.
     */
    public static short hoverIndex = -1;
    /**
     * Slot whose info panel is shown after the mouse has rested on it for 500 ms; -1 hides the
     * panel.
     */
    public static short pressIndex = -1;
    /**
     * Start of the current 500 ms hover wait, -1 when no wait is running.
     */
    public static long pressStartTime = -1L;
    /**
     * Time the mouse left pressIndex's slot; after 500 ms away the panel is dropped. -1 when not
     * counting.
     */
    public static long releaseTime = -1L;

    /**
     * Per slot {centreX, centreY, width, height} in map pixels. isHit treats each as a diamond
     * centred on the point. Slots 0–9 are fixed buildings; slots 10–22 are the city's own
     * buildings, where slot i maps to StateStore index i - 10. Slot 10 is also where loadMap
     * centres the view.
     */
    public static final short[][] buildingRects = {
            {710, 185, 140, 140},
            {465, 259, 140, 140},
            {614, 294, 140, 140},
            {1005, 269, 140, 140},
            {1001, 459, 140, 140},
            {1215, 458, 140, 140},
            {1060, 560, 140, 140},
            {933, 702, 140, 140},
            {1104, 802, 140, 140},
            {355, 876, 160, 180},
            {825, 396, 200, 200},
            {431, 458, 156, 78},
            {334, 510, 156, 78},
            {240, 557, 156, 78},
            {527, 506, 156, 78},
            {429, 554, 156, 78},
            {335, 603, 156, 78},
            {655, 568, 156, 78},
            {557, 617, 156, 78},
            {463, 667, 156, 78},
            {750, 615, 156, 78},
            {652, 665, 156, 78},
            {559, 713, 156, 78}
    };
    /**
     * Slot that keyboard navigation and taps select; gotoState(7) opens the screen for it. A byte
     * is enough, because slots run 0–22.
     */
    public static byte selectedIndex = -1;
    /**
     * Icon drawn inside the circle above each fixed slot 0–9, by slot index.
     */
    public final static short[] buildingIcons = {
            6289,
            6288,
            6286,
            6280,
            6285,
            6284,
            6287,
            6281,
            6282,
            6283
    };
    /**
     * Hover highlight image for fixed slots 0–9, drawn at the slot centre minus the matching
     * markerOffsets pair.
     */
    public final static short[] buildingMarkers = {
            4286,
            4284,
            4280,
            4288,
            4278,
            4294,
            4282,
            4290,
            4292,
            4274
    };
    /**
     * {dx, dy} subtracted from a fixed slot's screen centre to place its hover marker;
     * drawBuildings reads it only by slot index 0–9.
     */
    public final static short[][] markerOffsets = {
            {59, 50},
            {51, 52},
            {54, 56},
            {69, 56},
            {56, 42},
            {73, 55},
            {79, 46},
            {67, 62},
            {84, 66},
            {37, 115},
            {63, 54}
    };
    /**
     * Hover highlight image for a city building: the row is found through levelKeys from the
     * building's type code, the column is its stage index 0–4.
     */
    public final static short[][] levelIconIds = {
            {
                    7832,
                    7833,
                    7834,
                    7835,
                    7836
            },
            {
                    4307,
                    4309,
                    4311,
                    4313,
                    4315
            },
            {
                    5879,
                    5880,
                    5881,
                    5882,
                    5883
            },
            {
                    4337,
                    4339,
                    4341,
                    4343,
                    4345
            },
            {
                    4327,
                    4329,
                    4331,
                    4333,
                    4335
            },
            {
                    4317,
                    4319,
                    4321,
                    4323,
                    4325
            },
            {
                    4357,
                    4359,
                    4361,
                    4363,
                    4365
            },
            {
                    4347,
                    4349,
                    4351,
                    4353,
                    4355
            }
    };
    /**
     * {dx, dy} offsets for the levelIconIds highlights, same [type row][stage] layout, subtracted
     * from the slot's screen centre.
     */
    public final static short[][][] levelFrames = {
            {
                    {
                            63,
                            81
                    },
                    {
                            109,
                            110
                    },
                    {
                            92,
                            116
                    },
                    {
                            95,
                            111
                    },
                    {
                            114,
                            118
                    }
            },
            {
                    {
                            68,
                            54
                    },
                    {
                            66,
                            51
                    },
                    {
                            69,
                            50
                    },
                    {
                            68,
                            55
                    },
                    {
                            69,
                            68
                    }
            },
            {
                    {
                            70,
                            55
                    },
                    {
                            71,
                            54
                    },
                    {
                            72,
                            55
                    },
                    {
                            69,
                            55
                    },
                    {
                            69,
                            64
                    }
            },
            {
                    {
                            70,
                            49
                    },
                    {
                            69,
                            48
                    },
                    {
                            71,
                            51
                    },
                    {
                            72,
                            58
                    },
                    {
                            71,
                            72
                    }
            },
            {
                    {
                            70,
                            54
                    },
                    {
                            70,
                            58
                    },
                    {
                            72,
                            67
                    },
                    {
                            75,
                            75
                    },
                    {
                            70,
                            91
                    }
            },
            {
                    {
                            70,
                            68
                    },
                    {
                            71,
                            76
                    },
                    {
                            70,
                            75
                    },
                    {
                            74,
                            74
                    },
                    {
                            74,
                            75
                    }
            },
            {
                    {
                            68,
                            49
                    },
                    {
                            68,
                            68
                    },
                    {
                            69,
                            76
                    },
                    {
                            71,
                            93
                    },
                    {
                            73,
                            100
                    }
            },
            {
                    {
                            70,
                            76
                    },
                    {
                            72,
                            90
                    },
                    {
                            70,
                            87
                    },
                    {
                            71,
                            92
                    },
                    {
                            70,
                            104
                    }
            }
    };
    /**
     * Animated sprite per levelKeys row, returned by getBuildingSpriteId for city buildings.
     */
    public static short[] levelSpriteIds = {
            5110,
            5105,
            5104,
            5109,
            5107,
            5106,
            5111,
            5108
    };
    /**
     * Sprite for each fixed slot 0–9; slot 9 switches between series 0 and 1 in refreshBuildings.
     */
    public static short[] buildSpriteIds = {
            5116,
            5115,
            5113,
            5117,
            5112,
            5120,
            5114,
            5118,
            5119,
            5139
    };
    /**
     * Maps a building type code to its row in levelIconIds, levelFrames and levelSpriteIds. Codes
     * missing here, such as 7, fall back to row 0; code 8 uses row 7.
     */
    public static byte[] levelKeys = {
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            8
    };
    /**
     * Status code per city slot (index = slot - 10), -100 when the slot has none. updateBuilding
     * allocates 13 entries lazily, and the values 0–8 index stateSprites.
     */
    public static byte[] buildingStates;
    /**
     * Building level seen on the previous update of each city slot; updateBuilding compares it
     * with the current level to detect a finished upgrade.
     */
    public static byte[] prevBuildingStates;
    /**
     * While true, updateScene returns before BuildPanel.updateAnimation.
     */
    public static boolean inMenu = false;
    /**
     * Set when a status animation reports 1 in drawBuildingState; the next refreshBuildings clears
     * it and requests fresh fief data once.
     */
    public static boolean pendingSelect = false;
    /**
     * Set by gotoState so runPendingAction dims the map behind the sub-screen; gotoState cases 6,
     * 11, 12 and 13 clear it again to keep the map undimmed.
     */
    public static boolean inFieldScene = false;
    /**
     * Status sprite for each buildingStates value 0–8.
     */
    public static final short[] stateSprites = {
            5124,
            5123,
            5127,
            5128,
            5126,
            5129,
            5125,
            5123,
            5128
    };
    /**
     * Key of the status sprite drawn most recently by drawBuildingState.
     */
    public static String buildingState = "";
    /**
     * Time of the last soldier drill animation; updateSprites starts a new one every 10 s.
     */
    public static long soldierAnimTime;
    /**
     * Start point of each bird flight, in map pixels; the bird leaves waypoint 0 at the left edge
     * and waypoint 1 at the top edge.
     */
    public static final short[][] birdWaypoints = {
            {
                    0,
                    132
            },
            {
                    1076,
                    0
            }
    };
    /**
     * Bird position in map pixels, allocated by initSprites and replaced each time a flight
     * restarts.
     */
    public static short[] birdPosition;
    /**
     * Sprite series each patrol plays, toggled between 1 and 2 for patrol 1 when it turns round.
     */
    public static byte[] patrolDirs;
    /**
     * Progress of each patrol along its path, counted in steps that advance at most once every 30
     * ms.
     */
    public static int[] patrolTicks;
    public static long birdMoveTime;
    /**
     * Per-frame movement of the bird for each waypoint: diagonally down-right from waypoint 0,
     * down-left from waypoint 1.
     */
    public static short[][] birdSteps = {
            {
                    1,
                    1
            },
            {
                    -1,
                    1
            }
    };
    /**
     * Index into birdWaypoints and birdSteps for the flight in progress; drawBird passes it to
     * drawSprite as well.
     */
    public static byte birdWaypoint;
    public static final String[] patrolSpriteNames = {
            "patrol0",
            "patrol1"
    };
    /**
     * {startX, startY, endX, endY} per patrol. The array is not final because patrol 1's entry is
     * replaced by its reverse each time it reaches the end.
     */
    public static short[][] patrolPaths = {
            {
                    267,
                    732,
                    745,
                    443
            },
            {
                    144,
                    564,
                    526,
                    765
            }
    };
    /**
     * Steps each patrol takes from start to end. With one step per 30 ms at best, patrol 0 needs
     * at least 1900 × 30 = 57,000 ms.
     */
    public static int[] patrolLimits = {
            1900,
            1500
    };
    /**
     * Standing soldiers at soldierPositions; updateSprites shows up to 6 of them, depending on the
     * garrison tier.
     */
    public static final String[] soldierSpriteNames = {
            "SOLDIER0",
            "SOLDIER1",
            "SOLDIER2",
            "SOLDIER3",
            "SOLDIER4",
            "SOLDIER5"
    };
    public static final short[][] soldierPositions = {
            {
                    640,
                    794
            },
            {
                    693,
                    824
            },
            {
                    663,
                    846
            },
            {
                    612,
                    821
            },
            {
                    757,
                    857
            },
            {
                    723,
                    870
            }
    };
    /**
     * Left drill block of 16 soldiers. initSprites lays them out on a 4-row grid from
     * soldierLeftOffset: x = 762 - (i % 4) × 23 + (i / 4) × 20, y = 737 + (i % 4) × 15 + (i / 4) ×
     * 10; for i = 5 that gives (759, 762).
     */
    public static final String[] soldierLeftNames = {
            "SOLDIERL0",
            "SOLDIERL1",
            "SOLDIERL2",
            "SOLDIERL3",
            "SOLDIERL4",
            "SOLDIERL5",
            "SOLDIERL6",
            "SOLDIERL7",
            "SOLDIERL8",
            "SOLDIERL9",
            "SOLDIERL10",
            "SOLDIERL11",
            "SOLDIERL12",
            "SOLDIERL13",
            "SOLDIERL14",
            "SOLDIERL15"
    };
    public static final short[] soldierLeftOffset = {
            762,
            737
    };
    /**
     * Right drill block, laid out like the left block but from soldierRightOffset.
     */
    public static final String[] soldierRightNames = {
            "SOLDIERR0",
            "SOLDIERR1",
            "SOLDIERR2",
            "SOLDIERR3",
            "SOLDIERR4",
            "SOLDIERR5",
            "SOLDIERR6",
            "SOLDIERR7",
            "SOLDIERR8",
            "SOLDIERR9",
            "SOLDIERR10",
            "SOLDIERR11",
            "SOLDIERR12",
            "SOLDIERR13",
            "SOLDIERR14",
            "SOLDIERR15"
    };
    public static final short[] soldierRightOffset = {
            843,
            779
    };
    /**
     * Cavalry sprites at cavalryPositions; up to 5 are shown, depending on the garrison tier.
     */
    public static final String[] cavalrySpriteNames = {
            "SOLDIERH0",
            "SOLDIERH1",
            "SOLDIERH2",
            "SOLDIERH3",
            "SOLDIERH4"
    };
    public static final short[][] cavalryPositions = {
            {
                    861,
                    754
            },
            {
                    837,
                    739
            },
            {
                    882,
                    762
            },
            {
                    807,
                    729
            },
            {
                    910,
                    779
            }
    };

    /**
     * Opens the fief map for a city and resets the scene around it. Order matters: the city is
     * chosen, loadMap builds the map and sprites with the offsets, then the scene, music, guide
     * and menu are set up. Passing -1 selects the first registered fief.
     */
    public static void enterCity(long cityId) {
        mapReady = false;
        needsInit = true;
        long selectedCity = cityId;
        // A negative id, or one StateStore does not know, falls back to the fief at index 0.
        if (selectedCity < 0L || StateStore.indexOfRegisteredSession(selectedCity) < 0) {
            selectedCity = StateStore.fiefIdAt(0);
        }
        // Offsets are reset only on a real change of city, so re-entering the same city keeps its
        // scroll position.
        if (selectedCity != currentCityId) {
            setCurrentCity(selectedCity);
            mapOffsetX = -1;
            mapOffsetY = -1;
        }
        BuildPanel2.selectCity(currentCityId);
        loadMap();
        // Reads the visibility from before this call, since setVisible(true) runs only at the end.
        if (isVisible()) {
            pendingAction = 0;
        }
        // Scene 9 is set in every case except scene 0 combined with cityId -1 on the Windows Phone
        // platform.
        if (GameFlow.getScene() != 0 || cityId != -1L || !LoginScreen2.isWindowsPhonePlatform()) {
            GameFlow.setPrevScene(9);
            GameFlow.setCurrentScene(9);
        }
        DialogUi.setMenuVisible(true);
        DialogUi.createBakBuf(true);
        if (selectedCity != -1L) {
            // A track already playing whose name does not start with "map" is replaced by a random
            // map track; when nothing plays, map1.mp3 starts at volume 100.
            if (SoundManager2.getCurrentMusic() != null && !SoundManager2.getCurrentMusic().startsWith("map")) {
                SoundManager2.playRandomMapMusic();
            } else if (SoundManager2.getCurrentMusic() == null) {
                SoundManager2.setVolume(0, 100);
                SoundManager2.applySound(0, 1, "map1.mp3", 0);
            }
        }
        MapView.initOnlineBag();
        inMenu = false;
        if (NewHandGuide.needsGuide() && selectedCity != -1L) {
            NewHandGuide.start();
        }
        setVisible(true);
        MenuScreen.resetState();
    }

    /**
     * Keeps currentCityId and FiefBuildMap's fief id in step; call this instead of assigning the
     * field directly.
     */
    public static void setCurrentCity(long cityId) {
        currentCityId = cityId;
        FiefBuildMap.setFiefId(cityId);
    }

    /**
     * Creates sprites for all 23 slots at their screen positions. City slots get one only when
     * StateStore.buffer reports the slot occupied (>= 0); fixed slots play series 0 whenever
     * newSprite returns 0.
     */
    public static void initBuildingSprites(boolean clear) {
        if (clear) {
            clearBuildings(false);
        }
        for (int i = 0; i < 23; i++) {
            if (i >= 10) {
                int cityIdx = StateStore.indexOfRegisteredSession(currentCityId);
                int lvlIdx = StateStore.searchIndex(cityIdx, i - 10);
                String spriteKey = "newfief_build" + i;
                if (StateStore.buffer(cityIdx, lvlIdx) >= 0) {
                    createBuildingSprite(spriteKey, cityIdx, lvlIdx, buildingRects[i][0] - mapOffsetX, buildingRects[i][1] - mapOffsetY);
                }
            } else if (i < 10) {
                String key = "newfief_build" + i;
                short sprId = buildSpriteIds[i];
                if (BaseRes.newSprite(key, sprId, buildingRects[i][0] - mapOffsetX, buildingRects[i][1] - mapOffsetY, false) == 0) {
                    BaseRes.playSprite(key, 0, -1);
                    BaseRes.setSpriteInfo(key, sprId);
                }
            }
        }
    }

    /**
     * Per-frame render. The map and action layer come first, then either a sub-screen over the
     * cached map (pendingAction 1), the VIP panel (20) or the live world. BuildPanel goes on top,
     * and the tip dialog comes last so it covers everything.
     */
    public static void drawScene() {
        PlayerData.findMapIndex();
        DialogUi.activateBakBuf();
        BaseRes.drawMap("newfiefmap");
        BaseRes.drawActLayer("newfiefmap", DialogUi.screenWidth, DialogUi.screenHeight);
        switch (pendingAction) {
            case 1 -> {
                refreshIfNeeded();
                runPendingAction();
            }
            case 20 -> {
                refreshIfNeeded();
                DialogUi.drawBakBuf();
                GoldVipPanel.updateView();
            }
            default -> {
                needsInit = true;
                drawWorld();
            }
        }
        BuildPanel.draw();
        // Until refreshBuildings has run once, the back buffer holds no placed sprites, so it is
        // not flushed.
        if (mapReady) {
            DialogUi.flushBakBuffer();
        }
        if (TipDialog.isTipVisible()) {
            // Re-layout is skipped only when the tip shows the battle-entry text.
            if (!TipDialog.getMessage().equals(Localizer.getText(1938, "di_提示进入战斗", null))) {
                DialogUi.onLayout(0, 30, 0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
            }
            TipDialog.setNotice(false);
            TipDialog.drawTip();
        }
    }

    public static void setVisible(boolean show) {
        visible = show;
    }

    /**
     * Draws hover highlights, icons, level badges and status overlays for all 23 slots. A city
     * slot whose type code is negative is treated as empty and gets a placeholder image.
     */
    public static void drawBuildings() {
        for (int i = 0; i < 23; i++) {
            String key = "newfief_build" + i;
            short[] pos = toScreen(buildingRects[i]);
            boolean hover = hoverIndex == i;
            if (i >= 10) { //城内建筑
                int cityIdx = StateStore.indexOfRegisteredSession(currentCityId);//获取哪个城池
                int lvlIdx = StateStore.searchIndex(cityIdx, i - 10);//获取城内 编号
                byte subId = StateStore.buildingState(cityIdx, lvlIdx);
                // Occupied slot: the highlight needs level > 0, because the stage index is
                // stageOf(level) - 1 and must fall inside 0–4.
                if (subId >= 0) {
                    byte lvl = StateStore.buildingLevel(cityIdx, lvlIdx);
                    int circleWidth = BaseRes.getResWidth(466, 0);
                    int bgWidth = BaseRes.getResWidth(467, 0);
                    // Badge and icon sit side by side and are centred together. The icon starts 5
                    // px before the badge ends, and both sit 2/3 of the slot height plus about 20
                    // px above the centre. For a 78 px slot that is 52 + 21 = 73 px up.
                    int width = circleWidth + bgWidth;
                    if (hover) {
                        if (StateStore.buildingLevel(cityIdx, lvlIdx) > 0) {
                            int lvlIndex = StateStore.stageOf(StateStore.buildingLevel(cityIdx, lvlIdx)) - 1;
                            short[] fr = getSpriteFrame(subId, lvlIndex);
                            int effect = getLevelIconId(subId, lvlIndex);
                            BaseRes.drawPng(effect, key, pos[0] - fr[0], pos[1] - fr[1], 0, false);
                        }
                    }
                    int iconBg = StateStore.groupByCode(subId);
                    drawBuildingIcon(iconBg, pos[0] - width / 2 + bgWidth - 5, pos[1] - buildingRects[i][3] * 2 / 3 - 21, true);
                    drawLevelBadge(pos[0] - width / 2, pos[1] - buildingRects[i][3] * 2 / 3 - 20, lvl, true);
                } else {
                    // The empty-slot placeholder is always drawn when getCurPatForm() returns 3;
                    // on other platforms it appears only on hover.
                    if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                        BaseRes.drawPng(6766, pos[0] - BaseRes.getResWidth(6766, 0) / 3, pos[1] - BaseRes.getResHeight(6766, 0) * 2 / 3, 0);
                    }
                    if (hover) {
                        BaseRes.newPngImage(key, 6766, -1, 50, 50, 50);
                        BaseRes.drawPng(6766, key, pos[0] - BaseRes.getResWidth(6766, 0) / 3, pos[1] - BaseRes.getResHeight(6766, 0) * 2 / 3, 0, false);
                    }
                }
                // The status overlay is drawn for every city slot, whether occupied or not.
                drawBuildingState(i - 10);
            } else { //公共建筑
                if (hover) {
                    BaseRes.drawPng(buildingMarkers[i], key, pos[0] - markerOffsets[i][0], pos[1] - markerOffsets[i][1], 0, false);
                }
                // The fixed building icon is centred horizontally on the circle width and lifted
                // half the slot height.
                drawBuildingIcon(buildingIcons[i], pos[0] - BaseRes.getResWidth(466, 0) / 2, pos[1] - buildingRects[i][3] / 2, true);
            }
        }
    }

    public static void refreshPanel() {
        CityScreen.drawHud(1);
    }

    /**
     * Draws the bird sprite; updateSprites must have moved it first.
     */
    public static void drawBird() {
        BaseRes.drawSprite("newfiefbird", birdWaypoint);
    }

    /**
     * Draws the live map, buildings and bird, then either the CityScreen HUD (platform form 3) or
     * MenuScreen with an optional notice icon and panel toggle.
     */
    public static void drawWorld() {
        BaseRes.drawMap("newfiefmap");
        BaseRes.drawActLayer("newfiefmap", DialogUi.screenWidth, DialogUi.screenHeight);
        drawBuildings();
        drawBird();
        if (ExpeditionGuide.stage != 0 && !dragging) {
            ChatPanel.updateChatState();
        }
        if (ChatPanel.getChatMode() != 1) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                // In this combination of chat, clan, city and army states the HUD is left undrawn.
                if (ChatPanel.panelMode == 1 && ChatPanel.currentMenu == 23 && ClanBrotherData.actionMode == 2 && CityPanel2.menuState2 == 17 && ArmyScreen2.adjustSlot == 4) {
                    return;
                }
                refreshPanel();
            } else {
                MenuScreen.drawScreen();
                if (LoginScreen2.isIllustrationAvailable()) {
                    int noticeW = BaseRes.getResWidth(12038, 0);
                    BaseRes.getResHeight(12038, 0);
                    // Places the notice icon right-aligned 185 px from the screen edge, minus the
                    // notch insets; the toggle icon follows 5 px to its right.
                    int noticeX = BaseUtil.getScreenW() + 5 - 185 - noticeW - BaseExt.notchLength() - ScriptManager.getNotchY();
                    if (panelShown) {
                        BaseRes.drawPng(12038, noticeX, 85, 0);
                    }
                    noticeX += noticeW + 5;
                    if (panelRect == null) {
                        // The tap area is the toggle icon grown by 10 px on each side and is fixed
                        // after the first layout.
                        panelRect = new short[]{(short) (noticeX - 10), (short) 80, (short) (BaseRes.getResWidth(1876, 0) + 20), (short) (BaseRes.getResHeight(1876, 0) + 20)};
                    }
                    BaseRes.drawPng(1876, noticeX, 90, !panelShown ? 0 : 2);
                }
            }
        }
    }

    /**
     * Draws the sub-screen chosen by nextAction over the cached map. Its cases mirror
     * checkPendingAction, which handles that sub-screen's input.
     */
    public static void runPendingAction() {
        if (inFieldScene) {
            // The map is dimmed when layout mode is 0 or the game has left scene 9.
            if (DialogUi.getLayoutMode() == 0 || GameFlow.getScene() != 9) {
                BasePaint.fillAlphaRect(DialogUi.colorTable[2][0], DialogUi.colorTable[2][1], 0, 0, DialogUi.screenWidth, DialogUi.screenHeight);
            }
        }

        switch (FiefScene.nextAction) {
            case 1 -> {
                ExpeditionPanel.draw();
            }
            case 34 -> {
                CheckinPage.draw();
            }
            case 2 -> {
                BuildPanel2.drawSelectPanel();
            }
            case 9 -> {
                CityPanel.runStage();
            }
            case 10 -> {
                GeneralManager.drawStage();
            }
            case 5 -> {

            }
            case 6 -> {
                MapView.drawList();
            }
            case 8 -> {
                BuildPanel2.drawScreen();
            }
            case 12 -> {
                AchieveScreen.drawTaskDetail();
            }
            case 13 -> {
                MapView.drawGameSettings();
            }
            case 14 -> {
                GeneralManager.dispatchStage();
            }
            case 15 -> {
                LoginScreen2.drawGameSetPanel();
            }
            case 16 -> {
                ArmyScreen2.updatePhase();
            }
            case 17 -> {
                if (PlayerData.findMapIndex() >= 4) {
                    DialogUi.drawIlluDialog();
                } else {
                    ArmyScreen2.drawByMode();
                }
            }
            case 18 -> {
                MapView.processFrame();
            }
            case 19 -> {
                AchieveScreen.drawTaskDetail();
            }
            case 20 -> {
                HelpScreen.updateState();
            }
            case 21 -> {
                HelpScreen.dispatchPhase2();
            }
            case 22 -> {
                BuildPanel2.drawCurrentPage();
            }
            case 23 -> {
                TipPanel.drawPanel();
            }
            case 24 -> {
                BuildPanel2.dispatchMenu();
            }
            case 25 -> {
                BuildPanel2.dispatchMenu();
            }
            case 26 -> {
                TipPanel.drawPanel();
            }
            case 27 -> {
                BuildPanel2.dispatchMenu();
            }
            case 28 -> {
                BuildPanel2.dispatchState();
            }
            case 29 -> {
                BuildPanel2.dispatchState();
            }
            case 30 -> {
                RechargeScreen.update();
            }
            case 32 -> {
                MenuScreen.drawList();
            }
            case 31 -> {
                TipDialog.drawTip();
            }
            case 33 -> {
                VipGiftScreen.tick();
            }
            case 35 -> {
                DialogUi.drawIlluDialog();
            }
            case 36 -> {
                // The channel ids choose between the iOS and Android promo panels.
                if ((GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("gamebox"))
                        || (GameConfig.getMotherChannelId().startsWith("gamebox") && GameConfig.getChannelId().startsWith("inhouse"))) {
                    IosFacebookPromo.redraw();
                } else {
                    AndroidFacebookPromo.redraw();
                }
            }
            case 37 -> {
                TreasureScreen.draw();
            }
            case 38 -> {
                ShopPanel.paint();
            }
            case 39 -> {
                EscortScene.dispatchRender();
            }
        }
    }

    public static long getCurrentCityId() {
        return currentCityId;
    }

    public static boolean isVisible() {
        return visible;
    }

    /**
     * 重置动画坐标
     */
    public static final void resetView() {
        initSprites(true);
    }

    /**
     * Builds the map at the current offsets, or centred on slot 10 when they are (-1, -1), and
     * clamps them to the map size. Example: on a 1280 × 720 screen, centring gives 825 - 640 = 185
     * and 396 - 360 = 36.
     */
    public static void loadMap() {
        if (mapOffsetX == -1 && mapOffsetY == -1) {
            mapOffsetX = (short) (buildingRects[10][0] - DialogUi.screenWidth / 2);
            mapOffsetY = (short) (buildingRects[10][1] - DialogUi.screenHeight / 2);
        }
        selectedIndex = 10;
        BaseRes.newMap("newfiefmap", 5150, mapOffsetX, mapOffsetY);
        // The clamp comes after newMap because the map's size is only known once it exists.
        if (mapOffsetX + DialogUi.screenWidth > BaseRes.getMapW("newfiefmap")) {
            mapOffsetX = (short) (BaseRes.getMapW("newfiefmap") - DialogUi.screenWidth);
        } else if (mapOffsetX < 0) {
            mapOffsetX = 0;
        }
        if (mapOffsetY + DialogUi.screenHeight > BaseRes.getMapH("newfiefmap")) {
            mapOffsetY = (short) (BaseRes.getMapH("newfiefmap") - DialogUi.screenHeight);
        } else if (mapOffsetY < 0) {
            mapOffsetY = 0;
        }
        // The offsets are pushed to the map before any sprite is created, since sprite positions
        // are computed from them.
        BaseRes.setMapOffX("newfiefmap", mapOffsetX);
        BaseRes.setMapOffY("newfiefmap", mapOffsetY);
        BaseRes.resetBufferImage("newfiefmap");
        initBuildingSprites(loaded);
        resetView();
        MapView.showCityHighlight();
    }

    /**
     * Per-frame update. An open tip dialog takes all input; otherwise pendingAction chooses
     * between map input, sub-screen input and the VIP panel. BuildPanel's animation then advances,
     * unless a menu or a skipped guide step returns first.
     */
    public static void updateScene() {
        ShareDialog.finishShare();
        // While the tip is visible nothing else runs; it closes once pollAction reports a choice
        // (>= 0).
        if (TipDialog.isTipVisible()) {
            if (TipDialog.pollAction() >= 0) {
                TipDialog.setVisible(false);
            }
        } else {
            BaseRes.clearPngData();
            switch (pendingAction) {
                case 1 -> {
                    checkPendingAction();
                }
                case 20 -> {
                    if (GoldVipPanel.tickPage() == -1) {
                        pendingAction = 0;
                    }
                }
                default -> {
                    updateState();
                }
            }
            if (inMenu) {
                return;
            }
            // Guide step 2 skipped, step 6 skipped with state code 5–9, or step 7 skipped with
            // 10–15 each stop the panel animation for this frame.
            if (GuideManager.isSkipped((byte) 2)) {
                return;
            }
            if (PlayerData.getStateCode() >= 5 && PlayerData.getStateCode() < 10) {
                if (GuideManager.isSkipped((byte) 6)) {
                    return;
                }
            } else if (PlayerData.getStateCode() >= 10 && PlayerData.getStateCode() < 16) {
                if (GuideManager.isSkipped((byte) 7)) {
                    return;
                }
            }
        }

        BuildPanel.updateAnimation();
    }

    /**
     * Runs every frame from handleInput after resetLayer. It rebuilds each slot's sprite, hover
     * tint and status, then re-adds all of them to the map layer, because resetLayer emptied it.
     */
    public static void refreshBuildings() {
        initBuildingSprites(false);
        for (int i = 0; i < 23; i++) {
            String key = "newfief_build" + i;
            short[] pos = toScreen(buildingRects[i]);
            boolean hover = hoverIndex == i;
            if (i >= 10) {
                int lvlIndex = i - 10;
                int cityIdx = StateStore.indexOfRegisteredSession(currentCityId);
                int lvlIdx = StateStore.searchIndex(cityIdx, lvlIndex);
                // An occupied slot whose sprite is not in play state 2 plays the series for its
                // current stage; the series is restarted only when the stage has changed.
                if (StateStore.buffer(cityIdx, lvlIdx) >= 0 && BaseRes.isPlaying(key) != 2) {
                    byte lvl = StateStore.buildingLevel(cityIdx, lvlIdx);
                    int curIndex = StateStore.stageOf(lvl) - 1;
                    if (curIndex != BaseRes.getSpriteSeries(key)) {
                        BaseRes.playSprite(key, curIndex, -1);
                    }
                    if (hover) {
                        if (lvl > 0) {
                            int effect = getLevelIconId(StateStore.buildingState(cityIdx, lvlIdx), curIndex);
                            BaseRes.newPngImage(key, effect, -1, 50, 50, 50);
                        }
                    }
                } else if (StateStore.buffer(cityIdx, lvlIdx) >= 0 && BaseRes.isPlaying(key) == 2 && StateStore.buildingLevel(cityIdx, lvlIdx) >= 1) {
                    createBuildingSprite(key, cityIdx, lvlIdx, pos[0], pos[1]);
                } else {
                    // Any other slot loses its sprite, and on hover only a placeholder tint is
                    // shown.
                    BaseRes.clearSprite(key, false);
                    if (hover) {
                        BaseRes.newPngImage(key, 6766, -1, 50, 50, 50);
                    }
                }
                updateBuilding(lvlIndex);
            } else {
                short sprId = buildSpriteIds[i];
                if (BaseRes.newSprite(key, sprId, buildingRects[i][0] - mapOffsetX, buildingRects[i][1] - mapOffsetY, false) == 0) {
                    BaseRes.playSprite(key, 0, -1);
                    BaseRes.setSpriteInfo(key, sprId);
                }
                // Slot 9 shows series 0 while WorldData has a stage at index 0 and series 1 while
                // it does not; it switches only when the series shown differs.
                if (i == 9) {
                    if (WorldData.getStageId(0) != -1 && BaseRes.getSpriteSeries(key) == 1) {
                        BaseRes.playSprite(key, 0, -1);
                    } else if (WorldData.getStageId(0) == -1 && BaseRes.getSpriteSeries(key) == 0) {
                        BaseRes.playSprite(key, 1, -1);
                    }
                }
                if (hover) {
                    BaseRes.newPngImage(key, buildingMarkers[i], -1, 50, 50, 50);
                }
            }
            // Sprites are placed at map coordinates here, not screen ones, before they join the
            // map layer.
            BaseRes.moveSprite(key, buildingRects[i][0], buildingRects[i][1]);
            BaseRes.addToLayer("newfiefmap", 0, key, 0);
        }
        mapReady = true;
        // The flag was set when a status animation reported 1; fief data is requested once, and
        // the flag is cleared first so the request is not repeated.
        if (pendingSelect) {
            pendingSelect = false;
            BuildPanel2.requestFiefInfo(0, currentCityId);
        }
    }

    /**
     * Turns the HUD's tap result into a scene change, mostly through gotoState. It always returns
     * -1; codes 4–6, 50 and any unlisted code do nothing.
     */
    public static int handleMenuResult() {
        int result = CityScreen.handleMainTap(1);
        CheckinPage.tick();
        if (result == 2) {
            LoadScreen.enterScene(2);
            reloadScene();
            DialogUi.setAutoFlag(true);
            BaseInput.clearState();
        } else if (result == 3) {
            gotoState(18);
        } else if (result == 4 || result == 5 || result == 6) {

        } else if (result == 7) {
            GameFlow.setPrevScene(GameFlow.getScene());
            ArenaManager.requestMainMsg();
            TipDialog.showNotice(Localizer.getText(55, "di_联网获取信息", null));
        } else if (result == 8) {
            gotoState(15);
        } else if (result == 9) {
            gotoState(17);
        } else if (result == 10) {
            gotoState(17);
        } else if (result == 11) {
            // The achievements screen opens only when the HUD has a valid overlay index.
            if (CityScreen.overlayIndex >= 0) {
                gotoState(19);
                AchieveScreen.sendListRequest(CityScreen.overlayIndex, CityScreen.lastUpdateTime);
                AchieveScreen.requestDetail(CityScreen.overlayIndex, CityScreen.lastUpdateTime);
                AchieveScreen.setActionType((byte) 5);
            }
        } else if (result == 12) {
            GameFlow.setPrevScene(GameFlow.getScene());
            long cityId = getCurrentCityId();
            // The owner comes from the current city when StateStore knows it, otherwise from the
            // first entry.
            long fileId = StateStore.ownerAt(0);
            if (cityId >= 0) {
                int cityIdx = StateStore.indexOfRegisteredSession(cityId);
                if (cityIdx >= 0) {
                    fileId = StateStore.ownerAt(cityIdx);
                }
            }
            int state = RecordStore.getOwnerState(fileId);
            // Owner state 0 opens the city screen (scene 10) at once; state 1 first requests the
            // data from the server and shows a waiting notice; other values do nothing.
            if (state == 0) {
                CityPanel2.setCurrentFile(fileId);
                CityPanel2.resetMenu();
                GameFlow.setCurrentScene(10);
            } else if (state == 1) {
                CityPanel2.setCurrentTab(0);
                CityPanel2.requestCityInfo(0, fileId, null);
                TipDialog.showNotice(Localizer.getText(188, "di_联网城池数据", null));
            }
        } else if (result == 13) {
            HelpScreen.enterPanel(1, 0);
            HelpScreen.setScrollOffset(2);
            TipDialog.showNotice(Localizer.getText(1646, "di_更新中", null));
        } else if (result == 14) {
            gotoState(21);
        } else if (result == 50) {

        } else if (result == 15) {
            gotoState(22);
        } else if (result == 16) {
            gotoState(23);
        } else if (result == 17) {
            gotoState(24);
        } else if (result == 18) {
            gotoState(25);
        } else if (result == 19) {
            gotoState(26);
        } else if (result == 20) {
            gotoState(27);
        } else if (result == 21) {
            gotoState(28);
        } else if (result == 22) {
            gotoState(29);
        } else if (result == 23) {
            gotoState(30);
        } else if (result == 24) {
            GameFlow.setCurrentScene(81);
            ActivityModule.openById(AchieveScreen.getFocusTaskId());
        } else if (result == 25) {
            gotoState(32);
        }
        return -1;
    }

    /**
     * Map input for one frame. Held arrow keys scroll, single presses move the selection, and the
     * confirm key opens it. The pointer drags the map, taps a slot, or hovers one to open its
     * panel. Finally the offsets are clamped and the layer and sprites are rebuilt at the new
     * scroll.
     */
    public static void handleInput() {
        long curr = GameFlow.currentTimeMs();
        dragging = false;
        // Held keys 4, 8, 1 and 2 scroll by 20 px per frame, starting only after 100 ms so that a
        // short press counts as a single press.
        if (BaseInput.isSteadyKeyPressed(4)) {
            if (dragStartTime == -1) {
                dragStartTime = curr;
            } else {
                if (curr - dragStartTime > 100) {
                    mapOffsetX -= 20;
                    dragging = true;
                }
            }
        } else if (BaseInput.isSteadyKeyPressed(8)) {
            if (dragStartTime == -1) {
                dragStartTime = curr;
            } else {
                if (curr - dragStartTime > 100) {
                    mapOffsetX += 20;
                    dragging = true;
                }
            }
        } else if (BaseInput.isSteadyKeyPressed(1)) {
            if (dragStartTime == -1) {
                dragStartTime = curr;
            } else {
                if (curr - dragStartTime > 100) {
                    mapOffsetY -= 20;
                    dragging = true;
                }
            }
        } else if (BaseInput.isSteadyKeyPressed(2)) {
            if (dragStartTime == -1) {
                dragStartTime = curr;
            } else {
                if (curr - dragStartTime > 100) {
                    mapOffsetY += 20;
                    dragging = true;
                }
            }
        } else if (BaseInput.isSingleKeyPressed(4)) {
            dragStartTime = -1;
            moveSelection(0, -1);
        } else if (BaseInput.isSingleKeyPressed(8)) {
            dragStartTime = -1;
            moveSelection(0, 1);
        } else if (BaseInput.isSingleKeyPressed(1)) {
            dragStartTime = -1;
            moveSelection(-1, 0);
        } else if (BaseInput.isSingleKeyPressed(2)) {
            dragStartTime = -1;
            moveSelection(1, 0);
        } else if (BaseInput.isSingleKeyPressed(65536)) {
            gotoState(7);
        } else {
            int x = BaseInput.getPointX();
            int y = BaseInput.getPointY();
            int mx = BaseInput.getMouseX();
            int my = BaseInput.getMouseY();
            if (BaseInput.isPointerAction(8, 0, 0, DialogUi.screenWidth, DialogUi.screenHeight)) {
                dragging = true;
                // First frame of a press: the start point is recorded and the slot under it
                // becomes a pending tap.
                if ((touchDownX == -1 && touchDownY == -1)) {
                    touchDownX = x;
                    touchDownY = y;
                    for (int i = 0; i < buildingRects.length; i++) {
                        short offsetX = toScreen(buildingRects[i])[0];
                        short offsetY = toScreen(buildingRects[i])[1];
                        if (isHit(x, y, offsetX, offsetY, buildingRects[i][2], buildingRects[i][3])) {
                            selectedIndex = (byte) i;
                            touchState = (byte) -(i + 1);
                            break;
                        }
                    }
                } else {
                    if (touchDownX != -1 && touchDownY != -1) {
                        // Drag timing starts only once both x and y have moved away from the
                        // previous position.
                        if ((touchDownX != x && touchDownY != y) && dragStartTime == -1) {
                            dragStartTime = curr;
                        }
                    }
                    int overTime = GameConfig.getOs().equals("PC") ? 50 : 200;
                    // A drag held past the threshold cancels the pending tap, so panning across a
                    // building does not open it.
                    if (dragStartTime != -1 && GameFlow.currentTimeMs() - dragStartTime >= overTime) {
                        touchState = -100;
                    }
                    // Dragging right (x larger) lowers the offset, so the map follows the finger.
                    mapOffsetX += touchDownX - x;
                    mapOffsetY += (touchDownY - y);
                    touchDownX = x;
                    touchDownY = y;
                }
            } else {
                touchDownX = -1;
                touchDownY = -1;
                dragStartTime = -1;
                // Not pressed but with a pointer position, so the slot under it becomes a pending
                // tap.
                if (x != -1 && y != -1) {
                    for (int i = 0; i < buildingRects.length; i++) {
                        short offsetX = toScreen(buildingRects[i])[0];
                        short offsetY = toScreen(buildingRects[i])[1];
                        if (isHit(x, y, offsetX, offsetY, buildingRects[i][2], buildingRects[i][3])) {
                            selectedIndex = (byte) i;
                            touchState = (byte) -(i + 1);
                            break;
                        }
                    }
                }
            }
            hoverIndex = -1;
            // Hover is tested only when the HUD reports hoverState 0 and the mouse is outside the
            // open BuildPanel.
            if (CityScreen.hoverState == 0 && BuildPanel.isOutsidePanel(mx, my)) {
                for (int i = 0; i < buildingRects.length; i++) {
                    short offsetX = toScreen(buildingRects[i])[0];
                    short offsetY = toScreen(buildingRects[i])[1];
                    if (isHit(mx, my, offsetX, offsetY, buildingRects[i][2], buildingRects[i][3])) {
                        hoverIndex = (short) i;
                        break;
                    }
                }
            }
            if (hoverIndex >= 0) {
                // Entering a new slot starts a 500 ms wait; when it runs out, that slot becomes
                // pressIndex. Returning to the slot already shown cancels any running timers.
                if (hoverIndex != pressIndex) {
                    if (pressStartTime == -1) {
                        pressIndex = -1;
                        pressStartTime = GameFlow.currentTimeMs();
                    } else if (GameFlow.currentTimeMs() - pressStartTime >= 500) {
                        pressIndex = hoverIndex;
                        releaseTime = -1;
                        pressStartTime = -1;
                    }
                } else if (hoverIndex == pressIndex) {
                    releaseTime = -1;
                    pressStartTime = -1;
                }
            } else if (pressIndex >= 0) {
                if (releaseTime == -1) {
                    releaseTime = GameFlow.currentTimeMs();
                } else if (GameFlow.currentTimeMs() - releaseTime >= 500) {
                    releaseTime = -1;
                    pressStartTime = -1;
                    pressIndex = -1;
                }
            } else {
                releaseTime = -1;
                pressStartTime = -1;
                pressIndex = -1;
            }
            if (pressIndex == -1) {
                BuildPanel.hide();
            } else if (!BuildPanel.isVisible() && pressIndex >= 0) {
                boolean result;
                // Fixed slots open the panel by slot index. City slots pass the type code plus a
                // backtick-joined "state`level`cityId" string.
                if (pressIndex < 10) {
                    result = BuildPanel.open(1, pressIndex, null, mx, my);
                } else {
                    int cityIdx = StateStore.indexOfRegisteredSession(currentCityId);
                    int si = StateStore.searchIndex(cityIdx, pressIndex - 10);
                    result = BuildPanel.open(0, StateStore.buildingState(cityIdx, si), StateStore.state2D(cityIdx, si) + "`" + StateStore.buildingLevel(cityIdx, si) + "`" + currentCityId, mx, my);
                }
                // If the panel refuses to open, the timers reset and the hover wait starts over.
                if (!result) {
                    releaseTime = -1;
                    pressStartTime = -1;
                    pressIndex = -1;
                }
            }
            // While the pointer is up (-1, -1), a pending press becomes the slot index; the next
            // frame it is still up, gotoState(7) opens the slot. The input state is then cleared
            // so the release does not fire twice.
            if (touchState != -100 && (touchState < 0)) {
                if (x == -1 && y == -1) {
                    touchState = (byte) (-touchState - 1);
                }
            } else if (touchState >= 0 && x == -1 && y == -1) {
                BuildPanel.hide();
                pressIndex = -1;
                touchState = -100;
                gotoState(7);
                BaseInput.clearState();
            }
        }

        // The clamp runs after every source of scrolling (keys and drag), keeping 0 <= offset <=
        // map size - screen size.
        if (mapOffsetX < 0) {
            mapOffsetX = 0;
        } else if (mapOffsetX > (BaseRes.getMapW("newfiefmap") - DialogUi.screenWidth)) {
            mapOffsetX = (short) (BaseRes.getMapW("newfiefmap") - DialogUi.screenWidth);
        }
        if (mapOffsetY < 0) {
            mapOffsetY = 0;
        } else if (mapOffsetY > (BaseRes.getMapH("newfiefmap") - DialogUi.screenHeight)) {
            mapOffsetY = (short) (BaseRes.getMapH("newfiefmap") - DialogUi.screenHeight);
        }

        BaseRes.setMapOffX("newfiefmap", mapOffsetX);
        BaseRes.setMapOffY("newfiefmap", mapOffsetY);
        // The layer is emptied before refreshBuildings and updateSprites, because both add their
        // sprites back every frame.
        BaseRes.resetLayer("newfiefmap");
        refreshBuildings();
        updateSprites();
        BaseRes.runActLayer("newfiefmap");
    }

    /**
     * Animates the bird, patrols and garrison soldiers, and adds the visible ones to the map
     * layer. The number of soldiers shown depends on the current city's total troop count.
     */
    public static void updateSprites() {
        initSprites(false);
        birdPosition[0] += birdSteps[birdWaypoint][0];
        birdPosition[1] += birdSteps[birdWaypoint][1];
        // Once the bird leaves the map on any side, the next flight starts from the other
        // waypoint, so the bird alternates between the two paths.
        if (birdPosition[0] >= BaseRes.getMapW("newfiefmap") || birdPosition[0] < 0 || birdPosition[1] >= BaseRes.getMapH("newfiefmap") || birdPosition[1] < 0) {
            birdWaypoint = (byte) (birdWaypoint == 0 ? 1 : 0);
            birdPosition = new short[2];
            birdPosition[0] = birdWaypoints[birdWaypoint][0];
            birdPosition[1] = birdWaypoints[birdWaypoint][1];
        }
        BaseRes.moveSprite("newfiefbird", birdPosition[0] - mapOffsetX, birdPosition[1] - mapOffsetY);
        BaseRes.runSprite("newfiefbird");
        // Patrol steps advance at most once per 30 ms, whatever the frame rate.
        if (GameFlow.currentTimeMs() - birdMoveTime >= 30) {
            birdMoveTime = GameFlow.currentTimeMs();
            patrolTicks[0]++;
            patrolTicks[1]++;
        }
        for (int i = 0; i < patrolSpriteNames.length; i++) {
            if (patrolTicks[i] < patrolLimits[i]) {
                // Linear interpolation from start to end. Example for patrol 0 at step 950: x =
                // 267 + (478 × 950) / 1900 = 506, y = 732 + (-289 × 950) / 1900 = 732 - 144 = 588,
                // since Java integer division truncates toward zero.
                int px = patrolPaths[i][0] + ((patrolPaths[i][2] - patrolPaths[i][0]) * patrolTicks[i]) / patrolLimits[i];
                int py = patrolPaths[i][1] + ((patrolPaths[i][3] - patrolPaths[i][1]) * patrolTicks[i]) / patrolLimits[i];
                BaseRes.moveSprite(patrolSpriteNames[i], px, py);
                BaseRes.addToLayer("newfiefmap", 0, patrolSpriteNames[i], 0);
            } else if (patrolTicks[i] == patrolLimits[i]) {
                if (i == 1) {
                    patrolTicks[i] = 0;
                    BaseRes.addToLayer("newfiefmap", 0, patrolSpriteNames[i], 0);
                    short[] temp = new short[4];
                    temp[0] = patrolPaths[i][2];
                    temp[1] = patrolPaths[i][3];
                    temp[2] = patrolPaths[i][0];
                    temp[3] = patrolPaths[i][1];
                    patrolPaths[i] = temp;
                    patrolDirs[i] = (byte) (patrolDirs[i] == 1 ? 2 : 1);
                }
                // Patrol 0 stops at its end and is left off the layer, so it stays hidden until
                // the branch below restarts it 500 steps later.
                BaseRes.playSprite(patrolSpriteNames[i], patrolDirs[i], -1);
            } else if (patrolTicks[i] >= patrolLimits[i] + 500) {
                patrolTicks[i] = 0;
            }
        }
        // 1000 is used when the city is unknown, which puts it in tier 3.
        int totalSoldiers = 1000;
        //当前耗兵
        int cityIdx = StateStore.indexOfRegisteredSession(currentCityId);
        if (cityIdx >= 0) {
            totalSoldiers = 0;
            for (int i = 0; i < StateStore.itemIdTable()[cityIdx].length; i++) {
                totalSoldiers += StateStore.itemCountById(cityIdx, StateStore.itemIdTable()[cityIdx][i]);
            }
        }
        // Tiers: 0 for none, 1 for 1–99, 2 for 100–999, 3 for 1000–9999, 4 for 10000 and more.
        // Example: 250 troops give tier 2.
        int tierIndex = 0;
        if (totalSoldiers <= 0) {
            tierIndex = 0;
        } else if (totalSoldiers > 0 && totalSoldiers < 100) {
            tierIndex = 1;
        } else if (totalSoldiers >= 100 && totalSoldiers < 1000) {
            tierIndex = 2;
        } else if (totalSoldiers >= 1000 && totalSoldiers < 10000) {
            tierIndex = 3;
        } else {
            tierIndex = 4;
        }
        // Rows: cavalry, left block, right block, standing soldiers; columns: tier. Tier 2 thus
        // shows 2 cavalry, 8 left, 8 right and 4 standing soldiers.
        short[][] soldierVisibleCounts = {
                {
                        0,
                        1,
                        2,
                        3,
                        5
                },
                {
                        0,
                        4,
                        8,
                        12,
                        16
                },
                {
                        0,
                        4,
                        8,
                        12,
                        16
                },
                {
                        0,
                        2,
                        4,
                        6,
                        6
                }
        };
        for (int i = 0; i < soldierSpriteNames.length && i < soldierVisibleCounts[3][tierIndex]; i++) {
            BaseRes.addToLayer("newfiefmap", 0, soldierSpriteNames[i], 0);
        }
        // One 10-second timer drives both drill blocks, so left and right always start together.
        boolean refreshLeft = GameFlow.currentTimeMs() - soldierAnimTime >= 10000L;
        if (refreshLeft) {
            soldierAnimTime = GameFlow.currentTimeMs();
        }
        for (int i = 0; i < soldierLeftNames.length && i < soldierVisibleCounts[1][tierIndex]; i++) {
            // A drill plays series 1; once isPlaying reports 1, the soldier goes back to looping
            // series 0.
            if (refreshLeft) {
                BaseRes.playSprite(soldierLeftNames[i], 1, 3);
            } else if (BaseRes.isPlaying(soldierLeftNames[i]) == 1) {
                BaseRes.playSprite(soldierLeftNames[i], 0, -1);
            }
            BaseRes.addToLayer("newfiefmap", 0, soldierLeftNames[i], 0);
        }
        for (int i = 0; i < soldierRightNames.length && i < soldierVisibleCounts[2][tierIndex]; i++) {
            if (refreshLeft) {
                BaseRes.playSprite(soldierRightNames[i], 1, 3);
            } else if (BaseRes.isPlaying(soldierRightNames[i]) == 1) {
                BaseRes.playSprite(soldierRightNames[i], 0, -1);
            }
            BaseRes.addToLayer("newfiefmap", 0, soldierRightNames[i], 0);
        }
        for (int i = 0; i < cavalrySpriteNames.length && i < soldierVisibleCounts[0][tierIndex]; i++) {
            if (BaseRes.isPlaying(cavalrySpriteNames[i]) == 1) {
                BaseRes.playSprite(cavalrySpriteNames[i], 0, -1);
            }
            BaseRes.addToLayer("newfiefmap", 0, cavalrySpriteNames[i], 0);
        }
    }

    /**
     * Per-frame input on the bare map. On platform form 3 the CityScreen HUD gets first chance;
     * otherwise MenuScreen does, and a panel toggle and the exit key are checked as well.
     * handleInput runs only when the HUD did not take the input.
     */
    public static void updateState() {

        if (BaseExt.getCurPatForm() == 3) {
            MapView.initModes();
        }
        FiefBuildMap.refreshFlags();
        // During a drag the menus are bypassed, so the drag keeps receiving pointer moves.
        if (!dragging) {
            if (BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) {
                if (ChatPanel.getActiveChatState() == 0) {
                    handleMenuResult();
                    if (CityScreen.hoverState != 2) {
                        handleInput();
                    }
                }
            } else {
                int menuResult = MenuScreen.handleTouch(1);
                if (panelRect != null && BaseInput.isPointAction(1, panelRect[0], panelRect[1], panelRect[2], panelRect[3])) {
                    panelShown = !panelShown;
                    BaseInput.clearState();
                }
                // -1 from MenuScreen means the touch was not consumed; hoverState 2 also keeps the
                // map from reacting.
                if (menuResult == -1 && MenuScreen.hoverState != 2) {
                    handleInput();
                }
                if (BaseInput.isSingleKeyPressed(262144)) {
                    ChargeManager.exitGame();
                    BaseInput.clearState();
                }
            }
        } else {
            handleInput();
        }
    }

    /**
     * Polls the input of the sub-screen in nextAction; a close result sets pendingAction to 0 and
     * the map takes over next frame. Cases 14 and 30 resume the previous scene instead, and 12 and
     * 19 do not reset pendingAction here. Always returns -1.
     */
    public static int checkPendingAction() {
        switch (nextAction) {
            case 1 -> {
                int result = ExpeditionPanel.updateState3();
                if (result == 0) {
                    pendingAction = 0;
                } else if (result == 1) {
                    pendingAction = 0;
                    GameFlow.setPrevScene(GameFlow.getScene());
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(currentCityId);
                    GameFlow.setCurrentScene(12);
                    BuildPanel2.selectTab(2);
                }
            }
            case 34 -> {
                int result = CheckinPage.handleInput();
                if (result == 0) {
                    pendingAction = 0;
                }
            }
            case 2 -> {
                int result = BuildPanel2.processCityListInput();
                if (result == 0) {
                    pendingAction = 0;
                } else if (result == 1) {
                    pendingAction = 0;
                    int index = BuildPanel2.getCursorIndex();
                    long cityId = StateStore.fiefIdAt(0);
                    if (index < StateStore.allFiefIds().length) {
                        cityId = StateStore.fiefIdAt(index);
                    }
                    if (cityId != currentCityId) {
                        LoadScreen.setPendingSceneId(cityId);
                        LoadScreen.enterScene(0);
                    }
                }
            }
            case 9 -> {
                if (CityPanel.updateState() == 0) {
                    pendingAction = 0;
                }
            }
            case 10 -> {
                if (GeneralManager.runStateMachine() == 0 || GeneralManager.consumeRefreshFlag()) {
                    pendingAction = 0;
                    if (GameFlow.getScene() != 9) {
                        // After the general screen closes outside scene 9, its list is rebuilt and
                        // the old selection restored, clamped to the new item count.
                        if (GeneralManager.stage != 0) {
                            BaseInput.clearState();
                            final int savedIndex = ScrollList.getSelected(GeneralManager.cacheKey);
                            GeneralManager.drawInfoBox(GeneralManager.mode2);
                            GeneralManager.selected = savedIndex;
                            if (ScrollList.getItemCount(GeneralManager.cacheKey) < savedIndex) {
                                ScrollList.setSelected(GeneralManager.cacheKey, ScrollList.getItemCount(GeneralManager.cacheKey));
                            } else {
                                ScrollList.setSelected(GeneralManager.cacheKey, savedIndex);
                            }
                        }
                    }
                }
            }
            case 5 -> {

            }
            case 6 -> {
                if (MapView.handleMenuInput() == -1) {
                    pendingAction = 0;
                }
            }
            case 8 -> {
                if (BuildPanel2.updateBuildState() == 0) {
                    pendingAction = 0;
                }
            }
            case 12 -> {
                AchieveScreen.updateTaskInput();
            }
            case 11 -> {
                if (FiefBuildMap.updateListPanel() == -1) {
                    pendingAction = 0;
                }
            }
            case 13 -> {
                if (MapView.handleMapMenuKey() == 4) {
                    pendingAction = 0;
                }
            }
            case 14 -> {
                if (GeneralManager.processState() == 0) {
                    GameFlow.resumeScene();
                }
            }
            case 15 -> {
                int warOrderResult = LoginScreen.updateRestoreSettings();
                if (warOrderResult == 0) {
                    pendingAction = 0;
                } else if (warOrderResult == 1) {
                    pendingAction = 0;
                    ScriptManager.saveSettings();
                }

            }
            case 16 -> {
                if (ArmyScreen2.updateRoundState() == 0) {
                    pendingAction = 0;
                    // The map back buffer is recreated on close so the map is drawn again without
                    // the sub-screen.
                    DialogUi.createBakBuf(true);
                }
            }
            case 17 -> {
                if (PlayerData.findMapIndex() >= 4) {
                    if (DialogUi.pollIlluDialog() == 0) {
                        pendingAction = 0;
                        DialogUi.createBakBuf(true);
                    }

                } else {
                    if (ArmyScreen2.updateMemberState2() == 0) {
                        pendingAction = 0;
                        DialogUi.createBakBuf(true);
                    }
                }
            }
            case 18 -> {
                if (MapView.processInput() == 0) {
                    pendingAction = 0;
                }
            }
            case 19 -> {
                AchieveScreen.updateTaskInput();
            }
            case 20 -> {
                if (HelpScreen.pollResult() == 0 || HelpScreen.activeStyle == HelpScreen.defaultStyle) {
                    pendingAction = 0;
                    // Closing help re-enters the current city, which rebuilds the whole scene.
                    enterCity(currentCityId);
                }
            }
            case 21 -> {
                if (HelpScreen.handleKeyInput() == 0) {
                    pendingAction = 0;
                }
            }
            case 22 -> {
                int result = BuildPanel2.updatePanelState();
                if (result == 0 || result == 1) {
                    pendingAction = 0;
                }
            }
            case 23 -> {
                if (TipPanel.pollResult() >= 0) {
                    pendingAction = 0;
                }
            }
            case 24 -> {
                if (BuildPanel2.handleItemAction() == 0) {
                    pendingAction = 0;
                }
            }
            case 25 -> {
                if (BuildPanel2.handleItemAction() == 0) {
                    pendingAction = 0;
                }
            }
            case 26 -> {
                int result = TipPanel.pollResult();
                if (result >= 0) {
                    pendingAction = 0;
                    // Confirm result 0 sends the move coordinates for BuildPanel2's current build
                    // and slot; any other result (>= 0) only closes the panel.
                    if (result == 0) {
                        BuildPanel2.sendFiefMoveCoords(2, BuildPanel2.getBuildId(), StateStore.buildingPosition(BuildPanel2.getBuildProgress(), BuildPanel2.currentSlot), StateStore.buildingState(BuildPanel2.getBuildProgress(), BuildPanel2.currentSlot));
                    }
                }
            }
            case 27 -> {
                if (BuildPanel2.handleItemAction() == 0) {
                    pendingAction = 0;
                }
            }
            case 28 -> {
                if (BuildPanel2.updateState() == 0) {
                    pendingAction = 0;
                }
            }
            case 29 -> {
                if (BuildPanel2.updateState() == 0) {
                    pendingAction = 0;
                }
            }
            case 30 -> {
                if (RechargeScreen.stepState() == 0) {
                    GameFlow.resumeScene();
                }
            }
            case 32 -> {
                int menuState = MenuScreen.handleListItemTouch();
                if (menuState == 4) {
                    pendingAction = 0;
                } else if (menuState == 0) {
                    // Position of the row in the full bulletin list: (page - 1) × rowsPerPage +
                    // row, for example page 2, 5 rows per page, row 1 gives 6; that id is then
                    // looked up again in listIds.
                    int index2 = LoginScreen.indexOfString(LoginScreen2.listIds, LoginScreen2.listIds[(MenuScreen.currentPage - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]);
                    // A bulletin with no stored URL is requested first and a waiting dialog is
                    // shown; either way, case 35 then waits for the dialog.
                    if (LoginScreen2.listUrls[index2] == null) {
                        LoginScreen2.requestBulletinRead(LoginScreen2.listIds[(MenuScreen.currentPage - 1) * MenuScreen.rowsPerPage + MenuScreen.selectedRow]);
                        nextAction = 35;
                        //显示等待提示窗口
                        DialogUi.showIlluDialog(Localizer.getText(53, "di_联网数据请求", null), (short) 8289, null, 0);
                    } else {
                        DialogUi.showIlluDialog(LoginScreen2.listUrls[index2], (short) 8289, null, 0);
                        nextAction = 35;
                    }
                }
            }
            case 35 -> {
                // Closing the dialog (0) returns to the bulletin list, not to the map.
                if (DialogUi.pollIlluDialog() == 0) {
                    nextAction = 32;
                }
            }
            case 33 -> {
                if (VipGiftScreen.processPending() == -1) {
                    pendingAction = 0;
                }
            }
            case 36 -> {
                if ((GameConfig.getMotherChannelId().startsWith("appstore") && GameConfig.getChannelId().startsWith("gamebox"))
                        || (GameConfig.getMotherChannelId().equals("gamebox") && GameConfig.getChannelId().equals("inhouse"))) {
                    int result = IosFacebookPromo.tryShare();
                    if (result == -1) {
                        pendingAction = 0;
                    }
                } else {
                    int result = AndroidFacebookPromo.tryShare();
                    if (result == -1) {
                        pendingAction = 0;
                    }
                }
            }
            case 37 -> {
                if (TreasureScreen.updateScreen() == 0) {
                    pendingAction = 0;
                }
            }
            case 38 -> {
                if (ShopPanel.update() == 0) {
                    pendingAction = 0;
                }
            }
            case 39 -> {
                if (EscortScene.updateScene() == 0) {
                    pendingAction = 0;
                }
            }
            case 31 -> {
                int pollResult = TipDialog.pollAction();
                if (pollResult == 0) {
                    // Result 0 runs the channel check and leaves the dialog open; 1 closes it.
                    SplashScreen.checkChannel();
                } else if (pollResult == 1) {
                    pendingAction = 0;
                }
            }
        }
        return -1;
    }

    /**
     * Renders the world into the back buffer once, with the HUD hidden, so sub-screens draw over a
     * still snapshot of the map. After that it only blits the buffer each frame.
     */
    public static void refreshIfNeeded() {
        if (needsInit) {
            CityScreen.setVisible(false);
            needsInit = false;
            DialogUi.bufferedFlag = true;
            DialogUi.activateBakBuf();
            drawWorld();
            DialogUi.flushBakBuffer();
            CityScreen.setVisible(true);
        }
        DialogUi.drawBakBuf();
    }

    /**
     * Draws the badge background and centres the level number in it; the number is drawn with the
     * single colour -1.
     */
    public static void drawLevelBadge(int x, int y, int level, boolean flag) {
        int frameID = 466;
        BaseRes.drawPng(frameID + 1, x, y, 0);
        byte[] colors = {
                -1
        };
        int key = 6;
        int iconH = TipDialog.getIconHeight(key);
        int numWidth = TipDialog.getNumberWidth(key, level);
        int bgW = BaseRes.getResWidth(frameID + 1, 0);
        int bgH = BaseRes.getResHeight(frameID + 1, 0);
        TipDialog.drawNumber(key, level, colors[0], x + (bgW - numWidth) / 2, y + (bgH - iconH) / 2, true);
    }

    /**
     * Returns the {dx, dy} highlight offset for a building type and stage. Unknown types fall back
     * to levelFrames[0][0]; cnt must be 0–4. Example: type 8 maps to row 7.
     */
    public static short[] getSpriteFrame(int key, int cnt) {
        short[] sprites = levelFrames[0][0];
        for (int i = 0; i < levelKeys.length; i++) {
            if (levelKeys[i] == key) {
                sprites = levelFrames[i][cnt];
                break;
            }
        }
        return sprites;
    }

    /**
     * Opens a sub-screen or scene for a code. Most codes set nextAction and pendingAction = 1 so
     * checkPendingAction and runPendingAction take over. Codes 1, 3, 4, 5 and 34, and most of code
     * 7, switch scenes or open panels directly. The input state is cleared first so the tap that
     * triggered this cannot reach the new screen.
     */
    public static void gotoState(int state) {
        inFieldScene = true;
        BaseInput.clearState();
        switch (state) {
            case 1 -> {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(15);
                ExpeditionPanel.open(currentCityId);
            }
            case 34 -> {
                CheckinPage.show(true);
            }
            case 2 -> {
                BuildPanel2.openCityList(0, 0);
                nextAction = (byte) state;
                pendingAction = 1;
            }
            case 3 -> {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(8);
                ArmyScreen2.openArmy();
            }
            case 4 -> {
                DepotManager.open();
            }
            case 5 -> {
                GameFlow.setPrevScene(GameFlow.getScene());
                GameFlow.setCurrentScene(60);
                HelpScreen.enterPanel(0, 0);
            }
            case 6 -> {
                MapView.openList(0);
                nextAction = (byte) state;
                pendingAction = 1;
                MapView.resetList();
                inFieldScene = false;
            }
            case 11 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                inFieldScene = false;
            }
            case 13 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                inFieldScene = false;
                MapView.initSettingsMenu();
            }
            case 12 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                inFieldScene = false;
            }
            case 14 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                GeneralManager.startDispatch();
            }
            case 15 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                LoginScreen.openScreen();
            }
            case 16 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                ArmyScreen2.openRoundView();
            }
            case 17 -> {
                // With map index 4 or more only a notice is shown and no sub-screen opens.
                if (PlayerData.findMapIndex() >= 4) {
                    TipDialog.showNotice(Localizer.getText(2283, "di_官职说明", null));
                    DialogUi.setDialogMode((byte) 5);
                    ArmyScreen2.setAdjustMode((byte) 2);
                } else {
                    nextAction = (byte) state;
                    pendingAction = 1;
                    ArmyScreen2.openMemberView();
                    ArmyScreen2.setMemberPage(0);
                }
            }
            case 18 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                GameFlow.setPrevScene(GameFlow.getScene());
                MapView.resetState(GameState.getSessionId());
            }
            case 19 -> {
                nextAction = (byte) state;
                pendingAction = 1;
            }
            case 20 -> {
                nextAction = (byte) state;
                pendingAction = 1;
            }
            case 21 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                HelpScreen.enterPanel(2, 0);
                HelpScreen.resetTier();
            }
            case 22 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                BuildPanel2.openPanel(CityScreen.selectedSlot);
            }
            case 23 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                TipPanel.showConfirm(Localizer.getText(2284, "di_提示确定取消状态", null) + "？", 0);
            }
            case 24 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                BuildPanel2.showItemPanel(0, 4619);
            }
            case 25 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                BuildPanel2.showItemPanel(0, 4616);
            }
            case 26 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                TipPanel.showConfirm(Localizer.getText(2150, "di_取消升级", null), 0);
            }
            case 27 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                BuildPanel2.showItemPanel(9, 4614);
            }
            case 28 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                int slot = CityScreen.selectedSlot;
                // Slot 0 uses a fixed item panel. Slots 1 and 2 use levelAt(1) and levelAt(0),
                // slots 3 and 4 use bonusTypeAt(1) and bonusTypeAt(0).
                if (slot == 0) {
                    BuildPanel2.showItemPanel(9, 4614);
                } else if (slot != 3 && slot != 4) {
                    BuildPanel2.showItemPanel(StateStore.levelAt(1 - (slot - 1)), 4610);
                } else {
                    BuildPanel2.showItemPanel(StateStore.bonusTypeAt(1 - (slot - 3)), 4612);
                }
                BuildPanel2.setMode(2);
            }
            case 29 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                BuildPanel2.setMode(4);
            }
            case 30 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                RechargeScreen.verifyLogin();
            }
            case 32 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                LoginScreen2.requestBulletinList(0);
            }
            case 31 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                TipDialog.showConfirm(Localizer.getText(2166, "di_是退出游戏", null) + "？", 0);
            }
            case 33 -> {
                nextAction = (byte) state;
                pendingAction = 1;
            }
            case 36 -> {
                nextAction = (byte) state;
                pendingAction = 1;
            }
            case 37 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                TreasureScreen.open(1);
            }
            case 38 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                ShopPanel.start();
            }
            case 39 -> {
                nextAction = (byte) state;
                pendingAction = 1;
                EscortScene.resetAll();
            }
            // Opens the selected slot. City slots (>= 10) open the build view for their StateStore
            // index through nextAction 8; each fixed slot 0–9 opens its own screen or build tab.
            case 7 -> {
                byte selected = selectedIndex;
                if (selected >= 10) {
                    BuildPanel2.resetBuildView();
                    int slotNo = selectedIndex - 10;
                    int slot = StateStore.searchIndex(StateStore.indexOfRegisteredSession(currentCityId), slotNo);
                    BuildPanel2.selectBuild(currentCityId, slot);
                    GameFlow.setPrevScene(GameFlow.getScene());
                    nextAction = 8;
                    pendingAction = 1;
                } else if (selected == 0) {
                    DepotManager.open();
                    DepotManager.showDefaultPage();
                } else if (selected == 1) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(26);
                    MarketScreen.initLayout();
                    MarketScreen.switchTab(0);
                } else if (selected == 2) {
                    GeneralManager.setListMode(0);
                    GeneralManager.requestList(1);
                    TipDialog.showNotice(Localizer.getText(51, "di_提示招募将领", null));
                } else if (selected == 3) {
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(currentCityId);
                    GameFlow.setCurrentScene(12);
                } else if (selected == 4) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    TaskPage.init();
                    GameFlow.setCurrentScene(80);
                } else if (selected == 5) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(currentCityId);
                    GameFlow.setCurrentScene(12);
                    BuildPanel2.selectTab(4);
                } else if (selected == 6) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(currentCityId);
                    GameFlow.setCurrentScene(12);
                    BuildPanel2.selectTab(3);
                } else if (selected == 7) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    BuildPanel2.openBuildPanel();
                    BuildPanel2.selectCity(currentCityId);
                    GameFlow.setCurrentScene(12);
                    BuildPanel2.selectTab(2);
                } else if (selected == 8) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(24);
                    DialogPanel.resetState();
                } else if (selected == 9) {
                    GameFlow.setPrevScene(GameFlow.getScene());
                    GameFlow.setCurrentScene(32);
                    ArmyScreen.open();
                }
            }
        }
    }

    /**
     * Returns the highlight image for a building type and stage; unknown types fall back to
     * levelIconIds[0][0], and cnt must be 0–4.
     */
    public static int getLevelIconId(int key, int cnt) {
        short iconId = levelIconIds[0][0];
        for (int i = 0; i < levelKeys.length; i++) {
            if (levelKeys[i] == key) {
                iconId = levelIconIds[i][cnt];
                break;
            }
        }
        return iconId;
    }

    /**
     * Clears the sprites of slots 11–22 and then every status sprite, which also resets
     * buildingStates to null.
     */
    public static void clearBuildings(boolean clear) {
        for (int i = 0; i < 23; i++) {
            String key = "newfief_build" + i;
            if (i > 10) {
                BaseRes.clearSprite(key, clear);
            }
        }
        clearBuildingStates();
    }

    /**
     * Draws one city slot's status sprite and, for statuses 0, 2, 4 and 6, a progress bar and
     * countdown above it.
     */
    public static void drawBuildingState(int lvlIndex) {
        buildingState = "newfief_buildstate" + lvlIndex;
        int buildIndex = lvlIndex + 10;
        BaseRes.moveSprite(buildingState, toScreen(buildingRects[buildIndex])[0], toScreen(buildingRects[buildIndex])[1]);
        BaseRes.runSprite(buildingState);
        BaseRes.drawSprite(buildingState, 0);
        if (buildingStates != null && (buildingStates[lvlIndex] == 0 || buildingStates[lvlIndex] == 2 || buildingStates[lvlIndex] == 4 || buildingStates[lvlIndex] == 6)) {
            int cityIdx = StateStore.indexOfRegisteredSession(currentCityId);
            int si = StateStore.searchIndex(cityIdx, lvlIndex);
            byte subId = StateStore.buildingState(cityIdx, si);
            byte lvl = StateStore.buildingLevel(cityIdx, si);
            int state = StateStore.state2D(cityIdx, si);
            short[] cityPos = toScreen(buildingRects[buildIndex]);
            int remaining;
            // Status 4 shows the city tech timer: percent = (max - remaining) × 100 / max. For
            // example max 600 s and 150 s left give 75.
            if (buildingStates[lvlIndex] == 4) {
                int playerCityIdx = StateStore.indexOfRegisteredSession(getCurrentCityId());
                if (playerCityIdx < 0) {
                    // Without a registered city there is no tech timer to show, so the rest of the
                    // drawing is skipped.
                    return;
                }
                byte cityId = StateStore.fiefTypes[playerCityIdx];
                int index = StateStore.techLevel(cityId) + 1;
                int progressMax = StateStore.timeById(cityId, index);
                remaining = StateStore.techSecondsLeft(cityId);
                TipDialog.drawSegmentedBar(cityPos[0] - 40, cityPos[1] - 100, 80, ((progressMax - remaining) * 100) / progressMax, 3);

            } else {

                remaining = StateStore.timeLeftAt(cityIdx, si) / 1000;

                // The bar's full length is the time for the next level, or for the current level
                // when state is 3; in that case it is halved and progress is capped at it.
                int max = StateStore.timeByCode(subId, lvl + (state != 3 ? 1 : 0));
                int progress = remaining;
                if (state == 3) {
                    max /= 2;
                    if (progress >= max) {
                        progress = max;
                    }
                }
                // State 2 counts up: max 300 and 120 s left give 180, which is 60 percent.
                if (state == 2) {
                    progress = max - progress;
                }
                TipDialog.drawSegmentedBar(cityPos[0] - 40, cityPos[1] - 100, 80, (progress * 100) / max, 3);
            }
            // The time text is centred on a width of 8 digits.
            int lmxWidth = TipDialog.getDigitWidth(6) * 8;
            TipDialog.drawTimeHMS((long) remaining, 6, cityPos[0] - lmxWidth / 2, cityPos[1] - 100 + 4);
        }
        // When the status sprite reports 1, the status is dropped and pendingSelect makes
        // refreshBuildings ask for fresh fief data.
        if (BaseRes.isPlaying(buildingState) == 1) {
            pendingSelect = true;
            clearBuildingState(lvlIndex);
        }

    }

    /**
     * Removes the drill and cavalry sprites only; standing soldiers, patrols and the bird stay.
     */
    public static void clearTroops() {
        for (int i = 0; i < soldierLeftNames.length; i++) {
            BaseRes.clearSprite(soldierLeftNames[i], true);
        }
        for (int i = 0; i < soldierRightNames.length; i++) {
            BaseRes.clearSprite(soldierRightNames[i], true);
        }
        for (int i = 0; i < cavalrySpriteNames.length; i++) {
            BaseRes.clearSprite(cavalrySpriteNames[i], true);
        }
    }

    public static void setLoaded(boolean loaded) {
        FiefScene.loaded = loaded;
    }

    public static short[] getBuildingRect(int key) {
        return buildingRects[key];
    }

    /**
     * Moves the selection through gridNeighbors, whose rows differ in length: col steps within a
     * row and is clamped to its ends, row steps between rows. Rows 0 and 1 and the last two rows
     * remap the column so the move lands on a nearby slot. Example: slot 10 (row 1, column 2)
     * moving up goes to row 0, column 1, slot 3.
     */
    public static void moveSelection(int row, int col) {
        int i = 0;
        int offsetI = -1;
        int offsetJ = -1;
        while (i < gridNeighbors.length && offsetI == -1) {
            for (int j = 0; j < gridNeighbors[i].length; j++) {
                if (gridNeighbors[i][j] == selectedIndex) {
                    offsetI = i;
                    offsetJ = j;
                    break;
                }

            }
            i++;
        }
        if (col != 0) {
            offsetJ += col;
            if (offsetJ < 0) {
                offsetJ = 0;
            } else if (offsetJ >= gridNeighbors[offsetI].length) {
                offsetJ = gridNeighbors[offsetI].length - 1;
            }
        }
        if (row != 0) {
            offsetI += row;
            if (offsetI < 0) {
                offsetI = 0;
            } else if (offsetI >= gridNeighbors.length) {
                offsetI = gridNeighbors.length - 1;
            } else {
                if (offsetI == gridNeighbors.length - 1) {
                    offsetJ = 0;
                } else if (offsetI == gridNeighbors.length - 2 && row == -1) {
                    offsetJ = gridNeighbors[offsetI].length - 1;
                } else if (offsetI == 1 && row == 1) {
                    if (offsetJ == 1) {
                        offsetJ = 2;
                    } else if (offsetJ == 2) {
                        offsetJ = gridNeighbors[offsetI].length - 1;
                    }
                } else if (offsetI == 0) {
                    if (offsetJ <= 1) {
                        offsetJ = 0;
                    } else {
                        if (offsetJ == gridNeighbors[1].length - 1) {
                            offsetJ = 2;
                        } else {
                            offsetJ = 1;
                        }
                    }
                } else if (gridNeighbors[offsetI].length <= offsetJ) {
                    offsetJ = gridNeighbors[offsetI].length - 1;
                }
            }
        }
        // The new slot is accepted only when BaseUtil.inField does not return 1 for its screen
        // point.
        if (BaseUtil.inField(0, 0, DialogUi.screenWidth, DialogUi.screenHeight, toScreen(buildingRects[gridNeighbors[offsetI][offsetJ]])[0], toScreen(buildingRects[gridNeighbors[offsetI][offsetJ]])[1], 1, 1) != 1) {
            selectedIndex = gridNeighbors[offsetI][offsetJ];
        }
    }

    /**
     * Advances one city slot's status from StateStore each frame. state2D 2 maps to status 0, or 6
     * at level 0; 3 maps to 2. From 0, 6 or 2 with state 1, a changed level leads to 1 or 3 and an
     * unchanged one to 8. Otherwise active steps or buffers lead to 5 or 4. An empty slot goes to
     * 3. A changed status recreates its sprite.
     */
    public static void updateBuilding(int lvlIndex) {
        int cityIdx = StateStore.indexOfRegisteredSession(currentCityId);
        int si = StateStore.searchIndex(cityIdx, lvlIndex);
        int newState = -100;
        // On first use every slot starts with no status, and its previous level is set to the
        // level of the slot being updated.
        if (buildingStates == null) {
            buildingStates = new byte[13];
            prevBuildingStates = new byte[13];
            for (int i = 0; i < buildingStates.length; i++) {
                buildingStates[i] = -100;
                prevBuildingStates[i] = StateStore.buildingLevel(cityIdx, si);
            }
        }
        if (StateStore.buffer(cityIdx, si) >= 0) {
            int state = StateStore.state2D(cityIdx, si);
            byte lvl = StateStore.buildingLevel(cityIdx, si);
            // -100 becomes -1 the first time the slot is seen occupied; -1 gets no sprite of its
            // own.
            if (buildingStates[lvlIndex] == -100) {
                buildingStates[lvlIndex] = -1;
            }
            if (state == 1) {
                if ((buildingStates[lvlIndex] == 0 || buildingStates[lvlIndex] == 6) && prevBuildingStates[lvlIndex] != lvl) {
                    buildingStates[lvlIndex] = 1;
                    BuildPanel2.requestFiefInfo(0, currentCityId);
                    newState = 0;
                } else if (buildingStates[lvlIndex] == 2 && prevBuildingStates[lvlIndex] != lvl) {
                    buildingStates[lvlIndex] = 3;
                    newState = 0;
                } else if (buildingStates[lvlIndex] == 4) {
                    if (!StateStore.isActive(StateStore.buffer(cityIdx, si))) {
                        clearBuildingState(lvlIndex);
                    }
                } else if (buildingStates[lvlIndex] == 5) {
                    if (StateStore.stepStates(cityIdx, si) == null) {
                        clearBuildingState(lvlIndex);
                    }
                } else if (buildingStates[lvlIndex] == -1) {
                    boolean flag0 = StateStore.stepStates(cityIdx, si) != null;
                    boolean flag1 = StateStore.isActive(StateStore.buffer(cityIdx, si));
                    if (flag0) {
                        buildingStates[lvlIndex] = 5;
                        newState = -1;
                    } else if (flag1) {
                        buildingStates[lvlIndex] = 4;
                        newState = -1;
                    }
                } else if ((buildingStates[lvlIndex] == 0 || buildingStates[lvlIndex] == 6 || buildingStates[lvlIndex] == 2)
                        && prevBuildingStates[lvlIndex] == lvl) {
                    buildingStates[lvlIndex] = 8;
                    newState = 0;
                }
            } else if (state == 2) {
                if(StateStore.buildingLevel(cityIdx, si)==0){
                    if(buildingStates[lvlIndex]!=6){
                        buildingStates[lvlIndex] = 6;
                        newState = -1;
                    }
                }else{
                    if(buildingStates[lvlIndex]!=0){
                        buildingStates[lvlIndex] = 0;
                        newState = -1;
                    }
                }
            } else if (state == 3) {
                if (buildingStates[lvlIndex] != 2) {
                    buildingStates[lvlIndex] = 2;
                    newState = -1;
                }
            }
            prevBuildingStates[lvlIndex] = lvl;
        } else {
            if (buildingStates[lvlIndex] >= -1 && buildingStates[lvlIndex] != 3) {
                buildingStates[lvlIndex] = 3;
                newState = 0;
            }
            prevBuildingStates[lvlIndex] = 0;
        }
        // newState stays -100 when nothing changed. Otherwise it is -1 for the ongoing statuses
        // (0, 2, 4, 5, 6) and 0 for transitions (1, 3, 8), and it is passed as playSprite's third
        // argument.
        if (newState >= -1) {
            BaseRes.clearSprite("newfief_buildstate" + lvlIndex, false);
            String stateKey = "newfief_buildstate" + lvlIndex;
            short sprId = stateSprites[buildingStates[lvlIndex]];
            BaseRes.newSprite(stateKey, sprId, toScreen(buildingRects[lvlIndex + 10])[0], toScreen(buildingRects[lvlIndex + 10])[1]);
            BaseRes.playSprite("newfief_buildstate" + lvlIndex, 0, newState);
        }

    }

    /**
     * Drops the building, troop and status sprites; the bird, patrols and standing soldiers are
     * kept.
     */
    public static void reloadScene() {
        clearBuildings(true);
        clearTroops();
        clearBuildingStates();
    }

    /**
     * Diamond hit test around the centre (cx, cy). Example with w 156, h 78: at dx 39 the allowed
     * dy is (78 - 39) × 39 / 78 = 19, so dy 15 hits and dy 20 misses.
     */
    public static boolean isHit(int px, int py, int cx, int cy, int w, int h) {
        int hw = w / 2;
        int hh = h / 2;
        int dx = BaseMath.abs(px - cx);
        int dy = BaseMath.abs(py - cy);
        if (dx >= hw || dy >= hh) {
            return false;
        }

        int maxDy = (hw - dx) * hh / hw;
        return maxDy >= dy;
    }

    /**
     * Returns a new array on each call; values are cut to short.
     */
    public static short[] toScreen(short[] point) {
        return new short[]{(short) (point[0] - mapOffsetX), (short) (point[1] - mapOffsetY)};
    }

    /**
     * Sprite for a building type through levelKeys; unknown types use levelSpriteIds[0].
     */
    public static int getBuildingSpriteId(int subId) {
        short result = levelSpriteIds[0];
        for (int i = 0; i < levelKeys.length; i++) {
            if (levelKeys[i] == subId) {
                result = levelSpriteIds[i];
                break;
            }
        }
        return result;
    }

    /**
     * Centres the view on a map point and clamps the offsets like handleInput; it does not push
     * them to the map.
     */
    public static void centerView(int x, int y) {
        int offsetX = DialogUi.screenWidth / 2;
        int offsetY = DialogUi.screenHeight / 2;
        mapOffsetX = (short) (x - offsetX);
        mapOffsetY = (short) (y - offsetY);
        if (mapOffsetX < 0) {
            mapOffsetX = 0;
        } else if (mapOffsetX > (BaseRes.getMapW("newfiefmap") - DialogUi.screenWidth)) {
            mapOffsetX = (short) (BaseRes.getMapW("newfiefmap") - DialogUi.screenWidth);
        }
        if (mapOffsetY < 0) {
            mapOffsetY = 0;
        } else if (mapOffsetY > (BaseRes.getMapH("newfiefmap") - DialogUi.screenHeight)) {
            mapOffsetY = (short) (BaseRes.getMapH("newfiefmap") - DialogUi.screenHeight);
        }
    }

    /**
     * Clears all 23 possible status keys, then drops the array; updateBuilding will allocate it
     * again.
     */
    public static void clearBuildingStates() {
        for (int i = 0; i < 23; i++) {
            BaseRes.clearSprite("newfief_buildstate" + i, false);
        }
        buildingStates = null;
    }

    /**
     * Creates a city building sprite for the slot's type and plays the series for its stage. This
     * happens when newSprite returns 0 or 2; for 1 nothing is played.
     */
    public static void createBuildingSprite(String key, int cityIdx, int lvlIdx, int x, int y) {
        byte subId = StateStore.buildingState(cityIdx, lvlIdx);
        byte lvl = StateStore.buildingLevel(cityIdx, lvlIdx);
        int sprId = getBuildingSpriteId(subId);
        int state = BaseRes.newSprite(key, sprId, x, y, false);
        BaseRes.setSpriteInfo(key, sprId);
        int curIndex = StateStore.stageOf(lvl) - 1;
        if (state == 0) {
            BaseRes.playSprite(key, curIndex, -1);
        } else if (state == 1) {
            BaseUtil.print("");
        } else if (state == 2) {
            BaseRes.playSprite(key, curIndex, -1);
        }
    }

    /**
     * Draws the background circle and centres the given image inside it.
     */
    public static void drawBuildingIcon(int subId, int x, int y, boolean flag) {
        int circleId = 466;
        BaseRes.drawPng(circleId, x, y, 0);
        int circleW = BaseRes.getResWidth(circleId, 0);
        int circleH = BaseRes.getResHeight(circleId, 0);
        BaseRes.drawPng(subId, x + (circleW - BaseRes.getResWidth(subId, 0)) / 2, y + (circleH - BaseRes.getResHeight(subId, 0)) / 2, 0);
    }

    /**
     * Needs buildingStates to be allocated; the slot then counts as having no status.
     */
    public static void clearBuildingState(int lvlIndex) {
        buildingStates[lvlIndex] = -100;
        BaseRes.clearSprite("newfief_buildstate" + lvlIndex, false);
    }

    /**
     * Sets up the bird, patrols and soldiers. With main true the bird waypoint resets and every
     * sprite replays and shows its frame; with false only sprites for which newSprite returns 0
     * start playing, so the per-frame call from updateSprites does not restart animations.
     */
    public static void initSprites(boolean main) {
        if (main) {
            birdWaypoint = 0;
        }
        int birdRes = 5135;
        if (BaseRes.newSprite("newfiefbird", birdRes, birdWaypoints[birdWaypoint][0] - mapOffsetX, birdWaypoints[birdWaypoint][1] - mapOffsetY, false) == 0 || main) {
            BaseRes.playSprite("newfiefbird", 0, -1);
        }
        if (birdPosition == null) {
            birdPosition = new short[2];
            birdPosition[0] = birdWaypoints[birdWaypoint][0];
            birdPosition[1] = birdWaypoints[birdWaypoint][1];
        }
        if (patrolDirs == null) {
            patrolDirs = new byte[2];
            patrolDirs[0] = 0;
            patrolDirs[1] = 1;
        }
        // The path arrays are recreated if missing, with the same starting values as the field.
        if (patrolPaths == null) {
            patrolPaths = new short[][]{
                    {
                            267,
                            732,
                            745,
                            443
                    },
                    {
                            144,
                            564,
                            526,
                            765
                    }
            };
        }
        //初始化状态
        for (int i = 0; i < patrolSpriteNames.length; i++) {
            if (BaseRes.newSprite(patrolSpriteNames[i], 5814 + 6, patrolPaths[i][0], patrolPaths[i][1], false) == 0 || main) {
                BaseRes.playSprite(patrolSpriteNames[i], patrolDirs[i], -1);
            }
        }
        if (patrolTicks == null) {
            patrolTicks = new int[]{
                    0,
                    0
            };
        }

        for (int i = 0; i < soldierSpriteNames.length; i++) {
            if (BaseRes.newSprite(soldierSpriteNames[i], 5614, soldierPositions[i][0], soldierPositions[i][1], false) == 0 || main) {
                BaseRes.playSprite(soldierSpriteNames[i], 0, -1);
            }
            if (main) {
                BaseRes.showFrame(soldierSpriteNames[i], 0, 10, true);
            }
        }
        for (int i = 0; i < soldierLeftNames.length; i++) {
            if (BaseRes.newSprite(soldierLeftNames[i], 6248, soldierLeftOffset[0] - i % 4 * 23 + i / 4 * 20, soldierLeftOffset[1] + i % 4 * 15 + i / 4 * 10, false) == 0 || main) {
                BaseRes.playSprite(soldierLeftNames[i], 0, -1);
            }
            if (main) {
                BaseRes.showFrame(soldierLeftNames[i], 0, 0, true);
            }
        }
        for (int i = 0; i < soldierRightNames.length; i++) {
            if (BaseRes.newSprite(soldierRightNames[i], 6249, soldierRightOffset[0] - i % 4 * 23 + i / 4 * 20
                    , soldierRightOffset[1] + i % 4 * 15 + i / 4 * 10, false) == 0 || main) {
                BaseRes.playSprite(soldierRightNames[i], 0, -1);
            }
            if (main) {
                BaseRes.showFrame(soldierRightNames[i], 0, 0, true);

            }
        }
        for (int i = 0; i < cavalrySpriteNames.length; i++) {
            if (BaseRes.newSprite(cavalrySpriteNames[i], 6250, cavalryPositions[i][0], cavalryPositions[i][1], false) == 0 || main) {
                BaseRes.playSprite(cavalrySpriteNames[i], 0, -1);
            }
            if (main) {
                BaseRes.showFrame(cavalrySpriteNames[i], 0, 0, true);
            }
        }
        // The first drill waits a full 10 s after a main reset.
        if (main) {
            soldierAnimTime = GameFlow.currentTimeMs();
        }

    }

    public static void setSelected(byte selectedIndex) {
        FiefScene.selectedIndex = selectedIndex;
    }

    /**
     * Rows of slot indices used for keyboard navigation, ordered roughly from top to bottom of the
     * map; the last row holds only slot 9.
     */
    public static final byte[][] gridNeighbors = {
            {
                    0,
                    3,
                    5
            },
            {
                    1,
                    2,
                    10,
                    4,
                    6
            },
            {
                    11,
                    14,
                    17,
                    20,
                    7,
                    8
            },
            {
                    12,
                    15,
                    18,
                    21
            },
            {
                    13,
                    16,
                    19,
                    22
            },
            {
                    9
            }
    };

    // members MapView uses
    /**
     * Back to the fief from the force map that nextAction 18 runs over it (MapView.processInput
     * closes it): control returns to the fief, as checkPendingAction does for the other
     * sub-screens.
     */
    public static void resume() {
        // nextAction keeps its value; checkPendingAction and runPendingAction read it only while
        // pendingAction is 1.
        pendingAction = 0;
    }
}
