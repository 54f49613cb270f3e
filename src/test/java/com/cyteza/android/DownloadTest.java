/*
 * Follows offline download from the more screen: subjects are ticked on SubjectSelectActivity, or
 * one subject is opened to tick chapters on ChapterSelectActivity, and the footer opens
 * DownloadActivity, which asks for DownloadService. The test builds that service from the started
 * intent itself, waits for the all-finished toast, then checks that rows are marked as downloaded
 * and that the content opens with no network. Other tests cover nothing ticked, no network, a
 * mobile network that needs confirmation, and the service's own error toast.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyteza.service.DownloadService;
import com.quatevo.helper.FileUtilts;
import com.quatevo.view.PullDownTopNoTimeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class DownloadTest extends AppTestBase {

	@Test
	public void aTickedSubjectIsDownloadedMarkedAndOpensOffline() throws Exception {
		SubjectSelectActivity select = openSelect();
		ListView subjects = list(select);
		// Clicking the box in row 2 ticks the third subject, sid 3, without opening its chapters.
		subjects.getAdapter().getView(2, null, subjects).findViewById(R.id.ckb_box).performClick();
		DownloadActivity down = download(select);
		ListView parts = (ListView) down.findViewById(R.id.mainlist);
		assertEquals(1, parts.getCount());
		assertEquals("初级会计电算化 第1章 会计电算化概述 题库 已下载", title(parts, 0));
		// Only the ticked subject's title gains the downloaded mark; row 1 stays as it was.
		assertEquals("初级会计电算化(已下载)", title(subjects, 2));
		assertEquals("财经法规与会计职业道德", title(subjects, 1));
		// With the network off, the question of chapter 29 of sid 3 can only come from what the
		// download stored.
		setNetwork(-1);
		final TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("sid", 3)
				.putExtra("tid", 0).putExtra("action", 0).putExtra("continue", 0).putExtra("cpid", 29));
		waitFor("the stored question", () -> "会计电算化的核心是（ ）。".equals(text(topic, R.id.txt_title)));
	}

	@Test
	public void tickedChaptersComeWithTheirImagesAndAudioAndOpenOffline() throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // the card's free space
		SubjectSelectActivity select = openSelect();
		tapItem(list(select), 0);
		ChapterSelectActivity chapter = next(select, ChapterSelectActivity.class);
		final ListView chapters = list(chapter);
		waitFor("chapters", () -> chapters.getCount() == 25);
		tapItem(chapters, 0);
		DownloadActivity down = download(chapter);
		ProgressBar bar = (ProgressBar) down.findViewById(R.id.progressBar);
		// The bar's maximum and its final progress are both 4, and the status text ends on the
		// last step at 4/4.
		assertEquals(4, bar.getMax());
		assertEquals(4, bar.getProgress());
		assertEquals("正在下载会计基础 第1章 总论 题库（4/4）", text(down, R.id.txt_ts));
		ListView parts = (ListView) down.findViewById(R.id.mainlist);
		assertEquals("会计基础 第1章 总论 知识点 已下载", title(parts, 0));
		assertEquals("会计基础 第1章 总论 题库 已下载", title(parts, 1));
		assertEquals("第1章 总论(已下载)", title(chapters, 0));
		FileUtilts files = new FileUtilts();
		// Each image and audio file the chapter's content links to must exist under download/ with
		// the names listed.
		for (String f : new String[] { "upload_pic1_png", "upload_pic2_png", "_audio_k2.mp3" })
			assertTrue(f, files.isExist("download/", "http_r3_m_eduservice_example_" + f));
		setNetwork(-1);
		final KnowledgeDetailActivity knowledge = start(KnowledgeDetailActivity.class,
				new Intent().putExtra("cid", 1).putExtra("ocid", 1).putExtra("kid", 2));
		waitFor("the stored knowledge point", () -> text(knowledge, R.id.txt_content).startsWith("会计的基本职能是核算和监督"));
		// The knowledge point opens from storage with its btn_submit shown.
		assertEquals(View.VISIBLE, knowledge.findViewById(R.id.btn_submit).getVisibility());
	}

	@Test
	public void nothingTickedOnlySaysSo() {
		SubjectSelectActivity select = openSelect();
		// The footer with nothing ticked only toasts and starts nothing; the same holds on the
		// chapter screen below.
		select.findViewById(R.id.txt_foot).performClick();
		assertEquals("请选择要离线下载的科目！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());
		tapItem(list(select), 0);
		final ChapterSelectActivity chapter = next(select, ChapterSelectActivity.class);
		waitFor("chapters", () -> list(chapter).getCount() == 25);
		chapter.findViewById(R.id.txt_foot).performClick();
		assertEquals("请选择要离线下载的章节！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chapter).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheDownloadScreenSaysSoAndCloses() {
		setNetwork(-1);
		DownloadActivity down = start(DownloadActivity.class, subject3());
		// With no network at all the toast is the network_mobile string, and the screen finishes
		// without starting the service.
		assertEquals(down.getString(R.string.network_mobile), ShadowToast.getTextOfLatestToast());
		assertTrue(down.isFinishing());
		assertNull(shadowOf(down).getNextStartedService());
	}

	@Test
	public void onMobileNetworkTheDownloadWaitsForConfirmation() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		DownloadActivity down = start(DownloadActivity.class, subject3());
		// On a mobile network a confirmation dialog comes first, and no service is started until
		// its positive button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(down.getString(R.string.network_mobile_dialog), shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(down).getNextStartedService());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the button's handler run before the started service is checked; its sids
		// extra carries subject 3.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", shadowOf(down).getNextStartedService().getStringExtra("sids"));
	}

	@Test
	public void theServicesOwnErrorToastIsShownFromItsThread() {
		// Empty sids, names and chapter ids leave the service nothing to fetch; its error toast is
		// posted from its worker thread, so the test waits for it.
		Robolectric.buildService(DownloadService.class, new Intent().putExtra("sids", "").putExtra("snames", "")
				.putExtra("cpids", "")).create().startCommand(0, 1);
		waitForToast("该频道下暂无可下载内容！");
	}

	/** More, 离线阅读, as a user reaches it from category 1's menu. */
	private SubjectSelectActivity openSelect() {
		// mid 9 opens the more screen of category 1; its first grid item leads to subject
		// selection.
		MoreActivity more = start(MoreActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1).putExtra("mid", 9));
		tapItem((GridView) more.findViewById(R.id.mainlist), 0);
		final SubjectSelectActivity select = next(more, SubjectSelectActivity.class);
		// The three subjects of category 1 must have arrived before any row is ticked.
		waitFor("subjects", () -> list(select).getCount() == 3);
		return select;
	}

	private static Intent subject3() {
		return new Intent().putExtra("cid", 1).putExtra("sids", "3").putExtra("snames", "初级会计电算化").putExtra("cpids", "");
	}

	/** The footer's DownloadActivity starts the service it asked for and waits until all is done. */
	private static DownloadActivity download(Activity from) throws Exception {
		from.findViewById(R.id.txt_foot).performClick();
		final DownloadActivity down = next(from, DownloadActivity.class);
		// Robolectric does not run a started service by itself, so the test builds DownloadService
		// from the intent DownloadActivity asked for.
		Robolectric.buildService(DownloadService.class, shadowOf(down).getNextStartedService()).create().startCommand(0, 1);
		final String done = down.getString(R.string.down_all_finished);
		Callable<Boolean> finished = () -> done.equals(ShadowToast.getTextOfLatestToast());
		// Up to three waits of 15 seconds each: the first two swallow a timeout, and the last one
		// fails the test.
		for (int i = 0; i < 2 && !finished.call(); i++) // the service waits a second a step: allow three spans of waitFor
			try {
				waitFor(done, finished);
			} catch (AssertionError slow) {
			}
		waitFor(done, finished);
		// When done, DownloadActivity finishes with its RESULT_CODE and an isupdate flag set to
		// true.
		assertTrue(down.isFinishing());
		assertEquals(DownloadActivity.RESULT_CODE, shadowOf(down).getResultCode());
		assertTrue(shadowOf(down).getResultIntent().getBooleanExtra("isupdate", false));
		return down;
	}

	private static ListView list(Activity a) {
		return ((PullDownTopNoTimeView) a.findViewById(R.id.mainlist)).getListView();
	}

	private static String title(ListView list, int pos) {
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.txt_title)).getText().toString();
	}
}
