/*
 * Drives the chapter list reached from the subject list. Chapters come from the server twenty at a
 * time behind a load-more footer, each row shows answered over total questions, tapping that count
 * opens the question screen, an empty chapter only toasts, and back in continued practice reopens
 * the subject list and finishes. extras builds the ids each screen reads, and loaded waits until a
 * given number of real rows has arrived.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteza.dbo.DotopicHelper;
import com.cyteza.model.DotopicInfo;
import com.quatevo.view.PullDownTopView;
import com.quatevo.view.PullDownView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChapterTest extends AppTestBase {

	/**
	 * cont becomes the continue extra; 1 selects the continued-practice path that the back-key
	 * test checks.
	 */
	private static Intent extras(int cont) {
		return new Intent().putExtra("cid", 1).putExtra("ocid", 1).putExtra("sid", 1).putExtra("mid", 1)
				.putExtra("continue", cont);
	}

	private static ListView loaded(ChapterActivity a, int n) {
		ListView list = ((PullDownView) a.findViewById(R.id.mainlist)).getListView();
		// Footer views are subtracted, so the wait is for real chapter rows only.
		waitFor(n + " chapters", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
		return list;
	}

	private static View row(ListView lv, int pos, int id) {
		return lv.getAdapter().getView(pos, null, lv).findViewById(id);
	}

	@Test
	public void listsChaptersWithProgressAndLoadsMoreAtTheBottom() {
		// Properties 0 to 5 are tid, cid, sid, cpid, answer and the right flag, the order
		// DataLayerTest's answer helper uses; one right answer to question 1 of chapter 1 makes
		// the first row read 1 of 4.
		DotopicInfo answer = new DotopicInfo();
		Object[] v = { 1, 1, 1, 1, "A", 1 };
		for (int i = 0; i < v.length; i++) {
			answer.setProperty(i, v[i]);
		}
		new DotopicHelper(RuntimeEnvironment.getApplication()).add(answer);
		SubjectActivity subjects = start(SubjectActivity.class, extras(0));
		ListView sl = ((PullDownTopView) subjects.findViewById(R.id.mainlist)).getListView();
		waitFor("subjects", () -> sl.getAdapter().getCount() > 0);
		tapItem(sl, 0);
		ChapterActivity chapters = next(subjects, ChapterActivity.class);
		ListView lv = loaded(chapters, 20);
		assertEquals("会计基础", text(chapters, R.id.txt_titlebar));
		assertEquals("第1章 总论", ((TextView) row(lv, 0, R.id.txt_title)).getText().toString());
		assertEquals("习题(1/4)", ((TextView) row(lv, 0, R.id.txt_topic)).getText().toString());
		// Position 20 is the footer after the first twenty rows; clicking it fetches the next
		// page, bringing the list to 25.
		lv.getAdapter().getView(20, null, lv).performClick();
		loaded(chapters, 25);
		// The count in the first row is itself clickable and starts TopicActivity with that
		// chapter's id as cpid.
		row(lv, 0, R.id.txt_topic).performClick();
		Intent topic = shadowOf(chapters).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(1, topic.getIntExtra("cpid", 0));
	}

	@Test
	public void aChapterWithoutQuestionsSaysSo() {
		ChapterActivity chapters = start(ChapterActivity.class, extras(0));
		ListView lv = loaded(chapters, 20);
		// Row 3, the fourth chapter, has no questions, so its count reads 0 of 0 and a tap only
		// toasts.
		assertEquals("习题(0/0)", ((TextView) row(lv, 3, R.id.txt_topic)).getText().toString());
		row(lv, 3, R.id.txt_topic).performClick();
		assertEquals("暂无题目", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chapters).getNextStartedActivity());
	}

	@Test
	public void backInContinuedPracticeReopensChapterPractice() {
		ChapterActivity chapters = start(ChapterActivity.class, extras(1));
		// The back key is sent through onKeyDown directly; with continue set to 1 it starts
		// SubjectActivity with mid 1 and finishes this screen.
		chapters.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(chapters).getNextStartedActivity();
		assertEquals(SubjectActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, back.getIntExtra("mid", 0));
		assertTrue(chapters.isFinishing());
	}
}
