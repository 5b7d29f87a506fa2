/*
 * Runs a background poll that warns the player by local notification shortly before each timed
 * city-capture event. Every ten seconds the worker thread reads the clock, finds the first city
 * whose start time is 1 to 30 minutes ahead, and builds a countdown message. The message is posted
 * only if that city has not been notified today and the app is not in the foreground. The date of
 * each notification is kept in the shared isPush array and stored in preferences so a restart does
 * not repeat it.
 */
package com.gartelix.king;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushMessageService extends Service {
	public static Context curContext=null;
	public MessageThread messageThread = null;
	/**
	 * The four static arrays are parallel: index i is the same city in each.
	 */
	public static String[] citys={"新野","虎牢关","洛阳","荆州","长安"};//标记城市名称
	public static String[] cityScales={"县城","州城","都城","州城","都城"};//标记城市类型
	/**
	 * Times are HHmm values compared as plain integers against the current HHmm.
	 */
	public static int[] pushTime={1160,1230,1530,1960,2060};//标记每次打响的时间
	/**
	 * Holds the yyyyMMdd date, as an int, of the last notification per city, or 0 if none is
	 * stored.
	 */
	public static int[] isPush={0,0,0,0,0};//标记每个城市当次是否已经推送过了
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * 获取应用程序名称,当前项目名称，xml中更改
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	
	public class MessageThread extends Thread{
		public boolean isRunning;
		MessageThread(){
			isRunning=true;
		}
		public void run(){
			while(isRunning){
				try {
					// Each check waits ten seconds first; an interrupt is only logged, and the
					// loop continues while isRunning is true.
					sleep(1000*10);
					
					String nowDate="";
					String nowTime="";
					int timeIndex=-1;
			        
					// One formatted string gives both the date (for example 20240115) and the time
					// (for example 1140) after splitting at the comma.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd,HHmm");
					Date curDate = new Date(System.currentTimeMillis());
					String str = formatter.format(curDate);
					nowDate=str.split(",")[0];
					nowTime=str.split(",")[1];
					
					// Only the first matching branch wins. At 1140, 1160-1140=20 lies in 1..30, so
					// timeIndex is 0 and the message says 20 minutes.
					if(pushTime[0]-Integer.valueOf(nowTime)<=30&&pushTime[0]-Integer.valueOf(nowTime)>0){//抢城-新野
						// Only the first city clears earlier local notifications before its first
						// notification of the day.
						if(isPush[0]!=Integer.valueOf(nowDate)){//如果不相等说明今天还没有打响，则清除通知
							XGPushManager.clearLocalNotifications(PushMessageService.this);
						}
						timeIndex=0;
					}else if(pushTime[1]-Integer.valueOf(nowTime)<=30&&pushTime[1]-Integer.valueOf(nowTime)>0){//抢城-虎牢
						timeIndex=1;
					}else if(pushTime[2]-Integer.valueOf(nowTime)<=30&&pushTime[2]-Integer.valueOf(nowTime)>0){//抢城-洛阳
						timeIndex=2;
					}else if(pushTime[3]-Integer.valueOf(nowTime)<=30&&pushTime[3]-Integer.valueOf(nowTime)>0){//抢城-荆州
						timeIndex=3;
					}else if(pushTime[4]-Integer.valueOf(nowTime)<=30&&pushTime[4]-Integer.valueOf(nowTime)>0){//抢城-长安
						timeIndex=4;
					}
					
					String messageInfo="";
					if(timeIndex>=0){
						messageInfo=	"抢城-"+citys[timeIndex]+
										"活动将在"+
										(pushTime[timeIndex]-Integer.valueOf(nowTime))
										+"分钟后打响,"+"请勇士们积极参加!";
					}
						
					//今天尚未推送且应用不在前台时，发送本地通知
					if(timeIndex>=0&&isPush[timeIndex]!=Integer.valueOf(nowDate)&&!isRuningForeground()){
						
						// The title is the app label, and tapping the notification opens
						// KingActivity.
						XGLocalMessage msg = new XGLocalMessage();
						msg.setTitle(getApplicationName(PushMessageService.this));
						msg.setContent(messageInfo);
						msg.setActivity("com.gartelix.king.KingActivity");
						XGPushManager.addLocalNotification(PushMessageService.this, msg);
						
						// Saving today's date makes later polls on the same day skip this city;
						// the ISPUSH_ key keeps it across restarts.
						isPush[timeIndex]=Integer.valueOf(nowDate);
						SharedPreferences sharedPrefs = getSharedPreferences("PushGameSet", MODE_MULTI_PROCESS);
						if(sharedPrefs!=null){
							SharedPreferences.Editor editor = sharedPrefs.edit();// 获取编辑器
							editor.putInt("ISPUSH_"+timeIndex, isPush[timeIndex]);//存入数据
							editor.commit();// 提交修改
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		curContext=this;
		messageThread=new MessageThread();
		messageThread.isRunning=true;
		messageThread.start();
		// Loads the stored dates; the thread's first check comes only after its ten-second sleep.
		SharedPreferences sharedPrefs = getSharedPreferences("PushGameSet", MODE_MULTI_PROCESS);
		for(int i=0;i<isPush.length;i++){
			isPush[i] = sharedPrefs.getInt("ISPUSH_"+i, 0);// 获取每个城市是否已经推送过
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The loop ends after its current sleep, since only the flag is cleared.
		messageThread.isRunning=false;
		super.onDestroy();
	}
	
	/**
	 * Returns true only when the top activity of the most recent task belongs to this package; a
	 * null context or an empty task list gives false.
	 */
	public static boolean isRuningForeground(){
		if(curContext==null){
			return false;
		}
		ActivityManager activityManager=(ActivityManager)curContext.getSystemService(ACTIVITY_SERVICE);    
        List<ActivityManager.RunningTaskInfo> rtis=activityManager.getRunningTasks(1);  
        // An empty task list means no task of this app is on top.
        if(rtis==null||rtis.isEmpty()){
        	return false;
        }
        String currentPackageName =  rtis.get(0).topActivity.getPackageName();
        
        if(!TextUtils.isEmpty(currentPackageName)&&currentPackageName.equals(curContext.getPackageName())) {
        	return true;
        }
        
        return false;
	}
}
