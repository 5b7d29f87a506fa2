/*
 * Decodes a serialized battle update from a string into static tables shared by the battle screen:
 * a wrap-around table of unit names and levels, per-side army lists, up to 30 command groups, and
 * 100-slot pools for attack, skill and retreat commands. loadBattle reads fields through BaseIO in
 * a fixed order, so every read, including discarded ones, keeps the stream aligned for the fields
 * after it. The first call allocates the tables, and later calls merge new data into them. The map
 * is built and scroll limits are set only when the current scene is not 14. findUnitIndex and
 * getUnitName look up the unit table that loadBattle fills.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.data.WorldData;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class BattleLoader{

	/**
	 * Parallel 200-slot unit table indexed together; -1 in unitIds marks a slot never written, and
	 * loadBattle wraps its write index back to 0 when it reaches the end, overwriting earlier
	 * entries.
	 */
	public	static	long unitIds[];
	public	static	String unitNames[];
	public	static	byte unitLevels[];
	public	static	long unitTimes[];
	public	static	short unitHealths[];
	
	/**
	 * Per-side army data indexed [side][entry] with side 0 or 1; all army arrays of a side share
	 * one length and are rebuilt together by loadBattle.
	 */
	public	static	short sideCounts[];
	public	static	long armyIds[][];
	public	static	int armyAmounts[][];
	public	static	int armyPositions[][];
	public	static	long armyTimes[][];
	public	static	short armyX[][];
	public	static	short armyY[][];
	public	static	short armyStates[][];
	public	static	boolean armyLocked[][];
	
	/**
	 * Indexed [group][side][row][column]; a group index is the first slot whose commandTypes entry
	 * is null when loadBattle starts reading.
	 */
	public	static	long commandUnitIds[][][][];
	public	static	short commandUnitLevels[][][][];
	
	public	static	long attackIds[][][][];
	public	static	short attackX[][][][];
	public	static	short attackY[][][][];
	public	static	byte attackTypes[][][][];
	
	/**
	 * commandTypes[group] holds each command's type code and commandResults[group] the pool slot
	 * its payload went into; a slot in the 100-entry pools below is free while attackOrderIds,
	 * skillLevels or retreatUnits holds -1 there.
	 */
	public	static	byte commandTypes[][];
	public	static	byte commandResults[][];
	public	static	byte attackOrderIds[];
	public	static	byte attackTargets[];
	public	static	short attackDamages[];
	public	static	short skillIds[];
	public	static	byte skillLevels[];
	public	static	byte skillFlags[];
	public	static	short skillDelays[];
	public	static	byte retreatUnits[];
	public	static	byte retreatTargets[];
	
	public	static	int mapWidth, mapHeight;
	public	static	int scrollOffsets[], scrollRanges[];
	public	static	long battleStartTime;
	
	/**
	 * Screen, font and resource sizes are read once when the class loads.
	 */
	private	static	final int screenW=BaseUtil.getScreenW();
	public	static	final int screenH=BaseUtil.getScreenH();
	private	static	final int fontHeight=BasePaint.getFontHeight();
					
	private	static	final int cannonImgWidth=BaseRes.getResWidth(664, 0);
	private	static	final int cannonImgHeight=BaseRes.getResHeight(664, 0);
	private	static	final int fridgeImgWidth=BaseRes.getResWidth(885, 0);
	private	static	final int fridgeImgHeight=BaseRes.getResHeight(886, 0);
	
	public	static	void createMap(){
		BaseRes.newMap("battleMap", 656, 0, 0);
	}
	
	public	static	void initMap(){
		createMap();
	}
	
	/**
	 * Linear scan returning the first slot holding unitID, or -1; unitIds must already be
	 * allocated by loadBattle.
	 */
	public	static	int findUnitIndex(long unitID){
		for(int i=0; i<unitIds.length; i++){
			if(unitIds[i]==unitID){
				return i;
			}
		}
		return -1;
	}

	
	/**
	 * Same scan as findUnitIndex but yields the stored name, or an empty string when the id is
	 * absent.
	 */
	public	static	String getUnitName(long unitID){
		for(int i=0; i<unitIds.length; i++){
			if(unitIds[i]==unitID){
				return unitNames[i];
			}
		}
		return "";
	}
	
	/**
	 * Maps a flat position across both sides' grids to a unit name: positions below side 0's
	 * rows*columns fall in side 0, later ones are shifted into side 1, and row and column come
	 * from the first row's width. Example: side 0 is 2x3, so length is 6; position 7 becomes side
	 * 1 position 1, which is row 0, column 1 if side 1 has 3 columns. Negative, empty or
	 * out-of-range positions give an empty string.
	 */
	private	static	String getAttackUnitName(long[][][] sides, int position){
		if(position<0 || sides[0].length==0 || sides[0][0].length==0){
			return "";
		}
		int length=sides[0].length*sides[0][0].length;
		int side=0;
		if(position>=length){
			side=1;
			position-=length;
		}
		if(sides[side].length==0 || sides[side][0].length==0){
			return "";
		}
		int row=position/sides[side][0].length;
		int column=position%sides[side][0].length;
		if(row>=sides[side].length || column>=sides[side][row].length){
			return "";
		}
		return getUnitName(sides[side][row][column]);
	}
	
	public	static	void loadBattle(String strData){
		// A result of 1 ends the battle: it shows a notice, clears input, optionally loads stage
		// data and returns before any battle table is touched.
		byte _result=BaseIO.readByte(strData);
		if(_result==1){
			TipDialog.showMessage(Localizer.getText(61, "di_提示战斗结束", null));
			DialogUi.setRefresh(true);
			BaseInput.clearState();
			boolean _nextStat=BaseIO.readBoolean(strData);
			if(_nextStat){
				WorldData.loadStages(strData);
			}
			return;
		}
		TipDialog.setBusy(false);
		// The map is created and measured only on entry to scene 14, so repeated updates inside
		// the battle keep the current images and map size.
		if(GameFlow.getScene()!=14){
			BaseRes.clearAllImg();
			initMap();
			mapWidth=BaseRes.getMapW("battleMap");
			mapHeight=BaseRes.getMapH("battleMap");
		}
		long _queueID=BaseIO.readLong(strData);
		long _startTime=BaseIO.readLong(strData);
		boolean _nameTable=BaseIO.readBoolean(strData);
		// Set only while zero, so the first update fixes the time origin as the local clock minus
		// the received start value, and later updates leave it unchanged.
		if(battleStartTime==0){
			battleStartTime=GameFlow.currentTimeMs()-_startTime;
		}
		
		// Two ints are read and discarded to stay aligned with the stream.
		BaseIO.readInt(strData);
		BaseIO.readInt(strData);
		
		// One-time allocation; filling unitIds with -1 lets the free-slot search below start at
		// slot 0.
		if(sideCounts==null){
			sideCounts=new short[2];
			armyIds=new long[2][];
			armyAmounts=new int[2][];
			armyPositions=new int[2][];
			armyTimes=new long[2][];
			armyX=new short[2][];
			armyY=new short[2][];
			armyStates=new short[2][];
			armyLocked=new boolean[2][];
			unitIds=new long[200];
			unitNames=new String[200];
			unitLevels=new byte[200];
			unitTimes=new long[200];
			unitHealths=new short[200];
			for(int i=0; i<unitIds.length; i++){
				unitIds[i]=-1;
			}
		}
		// Writing resumes at the first never-used unit slot; a full table restarts at 0.
		int _idx=0;
		for( _idx=0; _idx<unitIds.length; _idx++){
			if(unitIds[_idx]==-1){
				break;
			}
		}
		if(_idx>=unitIds.length){
			_idx=0;
		}
		for(int _side=0; _side<2; _side++){
			sideCounts[_side]=BaseIO.readShort(strData);
			long _tempArmyIds[]=new long[200];
			int _tempArmyAmounts[]=new int[200];
			int _tempArmyPositions[]=new int[200];
			long _tempArmyTimes[]=new long[200];
			short _tempArmyX[]=new short[200];
			short _tempArmyY[]=new short[200];
			short _tempArmyStates[]=new short[200];
			boolean _tempArmyLocked[]=new boolean[200];
			int _num=0,_oldNum=0;
			// Existing army entries are copied to the same indices in 200-slot temporaries. New
			// units are appended at _oldNum, and known ids only have their amount, position
			// and time refreshed.
			if(armyIds[_side]!=null){
				for(int i=0; i<armyIds[_side].length; i++){
					if(armyIds[_side][i]!=-1){
						_tempArmyIds[i]=armyIds[_side][i];
						_tempArmyAmounts[i]=armyAmounts[_side][i];
						_tempArmyPositions[i]=armyPositions[_side][i];
						_tempArmyTimes[i]=armyTimes[_side][i];
						_tempArmyX[i]=armyX[_side][i];
						_tempArmyY[i]=armyY[_side][i];
						_tempArmyStates[i]=armyStates[_side][i];
						_tempArmyLocked[i]=armyLocked[_side][i];
						_num++;
						_oldNum++;
					}	
				}
			}
			// Each group gives a union id, a position and a unit count. New units start at x =
			// mapHeight - 180, groups of fewer than 5 shift right by the absolute random value
			// times 40, and unit i of the group adds i*40. Example: a group of 3 with a random
			// value of 1 places units at mapHeight-140, -100 and -60.
			byte _units=BaseIO.readByte(strData);
			for(int _unit=0; _unit<_units; _unit++){
				int _unionID=BaseIO.readInt(strData);
				int _position=BaseIO.readInt(strData);
				byte _unitCount=BaseIO.readByte(strData);
				int _x=mapHeight-200+20;
				if(_unitCount<5){
					int _randX=BaseMath.abs(BaseMath.getRandam(5-_unitCount));
					_x=_x+_randX*40;
				}				
				for(int i=0; i<_unitCount; i++){
					long _unitID=BaseIO.readLong(strData);
					String _name=BaseIO.readUTF(strData);
					byte _unitLevel=BaseIO.readByte(strData);
					// Every received unit is also written to the unit table, so its name and level
					// are stored with a fresh time.
					if(_idx>=unitIds.length){
						_idx=0;
					}
					unitIds[_idx]=_unitID;
					unitNames[_idx]=_name;
					unitLevels[_idx]=_unitLevel;
					unitTimes[_idx++]=GameFlow.currentTimeMs();
					boolean _exist=true;
					// A known id only has its union id, position and time refreshed; its x, y,
					// state and lock stay as they were.
					for(int k=0; k<200; k++){
						if(_tempArmyIds[k]==_unitID){
							_tempArmyAmounts[k]=_unionID;
							_tempArmyPositions[k]=_position;
							if(k<_tempArmyTimes.length){
								_tempArmyTimes[k]=GameFlow.currentTimeMs();
							}
							_exist=false;
							break;
						}
					}
					// Unknown ids are appended after the last filled slot, which only happens
					// while fewer than 200 entries are used.
					if(_exist && _oldNum<_tempArmyIds.length){
						
						_tempArmyIds[_oldNum]=_unitID;
						_tempArmyAmounts[_oldNum]=_unionID;
						_tempArmyPositions[_oldNum]=_position;
						_tempArmyTimes[_oldNum]=GameFlow.currentTimeMs();
						_tempArmyX[_oldNum]=(short)(_x+i*40);
						_oldNum++;
						_num++;
					}
				}
			}
			// The side's arrays are reallocated at the counted size and filled by copying the
			// temporaries in index order.
			armyIds[_side]=new long[_num];
			armyAmounts[_side]=new int[_num];
			armyPositions[_side]=new int[_num];
			armyTimes[_side]=new long[_num];
			armyX[_side]=new short[_num];
			armyY[_side]=new short[_num];
			armyStates[_side]=new short[_num];
			armyLocked[_side]=new boolean[_num];
			_num=0;
			for(int i=0; i<200; i++){
				if(_tempArmyIds[i]!=0){
					armyIds[_side][_num]=_tempArmyIds[i];
					armyAmounts[_side][_num]=_tempArmyAmounts[i];
					armyPositions[_side][_num]=_tempArmyPositions[i];
					armyTimes[_side][_num]=_tempArmyTimes[i];
					armyX[_side][_num]=_tempArmyX[i];
					armyY[_side][_num]=_tempArmyY[i];
					armyStates[_side][_num]=_tempArmyStates[i];
					armyLocked[_side][_num]=_tempArmyLocked[i];
					_num++;
				}
			}
		}
		// Pools are allocated once; -1 marks free slots in the three arrays whose fields decide
		// occupancy.
		if(commandTypes==null){
			commandUnitIds=new long[30][2][][];
			commandUnitLevels=new short[30][2][][];
			attackIds=new long[30][2][][];
			attackX=new short[30][2][][];
			attackY=new short[30][2][][];
			attackTypes=new byte[30][2][][];
			
			commandTypes=new byte[30][];
			commandResults=new byte[30][];
			attackOrderIds=new byte[100];
			attackTargets=new byte[100];
			attackDamages=new short[100];
			skillIds=new short[100];
			skillLevels=new byte[100];
			skillFlags=new byte[100];
			skillDelays=new short[100];
			retreatUnits=new byte[100];
			retreatTargets=new byte[100];
			for(int i=0; i<100; i++){
				attackOrderIds[i]=-1;
				skillLevels[i]=-1;
				retreatUnits[i]=-1;
			}
		}
		// _idx0 is the first command group not yet filled; when all 30 are in use only a
		// buffer-overflow message is printed.
		int _idx0=-1;
		int _commands=BaseIO.readByte(strData);
		for(int _command=0; _command<commandTypes.length; _command++){
			if(commandTypes[_command]==null){
				_idx0=_command;
				break;
			}
		}
		if(_idx0<0){
			BaseUtil.println("指令组缓冲区溢出！");			
		}else{
			for(int i=0; i<_commands; i++){
				if(_idx0>=commandTypes.length){
					BaseUtil.println("指令组缓冲区溢出！");
					break;
				}
				// For each side: a row count, then per row a column count, then one id per cell;
				// an id of -1 is an empty cell with no further fields, and negative counts are
				// clamped to 0.
				commandUnitIds[_idx0]=new long[2][][];//阵营0和1
				commandUnitLevels[_idx0]=new short[2][][];
				for(int side=0; side<2; side++){
					byte _rows=BaseIO.readByte(strData);
					if(_rows<0){
						_rows=0;
					}
					commandUnitIds[_idx0][side]=new long[_rows][];
					commandUnitLevels[_idx0][side]=new short[_rows][];
					for(int j=0; j<_rows; j++){
						byte _cols=BaseIO.readByte(strData);
						if(_cols<0){
							_cols=0;
						}
						commandUnitIds[_idx0][side][j]=new long[_cols];
						commandUnitLevels[_idx0][side][j]=new short[_cols];
						for(int k=0; k<_cols; k++){
							commandUnitIds[_idx0][side][j][k]=BaseIO.readLong(strData);
							if(commandUnitIds[_idx0][side][j][k]!=-1){
								commandUnitLevels[_idx0][side][j][k]=BaseIO.readShort(strData);
								// When the header flag is set, each non-empty cell also carries a
								// name and level, which go into the unit table.
								if(_nameTable){
									if(_idx>=unitIds.length){
										_idx=0;
									}
									unitIds[_idx]=commandUnitIds[_idx0][side][j][k];
									unitNames[_idx]=BaseIO.readUTF(strData);
									unitLevels[_idx++]=BaseIO.readByte(strData);
									unitTimes[_idx-1]=GameFlow.currentTimeMs();
								}
							}
						}
					}
				}
				attackIds[_idx0]=new long[2][][];
				attackX[_idx0]=new short[2][][];
				attackY[_idx0]=new short[2][][];
				attackTypes[_idx0]=new byte[2][][];
				for(int side=0; side<2; side++){
					byte _rows=BaseIO.readByte(strData);
					if(_rows<0){
						_rows=0;
					}
					attackIds[_idx0][side]=new long[_rows][];
					attackX[_idx0][side]=new short[_rows][];
					attackY[_idx0][side]=new short[_rows][];
					attackTypes[_idx0][side]=new byte[_rows][];
					for(int j=0; j<_rows; j++){
						byte _cols=BaseIO.readByte(strData);
						if(_cols<0){
							_cols=0;
						}
						attackIds[_idx0][side][j]=new long[_cols];
						attackX[_idx0][side][j]=new short[_cols];
						attackY[_idx0][side][j]=new short[_cols];
						attackTypes[_idx0][side][j]=new byte[_cols];
						for(int k=0; k<_cols; k++){
							attackIds[_idx0][side][j][k]=BaseIO.readLong(strData);
							// Non-empty attack cells carry x and y; the x value also seeds
							// unitHealths for a known unit whose health is still 0, and every such
							// cell gets type 2.
							if(attackIds[_idx0][side][j][k]!=-1){
								attackX[_idx0][side][j][k]=BaseIO.readShort(strData);
								attackY[_idx0][side][j][k]=BaseIO.readShort(strData);
								if(_nameTable){
									if(_idx>=unitIds.length){
										_idx=0;
									}
									unitIds[_idx]=attackIds[_idx0][side][j][k];
									unitNames[_idx]=BaseIO.readUTF(strData);
									unitLevels[_idx++]=BaseIO.readByte(strData);
									unitTimes[_idx-1]=GameFlow.currentTimeMs();
								}
								int _idx2=findUnitIndex(attackIds[_idx0][side][j][k]);
								if(_idx2>=0){
									if(unitHealths[_idx2]==0){
										unitHealths[_idx2]=(short)attackX[_idx0][side][j][k];
									}
								}
								attackTypes[_idx0][side][j][k]=2;
							}
						}
					}
				}
				// Each command is a type byte plus a payload: type 0 attack (order, target,
				// damage), 1 skill (id, level, flag, delay), 2 retreat (unit, target), 10 one
				// byte. The payload goes into the first free slot of its pool; when none is free
				// it is read and dropped so the stream stays aligned.
				int _commands0=BaseIO.readByte(strData);//指令条数
				if(_commands0<0){
					_commands0=0;
				}
				commandTypes[_idx0]=new byte[_commands0];
				commandResults[_idx0]=new byte[_commands0];
				for(int j=0; j<_commands0; j++){
					commandTypes[_idx0][j]=BaseIO.readByte(strData);
					boolean _res=false;
					int _slot=0;
					if(commandTypes[_idx0][j]==0){
						for(int _cmd=0; _cmd<attackOrderIds.length; _cmd++){
							if(attackOrderIds[_cmd]!=-1){
								continue;
							}
							_res=true;
							_slot=_cmd;
							attackOrderIds[_cmd]=BaseIO.readByte(strData);
							attackTargets[_cmd]=BaseIO.readByte(strData);
							attackDamages[_cmd]=BaseIO.readShort(strData);
							
							// The attacker is named from this group's attack grid; a negative
							// target prints a separate line instead.
							BaseUtil.print(getAttackUnitName(attackIds[_idx0], attackOrderIds[_cmd])+" 攻击 ");
							
							if(attackTargets[_cmd]<0){
								BaseUtil.println("城墙");
							}
							break;
						}
						if(!_res){
							BaseUtil.println("普通攻击指令缓冲溢出");
							BaseIO.readByte(strData);
							BaseIO.readByte(strData);
							BaseIO.readShort(strData);
						}
					}else if(commandTypes[_idx0][j]==1){
						for(int _cmd=0; _cmd<skillLevels.length; _cmd++){
							if(skillLevels[_cmd]!=-1){
								continue;
							}
							_res=true;
							_slot=_cmd;
							skillIds[_cmd]=BaseIO.readByte(strData);
							skillLevels[_cmd]=BaseIO.readByte(strData);
							skillFlags[_cmd]=BaseIO.readByte(strData);
							skillDelays[_cmd]=BaseIO.readShort(strData);
							break;
						}
						if(!_res){
							BaseUtil.println("技能攻击指令缓冲溢出");
							BaseIO.readByte(strData);
							BaseIO.readByte(strData);
							BaseIO.readByte(strData);
							BaseIO.readShort(strData);
						}
					}else if(commandTypes[_idx0][j]==2){//后退指令
						for(int _cmd=0; _cmd<retreatUnits.length; _cmd++){
							if(retreatUnits[_cmd]!=-1){
								continue;
							}
							_res=true;
							_slot=_cmd;
							retreatUnits[_cmd]=BaseIO.readByte(strData);
							retreatTargets[_cmd]=BaseIO.readByte(strData);
							
							BaseUtil.print(getAttackUnitName(attackIds[_idx0], retreatTargets[_cmd])+" 撤退！");
							break;
						}
						if(!_res){
							BaseUtil.println("撤退指令缓冲溢出");
							BaseIO.readByte(strData);
							BaseIO.readByte(strData);
						}
					}else if(commandTypes[_idx0][j]==10){
						BaseIO.readByte(strData);
					}
					// The recorded slot lets readers find this command's payload in its pool; for
					// types without a pool or on overflow it stays 0.
					commandResults[_idx0][j]=(byte)_slot;//指令所用缓冲槽位
				}
				_idx0++;
			}
		}
		// Trailing flags: stage data follows only when both booleans are true.
		boolean _nextStat=BaseIO.readBoolean(strData);
		if(_nextStat){
			boolean _progress=BaseIO.readBoolean(strData);
			if(_progress){
				WorldData.loadStages(strData);
			}
		}
		// On entering scene 14, each side's scroll offset is sideCounts*8, capped at mapWidth/2 -
		// 528, and its range is the cap minus the offset. Example: mapWidth 2000 gives a cap of
		// 472; 30 units give offset 240 and range 232, while 70 units give 560, capped to 472 with
		// range 0.
		if(GameFlow.getScene()!=14){
			GameFlow.setCurrentScene(14);
			scrollOffsets=new int[2];
			scrollRanges=new int[2];
			int _maxOffset=mapWidth/2-1056/2;
			for(int side=0; side<2; side++){
				scrollOffsets[side]=(short)(sideCounts[side]*8);
				if(scrollOffsets[side]>_maxOffset){
					scrollOffsets[side]=_maxOffset;
				}
				scrollRanges[side]=_maxOffset-scrollOffsets[side];
			}
			int _range0=scrollRanges[0];
		}
	}
}
