/*
 * Foreground service that works through a shared download queue on a background thread.
 * onStartCommand posts an ongoing notification, enters the foreground and starts DownloadThread
 * once. The thread then wakes every second, executes the task of the DownloadItem at
 * PlayerState.currentIndex with its url, path, name and id, and advances the index. When the
 * shared list is empty it resets the index and calls stopDownloading. That method interrupts the
 * thread, clears the running flag the loop checks, cancels the restart alarm that onTaskRemoved
 * schedules, and stops the service.
 */
package com.example.videostatus.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.example.videostatus.activity.OnlineSongActivity;

import lib.shared.core.download.DatabaseManager;
import lib.shared.core.download.DownloadItem;
import lib.shared.core.download.PlayerState;
import lib.shared.core.util.DebugLog;

public class FileDownloadService extends Service {
	/**
	 * Created along with the service object; a Thread can be started only once, hence the
	 * NEW-state check in onStartCommand.
	 */
	public DownloadThread downloadThread = new DownloadThread();
	public boolean running = true;
	public Context appContext;

	public void stopDownloading() {
		downloadThread.interrupt();
		running = false;

		// cancel any pending intent and alarm for this service
		Intent start = new Intent(getApplicationContext(), FileDownloadService.class);
		start.setPackage(getPackageName());
		// Uses the same target, package and request code 1 as the PendingIntent in onTaskRemoved,
		// so it refers to the same pending intent and cancelling it also drops the restart alarm.
		PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 1, start, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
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
		appContext = this.getApplicationContext();
		new DatabaseManager(appContext);
	}

	@Override
	public void onDestroy() {
		DebugLog.log("gg11", "onDestroy");
		running = false;
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent i, int flags, int startId) {
		DebugLog.log("gg11", "onStartCommand");
		Intent notificationIntent = new Intent(getApplicationContext(), OnlineSongActivity.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		android.app.Notification notification = new android.app.Notification.Builder(getApplicationContext()).setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true)
				.setContentTitle("Title").setContentText("Text").setContentIntent(pendingIntent).build();
		int newRating = 1;

		// Notification id 1 keeps the service in the foreground while the ongoing notification
		// shows; tapping it opens OnlineSongActivity.
		startForeground(newRating, notification);

		// onStartCommand can be called many times for one service instance; only the first call
		// starts the thread, because starting an already started thread throws
		// IllegalThreadStateException.
		if (downloadThread.getState() == Thread.State.NEW) {
			downloadThread.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again.
		return Service.START_STICKY;

	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		DebugLog.log("gg11", "onTaskRemoved");

		Intent restartService = new Intent(getApplicationContext(), FileDownloadService.class);
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
		// Restart the service once it has been killed
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device; the restart is due about 1000 ms after the
		// task is removed.
		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);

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

	public class DownloadThread extends Thread {

		public DownloadThread() {
			new PlayerState();
		}

		@Override
		public void run() {
			while (running) {
				DebugLog.log("SER", "Running...");
				try {
					Thread.sleep(1000);

					if (PlayerState.asyncList != null) {

						DebugLog.log("MMM", "mAsynkList.size() = " + PlayerState.asyncList.size());
						// Example: with 3 items and currentIndex 1, item 1 runs and the index
						// becomes 2; at index 3 nothing runs until more items are added, and only
						// a list of size 0 resets the index and stops the service.
						if (PlayerState.asyncList.size() > PlayerState.currentIndex) {
							DownloadItem ass = PlayerState.asyncList.get(PlayerState.currentIndex);
							PlayerState.currentIndex++;
							// The id is turned into a string so all four values fit the String
							// arguments passed to execute.
							ass.task.execute(new String[] { ass.url, ass.path, ass.name, ass.id + "" });
						} else if (PlayerState.asyncList.size() == 0) {
							PlayerState.currentIndex = 0;
							stopDownloading();
						}
					}
					// A normal pass goes back to the while check and skips the exit code below; an
					// ordinary Exception does the same through its own continue.
					continue;
				} catch (InterruptedException e1) {
					// An interrupt during the sleep, as sent by stopDownloading, and the two
					// linkage errors print their trace and fall through to the exit below.
					e1.printStackTrace();
				} catch (ExceptionInInitializerError e1) {
					e1.printStackTrace();
				} catch (NoClassDefFoundError e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
					continue;
				}

				// other errors stop the loop and end the process
				running = false;
				System.exit(0);
			}
		}
	}
}
