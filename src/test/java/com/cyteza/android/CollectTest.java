/*
 * Taps the star on a question, a knowledge point and an article, checking that after the first tap
 * one collection row with that wid and vtype exists and after the second the table is empty again.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cyteza.dbo.CollectionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CollectTest extends AppTestBase {

	@Test
	public void theStarCollectsAndUncollectsAQuestionAKnowledgePointAndAnArticle() {
		TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("sid", 1)
				.putExtra("cpid", 1).putExtra("action", 0));
		// TopicActivity shows a dialog while its questions load; the dialog closing means the page
		// is ready.
		waitFor("the questions", () -> !ShadowDialog.getLatestDialog().isShowing());
		toggle(topic, 1, 2);
		toggle(start(KnowledgeDetailActivity.class, new Intent().putExtra("cid", 1).putExtra("kid", 2)), 2, 1);
		toggle(start(NewsDetailActivity.class, new Intent().putExtra("cid", 1).putExtra("aid", 24)), 24, 0);
	}

	private void toggle(Activity a, int wid, int vtype) {
		CollectionHelper rows = new CollectionHelper(a);
		// The vtype values follow the three calls: 2 for a question, 1 for a knowledge point, 0
		// for an article.
		String row = " and cid=1 and wid=" + wid + " and vtype=" + vtype;
		a.findViewById(R.id.ibtn_collection).performClick();
		waitForToast("收藏成功");
		assertEquals(1, rows.getCount(row));
		a.findViewById(R.id.ibtn_collection).performClick();
		waitForToast("已从收藏夹中删除");
		// Each call starts from an empty table, so zero rows overall proves the second tap removed
		// the only one.
		assertEquals(0, rows.getCount(""));
	}
}
