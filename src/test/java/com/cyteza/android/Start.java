package com.cyteza.android;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command (README): runs the launcher activity and prints what the home screen shows. */
public class Start extends AppTestBase {

	@Test
	public void start() {
		// setupActivity runs create, start and resume, so the grid's adapter is filled.
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.mainlist);
		System.out.println("== " + home.getString(R.string.app_name) + " ==");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A null convertView builds each cell fresh, whether or not it is on screen.
			TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txt_title);
			System.out.println(cell.getText());
		}
	}
}
