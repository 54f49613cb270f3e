/*
 * Drives the feedback screen under Robolectric. open reaches it through the menu's ninth item and
 * the first entry of the more screen's second grid, then fills the content box. The tests check
 * four cases: a submit that reaches the server's feedback table, shows a thanks toast and finishes
 * the activity; a whitespace-only submit refused with a toast; a submit after setNetwork(-1) that
 * leaves the table empty; and the 500-character cap with its counter.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J25 意见反馈, reached from 更多. */
public class FeedBackTest extends AppTestBase {

	/**
	 * Returns the activity with its content already typed, so each test only sets or clicks what
	 * it checks. Grid positions are zero-based, so 8 is the ninth menu item.
	 */
	private FeedBackActivity open(String content) {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1));
		tapItem((GridView) menu.findViewById(R.id.mainlist), 8);
		MoreActivity more = next(menu, MoreActivity.class);
		tapItem((GridView) more.findViewById(R.id.secondlist), 0);
		FeedBackActivity fb = next(more, FeedBackActivity.class);
		((EditText) fb.findViewById(R.id.txt_content)).setText(content);
		return fb;
	}

	@Test
	public void feedbackIsSentThankedAndTheScreenCloses() throws Exception {
		FeedBackActivity fb = open("第3题答案有误");
		((EditText) fb.findViewById(R.id.txt_email)).setText("me@mail.example");
		fb.findViewById(R.id.btn_submit).performClick();
		waitForToast("您的问题已成功提交，感谢你关注示例学堂！");
		assertTrue(fb.isFinishing());
		// The server keeps each post as a JSON row, and content and lxfs hold the two typed
		// fields.
		JSONObject row = server.table("feedback").getJSONObject(0);
		assertEquals("第3题答案有误", row.getString("content"));
		assertEquals("me@mail.example", row.getString("lxfs"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		FeedBackActivity fb = open("   ");
		fb.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		FeedBackActivity fb = open("意见");
		setNetwork(-1);
		fb.findViewById(R.id.btn_submit).performClick();
		assertEquals(fb.getString(R.string.network_null), ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());
		assertEquals(0, server.table("feedback").length());
	}

	@Test
	public void aCharacterPast500IsDropped() {
		char[] c = new char[500];
		Arrays.fill(c, '好');
		FeedBackActivity fb = open(new String(c));
		EditText content = (EditText) fb.findViewById(R.id.txt_content);
		content.setSelection(500);
		content.getText().insert(500, "多");
		assertEquals(new String(c), content.getText().toString());
		assertEquals("500/500", text(fb, R.id.txt_ts));
	}
}
