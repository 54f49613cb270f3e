/*
 * Checks three screens built from the app's shipped data: the course introduction, the contact
 * details and the level screen. open starts MenuActivity for a category, taps menu item mid and
 * returns the activity that tap started. cell reads one TextView out of a given child row, and the
 * tests use it for introduction blocks and table rows alike. The level test first writes answer
 * rows through DotopicHelper, so the count the screen shows comes from those rows.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyteza.dbo.DotopicHelper;
import com.cyteza.model.DotopicInfo;

import org.junit.Test;

/** J19 课程介绍, J20 联系我们, J21 等级: the screens fed from the shipped data. */
public class InfoScreensTest extends AppTestBase {

	/**
	 * mid is one-based and the grid is zero-based, so mid 11 taps position 10.
	 */
	private static <T extends Activity> T open(int cid, int mid, Class<T> cls) {
		MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("cid", cid).putExtra("ocid", cid));
		tapItem((GridView) menu.findViewById(R.id.mainlist), mid - 1);
		return next(menu, cls);
	}

	/**
	 * row is a plain child index of parent, so any header rows the screen adds come before the
	 * data rows.
	 */
	private static String cell(ViewGroup parent, int row, int id) {
		return ((TextView) parent.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void courseShowsTheCategorysIntroBlocksAndPriceTable() {
		CourseActivity course = open(1, 11, CourseActivity.class);
		ViewGroup wx = (ViewGroup) course.findViewById(R.id.answer_layout);
		assertEquals(1, wx.getChildCount());
		assertEquals("课程特色", cell(wx, 0, R.id.txt_title));
		TableLayout table = (TableLayout) course.findViewById(R.id.content_layout);
		// Four rows, with the asserted course on row 2.
		assertEquals(4, table.getChildCount());
		assertEquals("财经法规精讲班", cell(table, 2, R.id.txt_know));
		assertEquals("30", cell(table, 2, R.id.txt_topic));
		assertEquals("￥120", cell(table, 2, R.id.txt_note));
		// Category 1 has course counts, so column 1 stays shown. The next test expects it
		// collapsed for category 2.
		assertFalse(table.isColumnCollapsed(1));
		ViewGroup sz = (ViewGroup) course.findViewById(R.id.sz_layout);
		assertEquals("系统掌握考试要点，熟悉题型，顺利通过会计从业资格考试。", cell(sz, 0, R.id.txt_content));
	}

	@Test
	public void withoutCourseCountsTheCountColumnIsHidden() {
		// Category 2's course screen is reached through the contact screen's footer rather than
		// the menu.
		ContactActivity contact = open(2, 7, ContactActivity.class);
		contact.findViewById(R.id.txt_foot).performClick();
		TableLayout table = (TableLayout) next(contact, CourseActivity.class).findViewById(R.id.content_layout);
		assertEquals("证券交易班", cell(table, 2, R.id.txt_know));
		assertTrue(table.isColumnCollapsed(1));
	}

	@Test
	public void contactShowsTheCategorysDetails() {
		ContactActivity c = open(2, 7, ContactActivity.class);
		assertEquals("400-000-0002", text(c, R.id.txt_free));
		assertEquals("010-00000002", text(c, R.id.txt_tel));
		assertEquals("010-00000003", text(c, R.id.txt_fax));
		assertEquals("zq@eduservice.example", text(c, R.id.txt_email));
		assertEquals("示例路2号", text(c, R.id.txt_address));
		assertEquals("100000", text(c, R.id.txt_code));
	}

	@Test
	public void levelCountsTheRightAnswersOfTheCategory() {
		DotopicHelper helper = new DotopicHelper(org.robolectric.RuntimeEnvironment.getApplication());
		// Each row is tid, cid, isright. Category 1 gets three answers with two right, and
		// category 2 gets one right answer that must not be counted, so the screen reports 2.
		int[][] rows = { { 1, 1, 1 }, { 2, 1, 1 }, { 3, 1, 0 }, { 12, 2, 1 } };
		for (int[] r : rows) {
			DotopicInfo info = new DotopicInfo();
			info.setProperty(DotopicInfo._tid, r[0]);
			info.setProperty(DotopicInfo._cid, r[1]);
			info.setProperty(DotopicInfo._sid, 1);
			info.setProperty(DotopicInfo._cpid, 1);
			info.setProperty(DotopicInfo._manswer, "A");
			info.setProperty(DotopicInfo._isright, r[2]);
			helper.add(info);
		}
		LevelActivity level = open(1, 8, LevelActivity.class);
		assertEquals("您的等级：初级（答对2题）", text(level, R.id.txt_content));
		ViewGroup table = (ViewGroup) level.findViewById(R.id.content_layout);
		assertEquals(4, table.getChildCount());
		assertEquals("中级", cell(table, 2, R.id.txt_know));
		assertEquals("答对51至200个题", cell(table, 2, R.id.txt_topic));
	}
}
