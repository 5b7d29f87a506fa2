/*
 * Shows toasts when it is created and destroyed, and on each start command scans the running
 * processes for one fixed package name, showing a toast if it finds it and only logging if not.
 * Returning START_STICKY asks Android to recreate the service after it is killed, while removing
 * the app's task stops it.
 */
package main;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

/**
 * 检测指定包名的进程是否仍在运行，任务被移除时停止自身
 */
public class ClosingService extends Service {
	/**
	 * Compared for exact equality with each running process name.
	 */
	public String packageName = "com.gartelix.nearme.gamecenter";

	public ClosingService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Toast.makeText(this, "App检测服务开启了", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, "App要退出了", Toast.LENGTH_SHORT).show();
		Log.i("onTaskRemoved", "App要退出了");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = mActivityManager.getRunningAppProcesses();
		boolean isExists = false;
		for (int i = 0; i < procInfos.size(); i++) { // 遍历所有进程
			if (packageName.equals(procInfos.get(i).processName)) {
				isExists = true;
				Toast.makeText(this, "app还在运行中", Toast.LENGTH_LONG).show();
				break;
			}
		}
		if (!isExists) { // 不存在
			Log.i("closingService","退出");
		}
		return START_STICKY;
	}

	//任务被移除后执行这里，并停止服务
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Toast.makeText(this, "App要退出了", Toast.LENGTH_SHORT).show();
		Log.i("onTaskRemoved", "App要退出了");
		// Stopping the service here then runs onDestroy, which shows its own toast.
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
}
