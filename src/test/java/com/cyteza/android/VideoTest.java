/*
 * Tests the trial-video list and VideoListenPlayActivity's player on Robolectric's
 * ShadowMediaPlayer. Before each test the URL is registered as a 60-second video, and the create
 * listener keeps each new MediaPlayer in player; after each test the screen's mTimer is cancelled.
 * play starts the screen directly and records it in shown, and surfaceCreated invokes the surface
 * callbacks. touch sends a touch-down to a button, and drag sets a seek bar and fires its
 * stop-tracking callback. The network tests set the connection type before starting, to reach the
 * mobile-network and no-network dialogs.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quatevo.view.PullDownTopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

/** J16: the trial videos of a category and their player. */
public class VideoTest extends AppTestBase {

	private static final String URL = "http://m.eduservice.example/video/v1.mp4";
	private MediaPlayer player;
	private VideoListenPlayActivity shown;

	@Before
	public void knowTheVideo() {
		// MediaInfo(60000, 0) gives a duration of 60 000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Every MediaPlayer the app creates passes through here, so player is always the latest
		// one.
		ShadowMediaPlayer.setCreateListener((p, s) -> player = p);
	}

	/** The tests leave the player's screen undestroyed, and its timer would post to later tests' looper: end it. */
	@After
	public void endThePlayersTimer() {
		if (shown != null) {
			// mTimer is read by reflection; shown is still null if a test never reached the player
			// screen.
			ReflectionHelpers.<Timer>getField(shown, "mTimer").cancel();
		}
	}

	private VideoListenPlayActivity play(String url) {
		return shown = start(VideoListenPlayActivity.class, new Intent().putExtra("name", "v").putExtra("url", url)
				.putExtra("cid", 1).putExtra("continue", 0));
	}

