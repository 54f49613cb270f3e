/*
 * Tests the more screen's two grids, cache clearing and the about text. list walks the menu's
 * ninth item to MoreActivity, keeps it in the more field and returns one of its grids. The cache
 * test writes a 2048-byte file under FileUtilts().GetPath() + "img" and waits for the label to
 * read 2.00KB. It then confirms the dialog and checks that the label reads 0.00B and the storage
 * root is empty.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.quatevo.helper.FileUtilts;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/** J22 更多, J24 清理缓存, J27 关于. */
public class MoreTest extends AppTestBase {

	/**
	 * Set by list, so each test calls list before reading it.
	 */
	private MoreActivity more;

	private GridView list(int id) {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1));
		tapItem((GridView) menu.findViewById(R.id.mainlist), 8);
		more = next(menu, MoreActivity.class);
		return (GridView) more.findViewById(id);
	}

	private static String row(GridView g, int pos) {
		return ((TextView) g.getAdapter().getView(pos, null, g).findViewById(R.id.txt_title)).getText().toString();
	}

	@Test
	public void moreListsTwoGroupsAndOpensTheirScreens() {
		GridView main = list(R.id.mainlist);
		GridView second = (GridView) more.findViewById(R.id.secondlist);
		assertEquals(3, main.getCount());
		assertEquals("离线阅读", row(main, 0));
		assertEquals(3, second.getCount());
		assertEquals("检查新版本", row(second, 1));
		tapItem(main, 2);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(more).getNextStartedActivity().getAction());
		tapItem(main, 0);
		Intent i = shadowOf(more).getNextStartedActivity();
		assertEquals(SubjectSelectActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("cid", 0));
	}

	@Test
	public void clearingTheCacheEmptiesTheStorageFolder() throws Exception {
		// 2048 bytes is shown as 2.00KB, the label awaited below.
		File dir = new File(new FileUtilts().GetPath() + "img");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
		out.write(new byte[2048]);
		out.close();
		final GridView main = list(R.id.mainlist);
		waitFor("size", () -> row(main, 1).equals("清理缓存（2.00KB）"));
		tapItem(main, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清理缓存吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast(more.getString(R.string.more_qlhc_finish));
		assertEquals("清理缓存（0.00B）", row(main, 1));
		assertFalse(dir.exists());
		// The storage root itself must list no entries, not just lose the img folder.
		assertEquals(0, new File(new FileUtilts().GetPath()).list().length);
	}

	@Test
	public void aboutShowsTheAboutText() {
		tapItem(list(R.id.secondlist), 2);
		String about = text(next(more, AboutActivity.class), R.id.txt_code);
		// about is passed as the failure message, so a mismatch prints the whole text.
		assertTrue(about, about.startsWith("本软件由“示例学堂”开发打包。\n"));
		assertTrue(about.endsWith("400-000-0001、400-000-0002"));
	}
}
