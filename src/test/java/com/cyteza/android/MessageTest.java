/*
 * Checks that the message screen's continue and exit buttons start and stop MessageService, and
 * that the service posts a notification that opens CategoryActivity. Robolectric records the
 * service intent but does not run the service, so each test builds it from that intent with a
 * ServiceController and calls startCommand itself. The second test starts it twice and, after exit
 * and destroy, waits until no thread whose class is nested in MessageService is left.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyteza.service.MessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.sql.Date;

/** J29 push messages: MessageActivity starts and stops MessageService. */
public class MessageTest extends AppTestBase {

	@Test
	public void continueStartsTheServiceWhoseNoticeOpensHomeAndExitStopsIt() throws Exception {
		MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
		a.findViewById(R.id.btn_continue).performClick();
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		// The service counts its 10 minutes from oldtime (the real clock): start it 10 minutes back.
		Field oldtime = MessageService.class.getDeclaredField("oldtime");
		oldtime.setAccessible(true);
		ServiceController<MessageService> host = Robolectric.buildService(MessageService.class, started).create();
		try {
			host.startCommand(0, 1);
			// The field's type is java.sql.Date, so the value written through reflection must be
			// that type.
			oldtime.set(host.get(), new Date(System.currentTimeMillis() - 10 * 60 * 1000));
			NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("notification", () -> shadowOf(nm).size() > 0);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(CategoryActivity.class.getName(), open.getComponent().getClassName());
			a.findViewById(R.id.btn_exit).performClick();
			assertEquals(started, shadowOf(a).getNextStoppedService());
		} finally {
			// Destroyed in finally, so the service's thread does not outlive a failing test.
			host.destroy();
		}
	}

	@Test
	public void aSecondContinueStopsTheFirstThreadAndExitTheLast() {
		MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
		a.findViewById(R.id.btn_continue).performClick();
		a.findViewById(R.id.btn_continue).performClick();
		ServiceController<MessageService> host = Robolectric.buildService(MessageService.class,
				shadowOf(a).getNextStartedService()).create();
		host.startCommand(0, 1);
		host.startCommand(0, 2);
		a.findViewById(R.id.btn_exit).performClick();
		host.destroy();
		// Threads are matched by their class's enclosing class, so any nested thread class of
		// MessageService counts.
		waitFor("no running message thread", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getEnclosingClass() == MessageService.class));
	}
}
