/*
 * Tests the paged news list and an article's detail. list and rows read the PullDownView's
 * ListView and count rows without footers. more waits for 20 rows, clicks the footer and waits for
 * 24, so the server has 24 articles over two pages. The detail test waits for one ImageSpan whose
 * bitmap is 120 pixels wide, clears the body, triggers menu_update and waits again. The other
 * tests cover the offline list from SQLite and reloading a failed detail.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatevo.view.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** J15: the news list (20 a page, more at the bottom) and an article's detail. */
public class NewsTest extends AppTestBase {

	private static ListView list(NewsActivity a) {
		return ((PullDownView) a.findViewById(R.id.mainlist)).getListView();
	}

	private static int rows(ListView l) {
		return l.getCount() - l.getFooterViewsCount();
	}

	private static String title(ListView l, int pos) {
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(R.id.txt_title)).getText().toString();
	}

	private static void more(final ListView l) {
		waitFor("page 1", () -> rows(l) == 20);
		// Position 20 is the first view past the 20 rows, the load-more footer. Clicking it
		// fetches page two, which adds 4 rows.
		l.getAdapter().getView(20, null, l).performClick();
		waitFor("page 2", () -> rows(l) == 24);
	}

	private static NewsActivity open() {
		return start(NewsActivity.class, new Intent().putExtra("cid", 1).putExtra("mid", 3).putExtra("ocid", 1));
	}

	@Test
	public void listsTheArticlesByPagesAndShowsOneWithItsImage() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		tapItem((GridView) home.findViewById(R.id.mainlist), 0);
		MenuActivity menu = next(home, MenuActivity.class);
		tapItem((GridView) menu.findViewById(R.id.mainlist), 2);
		NewsActivity news = next(menu, NewsActivity.class);
		ListView l = list(news);
		more(l);
		assertEquals("会计资格考试年度考试总结", title(l, 0));
		assertEquals("会计资格考试报名通知", title(l, 23));
		tapItem(l, 0);
		final NewsDetailActivity d = next(news, NewsDetailActivity.class);
		TextView body = (TextView) d.findViewById(R.id.txt_content);
		// Reused after the refresh. A body that is not Spanned counts as having no spans rather
		// than failing the cast.
		Callable<Boolean> image = () -> {
			CharSequence t = body.getText();
			ImageSpan[] s = t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ImageSpan.class) : new ImageSpan[0];
			return s.length == 1 && ((BitmapDrawable) s[0].getDrawable()).getBitmap().getWidth() == 120;
		};
		waitFor("image", image);
		// Clearing the body first means the second wait passes only after the refresh has
		// rewritten it.
		body.setText("");
		shadowOf(d).clickMenuItem(R.id.menu_update);
		waitFor("the refreshed body with its image", image);
		assertEquals("会计资格考试年度考试总结", text(d, R.id.txt_title));
		assertEquals("2024-06-22 10:23:00  来自：考试中心", text(d, R.id.txt_know));
		assertTrue(text(d, R.id.txt_content).startsWith("各位考生：现将年度考试总结"));
	}

	@Test
	public void offlineTheListComesFromSQLiteWithPageOneKeptAfterPageTwo() {
		more(list(open()));
		setNetwork(-1);
		NewsActivity news = open();
		assertEquals(news.getString(R.string.network_null), ShadowToast.getTextOfLatestToast());
		final ListView l = list(news);
		// Although page two was loaded online, the offline list holds the 20 rows of page one.
		waitFor("rows from SQLite", () -> rows(l) == 20);
		assertEquals("会计资格考试年度考试总结", title(l, 0));
	}

	@Test
	public void aDetailThatFailedToLoadIsReloadedByTappingRefresh() {
		setNetwork(-1);
		// Article 23 is opened directly after setNetwork(-1), so its load fails and the refresh
		// prompt appears.
		final NewsDetailActivity d = start(NewsDetailActivity.class, new Intent().putExtra("cid", 1).putExtra("aid", 23));
		final String refresh = d.getString(R.string.refresh);
		waitFor("refresh", () -> refresh.equals(text(d, R.id.txt_ts)));
		setNetwork(ConnectivityManager.TYPE_WIFI);
		d.findViewById(R.id.prog_layout).performClick();
		waitFor("article", () -> "会计资格考试考后资格审核".equals(text(d, R.id.txt_title)));
		assertEquals("2024-06-15 10:22:00  来自：考试中心", text(d, R.id.txt_know));
	}
}
