/*
 * Runs a download through DownloadService and shows its progress on screen. The cid, sids, snames
 * and cpids extras of the launching intent are forwarded to the service. The network type decides
 * whether to refuse, ask first, or start at once. Once started, MyReceiver takes the service's
 * broadcasts and updates the progress bar, the tip text and the list of finished titles. Every
 * exit path goes through stop(), which stops the service, unregisters the receiver, sets the
 * result with the isupdate flag and finishes.
 */
package com.cyteza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.NetworkHelper;
import com.cyteza.adapter.LoadtListViewAdapter;
import com.cyteza.service.DownloadService;
import com.cyteza.service.ScreenBrightnessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadActivity extends Activity {

	/**
	 * Passed to setResult on every exit, so the caller tells success apart only by the isupdate
	 * extra.
	 */
	public static final int RESULT_CODE = 1;
	private ImageButton mstop;
	private ListView mListView;
	private List<HashMap<String, String>> list;
	private LoadtListViewAdapter adapter;
	private TextView mtxt;
	private ProgressBar mprogressBar;
	private MyReceiver receiver;
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * stop() checks this flag first.
	 */
	private boolean receiverRegistered = false;
	private int cid = 0;
	private String sids = "";
	private String snames = "";
	private String cpids = "";
	private Intent intent_service;
	private int NetworkType = 0;
	/**
	 * Becomes true only when a broadcast reports success, and is returned to the caller as
	 * "isupdate".
	 */
	private boolean IsUpdate = false;
	private ScreenBrightnessService screenService;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loaddetail);
        
        screenService=new ScreenBrightnessService();
		screenService.setScreen(this);
        
		NetworkType=NetworkHelper.GetNetwork(this);
		mprogressBar = (ProgressBar) findViewById(R.id.progressBar);
		mtxt = (TextView) findViewById(R.id.txt_ts);	
		mstop = (ImageButton) findViewById(R.id.btn_exit);
		mstop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
			}
		});
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the launching intent carries extras; a missing bundle would throw here.
		cid = bundle.getInt("cid");
		sids = bundle.getString("sids");
		snames = bundle.getString("snames");
		cpids = bundle.getString("cpids");
		mListView = (ListView) findViewById(R.id.mainlist);
		// 去除listView的选中效果
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//解决listview滑动时背景变黑的问题
		mListView.setCacheColorHint(Color.TRANSPARENT);
		list = new ArrayList<HashMap<String, String>>();
		adapter = new LoadtListViewAdapter(this, list);
		mListView.setAdapter(adapter);
		
		receiver = new MyReceiver();
		intent_service = new Intent(this, DownloadService.class);
		intent_service.putExtra("cid", cid);
		intent_service.putExtra("sids", sids);
		intent_service.putExtra("snames",snames);
		intent_service.putExtra("cpids", cpids);
		
		// Type 0 finishes without starting the service, and the toast still shows because finish()
		// only schedules the close. Type 1 asks first and downloads only on the positive button.
		// Any other type downloads at once.
		if (NetworkType == 0) {
			this.finish();
			Toast.makeText( this,getResources().getString( R.string.network_mobile), Toast.LENGTH_LONG).show();
		}else if(NetworkType==1){
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setTitle(getResources().getString(R.string.more_lxyd));
	        builder.setMessage(getString(R.string.network_mobile_dialog)); 
	        builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
	        	
	        	@Override
	            public void onClick(DialogInterface dialog, int which) {
	                download();
	            }
	        });
	
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {     
	            public void onClick(DialogInterface dialog, int which) {
	            	finish();
	            }
	        });  
	        builder.create().show();
		}else {
			download();
		}	
	}
	
	/**
	 * Reached from the exit button, the back key and a success broadcast.
	 */
	protected void stop() {
		stopService(intent_service);
		// the receiver is only registered once the download was started
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		Intent intent=new Intent();
		intent.putExtra("isupdate", IsUpdate);
		setResult(RESULT_CODE, intent);
		finish();
	}
	
	private void download(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyteza.broadcast.ACTION");
		// The receiver is registered before startService so the service's first broadcasts are not
		// missed.
		registerReceiver(receiver, filter);
		receiverRegistered = true;
		startService(intent_service);
	}
	
	/**
	 * Back is routed through stop() so the service is stopped and a result is set before closing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stop();
			returnvalue= true;
		} else {
			returnvalue= super.onKeyDown(keyCode, event);
		}
		return returnvalue;
    }
	
	public class MyReceiver extends BroadcastReceiver {
		/**
		 * Each broadcast replaces the bar's max and progress and the tip text, so the service must
		 * send absolute values, not increments.
		 */
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Boolean success=bundle.getBoolean("success");
			int maxprogress=bundle.getInt("Maxprogress");
			int progress=bundle.getInt("progress");
			String tipstr=bundle.getString("tipstr");
			String title=bundle.getString("title");
			
			mprogressBar.setMax(maxprogress);
			mprogressBar.setProgress(progress);
			mtxt.setText(tipstr);
			
			// The literal string "null" marks a broadcast with no finished item; any other title
			// is appended with a "downloaded" marker.
			if (!title.equals("null")) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("title", title+"<font color=#0579e6> 已下载</font>");
				list.add(hashMap);
				adapter.notifyDataSetChanged(); 
			}
			if (success) {
				// IsUpdate is set before stop() so the result that stop() builds carries true.
				IsUpdate=true;
				stop();
				Toast.makeText(DownloadActivity.this, getString(R.string.down_all_finished), Toast.LENGTH_LONG).show();
			}
		}
	}
}
