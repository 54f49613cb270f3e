/*
 * Exercises the knowledge screens: a chapter list leading to a knowledge list and its detail,
 * loading from the network or from SQLite, audio download and playback, image download, and
 * recovery after a failed load. open starts any activity with cid, ocid and sid set to 1, plus one
 * extra that names the record. titles and the waits on content poll because loading finishes
 * asynchronously. Audio and image files land under FileUtilts().GetPath() + "download/" with names
 * built from their URLs. The tests compare their lengths with the server's source files to know a
 * download has finished.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteza.dbo.KnowledgeHelper;
import com.cyteza.model.KnowledgeInfo;
import com.quatevo.helper.FileUtilts;
import com.quatevo.view.PullDownTopView;
import com.quatevo.view.PullDownView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

public class KnowledgeTest extends AppTestBase {

	/**
	 * key picks how the screen is entered, as "continue", "cpid" or "kid", each paired with id.
	 */
	private static <T extends android.app.Activity> T open(Class<T> cls, String key, int id) {
		return start(cls, new Intent().putExtra("cid", 1).putExtra("ocid", 1).putExtra("sid", 1).putExtra(key, id));
	}

	private static ListView titles(KnowledgeActivity a, int n) {
		ListView lv = ((PullDownTopView) a.findViewById(R.id.mainlist)).getListView();
		// Footer views are subtracted, so a load-more footer is not counted as a title.
		waitFor(n + " titles", () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == n);
		return lv;
	}

	private static String title(ListView lv, int pos) {
		// Builds the row view from the adapter directly, so the check does not depend on the list
		// having laid out its children.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.txt_title)).getText().toString();
	}

	private static String content(KnowledgeDetailActivity a) {
		return text(a, R.id.txt_content);
	}

	@Test
	public void aChaptersKnowledgeOpensWithItsImage() {
		ChapterActivity chapters = open(ChapterActivity.class, "continue", 0);
		ListView cl = ((PullDownView) chapters.findViewById(R.id.mainlist)).getListView();
		waitFor("chapters", () -> cl.getAdapter().getCount() > 1);
		tapItem(cl, 0);
		KnowledgeActivity list = next(chapters, KnowledgeActivity.class);
		ListView lv = titles(list, 3);
		assertEquals("会计的概念与目标", title(lv, 0));
		tapItem(lv, 0);
		KnowledgeDetailActivity detail = next(list, KnowledgeDetailActivity.class);
		TextView body = (TextView) detail.findViewById(R.id.txt_content);
		// Waits for exactly one ImageSpan with a loaded drawable, not just for text, since the
		// image arrives after the body.
		waitFor("the image", () -> body.getText() instanceof Spanned
				&& ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class).length == 1
				&& ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)[0].getDrawable() != null);
		assertTrue(content(detail).contains("会计是以货币为主要计量单位"));
		// This point has no audio, so its play button is hidden. kid 2 below shows it.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_submit).getVisibility());
	}

	@Test
	public void withoutNetworkTheKnowledgeListComesFromSQLite() {
		// The first open, online, fills SQLite. The second, after setNetwork(-1), shows the
		// network_null toast and still lists the same three titles from the database.
		titles(open(KnowledgeActivity.class, "cpid", 1), 3);
		setNetwork(-1);
		ListView lv = titles(open(KnowledgeActivity.class, "cpid", 1), 3);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_null), ShadowToast.getTextOfLatestToast());
		assertEquals("会计基本假设", title(lv, 2));
	}

	@Test
	public void aKnowledgePointWithAudioHasItsPlayButton() {
		// ShadowStatFs gives the external storage directory free space, so the app sees room on
		// the card before downloading.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // the card's free space
		KnowledgeDetailActivity detail = open(KnowledgeDetailActivity.class, "kid", 2);
		waitFor("content", () -> content(detail).contains("核算"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_submit).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_title).getVisibility());
		assertEquals("会计的基本职能", text(detail, R.id.txt_title));
		File mp3 = new File(new FileUtilts().GetPath() + "download/http_r3_m_eduservice_example__audio_k2.mp3");
		// A length equal to the server's file is taken as the download being complete.
		waitFor("the audio file", () -> mp3.length() == new File("stubs/server/files/audio/k2.mp3").length());
		// ShadowMediaPlayer needs media info for this data source before play can succeed. The
		// 1000 is the duration in milliseconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		detail.findViewById(R.id.btn_submit).performClick();
		assertTrue(KnowledgeDetailActivity.mMediaPlayer.isPlaying());
	}

	@Test
	public void anImageAskedForBeforeItIsOnTheCardIsSavedWhole() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // the card's free space
		KnowledgeDetailActivity detail = open(KnowledgeDetailActivity.class, "kid", 2);
		File mp3 = new File(new FileUtilts().GetPath() + "download/http_r3_m_eduservice_example__audio_k2.mp3");
		waitFor("the audio file", () -> mp3.length() == new File("stubs/server/files/audio/k2.mp3").length());
		File png = new File(mp3.getParentFile(), "http_r3_m_eduservice_example_upload_pic1_png");
		// Calls the image getter directly with weburl plus the path, the URL the body's img tag
		// would request.
		detail.imageGetter.getDrawable(detail.getString(R.string.weburl) + "upload/pic1.png"); // as the page's <img> asks
		waitFor("the image file", () -> png.length() == new File("stubs/server/files/upload/pic1.png").length());
	}

	@Test
	public void nothingStoredAndNoNetworkThenRefreshOnceOnline() {
		setNetwork(-1);
		KnowledgeDetailActivity detail = open(KnowledgeDetailActivity.class, "kid", 3);
		waitForToast(detail.getString(R.string.network_null));
		// The refresh prompt in txt_ts marks the failed load as finished. Tapping prog_layout once
		// the network is back retries it.
		waitFor("refresh", () -> text(detail, R.id.txt_ts).equals(detail.getString(R.string.refresh)));
		setNetwork(ConnectivityManager.TYPE_WIFI);
		detail.findViewById(R.id.prog_layout).performClick();
		waitFor("content", () -> content(detail).contains("会计主体"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.scrollView).getVisibility());
	}

	@Test
	public void aBlankPicturePieceDoesNotHoldBackTheText() {
		KnowledgeInfo k = new KnowledgeInfo();
		// Values are set by property index in order. The sixth is the picture list, whose second
		// piece after the comma is blank, and the test checks that the text still appears.
		Object[] v = { 9, "看图", 1, 9, "<p>看图：<img src=\"http://m.eduservice.example/upload/pic1.png\"/></p>",
				"upload/pic1.png, ", 0, "", "" };
		for (int i = 0; i < v.length; i++) {
			k.setProperty(i, v[i]);
		}
		new KnowledgeHelper(RuntimeEnvironment.getApplication()).add(k);
		// as 继续上次 opens it
		KnowledgeDetailActivity detail = start(KnowledgeDetailActivity.class,
				new Intent().putExtra("cid", 1).putExtra("kid", 9).putExtra("continue", 1));
		waitFor("content", () -> content(detail).contains("看图"));
	}
}