	/** The host creates the surface once the screen shows. */
	private static void surfaceCreated(VideoListenPlayActivity a) {
		SurfaceView v = (SurfaceView) a.findViewById(R.id.surfaceView);
		SurfaceHolder h = v.getHolder();
		// The fake holder records callbacks without calling them, so each one is invoked here with
		// the view's holder.
		for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(h);
		}
	}

	private static void touch(View v) {
		// Only ACTION_DOWN is sent, so these buttons must act on the touch-down itself.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void drag(VideoListenPlayActivity a, int id, int to) {
		SeekBar s = (SeekBar) a.findViewById(id);
		s.setProgress(to);
		// setProgress does not end a drag, so the listener's onStopTrackingTouch is called
		// directly, and that is where the screen applies the position.
		shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
	}

	@Test
	public void listsTheTrialVideosAndPlaysOneWithPauseSeekAndVolume() {
		CategoryActivity home = Robolectric.setupActivity(CategoryActivity.class);
		tapItem((GridView) home.findViewById(R.id.mainlist), 0);
		MenuActivity menu = next(home, MenuActivity.class);
		tapItem((GridView) menu.findViewById(R.id.mainlist), 1);
		VideoListenActivity videos = next(menu, VideoListenActivity.class);
		final ListView l = ((PullDownTopView) videos.findViewById(R.id.mainlist)).getListView();
		waitFor("videos", () -> l.getAdapter().getCount() == 2);
		tapItem(l, 0);
		VideoListenPlayActivity p = shown = next(videos, VideoListenPlayActivity.class);
		assertEquals("会计基础 第一讲 试听", text(p, R.id.txt_title));
		surfaceCreated(p);
		assertEquals(DataSource.toDataSource(URL), shadowOf(player).getDataSource());
		assertEquals("the stream is prepared off the UI thread", State.PREPARING, shadowOf(player).getState());
		waitFor("playing", () -> player.isPlaying());
		// The 60 000 ms duration shows as a max of 60, so the bar counts whole seconds.
		assertEquals(60, ((SeekBar) p.findViewById(R.id.skbProgress)).getMax());
		touch(p.findViewById(R.id.btnPause));
		assertFalse(player.isPlaying());
		touch(p.findViewById(R.id.btnPause));
		assertTrue(player.isPlaying());
		drag(p, R.id.skbProgress, 29);
		assertEquals("00:29", text(p, R.id.txtcurrent));
		// The label reads 00:29 right away; the player's position must then reach 30 000 ms or
		// more as playback goes on.
		waitFor("seek", () -> player.getCurrentPosition() >= 30000);
		AudioManager am = (AudioManager) p.getSystemService(AudioManager.class);
		drag(p, R.id.skbVolume, 3);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The label is the integer percent of the stream maximum; for example, with a maximum of
		// 15, 3 × 100 / 15 = 20 gives "20 %".
		assertEquals(3 * 100 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + " %", text(p, R.id.txtVolume));
		// The volume button mutes to 0, and a second press restores the earlier level of 3.
		touch(p.findViewById(R.id.btnVolume));
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		touch(p.findViewById(R.id.btnVolume));
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void playingAgainAfterTheEndCountsFromTheStart() {
		VideoListenPlayActivity p = play(URL);
		surfaceCreated(p);
		waitFor("playing", () -> player.isPlaying());
		// Dragging to 60, the full length, shows 01:00 and leads to PLAYBACK_COMPLETED.
		drag(p, R.id.skbProgress, 60);
		assertEquals("01:00", text(p, R.id.txtcurrent));
		waitFor("the end", () -> shadowOf(player).getState() == State.PLAYBACK_COMPLETED);
		// Pause after the end must restart playback, and the time must count again from 00:0x, not
		// from 01:00.
		touch(p.findViewById(R.id.btnPause));
		waitFor("playing again", () -> player.isPlaying());
		waitFor("the time from the start", () -> text(p, R.id.txtcurrent).startsWith("00:0"));
	}

	@Test
	public void exitInTheNetworkDialogReleasesThePlayerAndTheTimer() {
		setNetwork(-1);
		ActivityController<VideoListenPlayActivity> c = Robolectric.buildActivity(VideoListenPlayActivity.class,
				new Intent().putExtra("name", "v").putExtra("url", URL)).setup();
		shown = c.get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
		assertTrue(shown.isFinishing());
		// Destroying the screen must release the player, ending in State.END; a cancelled Timer
		// then refuses new tasks with IllegalStateException.
		c.pause().stop().destroy();
		assertEquals(State.END, shadowOf(player).getState());
		Timer t = ReflectionHelpers.getField(shown, "mTimer");
		assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
	}

	@Test
	public void onAMobileNetworkItAsksBeforePlaying() {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		VideoListenPlayActivity p = play(URL);
		surfaceCreated(p);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_continue).getVisibility());
		// On a mobile network the player stays IDLE, with no data source set, until continue is
		// pressed.
		assertEquals(State.IDLE, shadowOf(player).getState());
		d.findViewById(R.id.btn_continue).performClick();
		waitFor("playing", () -> player.isPlaying());
		assertEquals(DataSource.toDataSource(URL), shadowOf(player).getDataSource());
	}

	@Test
	public void withoutNetworkItOnlyOffersSettingsOrExit() {
		setNetwork(-1);
		VideoListenPlayActivity p = play(URL);
		Dialog d = ShadowDialog.getLatestDialog();
		// Offline the continue button is hidden; btn_submit opens the wireless settings.
		assertEquals(View.GONE, d.findViewById(R.id.btn_continue).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_exit).getVisibility());
		d.findViewById(R.id.btn_submit).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(p).getNextStartedActivity().getAction());
	}

	@Test
	public void aMissingLocalFileIsReported() {
		// A relative path is taken as a local file; since none exists, the missing-video toast is
		// expected.
		VideoListenPlayActivity p = play("video/none.mp4");
		surfaceCreated(p);
		waitForToast(p.getString(R.string.videonoexsit));
	}
}
