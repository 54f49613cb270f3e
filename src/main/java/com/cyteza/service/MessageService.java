/*
 * A started service whose worker thread compares elapsed time with a ten-minute period. Each time
 * the period passes, it posts a status-bar notification that opens CategoryActivity. A new start
 * command replaces the worker, and onDestroy stops it through the volatile isrunning flag. oldtime
 * is the baseline that the worker measures against. It is set on each start and after each period;
 * the worker writes nowtime and mtimer.
 */
package com.cyteza.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyteza.android.CategoryActivity;
import com.cyteza.android.R;

import java.sql.Date;

public class MessageService extends Service {
	// ====================================通知相关变量=======================================================
	private static final long TIMER = 1 * 10 * 60 * 1000;
	/**
	 * mtimer holds milliseconds since oldtime and is compared with TIMER, 1*10*60*1000 = 600,000
	 * ms, ten minutes.
	 */
	private long mtimer = 0;

	private MessageThread messagethread = null;

	private Intent messageintent = null;
	private PendingIntent messagependingintent = null;
	/**
	 * The id goes up after each post, so each notification gets its own id and earlier ones stay
	 * in the status bar.
	 */
	private int messagenotificationid = 1000;
	private Notification messagenotification = null;
	private NotificationManager messagenotificatiomanager = null;

	private Date nowtime;
	private Date oldtime;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start
		// commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command creates a new thread, so the one started before it is stopped first,
		// as onDestroy stops the one held in messagethread.
		if (messagethread != null) {
			messagethread.isrunning = false;
		}
		// Resetting the baseline makes the first notification wait a full period after this start.
		oldtime = new Date(System.currentTimeMillis());
		messagethread = new MessageThread();
		messagethread.isrunning = true;
		messagethread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		messagethread.isrunning = false;
		super.onDestroy();
	}

	public String getservermessage() {

		return "yes!";
	}

	private class MessageThread extends Thread {
		public volatile boolean isrunning = true;

		@Override
		public void run() {
			try {
				// Polls the clock without sleeping until onDestroy or the next start command clears
				// isrunning.
				while (isrunning) {

					nowtime = new Date(System.currentTimeMillis());

					mtimer = nowtime.getTime() - oldtime.getTime();
					// E.g. oldtime at 0 ms and nowtime at 600,000 ms give mtimer 600,000, which is
					// at least TIMER, so a notification is posted.
					if (mtimer >= TIMER) {

						String servermessage = getservermessage();
						// A null or empty message skips the notification, but the baseline below
						// is still reset, so the next check waits another full period.
						if (servermessage == null
								|| "".equals(servermessage)) {

						} else {
							messagenotification = new Notification();

							/** 设置通知的图标 */
							messagenotification.icon = R.drawable.ic_launcher;
							/** 设置通知在状态栏显示的文字内容 */
							messagenotification.tickerText = "新消息";

							/** 设置通知的状态 */
							messagenotification.flags = Notification.FLAG_AUTO_CANCEL;
							// Auto-cancel removes the notification when tapped, and the default
							// sound plays on posting.
							messagenotification.defaults = Notification.DEFAULT_SOUND;

							messagenotificatiomanager = (NotificationManager) MessageService.this
									.getSystemService(Context.NOTIFICATION_SERVICE);

							messageintent = new Intent(MessageService.this,
									CategoryActivity.class);
							// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for
							// every notification and updates its extras.
							messagependingintent = PendingIntent.getActivity(
									MessageService.this, 0, messageintent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							messagenotification
									.setLatestEventInfo(
											MessageService.this,
											"新消息1",
											"奥巴马宣布,本拉登兄弟挂了!" + servermessage,
											messagependingintent);
							messagenotificatiomanager.notify(
									messagenotificationid, messagenotification);
							messagenotificationid++;
						}
						// The baseline moves to now, so periods are measured from the end of each
						// check rather than on a fixed schedule.
						oldtime = new Date(System.currentTimeMillis());
					}
				}
			} catch (Exception ex) {
			}
		}
	}

}
