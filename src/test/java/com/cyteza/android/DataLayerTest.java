/*
 * Exercises the SQLite helpers directly: per-chapter and per-category counts of answered and wrong
 * questions, finding and updating notes and collections by item and type, pruning subject rows
 * that a refreshed server list no longer contains, and keeping the course tables on both a fresh
 * database and one set back to version 6 and reopened. Conditions are SQL fragments starting with
 * "and", accepted with or without a leading space. The private builders fill model objects by
 * numbered property in the positions the screens use.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyteza.dbo.CollectionHelper;
import com.cyteza.dbo.CurriculumHelper;
import com.cyteza.dbo.CurriculumcategoryHelper;
import com.cyteza.dbo.CurriculumchapterHelper;
import com.cyteza.dbo.CurriculumdetailHelper;
import com.cyteza.dbo.DBOpenHelper;
import com.cyteza.dbo.DotopicHelper;
import com.cyteza.dbo.NoteHelper;
import com.cyteza.dbo.SubjectHelper;
import com.cyteza.model.CollectionInfo;
import com.cyteza.model.CurriculumdetailInfo;
import com.cyteza.model.DotopicInfo;
import com.cyteza.model.NoteInfo;
import com.cyteza.model.SubjectInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The SQLite rows the screens count, find and prune, through the app's dbo helpers. */
public class DataLayerTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void countsAnswersAndWrongOnesPerChapterAndPerCategory() {
		DotopicHelper h = new DotopicHelper(ctx);
		// Questions 1 and 2 sit in chapter 1 and question 5 in chapter 2 of category 1, question
		// 12 in category 2; after the repeats 1 is right and 2 wrong, so chapter 1 has two answers
		// with one wrong, and category 1 has two wrong, tids 2 and 5.
		answer(h, 1, 1, 1, 1, false);
		answer(h, 1, 1, 1, 2, true);
		answer(h, 1, 1, 2, 5, false);
		answer(h, 2, 4, 31, 12, false);
		answer(h, 1, 1, 1, 1, true); // answered again: the row is updated, not added
		answer(h, 1, 1, 1, 2, false);
		assertEquals(2, h.getCount(" and cpid=1")); // ChapterActivity: 习题(answered/total)
		assertEquals(1, h.getCount(" and cpid=1 and isright=0")); // TopicActivity: 重做错题
		assertEquals(2, h.getCount(" and cid=1 and isright=0")); // MenuBaseActivity: 错题
		// A wrong answer is stored as B, and tid 2's last answer was wrong.
		assertEquals("B", h.find(2).getProperty(4));
	}

	@Test
	public void findsANoteAndACollectionByItemAndType() {
		NoteHelper notes = new NoteHelper(ctx);
		notes.add(note(5, "知识点的笔记", 1));
		notes.add(note(5, "题目的笔记", 2));
		// Both notes have wid 5 and differ only in vtype, so the condition must name both to pick
		// one.
		NoteInfo n = notes.find(" and wid=5 and vtype=2");
		assertEquals("题目的笔记", n.getProperty(2));
		n.setProperty(2, "改过的笔记");
		notes.update(n);
		assertEquals("改过的笔记", notes.find(" and wid=5 and vtype=2").getProperty(2));
		assertEquals("知识点的笔记", notes.find(" and wid=5 and vtype=1").getProperty(2));
		// A condition that matches nothing gives null rather than an empty note.
		assertNull(notes.find(" and wid=6 and vtype=2"));
		assertEquals("知识点的笔记", notes.find("and wid=5 and vtype=1").getProperty(2)); // condition without a leading space

		CollectionHelper c = new CollectionHelper(ctx);
		c.add(collection(5, 1));
		c.add(collection(5, 2));
		assertEquals(2, c.find(" and wid=5 and vtype=2").getProperty(3));
		assertEquals(2, c.find("and wid=5 and vtype=2").getProperty(3)); // the documented form: "and ..."
		// With false, rows matching the condition whose id is outside the list are removed; the
		// list "0" keeps none of them, so the vtype 2 row goes and the vtype 1 row stays.
		c.delete(false, "0", " and wid=5 and vtype=2"); // the star tapped again
		assertNull(c.find(" and wid=5 and vtype=2"));
		assertNotNull(c.find(" and wid=5 and vtype=1"));
	}

	@Test
	public void aRefreshedSubjectListDropsOnlyTheRowsThatLeftIt() {
		SubjectHelper h = new SubjectHelper(ctx);
		// Sids 1 to 3 belong to cid 1, sids 4 and 5 to cid 2.
		for (int sid = 1; sid <= 5; sid++)
			h.add(subject(sid, sid <= 3 ? 1 : 2));
		h.delete(false, "1,3", " and cid=1"); // SubjectActivity: the server now lists sids 1 and 3 of cid 1
		// Only cid 1 rows whose sid is outside 1 and 3 are removed, so sid 2 goes and cid 2's rows
		// are untouched.
		assertNull(h.find(2));
		assertEquals(2, h.getCount(" and cid=1"));
		assertEquals(2, h.getCount(" and cid=2"));
	}

	@Test
	public void keepsCourseRowsOnAFreshAndOnAnUpgradedDatabase() {
		Activity a = Robolectric.buildActivity(Activity.class).get(); // onUpgrade clears the update times through an Activity
		CurriculumdetailHelper d = new CurriculumdetailHelper(a);
		d.add(detail(1, "1.1 会计的概念"));
		assertEquals("1.1 会计的概念", d.find(1).getProperty(6));
		// On a fresh database the other course tables exist and are empty.
		assertEquals(0, new CurriculumcategoryHelper(a).getCount(" and sid=1"));
		assertEquals(0, new CurriculumHelper(a).getCount(" and ccid=1"));
		assertEquals(0, new CurriculumchapterHelper(a).getCount(" and cid=11"));

		SQLiteDatabase db = new DBOpenHelper(a).getWritableDatabase(); // made a version 6 data.db, which had no course tables
		// Dropping the four course tables and setting version 6 makes the next open see an older
		// database and run its upgrade.
		for (String t : new String[] { "curriculumcategory", "curriculum", "curriculumchapter", "curriculumdetail" })
			db.execSQL("drop table " + t);
		db.setVersion(6);
		db.close();
		// A new helper reopens the database, so the upgrade recreates the course tables; the
		// earlier row went with the dropped table, leaving only the one added now.
		d = new CurriculumdetailHelper(a);
		d.add(detail(2, "1.2 会计的职能"));
		assertEquals(1, d.getCount(""));
		assertEquals(0, new CurriculumHelper(a).getCount(" and ccid=1"));
	}

	/** As TopicContentView.finishdo keeps an answer. */
	private static void answer(DotopicHelper h, int cid, int sid, int cpid, int tid, boolean right) {
		// Looks the answer up by tid first, so a repeat answer changes the stored row instead of
		// adding one.
		DotopicInfo d = h.find(tid);
		if (d == null) {
			d = new DotopicInfo();
			d.setProperty(1, cid);
			d.setProperty(2, sid);
			d.setProperty(3, cpid);
			d.setProperty(0, tid);
		}
		d.setProperty(5, right ? 1 : 0);
		d.setProperty(4, right ? "A" : "B");
		// Whether to update or add depends on whether a row for this tid already exists.
		if (h.getCount(" and tid=" + tid) > 0)
			h.update(d);
		else
			h.add(d);
	}

	/**
	 * Properties 1 to 3 are the wid, the text and the vtype that the note conditions search on.
	 */
	private static NoteInfo note(int wid, String text, int vtype) {
		NoteInfo n = new NoteInfo();
		n.setProperty(1, wid);
		n.setProperty(2, text);
		n.setProperty(3, vtype);
		return n;
	}

	/**
	 * Property 1 is the cid and properties 2 and 3 are the wid and vtype that the conditions
	 * match; find returns the vtype as an int.
	 */
	private static CollectionInfo collection(int wid, int vtype) {
		CollectionInfo c = new CollectionInfo();
		c.setProperty(1, 1);
		c.setProperty(2, wid);
		c.setProperty(3, vtype);
		c.setProperty(4, "2024-05-01 10:00:00");
		return c;
	}

	/**
	 * Property 0 is the id that find looks up and property 6 the name it returns.
	 */
	private static CurriculumdetailInfo detail(int cdid, String name) {
		CurriculumdetailInfo d = new CurriculumdetailInfo();
		d.setProperty(0, cdid);
		d.setProperty(6, name);
		d.setProperty(7, "http://m.eduservice.example/video/v1.mp4");
		return d;
	}

	/**
	 * Property 2 is the cid the counts and pruning filter on.
	 */
	private static SubjectInfo subject(int sid, int cid) {
		SubjectInfo s = new SubjectInfo();
		s.setProperty(0, sid);
		s.setProperty(1, "科目" + sid);
		s.setProperty(2, cid);
		s.setProperty(3, sid);
		return s;
	}
}
