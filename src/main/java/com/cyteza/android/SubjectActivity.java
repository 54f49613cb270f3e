/*
 * Shows the list of subjects for a cid, taken from a local database cache or the web service, and
 * supports pull-down refresh. A WorkThread (type 1 for the first load, 3 for a refresh) calls
 * initData, which picks cache or network from the connection type and the age of the last update
 * time stored under sharekey. mUIHandler then refills the shared list on the UI thread, notifies
 * the adapter and the pull view, and records a new update time only when the data came from the
 * network. Tapping an item, the navigation button or the footer opens another screen for a result,
 * and a result with "back" equal to 1 closes this screen too.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.PullDownTopView;
import com.cyteza.adapter.SubjectListViewAdapter;
import com.cyteza.dbo.SubjectHelper;
import com.cyteza.model.SubjectInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.UpdateTimeService;
import com.cyteza.service.WebService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class SubjectActivity extends Activity implements
		PullDownTopView.OnPullDownTopListener, OnItemClickListener {
	private Context mContext;
	private ScreenBrightnessService screenService;
	private UpdateTimeService timeService;
	private WebService webService;
	private SubjectHelper helper;
	private int cid;
	private int ocid;
	/**
	 * Built from cid, so cid 12 gives "c12"; it is the key for the stored update time and is also
	 * given to the pull view.
	 */
	private String sharekey;
	private Boolean workState = false;
	private int workType = 1;
	/**
	 * Written on the worker thread by getlist_net (true) and getlist_local (false), then read on
	 * the UI thread when the handler runs.
	 */
	private boolean IsUpdateTime = false;
	private Button mbtn_return;
	private Button mbtn_navigation;
	private TextView mtxt_foot;
	/**
	 * Used only as an extra for NavigationActivity.
	 */
	private int mid;

	private List<SubjectInfo> list;
	private SubjectListViewAdapter mAdapter;
	private PullDownTopView mPullDownTopView;
	private ListView mListView;

	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;
	/**
	 * Also compared with the result code in onActivityResult, so a child must set this same value
	 * as its result to be acted on.
	 */
	private static final int REQUEST_CODE = 1;
	private WorkThread mWorkThread;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjectlist);
		mContext = this;
		screenService = new ScreenBrightnessService();
		screenService.setScreen(mContext);
		timeService = new UpdateTimeService();
		checkNet();
		webService = new WebService(mContext);
		helper = new SubjectHelper(mContext);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		mid = bundle.getInt("mid");
		sharekey = "c" + cid;
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_navigation = (Button) findViewById(R.id.btn_navigation);
		mtxt_foot = (TextView) findViewById(R.id.txt_foot);
		mbtn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mbtn_navigation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NavigationActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("ocid", ocid);
				intent.putExtra("mid", mid);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mtxt_foot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CourseActivity.class);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// The adapter holds this same list instance, so the handler fills it in place instead of
		// replacing it.
		list = new ArrayList<SubjectInfo>();
		mPullDownTopView = (PullDownTopView) findViewById(R.id.mainlist);
		mPullDownTopView.setSharekey(sharekey);
		mPullDownTopView.setOnPullDownListener(this);
		mListView = mPullDownTopView.getListView();
		mListView.setOnItemClickListener(this);
		mAdapter = new SubjectListViewAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		screenService.setScreen(mContext);
		// workState turns true only after a non-empty list is shown, so an empty result makes
		// every later resume load again.
		if (workState == false) {
			mWorkThread = new WorkThread();
			mWorkThread.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (workState == false) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		super.onPause();
	}

	/**
	 * Only work types 1 and 3 are handled; WHAT_ON_REFRESH is a message code, not a work type.
	 */
	private class WorkThread extends Thread {
		private void load() {
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = initData();
			msg.sendToTarget();
		}

		/**
		 * The first message scrolls to the top and shows the refreshing state before the fetch. An
		 * interrupt during the 100 ms pause is printed and the fetch still runs.
		 */
		private void refresh() {
			Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
			msg.sendToTarget();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
			msg.obj = initData();
			msg.sendToTarget();
		}

		@Override
		public void run() {
			switch (workType) {
			case 1:
				load();
				break;
			case 3:
				refresh();
				break;
			}
		}
	}

	private Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA: {
				// The list is cleared even when the result is null or empty, but the adapter is
				// notified here only when new items are added.
				list.clear();
				if (msg.obj != null) {
					List<SubjectInfo> infos = (List<SubjectInfo>) msg.obj;
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
						// Uses the same pattern that initData parses, and writes only when the
						// data came from the network.
						if (IsUpdateTime) {
							timeService.setTime(mContext,
									ConvertHelper.DateConverToString(new Date(
											System.currentTimeMillis()),
											"yyyy-MM-dd HH:mm:ss"), sharekey);
						}
						workState = true;
					}
				}
				// Called on every path, so the pull view always leaves its loading state.
				mPullDownTopView.notifyDidLoad();
				break;
			}
			case WHAT_ON_REFRESH: {
				mListView.setSelection(0);
				mPullDownTopView.notifydidRefreshing();
				break;
			}
			case WHAT_DID_REFRESH: {
				// Clears and notifies at once so the old rows disappear, then refills if data
				// arrived.
				list.clear();
				mAdapter.notifyDataSetChanged();
				if (msg.obj != null) {
					List<SubjectInfo> infos = (List<SubjectInfo>) msg.obj;
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
						if (IsUpdateTime) {
							timeService.setTime(mContext,
									ConvertHelper.DateConverToString(new Date(
											System.currentTimeMillis()),
											"yyyy-MM-dd HH:mm:ss"), sharekey);
						}
						workState = true;
					}
				}
				mPullDownTopView.notifyDidRefresh();
				break;
			}
			}
		}
	};

	private void checkNet() {
		final Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (isnetwork == false) {
			Toast.makeText(
					mContext,
					getResources().getString(R.string.network_null),
					Toast.LENGTH_LONG).show();
		}
	}

	// Uses the local cache when offline; otherwise reloads from the server once
	// the cache is older than a day (network type 1) or five minutes (others).
	private List<SubjectInfo> initData() {
		// A parse failure leaves back at 0, so the cache counts as fresh and is used. For example,
		// on a non-type-1 network with the last update 10 minutes ago, back is 600000, which is at
		// least 300000, so it reloads from the network.
		List<SubjectInfo> infos;
		int network = NetworkHelper.GetNetwork(mContext);
		if (network == 0) {
			infos = getlist_local();
		} else {
			String time = timeService.GetTime(mContext, sharekey);
			if (time.equals("")) {
				infos = getlist_net();
			} else {
				long back = 0;
				try {
					Date date = ConvertHelper.StringConverToDate(time,
							"yyyy-MM-dd HH:mm:ss");
					back = System.currentTimeMillis() - date.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (network == 1) {
					if (back >= 86400000) {
						infos = getlist_net();
					} else {
						infos = getlist_local();
					}
				} else {
					if (back >= 300000) {
						infos = getlist_net();
					} else {
						infos = getlist_local();
					}
				}
			}
		}
		return infos;
	}

	/**
	 * Falls back to the cache when the call throws or returns null. Only a non-null server list is
	 * saved and marks the update time.
	 */
	private List<SubjectInfo> getlist_net() {
		List<SubjectInfo> infos = null;
		try {
			infos = webService.GetSubjectList(cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (infos == null) {
			infos = getlist_local();
		} else {
			IsUpdateTime = true;
			saveList(infos);
		}
		return infos;
	}

	/**
	 * Filters by cid and sorts by sindex ascending, and clears IsUpdateTime so no new time is
	 * recorded.
	 */
	private List<SubjectInfo> getlist_local() {
		List<SubjectInfo> infos;
		infos = helper.getData(" and cid=" + cid + " order by sindex asc");
		IsUpdateTime = false;
		return infos;
	}

	/**
	 * Gives each item this cid and its 1-based position in the server list, then updates or
	 * inserts it by its sid. It also gathers the item ids as a comma list such as "4,9,15" and
	 * hands them, with a cid filter, to helper.delete. With an empty list nothing is gathered and
	 * no delete is made.
	 */
	private void saveList(final List<SubjectInfo> sublist) {
		if (sublist != null) {
			int index = 1;
			String ids = "";
			for (SubjectInfo info : sublist) {
				info.setProperty(2, cid);
				info.setProperty(3, index);
				if (helper.getCount(" and sid=" + info.getProperty(0)) > 0) {
					helper.update(info);
				} else {
					helper.add(info);
				}
				if (ids == "") {
					ids = info.getProperty(0).toString();
				} else {
					ids += "," + info.getProperty(0);
				}
				index++;
			}
			if (ids != "") {
				helper.delete(false, ids, " and cid=" + cid);
			}
		}
	}

	/**
	 * Called by the pull view when the user pulls down, and restarts the work as a refresh (type
	 * 3).
	 */
	@Override
	public void onRefresh() {
		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		workState = false;
		workType = 3;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores taps whose position is past the end of the current list.
		if (list.size() > position) {
			Intent intent = new Intent();
			intent.setClass(mContext, ChapterActivity.class);
			// Property 0 of the item is parsed as the sid passed to ChapterActivity.
			int sid = Integer
					.valueOf((list.get(position)).getProperty(0).toString());
			intent.putExtra("cid", cid);
			intent.putExtra("sid", sid);
			intent.putExtra("continue", 0);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child that returns REQUEST_CODE with "back" equal to 1 makes this screen close as
		// well.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			Bundle extras = data.getExtras();
			int backValue = extras.getInt("back");
			if (backValue == 1) {
				finish();
			}
		}
	}
}
