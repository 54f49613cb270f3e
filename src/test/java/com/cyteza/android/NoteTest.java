/*
 * Drives the note screen from a question and from a knowledge point, then checks the note store
 * and the screen. The first test submits twice from one NoteActivity and expects a single stored
 * row holding the second text. It then reopens the screen with the same intent and expects that
 * text to be loaded. The second test checks that blank input is refused, that the text is capped
 * at 500 characters, and what the counter shows.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyteza.dbo.NoteHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class NoteTest extends AppTestBase {

	@Test
	public void aQuestionsNoteIsSavedShownAgainAndEditedOnTheSecondSubmit() {
		TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("sid", 1)
				.putExtra("cpid", 1).putExtra("action", 0));
		waitFor("the questions", () -> !ShadowDialog.getLatestDialog().isShowing());
		topic.findViewById(R.id.ibtn_set).performClick();
		topic.findViewById(R.id.ibtn_note).performClick();
		// peekNextStartedActivity leaves the intent in Robolectric's queue; this copy is kept so
		// the note screen can be started a second time below.
		Intent asked = shadowOf(topic).peekNextStartedActivity();
		NoteActivity note = next(topic, NoteActivity.class);
		submit(note, "借方记增加");
		waitForToast("笔记已提交");
		submit(note, "资产类借方记增加");
		NoteHelper notes = new NoteHelper(note);
		// One row after two submits shows that the second submit edits the saved note rather than
		// adding another; getCount is given an empty extra condition.
		assertEquals(1, notes.getCount(""));
		assertEquals("资产类借方记增加", notes.find(" and wid=1 and vtype=2").getProperty(2));
		final NoteActivity again = start(NoteActivity.class, asked);
		waitFor("the saved note", () -> "资产类借方记增加".equals(text(again, R.id.txt_content)));
	}

	@Test
	public void aKnowledgePointsEmptyNoteIsRefusedAndTheTextStopsAt500() {
		KnowledgeDetailActivity k = start(KnowledgeDetailActivity.class, new Intent().putExtra("cid", 1).putExtra("kid", 2));
		k.findViewById(R.id.ibtn_note).performClick();
		NoteActivity note = next(k, NoteActivity.class);
		submit(note, "  ");
		waitForToast("请填写笔记内容");
		assertNull(new NoteHelper(note).find(""));
		char[] full = new char[500];
		Arrays.fill(full, '记');
		EditText box = (EditText) note.findViewById(R.id.txt_content);
		box.setText(new String(full));
		// The cursor sits after the 500 existing characters, so the inserted character comes last;
		// the length staying 500 shows it was cut off.
		box.setSelection(500);
		box.getText().insert(500, "多");
		assertEquals(500, box.length());
		assertEquals("500/500", text(note, R.id.txt_ts));
	}

	private void submit(NoteActivity note, String content) {
		((EditText) note.findViewById(R.id.txt_content)).setText(content);
		note.findViewById(R.id.btn_submit).performClick();
	}
}
