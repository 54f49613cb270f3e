/*
 * Shows a paged list of comments for one item `wid`. Each page is loaded on a background
 * `WorkThread` and handed to the UI thread as a `mUIHandler` message. `workType` picks the job
 * (first load, pull-down refresh or next page), and `pageIndex` with `IsMore` steer `initData`
 * between the web service and the local `CommentHelper` store. Network results are upserted
 * locally and set `IsUpdateTime`, so the handler stores a fetch timestamp under `sharekey`; within
 * a day of it the local copy is used instead. `workState` turns true when the handler gets a
 * result and false when a job starts; `onResume` uses it to choose between the first load and a
 * refresh after `CommentAddActivity`.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.PullDownView;
import com.cyteza.adapter.CommentListViewAdapter;
import com.cyteza.dbo.CommentHelper;
import com.cyteza.model.CommentInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.UpdateTimeService;
import com.cyteza.service.WebService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends Activity implements PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener {

	/** 当刷新数据的时候 */
	private static final int WHAT_ON_REFRESH = 2;
	/** 当数据刷新完毕的时候 */
	private static final int WHAT_DID_REFRESH = 3;
	/** 当加载数据结束时候 */
	private static final int WHAT_DID_LOAD_DATA = 1;
	/** 当加载更多时候 */
	private static final int WHAT_DID_MORE = 5;
	/** 当ListView 需要修改的时候 */
	private static final int WHAT_DID_MODIFY = 6;
	/**
	 * The current background job. It is replaced with a new instance for every job because a
	 * `Thread` can be started only once.
	 */
	private WorkThread mWorkThread;
	private List<CommentInfo> list;
	private CommentListViewAdapter mAdapter;
	private CommentHelper helper;
	private Context mContext;
	private PullDownView mPullDownView;
	private ListView mListView;
	private Button mbtn_return;
	private Button btn_navigation;
	/**
	 * One-based page number; the local offset is `(pageIndex - 1) * pageSize`, so page 3 of 20
	 * covers rows 40 to 59.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int wid;
	private WebService webService;
	private UpdateTimeService timeService;
	private ScreenBrightnessService screenService;
	/**
	 * Built in `onCreate` as `"cm" + wid`, e.g. `wid` 7 gives `"cm7"`; it keys the stored fetch
	 * time and is given to the pull-down view.
	 */
	private String sharekey;
	/**
	 * Set from the add screen's result; `onResume` refreshes only when this is true and a load has
	 * already finished.
	 */
	private boolean Isupdate = false;
	public static final int REQUEST_CODE = 1;
	public final static int RESULT_CODE = 1;
	private Boolean workState = false;
	/**
	 * Starts as 1, equal to `WHAT_DID_LOAD_DATA`, so the first thread started from `onResume`
	 * loads page 1.
	 */
	private int workType = 1;
	/**
	 * Written on the worker thread by `getlist_net` or `getlist_local`, and read by the handler to
	 * decide whether to save a new fetch time.
	 */
	private boolean IsUpdateTime = false;
	/**
	 * Once set by `refresh` or `more`, `initData` skips the cache-age check and asks the network.
	 */
	private boolean IsMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		mContext = this;
		screenService = new ScreenBrightnessService();
		screenService.setScreen(mContext);
		timeService = new UpdateTimeService();
		helper = new CommentHelper(mContext);
		// Only warns with a toast; loading still goes ahead and falls back to local data.
		this.checkNet();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must carry `"wid"`; it scopes every local query and web call in this screen.
		wid = bundle.getInt("wid");
		sharekey = "cm" + String.valueOf(wid);
		mbtn_return = (Button) this.findViewById(R.id.btn_return);
		mbtn_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		btn_navigation = (Button) this.findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("wid", wid);
				intent.putExtra("vtype", 2);
				intent.setClass(mContext, CommentAddActivity.class);
				startActivityForResult(intent, REQUEST_CODE);

			}
		});
		webService = new WebService(mContext);
		list = new ArrayList<CommentInfo>();
		mPullDownView = (PullDownView) this.findViewById(R.id.mainlist);
		mPullDownView.setSharekey(sharekey);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		mAdapter = new CommentListViewAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
		// 自动加载更多
		mPullDownView.enableAutoFetchMore(true, 1);
	}

	@Override
	protected void onResume() {
		screenService.setScreen(mContext);
		// A first resume, or any resume before a result has arrived, starts a thread with the
		// current `workType`. Later resumes refresh only after a comment was added.
		if (!workState) {
			mWorkThread = new WorkThread();
			mWorkThread.start();
		} else {
			if (Isupdate) {
				this.onRefresh();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (!workState) {
			// `interrupt` does not stop `initData` midway; of the jobs, only `more` checks the
			// flag, and only before posting its result.
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		super.onPause();

	}

	private void checkNet() {
		Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (!isnetwork) {
			Toast.makeText(mContext,
					getResources().getString(R.string.network_null),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Offline (network 0) always reads locally; `IsMore` always asks the network. Otherwise, no
	 * stored time or an age of at least a day fetches remotely, else locally. For example, a fetch
	 * two hours old with a network reads the local copy.
	 */
	private List<CommentInfo> initData() {
		List<CommentInfo> list;
		int network = NetworkHelper.GetNetwork(mContext);
		if (network == 0) {
			// 本地加载
			list = getlist_local(network);
		} else {
			// 是否更多
			if (IsMore) {
				// 加载下一页，从网络加载
				list = getlist_net(network);
			} else {
				// 判断有效期
				String strTime = timeService.GetTime(mContext, sharekey);
				if (strTime.equals("")) {
					// 服务器加载
					list = getlist_net(network);
				} else {
					// If parsing fails, `time` stays 0 and the cached copy counts as fresh.
					long time = 0;
					try {
						Date Rdate = ConvertHelper.StringConverToDate(strTime,
								"yyyy-MM-dd HH:mm:ss");
						time = System.currentTimeMillis() - Rdate.getTime();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (network == 1) {
						// 有效期内本地加载,1day=86400000
						if (time >= 86400000) {
							list = getlist_net(network);
						} else {
							list = getlist_local(network);
						}
					} else {
						if (time >= 86400000) {
							// 服务器加载
							list = getlist_net(network);
						} else {
							list = getlist_local(network);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * On success this marks the data as fresh and upserts every row; a `null` result or an
	 * exception falls back to the local page. An empty non-null list is returned as is.
	 */
	private List<CommentInfo> getlist_net(int network) {
		List<CommentInfo> list = null;
		try {
			list = webService.GetCommentList(pageIndex, pageSize, wid, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null) {
			IsUpdateTime = true;
			// 更新本地数据
			for (CommentInfo info : list) {
				savadata(info);
			}
		} else {
			// 本地加载
			list = getlist_local(network);
		}
		return list;
	}

	private List<CommentInfo> getlist_local(int network) {
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		// The filter string is appended to the helper's query, limiting rows to this `wid`, newest
		// `cmtime` first.
		list = helper.getScrollData((pageIndex - 1) * pageSize, pageSize,
				" and wid=" + wid + " order by cmtime desc");
		IsUpdateTime = false;
		return list;
	}

	/**
	 * Upserts by property 0 (the `cmid` filter): an existing row is updated, otherwise added, so
	 * refetching a page does not duplicate rows.
	 */
	private void savadata(CommentInfo info) {
		String querystr = " and cmid=" + info.getProperty(0);
		long totalResult = helper.getCount(querystr);
		if (totalResult > 0) {
			helper.update(info);
		} else {
			helper.add(info);
		}
	}

	private class WorkThread extends Thread {

		@Override
		public void run() {
			switch (workType) {
			case WHAT_DID_LOAD_DATA:
				load();
				break;
			case WHAT_DID_REFRESH:
				refresh();
				break;
			case WHAT_DID_MORE:
				more();
				break;
			default:
				break;
			}
		}

		/**
		 * Always restarts at page 1 so a fresh load never continues an earlier paging position.
		 */
		public void load() {
			pageIndex = 1;
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = initData();
			msg.sendToTarget();
		}

		/**
		 * Posts `WHAT_ON_REFRESH` first so the list scrolls to the top and shows the refreshing
		 * state. It then waits 100 ms, resets to page 1 and sets `IsMore`, which forces a network
		 * fetch.
		 */
		public void refresh() {
			Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
			msg.sendToTarget();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			pageIndex = 1;
			msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
			IsMore = true;
			msg.obj = initData();
			msg.sendToTarget();
		}

		public void more() {
			// `pageIndex` was already advanced by `onMore`. The result is dropped if this thread
			// was interrupted, so a superseded page is not appended.
			IsMore = true;
			Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
			msg.obj = initData();
			if (!isInterrupted()) {
				msg.sendToTarget();
			}
		}

	}

	/** Handler 用来接收工作线程的消息并更新界面 */
	private Handler mUIHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// The list is cleared even when the result is `null`; in that case `workState`
				// stays false.
				list.clear();
				if (msg.obj != null) {
					List<CommentInfo> result = (List<CommentInfo>) msg.obj;
					if (!result.isEmpty()) {
						list.addAll(result);
						mAdapter.notifyDataSetChanged();
					}
					// The fetch time is saved only when the rows came from the network.
					if (IsUpdateTime) {
						timeService.setTime(mContext,
								ConvertHelper.DateConverToString(new Date(
										System.currentTimeMillis()),
										"yyyy-MM-dd HH:mm:ss"), sharekey);
					}
					workState = true;
				}
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_ON_REFRESH:
				// 正在刷新...
				mListView.setSelection(0);
				mPullDownView.notifydidRefreshing();
				break;
			case WHAT_DID_REFRESH:
				// Clearing and notifying first makes the view drop old rows even when the new page
				// is empty.
				list.clear();// 先清除原有数据
				mAdapter.notifyDataSetChanged();
				// 获取更新后的数据
				if (msg.obj != null) {
					List<CommentInfo> newList = (List<CommentInfo>) msg.obj;
					if (!newList.isEmpty()) {
						list.addAll(newList);// 获取将刷新的数据
						mAdapter.notifyDataSetChanged();
					}
				}
				if (IsUpdateTime) {
					timeService.setTime(mContext, ConvertHelper
							.DateConverToString(
									new Date(System.currentTimeMillis()),
									"yyyy-MM-dd HH:mm:ss"), sharekey);
				}
				workState = true;
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				// 获取更多后的数据
				if (msg.obj != null) {
					List<CommentInfo> newList = (List<CommentInfo>) msg.obj;
					if (!newList.isEmpty()) {
						list.addAll(newList);// 加载更多的数据
						mAdapter.notifyDataSetChanged();
					}
				}
				workState = true;
				mPullDownView.notifyDidMore();
				break;
			// Runs webService.ModifyHit on a worker thread, then refreshes on this thread when it
			// returns true.
			case WHAT_DID_MODIFY:
				if (msg.obj != null) {
					// `msg.obj` holds the boxed `int` from `ModifyHit`, turned back into an `int`
					// through its string form.
					final int cmid = Integer.valueOf(String.valueOf(msg.obj));
					new Thread() {
						public void run() {
							try {
								if (webService.ModifyHit(cmid)) {
									mUIHandler.post(new Runnable() {
										public void run() {
											onRefresh();
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				break;
			}
		}
	};

	/**
	 * Discards any running job before starting the refresh. Besides the pull-down listener, this
	 * is called from `onResume` and after a successful `ModifyHit`.
	 */
	public void onRefresh() {
		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		workState = false;
		workType = WHAT_DID_REFRESH;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	public void onMore() {
		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		workState = false;
		workType = WHAT_DID_MORE;
		// Advances the page before the thread runs, so from page 1 it fetches page 2 (local rows
		// 20 to 39).
		pageIndex = pageIndex + 1;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Only posts to the handler, so it can be called from any thread; the handler then starts the
	 * network call off the UI thread.
	 */
	public void ModifyHit(int cmid) {
		Message msg = mUIHandler.obtainMessage(WHAT_DID_MODIFY);
		msg.obj = cmid;
		msg.sendToTarget();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			// Runs only for `RESULT_CODE` 1 from the add screen, whose intent always carries
			// `"isupdate"`.
			Isupdate = data.getExtras().getBoolean("isupdate");
		}
	}

}
