/*
 * Checks the reading-comfort controls on the question screen and the article screen: font size,
 * night mode, full screen and the brightness shortcut. After each button tap the test checks the
 * effect where it applies: the stored "setting" preferences, the on-screen label or text size, and
 * the window attributes. chooseBigFont drives the font dialog through Robolectric's shadow. size
 * reads a TextView's pixel text size for the before-and-after comparison. The article test starts
 * NewsDetailActivity twice with one intent, to show that the chosen size outlives the first
 * screen.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J28: font size, night mode, full screen and brightness from the reading screens' buttons. */
public class ReadingComfortTest extends AppTestBase {

	/** Taps the font button, picks 大号字体 and confirms. */
	private static void chooseBigFont(Activity a) {
		a.findViewById(R.id.ibtn_font).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("大号字体", d.getListView().getAdapter().getItem(0));
		// The item is picked first and the positive button then confirms; idling the main looper
		// lets work posted by the click finish before the caller reads sizes or preferences.
		shadowOf(d).clickOnItem(0);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static float size(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getTextSize();
	}

	@Test
	public void theQuestionSettingsPanelSetsFontNightFullScreenAndBrightness() {
		final TopicActivity t = start(TopicActivity.class, new Intent().putExtra("cid", 1).putExtra("sid", 1)
				.putExtra("tid", 0).putExtra("action", 0).putExtra("continue", 0).putExtra("cpid", 1));
		// The loading dialog must be gone and the title filled before the panel is touched, or the
		// foot text and sizes would be read from an empty page.
		waitFor("question", () -> !ShadowDialog.getLatestDialog().isShowing() && text(t, R.id.txt_title).length() > 0);
		assertEquals("1/4", text(t, R.id.txt_foot));
		t.findViewById(R.id.ibtn_set).performClick();
		assertEquals(View.VISIBLE, t.findViewById(R.id.footsetview).getVisibility());
		assertEquals(18f, size(t, R.id.txt_title), 0);
		chooseBigFont(t);
		SharedPreferences setting = t.getSharedPreferences("setting", 0);
		// Item 0 of the font list is stored as fontsize 0; the default of 1 given to getInt makes
		// the assert fail if nothing was written.
		assertEquals(0, setting.getInt("fontsize", 1));
		assertEquals(20f, size(t, R.id.txt_title), 0);

		t.findViewById(R.id.ibtn_night).performClick();
		assertEquals(1, setting.getInt("bright", 0));
		assertEquals("日间", text(t, R.id.txt_night));
		// Night mode sets the window to 10 of 255 brightness steps, about 0.039; leaving it only
		// needs to reach 150/255 or more.
		assertEquals(10 / 255f, t.getWindow().getAttributes().screenBrightness, 0.001);
		t.findViewById(R.id.ibtn_night).performClick();
		assertEquals("夜间", text(t, R.id.txt_night));
		assertTrue(t.getWindow().getAttributes().screenBrightness >= 150 / 255f);

		t.findViewById(R.id.ibtn_full).performClick();
		// Full screen is checked through the FLAG_FULLSCREEN bit in the window flags, so the
		// second tap must clear that bit again.
		assertTrue((t.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		t.findViewById(R.id.ibtn_full).performClick();
		assertEquals(0, t.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		t.findViewById(R.id.ibtn_light).performClick();
		// The brightness button opens the system display settings instead of changing the window
		// itself.
		assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(t).getNextStartedActivity().getAction());
	}

	@Test
	public void anArticlesBigFontIsKeptForTheNextArticle() {
		Intent i = new Intent().putExtra("cid", 1).putExtra("aid", 23);
		final NewsDetailActivity d = start(NewsDetailActivity.class, i);
		waitFor("article", () -> text(d, R.id.txt_content).length() > 0);
		assertEquals(18f, size(d, R.id.txt_content), 0);
		chooseBigFont(d);
		assertEquals(20f, size(d, R.id.txt_content), 0);
		final NewsDetailActivity again = start(NewsDetailActivity.class, i);
		waitFor("article again", () -> text(again, R.id.txt_content).length() > 0);
		assertEquals(20f, size(again, R.id.txt_content), 0);
	}
}
