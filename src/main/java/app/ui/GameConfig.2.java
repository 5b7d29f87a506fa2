package app.ui;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

public class GameConfig {
	public static boolean loaded;
	public static String[] configKeys;
	public static String[] configValues;
	public static String rawConfigText;
	public static String getGameKey(){
		String gameKey = GameConfig.getValue("gameKey");
		if(gameKey==null || gameKey.equals("")){
			gameKey = "diwang.sanguo";
		}
		return gameKey;
	}
	public static String getAssetsVersion(){
		return GameConfig.getValue("version.assets");
	}
	public static String getMotherChannelId(){
		return GameConfig.getValue("channel.motherId");
	}
	public static String getChannelNum(){
		return GameConfig.getValue("channel.num");
	}
	public static String getChannelId(){
		return GameConfig.getValue("channel.id");
	}
	public static String getChannelSuffix(){
		return GameConfig.getValue("channel.suffix");
	}
	public static byte getSpecialAttr(){
		String val = GameConfig.getValue("channel.specilAttr");
		byte specialAttr = 0;
		// Non-numeric or empty values give 0. The int is narrowed to byte, so values above 127
		// wrap.
		if(val!=null && !val.equals("") && BaseUtil.isDigital(val)){
			specialAttr = (byte) BaseUtil.intValue(val);
		}
		return specialAttr;
	}
	public static String getChannelExitNet(){
		return GameConfig.getValue("channel.channelExitNet");
	}
	public static String getFullVersion(){
		return GameConfig.getValue("version.fullnum");
	}
	public static String getGateway(){
		return GameConfig.getValue("channel.gw");
	}
	public static String getVersionNum(){
		return GameConfig.getValue("version.num");
	}
	public static String getOs(){
		return GameConfig.getValue("macros.os");
	}
	public static int getResNum(){
		String val = getValue("macros.resNum");
		// Defaults to one resource pack when the value is absent or not numeric.
		if(BaseUtil.isDigital(val)){
			return BaseUtil.intValue(val);
		}else{
			return 1;
		}
	}
	public static String getResType(){
		return GameConfig.getValue("macros.resType");
	}
	public static String getTypeNum(){
		return GameConfig.getValue("macros.typeNum");
	}
	public static String getPacketNameJ2me(){
		return GameConfig.getValue("packetName.j2me");
	}
	public static String[] getPassportList(){
		String passports = GameConfig.getValue("channel.passport");
		// The trailing true flag is passed through to the split; an absent key yields the split of
		// an empty string.
		return ExtAPI.split(passports, ",", true);
	}
	public static String getResVersion(){
		return GameConfig.getValue("version.res");
	}
	public static String getShareLink(){
		return GameConfig.getValue("packetGame.shareLink");
	}
	public static void loadDefaultConfig(){
		BaseIO.openDis("/script/defautConfig.properties","defautconfig");
		byte[] data = BaseIO.dis2ByteArray("defautconfig");
		BaseIO.closeDis("defautconfig");
		rawConfigText = BaseUtil.toString(data);
		if(rawConfigText != null){
			parseConfig();
		}
	}
	public static void parseConfig(){
		String [] result = ExtAPI.split(rawConfigText, "\n");
		if(result != null && result.length > 0) {
			for(int i = 0; i < result.length; ++i){
				// Strips CR so files with CRLF line endings produce clean values.
				if(result[i].endsWith("\r")){
					result[i] = result[i].substring(0,result[i].length() - 1);
				}
			}
			int len = result.length;
			configKeys = new String[len];
			configValues = new String[len];
			for (int i=0;i<len;i++){
				int n = result[i].indexOf("=");
				// A line with no '=' or a leading '=' becomes a key with an empty value. Blank
				// lines therefore give empty keys.
				if(n<=0){
					configKeys[i] = result[i];
					configValues[i]="";
				}else {
					configKeys[i] = result[i].substring(0,n);
					configValues[i] = result[i].substring(n+1);	
				}
			}
		}
		loaded = true;
	}
	public static String getValue(String key){
		// getValue needs parseConfig to have run, since configKeys is null before it does. A
		// missing key returns an empty string, and duplicate keys resolve to the first occurrence.
		for (int i=0;i<configKeys.length;i++){
			if(configKeys[i].equals(key)){
				return configValues[i];
			}
		}
		return "";
	}
}
