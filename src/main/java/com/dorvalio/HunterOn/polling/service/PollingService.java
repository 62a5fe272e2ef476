/*
 * Schedules a repeating real-time-clock alarm while the service is started, and cancels it when
 * the service is destroyed. The alarm broadcasts the action "ProcessAlarmReceiver" every three
 * minutes. onCreate fetches the AlarmManager that both onStart and onDestroy use.
 */
package com.dorvalio.HunterOn.polling.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定时轮询，重复发闹铃广播
 */
			
public class PollingService extends Service {
	private AlarmManager alarmManager;
	private PendingIntent pendIntent;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		alarmManager = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		long firstTime = System.currentTimeMillis();
		// 180 * 1000 = 180000 ms, so the broadcasts come three minutes apart.
		long interval = 180 * 1000;
		Intent i = new Intent("ProcessAlarmReceiver");
		pendIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, i, 0);
		alarmManager.setRepeating(AlarmManager.RTC, firstTime,interval, pendIntent);
	} 
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (alarmManager!=null) {
			alarmManager.cancel(pendIntent);	
		}
		
	};

}
