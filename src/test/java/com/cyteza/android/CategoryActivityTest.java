/*
 * Checks the home grid: it holds three categories, a tap on the first opens the menu titled with
 * that category, the third only shows a notice toast and starts nothing, and with no network a
 * toast says so at start-up.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CategoryActivityTest extends AppTestBase {

	@Test
	public void listsTheCategoriesAndOpensTheTappedOnesMenu() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.mainlist);
		assertEquals(3, grid.getAdapter().getCount());
		tapItem(grid, 0);
		MenuActivity menu = next(home, MenuActivity.class);
		assertEquals("会计从业资格", text(menu, R.id.txt_titlebar));
	}

	@Test
	public void aCategoryNotYetOpenOnlyShowsItsNotice() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		// Position 2 is the third category, which has no screen yet, so the notice toast is the
		// only reaction.
		tapItem((GridView) home.findViewById(R.id.mainlist), 2);
		assertEquals(home.getString(R.string.category_id_zore), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheHomeScreenSaysSo() {
		setNetwork(-1);
		Robolectric.setupActivity(CategoryActivity.class);
		// The toast is checked right after setup, so the network check runs while the activity is
		// being created.
		assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.network_null), ShadowToast.getTextOfLatestToast());
	}
}
