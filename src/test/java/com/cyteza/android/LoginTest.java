/*
 * Covers login, the course lists behind it and the pre-fill of the login form. openLogin goes
 * through the menu's tenth item and uses reflection to wait until the private workState field is
 * true, since Login loads the saved member asynchronously. logIn types both fields, taps submit
 * and polls until Login either starts an activity or shows a toast, then returns that intent or
 * null. The tests check the stored MD5 password, the course groups and chapters, the play intent,
 * the choice of the most recent member across a zone shifted to 13:00, the error toasts and the
 * mobile-network dialog.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyteza.dbo.MemberHelper;
import com.cyteza.model.CurriculumInfo;
import com.cyteza.model.CurriculumcategoryInfo;
import com.cyteza.model.MemberInfo;
import com.quatevo.helper.ConvertHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class LoginTest extends AppTestBase {

	/** Menu 在线课件 (mid 10) opens Login; waits for its pre-fill load. */
	private Login openLogin() {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1));
		tapItem((GridView) menu.findViewById(R.id.mainlist), 9);
		Login login = next(menu, Login.class);
		// Without this wait the pending load could overwrite what a test types into the form.
		waitFor("pre-fill", () -> Boolean.TRUE.equals(getField(login, "workState")));
		return login;
	}

	private static Object getField(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Types the account and password, taps 登录 and returns what Login started (null: nothing). */
	private static Intent logIn(final Login login, String name, String pwd) {
		// Reset so the wait below sees only a toast from this attempt, not one left from an
		// earlier call.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.txt_name)).setText(name);
		((EditText) login.findViewById(R.id.txt_pwd)).setText(pwd);
		login.findViewById(R.id.btn_submit).performClick();
		final Intent[] started = new Intent[1];
		// The intent is assigned inside the condition because getNextStartedActivity consumes it,
		// so it can be read only once.
		waitFor("login answer", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null
				|| ShadowToast.getTextOfLatestToast() != null);
		return started[0];
	}

	@Test
	public void logsInAndListsTheBoughtCoursesTheirChaptersAndItems() {
		server.grant("student", 1);
		Intent intent = logIn(openLogin(), "student", "123456");
		assertEquals(CurriculumActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("student", intent.getStringExtra("uaccount"));
		MemberInfo stored = new MemberHelper(RuntimeEnvironment.getApplication()).find(1);
		// The member row stores ConvertHelper.MD5 of the password, not the typed text.
		assertEquals(ConvertHelper.MD5("123456"), stored.upassword);

		CurriculumActivity courses = start(CurriculumActivity.class, intent);
		final ExpandableListView list = (ExpandableListView) courses.findViewById(R.id.mainlist);
		waitFor("courses", () -> list.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		assertEquals(1, a.getGroupCount());
		// Property 0 holds the id: a single category 1 holding courses 11 and 12.
		assertEquals(1, ((CurriculumcategoryInfo) a.getGroup(0)).getProperty(0));
		assertEquals(2, a.getChildrenCount(0));
		assertEquals(11, ((CurriculumInfo) a.getChild(0, 0)).getProperty(0));
		assertEquals(12, ((CurriculumInfo) a.getChild(0, 1)).getProperty(0));
		list.expandGroup(0);
		// With group 0 expanded, flat position 0 is its header and position 1 is its first child,
		// course 11.
		tapItem(list, 1);
		CurriculumdetailActivity detail = next(courses, CurriculumdetailActivity.class);
		assertEquals("会计基础精讲班", text(detail, R.id.txt_titlebar));
		final ExpandableListView chapters = (ExpandableListView) detail.findViewById(R.id.mainlist);
		waitFor("chapters", () -> chapters.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(2, chapters.getExpandableListAdapter().getGroupCount());
		assertEquals(2, chapters.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, chapters.getExpandableListAdapter().getChildrenCount(1));
		chapters.expandGroup(1);
		// This tap opens item 2.1, the first child of group 1, and the play intent carries its
		// name and video URL.
		tapItem(chapters, 2);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoListenPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("2.1 资产与负债", play.getStringExtra("name"));
		assertEquals("http://m.eduservice.example/video/v1.mp4", play.getStringExtra("url"));

		// Opening Login again shows the saved account and, since remember-password was left on,
		// the password.
		Login again = openLogin();
		assertEquals("student", text(again, R.id.txt_name));
		assertEquals("123456", text(again, R.id.txt_pwd));
	}

	@Test
	public void theMemberWhoLoggedInLastIsPrefilledAcrossNoon() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// a clock that reads 13:00 now: the student logs in after a member seen at 11:00 the same day
		TimeZone.setDefault(new SimpleTimeZone((int) (13 * 3600000L - now % 86400000L), "13h"));
		try {
			MemberInfo other = new MemberInfo();
			other.setProperty(0, 2);
			other.setProperty(1, "teacher");
			other.setProperty(3, ConvertHelper.encrypt("secret1"));
			// Index 5 is a login time of 11:00 today in the shifted zone, two hours before the
			// student's login.
			other.setProperty(5, new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)) + " 11:00:00");
			other.setProperty(8, 1);
			new MemberHelper(RuntimeEnvironment.getApplication()).add(other);
			Login login = openLogin();
			assertEquals("teacher", text(login, R.id.txt_name));
			// With the box unticked the password is not kept, which the final empty-password
			// assertion relies on.
			login.findViewById(R.id.ckb_box).performClick(); // 记住密码 off
			logIn(login, "student", "123456");
		} finally {
			// Restores the default zone even if an assertion fails, so later tests see the real
			// clock.
			TimeZone.setDefault(zone);
		}
		// The student logged in at 13:00, later than the teacher's 11:00, so the student is
		// pre-filled.
		Login again = openLogin();
		assertEquals("student", text(again, R.id.txt_name));
		assertEquals("", text(again, R.id.txt_pwd));
	}

	@Test
	public void emptyFieldsWrongPasswordAndNoPurchaseGiveTheirToasts() {
		Login login = openLogin();
		assertNull(logIn(login, "", "123456"));
		assertEquals("账号为必填项", ShadowToast.getTextOfLatestToast());
		assertNull(logIn(login, "student", ""));
		assertEquals("密码为必填项", ShadowToast.getTextOfLatestToast());
		assertNull(logIn(login, "student", "654321"));
		assertEquals("用户名或密码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		// A failed attempt stores no member row 1.
		assertNull(new MemberHelper(login).find(1));

		// With no grant the login itself succeeds, but the course screen shows the not-purchased
		// toast.
		Intent intent = logIn(login, "student", "123456");
		start(CurriculumActivity.class, intent);
		waitForToast("您还未购买相关课件，请先到网站购买课件后再观看！");
	}

	@Test
	public void onAMobileNetworkLoginFirstAsksBeforeGoingOn() {
		// On a mobile network Login shows the net_3G dialog as it opens. Continue dismisses it and
		// leaves Login running.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		Login login = openLogin();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(login.getString(R.string.net_3G), text(dialog, R.id.txt_ts));
		dialog.findViewById(R.id.btn_continue).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());
	}

	/**
	 * Dialog counterpart of text, for reading a view inside the dialog.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
