/*
 * Checks the category menu and the navigation screen. opens taps a grid position and checks the
 * started class plus the cid, ocid and mid extras, all for category 1. The navigation tests follow
 * a result contract. When NavigationActivity starts another screen, it finishes with result 1 and
 * back=1, and the screen that opened it finishes on receiving that result. When it is tapped on
 * the current screen, it only cancels.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MenuTest extends AppTestBase {

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.mainlist);
	}

	/** Taps the menu item at pos and checks the screen it started and the extras it put. */
	private static void opens(Activity menu, int pos, Class<?> cls, int mid) {
		tapItem(grid(menu), pos);
		Intent i = shadowOf(menu).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getIntExtra("cid", 0));
		assertEquals(1, i.getIntExtra("ocid", 0));
		assertEquals(mid, i.getIntExtra("mid", 0));
	}

	@Test
	public void theCategorysMenuShowsItsItemsAndOpensTheirScreens() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		tapItem(grid(home), 0);
		MenuActivity menu = next(home, MenuActivity.class);
		assertEquals("会计从业资格", text(menu, R.id.txt_titlebar));
		assertEquals(11, grid(menu).getAdapter().getCount());
		TextView cell = (TextView) grid(menu).getAdapter().getView(6, null, grid(menu)).findViewById(R.id.txt_title);
		assertEquals("联系我们", cell.getText().toString());
		opens(menu, 0, SubjectActivity.class, 1);
		opens(menu, 6, ContactActivity.class, 7);
		opens(menu, 9, Login.class, 10);
	}

	@Test
	public void movingOnThroughTheNavigationClosesTheScreenItCameFrom() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		tapItem(grid(home), 0);
		MenuActivity menu = next(home, MenuActivity.class);
		tapItem(grid(menu), 6);
		ContactActivity contact = next(menu, ContactActivity.class);
		contact.findViewById(R.id.btn_navigation).performClick();
		// Peeked before next, so the request intent is still available to pass back through
		// receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(contact).peekNextStartedActivityForResult();
		NavigationActivity nav = next(contact, NavigationActivity.class);
		assertEquals(7, asked.intent.getIntExtra("mid", 0));
		tapItem(grid(nav), 0);
		assertEquals(SubjectActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		assertTrue(nav.isFinishing());
		assertEquals(1, shadowOf(nav).getResultCode());
		assertEquals(1, shadowOf(nav).getResultIntent().getIntExtra("back", 0));
		// Hands the navigation's result back to contact as the framework would.
		shadowOf(contact).receiveResult(asked.intent, shadowOf(nav).getResultCode(), shadowOf(nav).getResultIntent());
		assertTrue(contact.isFinishing());
	}

	@Test
	public void theCurrentScreensItemOnlyClosesTheNavigation() {
		// ChapterActivity left in continued practice reopens the subjects (as TopicActivity opens it).
		Intent in = new Intent().putExtra("cid", 1).putExtra("ocid", 1).putExtra("sid", 1).putExtra("continue", 1);
		ChapterActivity chapters = start(ChapterActivity.class, in);
		chapters.findViewById(R.id.btn_return).performClick();
		SubjectActivity subjects = next(chapters, SubjectActivity.class);
		subjects.findViewById(R.id.btn_navigation).performClick();
		NavigationActivity nav = next(subjects, NavigationActivity.class);
		tapItem(grid(nav), 0);
		assertTrue(nav.isFinishing());
		// Item 0 is SubjectActivity, the screen already showing, so nothing starts and the result
		// is RESULT_CANCELED.
		assertNull(shadowOf(nav).getNextStartedActivity());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nav).getResultCode());
	}
}
