/*
 * Tests the check for a newer version from the More screen and from the home options menu,
 * covering the newer, up-to-date and unreachable-server cases. homeUpdate opens the home screen
 * and taps the update menu item. notice waits for the alert and checks its title and the start of
 * the release notes. The download test follows the positive button to a progress dialog and then
 * to the installer intent, comparing the saved file with the server's copy by length.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.GridView;

import com.cyteza.stub.StandInServer;
import com.quatevo.helper.FileUtilts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J26 检查新版本 (更多) and 版本更新 (home options menu). */
public class UpdateTest extends AppTestBase {

	private static CategoryActivity homeUpdate() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		shadowOf(home).clickMenuItem(R.id.menu_update);
		return home;
	}

	private static AlertDialog notice() {
		waitFor("notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(d).getTitle().toString());
		assertTrue(shadowOf(d).getMessage().toString().startsWith("2.01. 新增在线课件观看；"));
		return d;
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1));
		// Position 8 on the category menu opens MoreActivity, and position 1 in its second list
		// starts the check.
		tapItem((GridView) menu.findViewById(R.id.mainlist), 8);
		final Activity more = next(menu, MoreActivity.class);
		tapItem((GridView) more.findViewById(R.id.secondlist), 1);
		notice().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("progress", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor("installer", () -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package is saved as app.apk under the FileUtilts path, and its size must equal the
		// server's file.
		assertEquals(new File(new FileUtilts().GetPath(), "app.apk"), apk);
		assertEquals(new File("stubs/server/files/android/app.apk").length(), apk.length());
	}

	@Test
	public void theHomeMenuShowsTheNewVersion() {
		homeUpdate();
		notice();
	}

	@Test
	public void anUpToDateAppSaysSo() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// With the installed versionCode raised to 2, the app counts as current, so only a toast
		// appears and no alert.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		homeUpdate();
		waitForToast("当前已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anUnreachableServerIsReported() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		server.stop();
		// The server is stopped so the check fails, and it is restarted in finally, so later tests
		// get a running server even when an assert fails.
		try {
			shadowOf(home).clickMenuItem(R.id.menu_update);
			waitForToast(home.getString(R.string.network_null));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server = StandInServer.start();
		}
	}
}
