/*
 * Covers the comment screens against the server: listing a question's comments, posting one
 * through CommentAddActivity and seeing it first once the result comes back, raising a comment's
 * hit count, paging past twenty comments, and refusing empty text or a question the server does
 * not hold. Screens are built from the intents the previous screen started. rows reads the adapter
 * wrapped inside the list's header and footer adapter, so its counts leave out the load-more
 * footer.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyteza.model.CommentInfo;
import com.cyteza.service.WebService;
import com.quatevo.view.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CommentTest extends AppTestBase {

	@Test
	public void aQuestionsCommentsAreListedPostedAndHit() throws Exception {
		TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("sid", 1)
				.putExtra("cpid", 1).putExtra("action", 0));
		waitFor("the questions", () -> !ShadowDialog.getLatestDialog().isShowing());
		topic.findViewById(R.id.btn_navigation).performClick();
		// Built through a controller rather than start so the test can pause and resume it around
		// delivering the add screen's result.
		ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(topic).getNextStartedActivity()).setup();
		CommentActivity list = c.get();
		final ListAdapter rows = rows(list);
		waitFor("the comments", () -> rows.getCount() == 2);
		// Property 4 of a CommentInfo is the comment text.
		assertEquals("解析很清楚，谢谢！", ((CommentInfo) rows.getItem(0)).getProperty(4));

		list.findViewById(R.id.btn_navigation).performClick();
		Intent asked = shadowOf(list).getNextStartedActivity();
		CommentAddActivity add = start(CommentAddActivity.class, asked);
		write(add, "借贷必相等");
		waitForToast("评论已提交！");
		// The new comment is the third row of the server's comments table, after the two it starts
		// with.
		assertEquals("借贷必相等", server.table("comments").getJSONObject(2).getString("cmcontent"));
		c.pause();
		// Delivers the add screen's result code and intent as the host would; after resume the
		// list holds three rows with the new comment first.
		shadowOf(list).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		c.resume();
		waitFor("the new comment", () -> rows.getCount() == 3 && "借贷必相等".equals(((CommentInfo) rows.getItem(0)).getProperty(4)));

		ListView lv = lv(list);
		synchronized (server) { // a busy server does not hold up the screen
			// Row 2 is the oldest of the three comments, which is row 0 on the server, so its hits
			// are expected to reach 4.
			lv.getAdapter().getView(2, null, lv).findViewById(R.id.btn_submit).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Property 7 of the row's CommentInfo holds its hit count.
		waitFor("the hit", () -> "4".equals(String.valueOf(((CommentInfo) rows.getItem(2)).getProperty(7))));
		assertEquals(4, server.table("comments").getJSONObject(0).getInt("cmhits"));
	}

	@Test
	public void moreThanTwentyCommentsComeTwentyAPage() throws Exception {
		// 20 more on tid 1 (22 in all), posted as the app posts them
		WebService ws = new WebService(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 20; i++) {
			CommentInfo info = new CommentInfo();
			info.setProperty(1, 2);
			info.setProperty(2, 1);
			info.setProperty(3, 0);
			info.setProperty(4, "第" + i + "条");
			ws.ComitComment(info);
		}
		CommentActivity list = start(CommentActivity.class, new Intent().putExtra("wid", 1));
		final ListAdapter rows = rows(list);
		waitFor("page 1", () -> rows.getCount() == 20);
		ListView lv = lv(list);
		// Position 20 is the load-more footer after the first page of twenty; the click brings in
		// the remaining two.
		lv.getAdapter().getView(20, null, lv).performClick();
		waitFor("page 2", () -> rows.getCount() == 22);
	}

	@Test
	public void anEmptyOrRefusedCommentSaysSoAndTheTextStopsAt500() throws Exception {
		// tid 99: a question kept on the phone that the server no longer holds
		CommentAddActivity add = start(CommentAddActivity.class, new Intent().putExtra("wid", 99).putExtra("vtype", 2));
		// Text of a single space is refused as empty with a toast.
		write(add, " ");
		waitForToast("请填写评价内容");
		write(add, "这题有误");
		waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("评论提交失败"));
		// The refused post leaves the server table at its two starting rows.
		assertEquals(2, server.table("comments").length());
		char[] full = new char[500];
		Arrays.fill(full, '评');
		EditText box = (EditText) add.findViewById(R.id.txt_content);
		// A full 500-character text with one more character inserted at the end stays at 500, so
		// the box caps input at 500 and the counter reads 500/500.
		box.setText(new String(full));
		box.setSelection(500);
		box.getText().insert(500, "多");
		assertEquals(500, box.length());
		assertEquals("500/500", text(add, R.id.txt_ts));
	}

	private static ListView lv(CommentActivity list) {
		return ((PullDownView) list.findViewById(R.id.mainlist)).getListView();
	}

	private static ListAdapter rows(CommentActivity list) {
		// Unwraps the header/footer adapter so counts and items cover comments only.
		return ((HeaderViewListAdapter) lv(list).getAdapter()).getWrappedAdapter();
	}

	private static void write(CommentAddActivity add, String content) {
		((EditText) add.findViewById(R.id.txt_content)).setText(content);
		add.findViewById(R.id.btn_submit).performClick();
	}
}
