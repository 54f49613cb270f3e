/*
 * Checks a category's subject list in three cases: loading from the server into the list and into
 * the SubjectHelper store, reloading through a pull-down gesture, and falling back to the stored
 * rows without network. open starts SubjectActivity directly and returns once the list holds the
 * given number of rows. list takes the ListView out of the PullDownTopView, row renders one item
 * to read its title, and stored counts the cid 1 rows in the local store.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteza.dbo.SubjectHelper;
import com.cyteza.service.UpdateTimeService;
import com.quatevo.view.PullDownTopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SubjectTest extends AppTestBase {

	private static ListView list(SubjectActivity a) {
		return ((PullDownTopView) a.findViewById(R.id.mainlist)).getListView();
	}

	private static SubjectActivity open(int rows) {
		final SubjectActivity a = start(SubjectActivity.class, new Intent().putExtra("cid", 1).putExtra("ocid", 1).putExtra("mid", 1));
		waitFor("subjects", () -> list(a).getAdapter().getCount() == rows);
		return a;
	}

	private static String row(ListView l, int pos) {
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(R.id.txt_title)).getText().toString();
	}

	private static long stored() {
		return new SubjectHelper(RuntimeEnvironment.getApplication()).getCount(" and cid=1");
	}

	@Test
	public void theMenusChapterPractiseListsTheCategorysSubjectsAndStoresThem() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		// Position 0 of the home grid and then position 0 of the category menu lead to the subject
		// list for chapter practice.
		tapItem((GridView) home.findViewById(R.id.mainlist), 0);
		MenuActivity menu = next(home, MenuActivity.class);
		tapItem((GridView) menu.findViewById(R.id.mainlist), 0);
		final SubjectActivity a = next(menu, SubjectActivity.class);
		waitFor("subjects", () -> list(a).getAdapter().getCount() == 3);
		assertEquals("会计基础", row(list(a), 0));
		assertEquals("初级会计电算化", row(list(a), 2));
		assertEquals(3, stored());
		assertEquals("财经法规与会计职业道德", new SubjectHelper(a).find(2).getProperty(1));
	}

	@Test
	public void pullingTheListDownReloadsIt() {
		final SubjectActivity a = open(3);
		// One stored subject is deleted and the c1 update time is set far back, so only a fresh
		// download can bring back three stored rows and a newer time.
		new SubjectHelper(a).delete(true, "2", "");
		new UpdateTimeService().setTime(a, "2000-01-01 00:00:00", "c1");
		ListView l = list(a);
		long t = 0;
		// Down at y=0, a short move to 60, a long move to 400 and up form a downward pull on the
		// list; t++ gives each event a later time.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			l.onTouchEvent(MotionEvent.obtain(0, t++, e[0], 10, e[1], 0));
		waitFor("reload", () -> !new UpdateTimeService().GetTime(a, "c1").startsWith("2000"));
		assertEquals(3, l.getAdapter().getCount());
		assertEquals(3, stored());
	}

	@Test
	public void withoutNetworkTheStoredSubjectsAreShown() {
		open(3);
		// The first open stores the subjects; network is then switched off, and the second open
		// must show them from the store together with the no-network toast.
		setNetwork(-1);
		SubjectActivity a = open(3);
		assertEquals(a.getString(R.string.network_null), ShadowToast.getTextOfLatestToast());
		assertEquals("会计基础", row(list(a), 0));
	}
}
