/*
 * Home screen that lists categories in a grid. The list comes from XMLService and is passed to the
 * adapter. Tapping a category opens MenuActivity with its cid and ocid, unless its cid is 0. The
 * back key needs two presses to quit, tracked by the static ExitHelper flag and a timed
 * ExitTimerTask. The options menu offers an update check and an exit, while screen brightness is
 * reapplied on create and on every resume.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.quatevo.helper.ExitHelper;
import com.quatevo.helper.ExitTimerTask;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.helper.VersionUpdateHelper;
import com.cyteza.adapter.CategoryListViewAdapter;
import com.cyteza.model.CategoryInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.XMLService;

import java.util.List;
import java.util.Timer;

/* 主页要点
 * 
 * 1.右键菜单功能
 * 2.双击退出功能
 * */

public class CategoryActivity extends Activity {

	/**
	 * Filled once in onCreate and handed to the adapter; the click listener indexes this same list
	 * by grid position, so the two must stay in step.
	 */
	private List<CategoryInfo> list;
	private Context mContext;
	/**
	 * Request code used when MenuActivity is started for a result.
	 */
	protected static final int REQUEST_CODE = 1;

	private Toast toast;

	/**
	 * Created in onCreate and reused for every back press; it runs the task that closes the
	 * double-press window.
	 */
	private Timer tExit = null;
	/**
	 * Most recently scheduled task, kept so that a new first press can cancel it before scheduling
	 * a fresh one.
	 */
	private ExitTimerTask exitTimerTask;

	private XMLService xmlservice;

	private ScreenBrightnessService screenService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categorylist);

		mContext = this;

		screenService = new ScreenBrightnessService();
		screenService.setScreen(this);

		toast = new Toast(this);
		tExit = new Timer();
		
		checkNet();

		// get data

		xmlservice = new XMLService();

		GridView gview = (GridView) findViewById(R.id.mainlist);
		// A transparent selector removes the default highlight drawn behind a tapped grid cell.
		gview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// Parse failures are only printed, not rethrown, so the rest of the screen is still set
		// up.
		try {
			list = xmlservice.GetCategoryList(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		CategoryListViewAdapter adapter =new CategoryListViewAdapter(this, list);
		gview.setAdapter(adapter);

		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A cid of 0 shows a toast instead of navigating, so MenuActivity is only opened
				// with a nonzero category id.
				if (list.get(position).getCid() == 0) {
					Toast.makeText(
							CategoryActivity.this,
							CategoryActivity.this.getResources().getString(R.string.category_id_zore),
							Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent();
					intent.setClass(CategoryActivity.this , MenuActivity.class);
					intent.putExtra("cid", list.get(position).getCid());
					intent.putExtra("ocid", list.get(position).getOcid());
					startActivityForResult(intent, REQUEST_CODE);
				}
			}

		});
	}

	@Override
	protected void onResume() {
		screenService.setScreen(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		toast.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_update) {
			// 版本更新
			VersionUpdateHelper updatehelper = new VersionUpdateHelper(this,
					false);
			updatehelper.checkUpdate();
		} else if (item.getItemId() == R.id.menu_exit) {
			finish();
			// finish() alone would only close this screen; System.exit(0) ends the whole process.
			System.exit(0);
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press sets the shared flag, warns the user and arms a 2000 ms task. A
			// press that arrives while the flag is still set clears it and ends the process.
			if (!ExitHelper.getIsExit()) {
				ExitHelper.setIsExit(true);
				Toast.makeText(CategoryActivity.this,
						getString(R.string.alert_exit), Toast.LENGTH_LONG)
						.show();

				if (tExit != null) {
					// Cancelling the pending task first keeps only one timer running, measured
					// from the latest first press.
					if (exitTimerTask != null) {
						exitTimerTask.cancel();
					}
					exitTimerTask = new ExitTimerTask();
					tExit.schedule(exitTimerTask, 2000);// 如果参数二秒内没有按下返回键，则启动定时器取消掉刚才执行的任务
				}
			} else {
				ExitHelper.setIsExit(false);
				this.finish();
				System.exit(0);
			}
		}
		// Returns true for every key code, so no key, including back, reaches the default Activity
		// handling.
		return true;
	}
	
	/**
	 * Only warns with a toast; loading continues even when no network is available.
	 */
	private void checkNet(){
		
		Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
    	if(!isnetwork){
    		Toast.makeText(mContext,
    				this.getResources().getString(R.string.network_null),
    				Toast.LENGTH_LONG)
    				.show();
    	}
	}
}
