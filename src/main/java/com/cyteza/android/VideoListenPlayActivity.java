/*
 * Plays one video, either a stream whose name begins with "http" or a file under external storage,
 * on a SurfaceView, with a seek bar, a volume bar, a mute button and controls that hide after a
 * few idle seconds. Creating the surface calls initplay, which calls play, which prepares the
 * player asynchronously; PreparedListener then starts playback and enables seeking. play does
 * nothing until the network check (checkNet, or the dialog's continue button) sets Isok, so
 * playback waits for that check. A one-second Timer counts idle time and advances the estimated
 * play time; because it runs off the main thread, it posts to mHandler and handleProgress to
 * change views. Helper threads from sendMsg post delayed messages to replay or to release the
 * player.
 */
package com.cyteza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.NetworkHelper;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoListenPlayActivity extends Activity {

	/**
	 * 是否暂停
	 */
	private boolean IsPause = false;
	/**
	 * 网络是否可以使用
	 */
	private boolean Isok = false;
	/**
	 * 屏幕是否有按下
	 */
	private boolean IsDown = true;
	/**
	 * 是否关闭声音
	 */
	private boolean IscloseVolume=false;
	/**
	 * 滚动条居中
	 */
	private RelativeLayout setlayout;
	/**
	 * 声音滚动条局左
	 */
	private RelativeLayout volumeLayout;
	/**
	 * Network warning dialog, kept so its button listeners can cancel it.
	 */
	private Dialog netdialog;
	private SurfaceView surfaceView;
	private TextView txtcurrent;
	private TextView txttitle;
	private TextView txtVolume;
	private ProgressBar mprogressBar;
	// 进度拖前条
	private SeekBar skbProgress;
	// 声音调节
	private SeekBar skbVolume;
	// 暂停按钮
	private ImageButton btnPause;
	// 放回按钮
	private ImageButton btnreturn;
	//声音按钮
	private ImageButton btnVolume;
	//获取声音属性
	private AudioManager am;
	
	/**
	 * Stream volume steps; currentVolume is kept while muted so the mute button can restore it.
	 */
	private int maxVolume, currentVolume;
	
	/** Saved playback position to resume from */
	private int position = 0;
	/**
	 * title and filename come from the "name" and "url" extras; path is the resolved source passed
	 * to the player.
	 */
	private String title;
	private String filename;
	private String path;
	private MediaPlayer mediaPlayer;
	/**
	 * Seconds without touch, counted by the timer only while IsDown is false; above 5 the controls
	 * hide.
	 */
	private int counttime = 0;
	/**
	 * totaltime and currenttime are in whole seconds and match the seek bar's units; currenttime
	 * is advanced by the timer rather than read from the player.
	 */
	private int totaltime;
	private int currenttime;
	private Context mContext;
	/**
	 * Timer thread for mTimerTask; it is cancelled in onDestroy.
	 */
	private Timer mTimer = new Timer();
	// 缓冲进度条
	private MediaPlayer.OnBufferingUpdateListener MediaPlayerBufferListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Scales the buffered percent onto the seek bar's range, e.g. max 300 and 40 percent
			// give 120.
			int secondprogress = skbProgress.getMax() * percent / 100;
			skbProgress.setSecondaryProgress(secondprogress);
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolistenplay);
		mContext = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The Intent must carry extras with these keys; getExtras returns null otherwise and
		// getString would throw here.
		title = bundle.getString("name");
		filename = bundle.getString("url");
		
	
		//获取声音服务
		am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        //获取最大音量
        maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //获取当前音量
        currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(MediaPlayerBufferListener);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// set the video pixel, video resolution standards
		surfaceView.getHolder().setFixedSize(176, 144); 
		// set the surface always lit
		surfaceView.getHolder().setKeepScreenOn(true);
		//Add player callback interface
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		surfaceView.setOnTouchListener(surfacetouchListener);
		mprogressBar = (ProgressBar) findViewById(R.id.progressBar);
		setlayout = (RelativeLayout) findViewById(R.id.setlayout);
		volumeLayout = (RelativeLayout) findViewById(R.id.volumeLayout);
		setlayout.setOnTouchListener(touchListener);
		volumeLayout.setOnTouchListener(touchListener);
		
		btnPause = (ImageButton) findViewById(R.id.btnPause);
		btnPause.setOnTouchListener(btntouchListener);
		btnreturn = (ImageButton) findViewById(R.id.btn_return);
		btnreturn.setOnTouchListener(btntouchListener);
		btnVolume = (ImageButton) findViewById(R.id.btnVolume);
		btnVolume.setOnTouchListener(btntouchListener);
		
		txtcurrent = (TextView) findViewById(R.id.txtcurrent);
		txttitle = (TextView) findViewById(R.id.txt_title);
		txttitle.setText(title);
		txtVolume = (TextView) findViewById(R.id.txtVolume);
		// Integer percent, e.g. volume 7 of 15 gives 700/15 = 46 %.
		txtVolume.setText(((currentVolume*100)/maxVolume)+" %");
		
		//设置播放滚动条
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(progressListener);
		// Seeking stays disabled until PreparedListener enables it, so the bar cannot be dragged
		// before a duration is known.
		skbProgress.setEnabled(false);
		//设置声音滚动条
		skbVolume = (SeekBar) findViewById(R.id.skbVolume);
		skbVolume.setOnSeekBarChangeListener(volumeListener);
		skbVolume.setMax(maxVolume);
		skbVolume.setProgress(currentVolume);
		// Starts the mute icon in step with the stream volume read above.
		if(currentVolume == 0){
			IscloseVolume=true;
			btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode);
		}else{
			IscloseVolume=false;
			btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
		}
		//启动时间线程
		mTimer.schedule(mTimerTask, 0, 1000);
		
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the wireless settings screen checks the network
		// again.
		checkNet();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer before the player is released so later ticks don't reach a released
		// player.
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	
	// 响应点击的操作
	private OnTouchListener surfacetouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A tap on the video shows or hides the controls; lifting the finger clears IsDown and
			// resets counttime, which starts the hide countdown.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				IsDown = true;
				if(setlayout.getVisibility()==View.GONE)
					setlayoutVisibility(true);
				else
					setlayoutVisibility(false);
				break;
			case MotionEvent.ACTION_UP:
				IsDown = false;
				counttime = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				IsDown = true;
				setlayoutVisibility(true);
				break;
			}
			// Returning true consumes the DOWN, so the MOVE and UP events of the same gesture are
			// delivered here too.
			return true;
		}

	};
	
	/**
	 * Touches on the control panels keep them visible and never hide them.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				IsDown = true;
				setlayoutVisibility(true);
				break;
			case MotionEvent.ACTION_UP:
				IsDown = false;
				counttime = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				IsDown = true;
				setlayoutVisibility(true);
				break;
			}
			return true;
		}

	};
	
	
	private OnTouchListener btntouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Buttons act on ACTION_DOWN rather than a click, and the touch also keeps the
			// controls shown.
			case MotionEvent.ACTION_DOWN:
				IsDown = true;
				setlayoutVisibility(true);
				if (v == btnPause) {
					IsDown = true;
					setlayoutVisibility(true);
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						IsPause = true;
						btnPause.setImageResource(android.R.drawable.ic_media_play);
					} else if (IsPause) {
						mediaPlayer.start();
						IsPause = false;
						btnPause.setImageResource(android.R.drawable.ic_media_pause);
					}else{
						initplay();
					}
				}else if(v==btnVolume){
					if(IscloseVolume){
						IscloseVolume=false;
						// Restores the volume remembered before muting; muting writes 0 to the
						// stream but leaves currentVolume unchanged.
						am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
						btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
					}else{
						IscloseVolume=true;
						am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
						btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode);
					}
				}else if(v==btnreturn){
					// Releases the player one second later on the main thread via mHandler, after
					// finish has been called.
					sendMsg(1000,2);
					finish();
				}
				break;
			case MotionEvent.ACTION_UP:
				IsDown = false;
				counttime = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				IsDown = true;
				setlayoutVisibility(true);
				break;
			}
			return true;
		}

	};
	
	
	/** Monitor Back and volume button presses */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendMsg(1000,2);
			finish();
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { // Listen down button
			IsDown = true;
			setlayoutVisibility(true);
			// Reads the stream volume and shows it one step lower, e.g. 5 shows 4; super.onKeyDown
			// below still passes the key on to the default handling.
			currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(currentVolume>0)
				currentVolume--;
			if(currentVolume == 0){
				IscloseVolume=true;
				btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode);
			}
			skbVolume.setProgress(currentVolume);
			txtVolume.setText(((currentVolume*100)/maxVolume)+" %");			
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) { // Listen up button
			IsDown = true;
			setlayoutVisibility(true);
        	currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(currentVolume<maxVolume)
				currentVolume++;
			if(currentVolume>0){
				IscloseVolume=false;
				btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
			}
			skbVolume.setProgress(currentVolume);			
			txtVolume.setText(((currentVolume*100)/maxVolume)+" %");
		}
		// Every key press ends with IsDown false and counttime 0, restarting the hide countdown.
		IsDown = false;
		counttime = 0;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Check the network status using the network
	 */
	private void checkNet() {
		Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (!isnetwork) {
			Isok = false;
			CreateDialog(0);
		} else if (!Isok) {
			int network = NetworkHelper.GetNetwork(mContext);
			// Type 2 plays at once; any other type asks the user through the dialog.
			if (network == 2) {
				Isok = true;
				mprogressBar.setVisibility(View.VISIBLE);
			} else {
				Isok =false;
				CreateDialog(network);
			}
		}
	}

	private void CreateDialog(int type) {
		netdialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.nonet, (ViewGroup) findViewById(R.id.prog_layout));
		Button btn_continue = (Button) v.findViewById(R.id.btn_continue);
		Button btn_submit = (Button) v.findViewById(R.id.btn_submit);
		Button btn_exit = (Button) v.findViewById(R.id.btn_exit);
		TextView txt_ts = (TextView) v.findViewById(R.id.txt_ts);
		builder.setTitle(this.getResources().getString(R.string.net_noexit));
		builder.setCancelable(false);
		// Type 0 offers no continue button; type 1 offers one; for other types neither branch runs
		// and the layout's defaults stay.
		if (type == 0) {
			txt_ts.setText(getResources().getString(R.string.net_no));
			btn_continue.setVisibility(View.GONE);
		} else if (type == 1) {
			txt_ts.setText(getResources().getString(R.string.net_3G));
			btn_continue.setVisibility(View.VISIBLE);
		}
		builder.setView(v);
		btn_continue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// netdialog is set below from builder.create(), before any button can be pressed,
				// so the field is filled when these run.
				netdialog.cancel();
				Isok = true;
				mprogressBar.setVisibility(View.VISIBLE);
				// One second later message 1 calls play(position); path was already set when
				// initplay ran while Isok was false.
				sendMsg(1000,1);
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS));
				netdialog.cancel();
			}
		});
		btn_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				netdialog.cancel();
				finish();
			}
		});
		netdialog = builder.create();
		if (netdialog != null)
			netdialog.show();
	}


	/**
	 * 设置控制条的显示隐藏
	 * @param isshow
	 */
	private void setlayoutVisibility(boolean isshow) {
		if(isshow){
			setlayout.setVisibility(View.VISIBLE);
			volumeLayout.setVisibility(View.VISIBLE);
		}else{
			setlayout.setVisibility(View.GONE);
			volumeLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 判断视频来源，并播放视频
	 */
	private void initplay() {
		// A name starting with "http" is streamed as is; anything else is a path relative to
		// external storage.
		if (filename.startsWith("http")) { 
			path = filename;
			play(0);
			IsPause =false;
			// The pause icon is shown even when play returns early because Isok is false.
			btnPause.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			File file = new File(Environment.getExternalStorageDirectory(),
					filename);
			if (file.exists()) {
				path = file.getAbsolutePath();
				play(0);
				IsPause =false;
				btnPause.setImageResource(android.R.drawable.ic_media_pause);
			} else{
				// Local video does not exist
				Toast.makeText(this, R.string.videonoexsit, Toast.LENGTH_LONG).show();
			}
		}
		
	}

	/**
	 * Start playing the video
	 * 
	 * @param position
	 *            Replay starting location
	 */
	private void play(final int position) {
		if(Isok){
			// reset returns the player to its idle state, which setDataSource requires whether it
			// was playing, stopped or freshly built.
			mediaPlayer.reset();
			skbProgress.setEnabled(false);
			try {
				mediaPlayer.setDataSource(path);
				mediaPlayer.setDisplay(surfaceView.getHolder());
				// prepareAsync() returns at once; the PreparedListener starts playback once the
				// source, a network stream included, is ready.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new PreparedListener(position));
			} catch (IOException e) {
				// Only IOException is caught here; other exceptions from the player propagate to
				// the caller.
				e.printStackTrace();
			}
		}
	}
	
	private void sendMsg(final int time,final int what){
		// The sleep runs on its own thread; the message is handled on the thread that created
		// mHandler, the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//5秒没有操作就隐藏控制条
				if(counttime>5){
					setlayoutVisibility(false);
				}
				break;
			case 1:
				play(position);
				break;		
			case 2:
				//退出要结束播放线程
				if (mediaPlayer != null)
					mediaPlayer.release();
				// Message 2 leaves mediaPlayer null, which the timer and onDestroy check before
				// using it.
				mediaPlayer=null;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// Runs on the Timer thread, so view updates go through the two handlers.
			if (!IsDown){
				//滚动条显示判断时间
				counttime++;
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}
			// mediaPlayer is null after message 2 or onDestroy releases it, so this check keeps the
			// timer from touching a released player.
			if (mediaPlayer != null) {//如果正在播放并滚动条没有被按住
				// While playing and the seek bar is not held, the estimate advances one second per
				// tick, capped at totaltime.
				if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
					handleProgress.sendEmptyMessage(0);
					if (currenttime < totaltime)
						currenttime++;
				}else if(currenttime>0&&currenttime < totaltime&& totaltime>0 && !IsPause ){
					handleProgress.sendEmptyMessage(1);
					currenttime++;					
				}
			}
		}
	};
	
	private Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int time = mediaPlayer.getDuration();
				// Progress is shown only once the player reports a positive duration.
				if (time > 0) {
					txtcurrent.setText(toTime(currenttime, true));
					skbProgress.setProgress(currenttime);
				}
				break;
			case 1:
				txtcurrent.setText(toTime(currenttime, true));
				skbProgress.setProgress(currenttime);
				break;
			}
		}
	};
		
	public String toTime(int time, Boolean ISsave) {
		String timeStr;
		if (ISsave) {
			// With ISsave true this also stores time into currenttime, clamped to totaltime; the
			// text itself is built from the argument.
			currenttime = time;
		}
		if (currenttime > totaltime) {
			currenttime = totaltime;
		}
		// Minutes wrap at 60 and hours are dropped, e.g. 3725 seconds gives "02:05".
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		if (minute < 10) {
			timeStr= "0" + minute;
		} else {
			timeStr= String.valueOf(minute);
		}
		if (second < 10) {
			timeStr += ":0" + second;
		} else {
			timeStr += ":" + second;
		}
		return timeStr;
	}
	/** 进度拖动监听器 */
	private OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener() {
		// Last position from onProgressChanged, including changes the code makes itself; it is
		// applied only when the drag ends.
		int progress;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int max = seekBar.getMax();
			int durataion = mediaPlayer.getDuration();
			// Milliseconds per seek bar step, e.g. duration 120500 and max 120 give 1004, so
			// progress 30 seeks to 31 * 1004 = 31124 ms.
			int bl = durataion / max;
			int movie = (progress + 1) * bl;
			txtcurrent.setText(toTime(progress, true));
			mediaPlayer.seekTo(movie);
			// Playback starts after any drag, even if it was paused before.
			mediaPlayer.start();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress;
		}
	};
	/** 声音拖动监听器 */
	private OnSeekBarChangeListener volumeListener = new OnSeekBarChangeListener() {
		int progress;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The stream volume changes only on release, so moving the bar from code (the volume
			// keys) does not set it.
			currentVolume = progress;
			if(currentVolume== 0){
				IscloseVolume=true;
				btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode);
			}else{
				IscloseVolume=false;
				btnVolume.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
			}
			txtVolume.setText(((currentVolume*100)/maxVolume)+" %");
			am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress;
		}
	};
	/**
	 * Starts playback once the video has been prepared
	 */
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		private int position;
		public PreparedListener(int position) {
			this.position = position;
		}
		public void onPrepared(MediaPlayer mp) {
			// Duration is in milliseconds; the bar and the time counters use seconds.
			totaltime = mediaPlayer.getDuration() / 1000;
			skbProgress.setMax(totaltime);
			currenttime = position / 1000;
			mediaPlayer.start();
			skbProgress.setEnabled(true);
			// Clearing IsDown and counttime starts the countdown that hides the controls.
			IsDown = false;
			counttime = 0;
			// position is in milliseconds; 0 plays from the start.
			if (position > 0) { // If positive, said video has been paused above , need to start playing from the playback location above
				mediaPlayer.seekTo(position);
			}
			// Remove the spinning progress bar		
			mprogressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Starts playback when the surface is created and saves the position when it is destroyed
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// A position saved on surface destruction resumes from that point and is cleared;
			// otherwise the source is resolved and played from the start.
			if (position > 0 && path!=null) {
				play(position);
				position = 0;
			} else {
				initplay();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Only a playing video saves its position; a paused one restarts from the beginning
			// when the surface returns.
			if (mediaPlayer.isPlaying()) {
				position=mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}
		}
	}

}
