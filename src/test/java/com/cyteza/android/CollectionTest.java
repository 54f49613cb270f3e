/*
 * Builds favourites as a user would, starring an article, a knowledge point and a question, then
 * reaches the collection screen through the home grid and the menu. Each tab is checked to list
 * exactly the one item of its type and to open the matching detail screen with that item's id.
 * Edit mode reveals a delete button per row that removes the row from both the list and the
 * database. A second test checks that a tab with nothing collected shows an empty list.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteza.dbo.CollectionHelper;
import com.quatevo.view.PullDownTopNoTimeView;
import com.quatevo.view.PullDownView;
import com.quatevo.view.PullDownTopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CollectionTest extends AppTestBase {

	@Test
	public void theTabsListWhatWasCollectedOpenItAndEditDeletesRows() {
		NewsActivity news = start(NewsActivity.class, new Intent().putExtra("cid", 1).putExtra("mid", 3));
		ListView nl = ((PullDownView) news.findViewById(R.id.mainlist)).getListView();
		// The list's count includes the load-more footer, so more than one means at least one
		// article has arrived.
		waitFor("the articles", () -> nl.getCount() > 1);
		tapItem(nl, 0);
		star(next(news, NewsDetailActivity.class));
		KnowledgeActivity know = start(KnowledgeActivity.class, new Intent().putExtra("cid", 1).putExtra("cpid", 1));
		ListView kl = ((PullDownTopView) know.findViewById(R.id.mainlist)).getListView();
		waitFor("the knowledge points", () -> kl.getCount() > 0);
		tapItem(kl, 0);
		star(next(know, KnowledgeDetailActivity.class));
		TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("sid", 1)
				.putExtra("cpid", 1).putExtra("action", 0));
		waitFor("the questions", () -> !ShadowDialog.getLatestDialog().isShowing());
		star(topic);

		CollectionActivity fav = favourites();
		ListView l = ((PullDownTopNoTimeView) fav.findViewById(R.id.mainlist)).getListView();
		// The tabs are opened in turn; each argument pair names the id key and value the detail
		// screen must receive, such as aid 24 for the article.
		open(fav, l, R.id.txt_titlebar, "会计资格考试年度考试总结", NewsDetailActivity.class, "aid", 24);
		open(fav, l, R.id.txt_know, "会计的概念与目标", KnowledgeDetailActivity.class, "kid", 1);
		open(fav, l, R.id.txt_topic, "会计的基本职能是（ ）。", TopicActivity.class, "tid", 1);
		// Outside edit mode each row's delete button is hidden; btn_navigation switches edit mode
		// on.
		assertEquals(View.GONE, l.getAdapter().getView(0, null, l).findViewById(R.id.btn_submit).getVisibility());
		fav.findViewById(R.id.btn_navigation).performClick();
		View delete = l.getAdapter().getView(0, null, l).findViewById(R.id.btn_submit);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(0, l.getAdapter().getCount());
		// The question tab was the last one opened, so only its vtype 2 row is deleted and the
		// article and knowledge point rows remain, two in all.
		assertEquals(0, new CollectionHelper(fav).getCount(" and vtype=2"));
		assertEquals(2, new CollectionHelper(fav).getCount(""));
	}

	@Test
	public void aTabWithNothingCollectedShowsNothing() {
		star(start(NewsDetailActivity.class, new Intent().putExtra("cid", 1).putExtra("aid", 24)));
		CollectionActivity fav = favourites();
		ListView l = ((PullDownTopNoTimeView) fav.findViewById(R.id.mainlist)).getListView();
		// The tab shown on opening lists the one starred article.
		waitFor("the article", () -> l.getAdapter().getCount() == 1);
		// The txt_know tab lists knowledge points, of which none were starred here.
		fav.findViewById(R.id.txt_know).performClick();
		waitFor("the empty tab", () -> l.getAdapter().getCount() == 0);
	}

	private void star(Activity a) {
		a.findViewById(R.id.ibtn_collection).performClick();
		waitForToast("收藏成功");
	}

	private static CollectionActivity favourites() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		tapItem((GridView) home.findViewById(R.id.mainlist), 0);
		MenuActivity menu = next(home, MenuActivity.class);
		tapItem((GridView) menu.findViewById(R.id.mainlist), 3); // mid 4, 我的收藏
		return next(menu, CollectionActivity.class);
	}

	private static void open(CollectionActivity fav, ListView l, int tab, String title, Class<?> cls, String key, int wid) {
		fav.findViewById(tab).performClick();
		// Waits for a single row with the expected title, because right after the click the
		// previous tab's row may still be shown.
		waitFor(title, () -> l.getAdapter().getCount() == 1
				&& title.equals(((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.txt_title)).getText().toString()));
		tapItem(l, 0);
		Intent i = shadowOf(fav).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The started intent must carry the item's id under the key the detail screen reads.
		assertEquals(wid, i.getIntExtra(key, 0));
	}
}
