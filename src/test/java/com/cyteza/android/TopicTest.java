/*
 * Exercises the question screen TopicActivity: answering single and multiple choice, paging by
 * buttons, swipe and the page grid, the back-key statistics dialog with its redo choices, and the
 * menu entries for wrong answers and continue. open and kept start the screen with the extras each
 * entry point uses and return once page 0 is visible. page reads a child of scroll_layout, and
 * answer, foot, pageGrid and back act on that page through its views. Results are read from the
 * screen and from the DotopicHelper, TopicHelper and RecentlyHelper stores. Two tests run steps
 * inside synchronized (server) so that a load is still pending while the screen moves on.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteza.dbo.DotopicHelper;
import com.cyteza.dbo.RecentlyHelper;
import com.cyteza.dbo.TopicHelper;
import com.cyteza.model.RecentlyInfo;
import com.cyteza.model.TopicInfo;

import org.junit.Test;
import org.ksoap2.serialization.KvmSerializable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class TopicTest extends AppTestBase {

	/** TopicActivity as ChapterActivity's 习题(x/y) starts it. */
	private static TopicActivity open(int cpid) {
		Intent i = new Intent().putExtra("cid", 1).putExtra("sid", 1).putExtra("tid", 0)
				.putExtra("action", 0).putExtra("continue", 0).putExtra("cpid", cpid);
		// Because shown waits for page 0, callers get a screen whose first question is already
		// visible.
		return shown(start(TopicActivity.class, i), 0);
	}

	private static View page(Activity a, int i) {
		// Page i is the i-th child of scroll_layout and can still be missing while the list loads,
		// which is why shown checks for null.
		return ((ViewGroup) a.findViewById(R.id.scroll_layout)).getChildAt(i);
	}

	private static TopicActivity shown(TopicActivity a, int i) {
		waitFor("page " + i, () -> page(a, i) != null
				&& page(a, i).findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return a;
	}

	private static String pageText(Activity a, int i, int id) {
		return ((TextView) page(a, i).findViewById(id)).getText().toString();
	}

	/** The tick or cross shown on page i, or 0 while hidden. */
	private static int mark(Activity a, int i) {
		ImageView img = (ImageView) page(a, i).findViewById(R.id.img_rightorwrong);
		// getCreatedFromResId gives the resource id the drawable came from, which tests compare
		// with R.drawable.icon_yes or icon_no.
		return img.getVisibility() == View.VISIBLE ? shadowOf(img.getDrawable()).getCreatedFromResId() : 0;
	}

	/** Taps option rows (main_layout); for several, ticks them and taps 确定. */
	private static void answer(Activity a, int i, int... rows) {
		ViewGroup select = (ViewGroup) page(a, i).findViewById(R.id.select_layout);
		for (int r : rows) {
			select.getChildAt(r).findViewById(R.id.main_layout).performClick();
		}
		// One row is a single-choice tap. Zero or several rows also tap the last child of
		// select_layout, the confirm button, so answer(a, i) with no rows confirms an empty
		// choice.
		if (rows.length != 1) {
			select.getChildAt(select.getChildCount() - 1).performClick();
		}
	}

	private static void foot(TopicActivity a, int id, int to) {
		a.findViewById(id).performClick();
		shown(a, to);
	}

	private static String back(Activity a) {
		// Back opens the statistics dialog, and its message is returned; the dialog stays open for
		// dialogButton.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void dialogButton(int id) {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
	}

	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Four events 300 ms apart drag from x=300 to x=100 at y=100, a 200-pixel leftward swipe.
		float[] x = { 300, 280, 100, 100 };
		for (int k = 0; k < 4; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 300, act[k], x[k], 100, 0));
		}
	}

	/**
	 * Properties are set by index 0, 1, 2 and so on, so the arguments must follow the model's
	 * property order.
	 */
	private static <T extends KvmSerializable> T row(T m, Object... v) {
		for (int i = 0; i < v.length; i++) {
			m.setProperty(i, v[i]);
		}
		return m;
	}

	/** A question kept on the phone (cpid 9), with the picture upload/pic2.png in its title. */
	private static void keep(int tid, String type, String options, String answer, String imgpath) {
		// The values fill TopicInfo by property index; the title holds one img tag, which the
		// picture test expects to become exactly one ImageSpan.
		TopicInfo t = row(new TopicInfo(), tid, 9, type, "<p><img src=\"http://m.eduservice.example/upload/pic2.png\"/></p>看图答题",
				options, "解析", "", answer, imgpath, 1, false, false, false, "2026-01-01 00:00:00");
		new TopicHelper(RuntimeEnvironment.getApplication()).add(t, 0);
	}

	/** TopicActivity as 我的收藏 opens a kept question. */
	private static TopicActivity kept(int tid) {
		return shown(start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("cpid", 0).putExtra("sid", 0)
				.putExtra("tid", tid).putExtra("action", 4).putExtra("continue", 0)), 0);
	}

	private static void pageGrid(TopicActivity a, int to) {
		a.findViewById(R.id.txt_foot).performClick();
		// Tapping the foot text opens the page grid; positions are zero-based, so pageGrid(a, 2)
		// picks the third question.
		tapItem((GridView) a.findViewById(R.id.footpageview).findViewById(R.id.mainlist), to);
	}

	private static MenuActivity menuTap(int mid) {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1));
		GridView grid = (GridView) menu.findViewById(R.id.mainlist);
		// mid counts from 1 while grid positions count from 0, so menuTap(5) taps position 4.
		tapItem(grid, mid - 1);
		return menu;
	}

	@Test
	public void answersPagesAndShowsTheStatistics() {
		TopicActivity a = open(1);
		assertEquals("1/4", text(a, R.id.txt_foot));
		answer(a, 0, 1);
		assertEquals(R.drawable.icon_no, mark(a, 0));
		assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.answer_layout).getVisibility());
		// Row 1 is B while the correct answer is A, so the cross shows and the answer panel opens
		// with both letters.
		assertEquals("正确答案：A，您的答案：B", pageText(a, 0, R.id.txt_answer));
		assertEquals("会计的基本职能是核算和监督。", pageText(a, 0, R.id.txt_content));
		DotopicHelper done = new DotopicHelper(a);
		assertEquals("B", done.find(1).getProperty(4));
		// DotopicHelper keeps the chosen letters in property 4 and the right flag in property 5: 0
		// here, 1 for question 2 below.
		assertEquals(0, done.find(1).getProperty(5));
		View title = page(a, 0).findViewById(R.id.txt_title);
		View content = page(a, 0).findViewById(R.id.content_layout);
		title.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After a layout pass the title must span the page width minus the content padding; for
		// example, a 480-pixel page with 16 pixels each side gives 448.
		assertEquals(page(a, 0).getWidth() - content.getPaddingLeft() - content.getPaddingRight(), title.getWidth());

		foot(a, R.id.ibtn_next, 1);
		assertEquals("2/4", text(a, R.id.txt_foot));
		// Rows 0, 1 and 3 tick A, B and D, and answer then taps confirm.
		answer(a, 1, 0, 1, 3);
		assertEquals("正确答案：ABD，您的答案：ABD", pageText(a, 1, R.id.txt_answer));
		assertEquals(R.drawable.icon_yes, mark(a, 1));
		assertEquals(1, done.find(2).getProperty(5));

		foot(a, R.id.ibtn_up, 0);
		assertEquals("1/4", text(a, R.id.txt_foot));
		// The left swipe turns from page 0 to page 1, shown by the foot text 2/4.
		swipeLeft(a.findViewById(R.id.scroll_layout));
		assertEquals("2/4", text(a, R.id.txt_foot));
		a.findViewById(R.id.txt_foot).performClick();
		tapItem((GridView) a.findViewById(R.id.footpageview).findViewById(R.id.mainlist), 3);
		shown(a, 3);
		assertEquals("4/4", text(a, R.id.txt_foot));

		// Four questions, two answered and one right: 1 of 2 gives 50.00% with two decimals. The
		// same text after continue shows that continuing leaves the counts unchanged.
		String counts = "共4题，已做2题，做对1题，本次练习您做了2题，做对1题，正确率50.00%。";
		assertEquals(counts, back(a));
		dialogButton(R.id.btn_continue);
		assertEquals(counts, back(a));
	}

	@Test
	public void aMultipleChoiceWithNothingTickedIsNotTaken() {
		TopicActivity a = open(1);
		foot(a, R.id.ibtn_next, 1);
		// With no rows, answer only taps confirm, so an empty multiple choice is submitted and
		// must leave no record for question 2.
		answer(a, 1);
		assertEquals("您还未选择答案！", ShadowToast.getTextOfLatestToast());
		assertNull(new DotopicHelper(a).find(2));
	}

	@Test
	public void aQuestionViewedOnlineKeepsItsPlace() {
		TopicActivity a = open(1);
		a.findViewById(R.id.txt_foot).performClick();
		tapItem((GridView) a.findViewById(R.id.footpageview).findViewById(R.id.mainlist), 3);
		shown(a, 3);
		StringBuilder order = new StringBuilder();
		// Jumping to page 3 must leave the stored order by tindex as 1, 2, 3, 4, and a new screen
		// then still shows question 2 on page 1.
		for (TopicInfo t : new TopicHelper(a).getData(" and cpid=1 order by tindex asc")) {
			order.append(t.getProperty(0));
		}
		assertEquals("1234", order.toString());
		TopicActivity again = open(1);
		foot(again, R.id.ibtn_next, 1);
		assertTrue(pageText(again, 1, R.id.txt_title).startsWith("下列各项中，属于会计基本假设"));
	}

	@Test
	public void redoClearsTheAnswersAndStartsAgain() {
		// The first screen stores a wrong answer; redo on the second screen must clear it together
		// with the new right one.
		answer(open(1), 0, 1); // an earlier visit's wrong answer
		TopicActivity a = open(1);
		foot(a, R.id.ibtn_next, 1);
		answer(a, 1, 0, 1, 3);
		back(a);
		dialogButton(R.id.btn_redo);
		shown(a, 0);
		// No chapter 1 answers remain, so after one right answer the counts cover only that one: 1
		// of 1, 100.00%.
		assertEquals(0, new DotopicHelper(a).getCount(" and cpid=1"));
		assertEquals("1/4", text(a, R.id.txt_foot));
		assertEquals(View.GONE, page(a, 0).findViewById(R.id.answer_layout).getVisibility());
		answer(a, 0, 0);
		assertEquals("共4题，已做1题，做对1题，本次练习您做了1题，做对1题，正确率100.00%。", back(a));
	}

	@Test
	public void redoWrongShowsOnlyTheWrongOnes() {
		TopicActivity a = open(1);
		answer(a, 0, 1);
		foot(a, R.id.ibtn_next, 1);
		answer(a, 1, 0, 1, 3);
		back(a);
		dialogButton(R.id.btn_redo_error);
		// Only question 1 was wrong, so the redo-wrong list has a single page.
		waitFor("wrong list", () -> "1/1".equals(text(a, R.id.txt_foot)));
		shown(a, 0);
		assertTrue(pageText(a, 0, R.id.txt_title).startsWith("会计的基本职能是"));
	}

	@Test
	public void menuWrongAnswersListsEveryWrongOneOfTheCategory() {
		TopicActivity a = open(1);
		answer(a, 0, 1);
		foot(a, R.id.ibtn_next, 1);
		answer(a, 1, 0, 1, 3);
		foot(a, R.id.ibtn_next, 2);
		// Row 0 is wrong for question 3, so questions 1 and 3 are the wrong ones, and menu entry 5
		// must list both in that order.
		answer(a, 2, 0);
		MenuActivity menu = menuTap(5);
		TopicActivity wrong = shown(next(menu, TopicActivity.class), 0);
		// The wrong-answer list is started with action 2.
		assertEquals(2, wrong.getIntent().getIntExtra("action", -1));
		assertEquals("1/2", text(wrong, R.id.txt_foot));
		assertTrue(pageText(wrong, 0, R.id.txt_title).startsWith("会计的基本职能是"));
		foot(wrong, R.id.ibtn_next, 1);
		assertTrue(pageText(wrong, 1, R.id.txt_title).startsWith("如图所示的会计凭证"));
	}

	@Test
	public void menuContinueReopensTheLastQuestion() {
		TopicActivity a = open(1);
		foot(a, R.id.ibtn_next, 1);
		RecentlyHelper recent = new RecentlyHelper(a);
		// Moving to page 1 writes a recent row for question 2 (wid=2, vtype=2); continue, menu
		// entry 6, then reopens at page 1.
		waitFor("recent row", () -> recent.getCount(" and cid=1 and wid=2 and vtype=2") == 1);
		MenuActivity menu = menuTap(6);
		TopicActivity last = shown(next(menu, TopicActivity.class), 1);
		assertEquals("2/4", text(last, R.id.txt_foot));
	}

	@Test
	public void menuWithNothingStudiedSaysSo() {
		MenuActivity menu = menuTap(5);
		assertEquals("该科目下暂无错题！", ShadowToast.getTextOfLatestToast());
		// Position 5 is menu entry 6, continue; with no recent row it only shows a toast and
		// starts nothing.
		tapItem((GridView) menu.findViewById(R.id.mainlist), 5);
		assertEquals("暂无上次记录！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void blankOptionAndPicturePiecesAreSkipped() {
		// The blank piece between A and B and the leading comma in the picture path must be
		// skipped, so row 1 still means B.
		keep(91, "dx", "A. 甲<br/> <br/>B. 乙<br/>C. 丙", "B", ",upload/pic2.png");
		TopicActivity dx = kept(91);
		answer(dx, 0, 1);
		assertEquals("正确答案：B，您的答案：B", pageText(dx, 0, R.id.txt_answer));
		TextView title = (TextView) page(dx, 0).findViewById(R.id.txt_title);
		waitFor("the picture", () -> title.getText() instanceof Spanned
				&& ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class).length == 1);
		// The leading <br/> yields an empty first piece; rows 0 and 2 must still mean A and C.
		keep(92, "mx", "<br/>A. 甲<br/>B. 乙<br/>C. 丙", "AC", "");
		TopicActivity mx = kept(92);
		answer(mx, 0, 0, 2);
		assertEquals("正确答案：AC，您的答案：AC", pageText(mx, 0, R.id.txt_answer));
	}

	@Test
	public void continuingAtAQuestionNoLongerInTheChapterOpensTheFirst() {
		// last seen: question 99, since taken out of chapter 1 on the server
		new RecentlyHelper(RuntimeEnvironment.getApplication()).add(row(new RecentlyInfo(), 0, 1, 1, 1, 99, 2));
		TopicActivity last = shown(next(menuTap(6), TopicActivity.class), 0);
		waitFor("the first question", () -> pageText(last, 0, R.id.txt_title).startsWith("会计的基本职能是"));
		assertEquals("1/4", text(last, R.id.txt_foot));
	}

	@Test
	public void aPageLeftWhileItLoadsDoesNotTakeTheScreenBack() throws Exception {
		TopicActivity a = open(1);
		// Visiting page 2 and then page 0 first means that page 1, visited last, still has its
		// question to load.
		pageGrid(a, 2);
		shown(a, 2);
		pageGrid(a, 0);
		synchronized (server) { // page 1's question waits for the server while page 2 is shown
			pageGrid(a, 1);
			pageGrid(a, 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		TopicHelper topics = new TopicHelper(a);
		// Question 2's property 13 becomes non-empty once its late load is stored; the sleep and
		// idle let anything that load posts run.
		waitFor("page 1's question", () -> !"".equals(topics.find(2).getProperty(13)));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_navigation).performClick();
		// Navigation must still use page 2's question, wid 3, so the late load did not pull the
		// screen back to page 1.
		assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("wid", 0));
	}

	@Test
	public void leavingWhileTheQuestionsLoadLeavesNoLoadingDialog() {
		ActivityController<TopicActivity> c = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("cid", 1)
				.putExtra("sid", 1).putExtra("action", 0).putExtra("cpid", 1));
		synchronized (server) { // the list waits for the server
			// Setup, pause and resume all happen while the list request is held, so the screen is
			// left and re-entered during the load.
			c.setup().pause().resume();
		}
		shown(c.get(), 0);
		waitFor("the first page's records", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Every dialog shown so far must be closed, not just the latest one.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void withNothingKeptOfflineTheEmptyScreenStillAnswers() {
		setNetwork(-1);
		TopicActivity a = start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("sid", 1)
				.putExtra("action", 0).putExtra("cpid", 1));
		waitFor("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
		// Offline, with no stored questions, the screen is empty. The title bar, the options
		// menu's exit item and the back key must still respond, and back must finish the screen.
		a.findViewById(R.id.txt_titlebar).performClick();
		a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(a).clickMenuItem(R.id.menu_exit);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
