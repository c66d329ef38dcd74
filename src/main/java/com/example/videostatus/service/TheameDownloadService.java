/*
 * Foreground service that runs the ThemeDownloadTask entries held in AdRequestBuilder.taskList one
 * at a time on a background thread. onStartCommand posts an ongoing notification, enters the
 * foreground and starts ThemeDownloadThread if it is still new. The thread checks the list once a
 * second, executes the task at AdRequestBuilder.currentIndex and advances the index. An empty list
 * resets the index and calls stopDownloading, which interrupts the thread, clears the shared
 * running flag and stops the service; onDestroy calls the same method.
 */
package com.example.videostatus.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.example.videostatus.activity.MainActivity;

import lib.shared.core.task.BackgroundTask;
import lib.shared.core.task.ThemeDownloadTask;
import lib.shared.core.util.AdRequestBuilder;
import lib.shared.core.util.DebugLog;

public class TheameDownloadService extends Service {
	/**
	 * Assigned in the constructor inside a try, so it is left null if building the thread throws.
	 */
	public ThemeDownloadThread downloadThread;
	public boolean running = true;

	public TheameDownloadService() {
		try {
			downloadThread = new ThemeDownloadThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopDownloading() {
		downloadThread.interrupt();
		running = false;

		// cancel any pending intent and alarm for this service
		Intent start = new Intent(getApplicationContext(), TheameDownloadService.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 1, start, PendingIntent.FLAG_UPDATE_CURRENT);
		contentIntent.cancel();
		AlarmManager alarms = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		alarms.cancel(contentIntent);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		DebugLog.log("ddlj", "SERVICE");

		DebugLog.log("gg11", "onCreate");
		getApplicationContext();
	}

	@Override
	public void onDestroy() {
		DebugLog.log("gg11", "onDestroy");
		super.onDestroy();
		// Clears running and interrupts the thread so the polling loop ends along with the
		// service; an interrupted sleep makes run return without reaching System.exit.
		stopDownloading();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		DebugLog.log("gg11", "onStartCommand");
		Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		android.app.Notification notification = new android.app.Notification.Builder(getApplicationContext()).setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true)
				.setContentTitle("Title").setContentText("Text").setContentIntent(pendingIntent).build();
		int newRating = 1;

		startForeground(newRating, notification);

		// Only the first onStartCommand starts the thread, since a started thread cannot be
		// started again.
		if (downloadThread.getState() == Thread.State.NEW) {
			downloadThread.start();
		}
		return Service.START_STICKY;

	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		DebugLog.log("gg11", "onTaskRemoved");
		// Only logs and hands off to the base class; no restart alarm is set here.
		super.onTaskRemoved(rootIntent);

	}

	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}

	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}

	public class ThemeDownloadThread extends Thread {

		public ThemeDownloadThread() {

		}

		@Override
		public void run() {
			while (running) {
				DebugLog.log("SER", "Running...");
				try {
					Thread.sleep(1000);
					if (AdRequestBuilder.taskList != null) {
						// Clamping a negative index to 0 keeps get below from being called with a
						// negative position.
						if (AdRequestBuilder.currentIndex < 0) {
							AdRequestBuilder.currentIndex = 0;
						}
						// Example: with 2 tasks and index 0, task 0 runs and the index becomes 1,
						// then task 1 runs on the next tick; at index 2 nothing runs until the
						// list grows, and only an empty list stops the service.
						if (AdRequestBuilder.taskList.size() > AdRequestBuilder.currentIndex && AdRequestBuilder.currentIndex > -1) {
							// An entry of any other type throws ClassCastException here, which is
							// caught below and leads to the process exit.
							BackgroundTask ass = (ThemeDownloadTask) AdRequestBuilder.taskList.get(AdRequestBuilder.currentIndex);
							AdRequestBuilder.currentIndex++;
							ass.execute(new Void[0]);
						} else if (AdRequestBuilder.taskList.size() == 0) {
							AdRequestBuilder.currentIndex = 0;
							stopDownloading();
						}
					}
					continue;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					// An interrupt during the sleep, such as the one stopDownloading sends, ends
					// the thread quietly instead of falling through to the exit code.
					return;
				} catch (ExceptionInInitializerError e1) {
					e1.printStackTrace();
				} catch (NoClassDefFoundError e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// other errors stop the loop and end the process
				running = false;
				System.exit(0);
			}
		}
	}
}
