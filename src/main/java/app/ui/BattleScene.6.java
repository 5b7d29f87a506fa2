package app.ui;

import app.GameFlow;
import app.data.GeneralStore;
import app.data.MonsterTable;
import app.ui2.NewHandGuide;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class BattleScene {
	public static int battleActive;
	public static int battleFlag;
	public static int commandCursor;
	public static int cursorResetTime;
	public static long startTime;
	public static int barMax,barValue;
	public static byte actionTypes[];
	public static short actionParams[];
	public static int actionDelays[];

	public static long moveTargetIds[];
	public static short slotPosX[], slotPosY[];
	public static byte moveMorale[];
	public static byte moveDefense[];
	public static byte leaderMasks[];
	public static int leaderCount;
	public static byte entityFlags[];
	public static String leaderNames[];
	public static short itemValues[];
	public static long firstUnitId;

	public static int baseY;
	public static int cellWidth, cellHeight, cellGap;
	public static long unitIds[];
	public static int movingStage;

	public static short posXList[];
	public static long extraCells[][];
	public static int lineSlotIndex[][], counts[][];
	public static long lineTimes[][];
	public static long frontUnits[][][], backUnits[][][];

	public static int dialogTargets[], dialogIndex[];
	public static int dialogCount;

	public static byte configBytes[], configLevels[];
	public static short configWidths[], configHeights[];
	public static int cellLinks[];
	public static String configLabels[];
	public static long cellIds[];
	public static long formationIds[], battleSeed;
	public static byte cfgLow;
	public static byte buttonCode;
	public static boolean fastForward;
	public static boolean battleRunning;
	public static int mapWidth, mapHeight;
	public static final int screenWidth = BaseUtil.getScreenW(), screenHeight = BaseUtil.getScreenH();
	public static final int fontHeight = BasePaint.getFontHeight();
	public static int mapScaleOffset = 656, cameraOffsetX = 0, cameraOffset = 0;
	public static short effectXs[], effectYs[];

	public static short barrierSlots[];
	public static byte panPreventMove[];

	public static void updateSprites2() {
		if (configLevels == null)
			return;
		for (int i = 0; i < configLevels.length; i++) {
			if (configLevels[i] > 0) {
				effectYs[i]--;
				BaseRes.moveSprite(configLabels[i],effectXs[i], effectYs[i]);
				BaseRes.runSprite(configLabels[i]);
				BaseRes.drawSprite(configLabels[i], 0);
				if (BaseRes.isPlaying(configLabels[i]) == 1) {
					// 特效播放完毕之后则移除
					configLevels[i]--;
					cellIds[i] = -1;
				}
			}
			if (configLevels[i] < 0)
				configLevels[i] = 0;
		}
	}

	/** 读取战场初始数据 **/
	public static void loadBattle4(String fileName) {
		{
			byte backgroundId = BaseIO.readByte(fileName);	// 战场类型
			short btnData = BaseIO.readShort(fileName);
			buttonCode = (byte)(btnData >>> 8);
			cfgLow = (byte)(btnData&255);
			fastForward = BaseIO.readBoolean(fileName);
			if (backgroundId == 0 || backgroundId == 2 || backgroundId==3 || backgroundId==6) {
				battleActive=1;dialogCount=10000;
				GameFlow.setSceneDeferred(14, false);
				byte musicId = BaseIO.readByte(fileName);

				int topMargin = 0;
				if (musicId == 1) {
					if (ScriptManager.getPlatformCode()==1) {
						mapScaleOffset = 5152;
						topMargin = 200+400;
					}else{
						mapScaleOffset = 887;
						topMargin = 100;
					}
					SoundManager2.startFade("battlefield1.mp3", -1, 0,2000, -1, 0);
				}else{
					if (ScriptManager.getPlatformCode()==1) {
						mapScaleOffset = 5151;
						topMargin = 500;
					}else{
						mapScaleOffset = 656;
						topMargin = 0;
					}
					SoundManager2.startFade("battlefield2.mp3", -1, 0,2000, -1, 0);
				}

				resetBattle();
				mapWidth = BaseRes.getMapW("battleMap");
				mapHeight = BaseRes.getMapH("battleMap");
				firstUnitId = -1;

				cameraOffset = cellHeight * 5 + 576 - screenHeight;
				battleSeed = BaseIO.readLong(fileName);
				int fightTime = BaseIO.readInt(fileName);
				startTime = GameFlow.currentTimeMs() - fightTime;
				for (int si = 0; si < 2; si++) {
					posXList[si] = BaseIO.readShort(fileName);
					// 队伍数量
					int length = BaseIO.readShort(fileName);
					if (extraCells[si] == null) {
						int size = length * 5;
						extraCells[si] = new long[size< 500?500:size];
						lineSlotIndex[si] = new int[extraCells[si].length];
						counts[si] = new int[extraCells[si].length];
						lineTimes[si] = new long[extraCells[si].length];
						for (int j = 0; j < extraCells[si].length; j++) {
							extraCells[si][j] = -1;
						}
					}
					int j = 0;
					for (int index = 0; index < length; index++) {
						int lineIndex = BaseIO.readInt(fileName);
						int linetime = BaseIO.readInt(fileName);
						// 当前队伍人数
						byte size = BaseIO.readByte(fileName);
						// 当前队伍纵坐标
						int posY = getBaseY() + cellHeight / 2;
						if (size < 5)
							posY += BaseMath.abs(BaseMath.getRandam(5 - size)) * cellHeight;
						for (int idx = 0; idx < size; idx++) {
							long id = BaseIO.readLong(fileName);
							// 名字
							String name = BaseIO.readUTF(fileName);
							// 等级
							short level = BaseIO.readShort(fileName);
							short power = BaseIO.readShort(fileName);
							int hp = BaseIO.readInt(fileName);
							short morale = BaseIO.readShort(fileName);
							short materialId = BaseIO.readShort(fileName);

							extraCells[si][j] = id;
							lineSlotIndex[si][j] = lineIndex;
							counts[si][j] = linetime;
							lineTimes[si][j] = GameFlow.currentTimeMs();

							int x = si == 0 ? 0 : mapWidth ;
							int y = posY + cellHeight * idx;

							addSlot(si, id, name, level, power, hp, morale, x, y, materialId);
							if (firstUnitId == -1 && GeneralStore.indexOfValue(0, id) >= 0) {
								firstUnitId = id;
							}
							j++;
						}
					}
				}

				{
					dialogTargets = new int[2];
					dialogIndex = new int[dialogTargets.length];
					if(musicId == 0) {
						int center = mapWidth/2 - topMargin;
						{
							baseY = center;
							int spriteW = cellWidth*3 + cellGap*2;
							// 滚动范围
							int left = center-spriteW;
							int right = mapWidth-center-spriteW;
							int[] edge = {left,right};
							for (int i = 0; i < 2; i++) {
								dialogTargets[i] = (short) (posXList[i]*8);
								if(dialogTargets[i] > edge[i]) {
									dialogTargets[i] = edge[i];
								}else if(dialogTargets[i]<screenWidth/2-spriteW) {
									dialogTargets[i] = screenWidth/2-spriteW;
								}
								dialogIndex[i] = edge[i]-dialogTargets[i];	// 地图偏移坐标
							}
						}
					}else {
						int center = mapWidth;
						{
							int spriteW = cellWidth*3 + cellGap*2;
							baseY = center-spriteW-topMargin;

							// 滚动范围
							int left = 0,right = center-spriteW*2-topMargin;
							if(screenWidth/2 > spriteW+topMargin) {
								left = screenWidth/2;
							}else {
								left = screenWidth-spriteW*2-topMargin;
							}

							{
								dialogTargets[0] = (short) (posXList[0]*8);
								if(dialogTargets[0] > right) {
									dialogTargets[0] = right;
								}else if(dialogTargets[0]<left) {
									dialogTargets[0] = left;
								}
								dialogIndex[0] = right-dialogTargets[0];	// 地图偏移坐标
							}
							{dialogTargets[1] = 0;dialogIndex[1] = 0;}
						}
					}
					cameraOffsetX = dialogIndex[0];
				}

				frontUnits = new long[2][][];
				for (int si = 0; si < 2; si++) {
					byte count = BaseIO.readByte(fileName);
					frontUnits[si] = new long[count][];
					for (int index = 0; index < count; index++) {
						byte length = BaseIO.readByte(fileName);
						frontUnits[si][index] = new long[length];
						for (int idx = 0; idx < length; idx++) {
							long id = BaseIO.readLong(fileName);
							frontUnits[si][index][idx] = id;
							if (id >= 0) {
								// 名字
								String name = BaseIO.readUTF(fileName);
								// 等级
								short level = BaseIO.readShort(fileName);
								short power = BaseIO.readShort(fileName);
								int hp = BaseIO.readInt(fileName);
								short morale = BaseIO.readShort(fileName);
								short materialId = BaseIO.readShort(fileName);

								int direction = mapDirection(idx);
								int x = calcFormationY(si, direction, index);
								int y = calcFormationX(si, direction, index);
								int startX = x + cellWidth / 2;
								int startY = y + cellHeight / 2;
								addSlot(si, id, name, level, power, hp, morale, startX, startY, materialId);
								{
									String si_id = getNameById(id);
									int state = getCellState(id);
									BaseRes.newSprite(si_id, state, 0, 0);
									BaseRes.setSpriteInfo(si_id, state);
									BaseRes.playSprite(si_id, 3, -1);
								}
							}
						}
					}
				}

				backUnits = new long[2][][];
				for (int si = 0; si < 2; si++) {
					byte count = BaseIO.readByte(fileName);
					backUnits[si] = new long[count][];
					for (int index = 0; index < count; index++) {
						byte numO = BaseIO.readByte(fileName);
						backUnits[si][index] = new long[numO];
						for (int idx = 0; idx < numO; idx++) {
							long id = BaseIO.readLong(fileName);
							int pos = mapDirection(idx);
							backUnits[si][index][pos] = id;
							if (id >= 0) {
								// 名字
								String name = BaseIO.readUTF(fileName);
								// 等级
								short level = BaseIO.readShort(fileName);
								short power = BaseIO.readShort(fileName);
								int hp = BaseIO.readInt(fileName);
								short morale = BaseIO.readShort(fileName);
								short materialId = BaseIO.readShort(fileName);

								int x = calcPosX(si, pos, index);
								int y = calcRowY(si, pos, index);
								int startX = x+cellWidth/2,startY = y + cellHeight/2;
								addSlot(si, id, name, level, power, hp, morale, startX, startY, materialId);

								markUnitUpdated(id);

								{
									String si_id = getNameById(id);
									int state = getCellState(id);
									BaseRes.newSprite(si_id, state, 0, 0);
									BaseRes.setSpriteInfo(si_id, state);
									BaseRes.playSprite(si_id, 3, -1);
								}
							}
						}
					}
				}
				if (firstUnitId==-1) {
					cameraOffsetX = baseY - screenWidth/2;
				}
			}
		}
	}

	/** 从后排队伍中删除单位 **/
	public static void removeUnit2(long id) {
		for (int si = 0; si < backUnits.length; si++) {
			long[][] units = backUnits[si];
			for (int index = 0; index < units.length; index++) {
				int idx = BaseMath.isContains(id, units[index]);
				if (idx >= 0) {
					backUnits[si][index][idx] = -1;
				}
			}
		}
	}

	public static void addQueueEntry(int value1, int value2, int value3) {
		int idx = -1;
		if (configBytes != null) {
			for (int index = 0; index < configBytes.length; index++) {
				if (configBytes[index] == 0) {
					idx = index;
					break;
				}
			}
			if (idx < 0) {
				int newLength = configBytes.length + 50;
				byte newLevels[] = new byte[newLength];
				short newWidths[] = new short[newLength];
				short newHeights[] = new short[newLength];
				int newValue[] = new int[newLength];
				for (int index = 0; index < configBytes.length; index++) {
					newLevels[index] = configBytes[index];
					newWidths[index] = configWidths[index];
					newHeights[index] = configHeights[index];
					newValue[index] = cellLinks[index];
				}
				configBytes = newLevels;
				configWidths = newWidths;
				configHeights = newHeights;
				cellLinks = newValue;
			}
		} else {
			configBytes = new byte[50];
			configWidths = new short[50];
			configHeights = new short[50];
			cellLinks = new int[50];
		}
		for (int index = 0; index < configBytes.length; index++) {
			if (configBytes[index] == 0) {
				configBytes[index] = 40;
				configWidths[index] = (short) value1;
				configHeights[index] = (short) value2;
				cellLinks[index] = value3;
				return;
			}
		}
		BaseUtil.println("添加损兵数目溢出！");
	}

	/** 解析战斗指令 **/
	public static void loadActions(String fileName) {
		// 每条指令: 指令类型(byte) 指令时间(int) 后接该类型的参数
		int commandCount = allocArmySlot();
		long remoteTime = GameFlow.currentTimeMs() - startTime;
		if (remoteTime > cursorResetTime) {
			commandCursor = 0;
		}
		short flowId = BaseIO.readShort(fileName);
		{
			for (int index = 0; index < flowId; index++) {
				byte flowType = BaseIO.readByte(fileName);
				int flowTime = BaseIO.readInt(fileName);
				int param = 0;
				if (flowType == 1) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					// 名称
					String name = BaseIO.readUTF(fileName);
					// 等级
					short level = 0;
					if(ExpeditionGuide.stage != 0){
						level = BaseIO.readShort(fileName);
					}
					short morale = BaseIO.readShort(fileName);
					int cost = BaseIO.readInt(fileName);
					BaseIO.readBoolean(fileName);
					int hp = BaseIO.readInt(fileName);
					short speed = BaseIO.readShort(fileName);
					short materialId = 0;
					if(!NewHandGuide.canGuideRun()){
						materialId = BaseIO.readShort(fileName);
					}
					if(ExpeditionGuide.stage==0){
						if(hp>10000 && hp<20000){
							hp = hp - 7000;
							speed = 4000;
						}else if(hp>20000){
							hp = hp - 17000;
							speed = 7000;
							if(name.startsWith("孟俊才")){
								speed = 5000;
							}
						}
					}
					addSlot(side, id, name, level, morale, cost, speed, -100, -100, materialId);
					param = addMarch(side, id, hp);
				} else if (flowType == 2) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					// 方向
					byte direction = BaseIO.readByte(fileName);
					// 队别
					byte index1 = BaseIO.readByte(fileName);
					direction = (byte) mapDirection(direction);
					param = addFormationUnit(side, id, direction, index1);
				} else if (flowType == 3) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					// 方向
					byte direction = BaseIO.readByte(fileName);
					// 队别
					byte index1 = BaseIO.readByte(fileName);
					direction = (byte) mapDirection(direction);
					param = addBattleUnit(side, id, direction, index1);
				} else if (flowType == 4) {
					byte side = BaseIO.readByte(fileName);
					param = allocSlot(side);
				} else if (flowType == 5) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte side = BaseIO.readByte(fileName);
					param = addRetreatOrder(id, side);
				} else if (flowType == 6) {
					byte attackerTotal = BaseIO.readByte(fileName);
					long attackerIds[] = new long[attackerTotal];
					short attackerCosts[] = new short[attackerTotal];
					for (int j = 0; j < attackerTotal; j++) {
						attackerIds[j] = BaseIO.readLong(fileName);
						attackerCosts[j] = BaseIO.readShort(fileName);
					}
					byte defenderTotal = BaseIO.readByte(fileName);
					long defenderIds[] = new long[defenderTotal];
					short defenderCosts[] = new short[defenderTotal];
					int defenderEffects[] = new int[defenderTotal];
					for (int j = 0; j < defenderTotal; j++) {
						defenderIds[j] = BaseIO.readLong(fileName);
						defenderCosts[j] = BaseIO.readShort(fileName);
						int life = BaseIO.readInt(fileName);
						if(barMax == 0) {
							if(defenderIds[j]==-1) {
								barMax = barValue = life;
							}
						}
						defenderEffects[j] = BaseIO.readInt(fileName);
					}
					param = addAttackOrder(attackerIds, attackerCosts, defenderIds, defenderCosts, defenderEffects);
				} else if (flowType == 7) {
					battleRunning = false;
					BaseIO.readByte(fileName);
					BaseUtil.println("战场：战斗结束");
				} else if (flowType == 8) {
					byte remoteCount = BaseIO.readByte(fileName);
					param = addPendingUnit(remoteCount);
				} else if (flowType == 9) {
					// 单位ID
					long id = BaseIO.readLong(fileName);
					// 陣容
					byte camp = BaseIO.readByte(fileName);
					// 方向
					byte direction = BaseIO.readByte(fileName);
					// 队别
					byte index1 = BaseIO.readByte(fileName);
					direction = (byte) mapDirection(direction);
					param = addMoveOrder(camp, id, direction, index1);

					setUnitFlags(flowTime, id, direction, index1);
				} else if (flowType == 10) {
					String si_name = MonsterTable.Names.getName(BaseIO.readShort(fileName));
					if(si_name==null||si_name.equals("")){
					}else{
						param = addName(si_name);
					}
				}

				actionTypes[commandCount] = flowType;
				actionParams[commandCount] = (short) param;
				long value = remoteTime - flowTime;

				// 处理每次接收指令的间隔时间值
				if (value > commandCursor) {
					commandCursor = (int) value;
				}
				actionDelays[commandCount] = flowTime + commandCursor;

				commandCount = allocArmySlot();
			}
		}
		if(ExpeditionGuide.stage == 0){
			// stage为0时提前部分指令的执行时间
			{
				actionDelays[3]-=7000;
				actionDelays[4]-=7000;
				actionDelays[5] -=17000;
				actionDelays[6] -=17000;
				actionDelays[7] -=17000;
				actionDelays[8] -=17000;
				actionDelays[9] -=16000;
				actionDelays[10]-=19000;
				actionDelays[11]-=20000;
				actionDelays[12]-=20000;
				actionDelays[13]-=22000;
				actionDelays[14]-=22000;
				actionDelays[15]-=23000;
				actionDelays[16]-=25000;
				actionDelays[17]-=26000;
				actionDelays[18]-=28000;
				actionDelays[19]-=29000;
				actionDelays[20]-=31000;
				actionDelays[21]-=31000;
				actionDelays[22]-=31000;
			}
		}
	}
	public static int findUnitSlot(int side,long entryId){
		// 在该阵营已登场的兵将中的索引位置
		if(extraCells!=null){
			int idx = BaseMath.isContains(entryId, extraCells[side]);
			if(idx!=-1){
				return idx;
			}
		}
		return -1;
	}
	/** 武将向目标格子移动，到达或无需移动时返回true */
	public static boolean moveUnit(int pos){
		if(pos<0){
			return true;
		}
		byte moveay = leaderMasks[pos];//当前行动的阵营
		long leaderId = moveTargetIds[pos];
		int idx = indexOfEntity(leaderId);
		if(idx<0){
			return true;
		}
		if ((entityFlags[idx] & 0x40) == 64) {
			return true;
		}
		String si_id = leaderNames[idx];//移动的武将sprite名字
		int direction = moveDefense[pos];
		if(backUnits[moveay][moveDefense[pos]][moveMorale[pos]] != leaderId){
			// 切换队别
			int index;
			for (index = 0; index < backUnits[moveay].length; index++) {
				for (int j = 0; j < backUnits[moveay][index].length; j++) {
					if (backUnits[moveay][index][j] == leaderId) {
						backUnits[moveay][index][j] = -1;
						break;
					}
				}
			}
			direction = moveDefense[pos];
			index = moveMorale[pos];
			backUnits[moveay][direction][index] = leaderId;
			{
				if (BaseRes.getSpriteSeries(si_id)==3) {
					BaseRes.playSprite(si_id, 2, -1);
				}
			}
		}
		// 目标坐标
		int goalX = calcPosX(moveay,moveMorale[pos],direction) + cellWidth/2;
		int goalY = calcRowY(moveay,moveMorale[pos],direction) + cellHeight/2;
		{
			if(goalX>slotPosX[idx]){
				slotPosX[idx]+=15;
				if(slotPosX[idx]> goalX){
					slotPosX[idx] = (short) goalX;
				}
			}else if (goalX < slotPosX[idx]) {
				slotPosX[idx]-=15;
				if(slotPosX[idx]< goalX){
					slotPosX[idx] = (short) goalX;
				}
			}
		}
		{
			if(goalY>slotPosY[idx]){
				slotPosY[idx]+=15;
				if(goalY< slotPosY[idx]){
					slotPosY[idx] = (short) goalY;
				}
			}else if (goalY < slotPosY[idx]) {
				slotPosY[idx]-=15;
				if(goalY> slotPosY[idx]){
					slotPosY[idx] = (short) goalY;
				}
			}
		}
		if (slotPosX[idx] == goalX && slotPosY[idx] == goalY) {
			leaderMasks[pos]=-1;
			{
				if (BaseRes.getSpriteSeries(si_id)==2) {
					BaseRes.playSprite(si_id, 3, -1);
				}
			}
			return true;
		}
		return false;
	}
	public static int calcPosX(int battleSide, int moveMorale, int defense){
		int baseX = baseY + (battleSide == 0 ? -cellGap : cellGap);
		int temp = defense * cellWidth + (battleSide != 0 ? 0 : cellWidth);
		baseX += (battleSide == 0 ? -temp : temp);
		return baseX;
	}
	/** 根据单位ID取出对应数值 **/
	public static int getItemValue(long leaderId) {
		int selIndex = BaseMath.isContains(leaderId, unitIds);
		if (selIndex >= 0)
			return itemValues[selIndex];
		else
			return 0;
	}
}
