/*
 * Lists the preview videos of a course. Each load picks between the local table and the web
 * service, based on the network type and on how long ago the list was last fetched. That time is
 * stored by UpdateTimeService under the key "cs" plus cid. A WorkThread runs either a load or a
 * refresh according to workType and posts the result to mUIHandler. That handler fills the list,
 * records the fetch time when the data came from the web, and sets workState once a non-empty list
 * is shown. workState decides whether onResume starts work and whether onPause interrupts it.
 * Tapping a row opens VideoListenPlayActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.PullDownTopView;
import com.cyteza.adapter.VideoListenListViewAdapter;
import com.cyteza.dbo.AuditionHelper;
import com.cyteza.model.AuditionInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.UpdateTimeService;
import com.cyteza.service.WebService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

// 视频试听页面
public class VideoListenActivity extends Activity implements
		PullDownTopView.OnPullDownTopListener, AdapterView.OnItemClickListener {

	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;

	private PullDownTopView mPullDownTopView;
	private ListView mListView;
	private VideoListenListViewAdapter mAdapter;
	private List<AuditionInfo> list;

	private ScreenBrightnessService screenService = null;// 屏幕亮度控制服务
	private UpdateTimeService timeService = null;// 时间更新服务
	private WebService webService = null;// web服务
	private AuditionHelper helper = null;// 资源数据库操作视频试听

	private Button mbtn_return;
	private Button mbtn_navigation;
	private TextView mtxt_foot;

	/**
	 * Key for both the stored fetch time and the pull-down view; for cid 12 it becomes "cs12".
	 */
	private String sharekey = "";

	/**
	 * Becomes true only after a non-empty list has been shown; while false, onResume starts a
	 * WorkThread and onPause interrupts it.
	 */
	private Boolean workState = false;// initData工作状态 true返回待等；false返回iinitData耜写
	/**
	 * Chooses WorkThread.run's branch; once onRefresh sets 3, nothing sets it back, so later
	 * resumes refresh instead of load.
	 */
	private int workType = 1;// 1:load; 3:refresh;
	private WorkThread mWorkThread;// initData工作线程

	private Context mContext;

	private int cid = 0;
	private int mid = 0;
	private int ocid = 0;

	private static final int REQUEST_CODE = 1;
	/**
	 * Written by the worker thread and read by mUIHandler: true only when the last list came from
	 * the web and was saved, so only then is the fetch time recorded.
	 */
	private boolean IsUpdateTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.videolistenlist);

		mContext = this;

		// 解决屏幕亮度问题
		screenService = new ScreenBrightnessService();
		screenService.setScreen(mContext);

		// 重置列表更新时间
		timeService = new UpdateTimeService();
		// Only warns with a toast; loading later falls back to local data when offline.
		checkNet();
		// webService
		webService = new WebService(mContext);
		// 资源数据库
		helper = new AuditionHelper(mContext);

		// 获取传递参数
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");// 课程Id
		mid = bundle.getInt("mid");// 模块Id
		ocid = bundle.getInt("ocid");// 自模块课程Id
		sharekey = "cs" + cid;

		// 手机软键相关操作
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_navigation = (Button) findViewById(R.id.btn_navigation);
		mtxt_foot = (TextView) findViewById(R.id.txt_foot);
		mbtn_return.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mbtn_navigation.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NavigationActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("mid", mid);
				intent.putExtra("ocid", ocid);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		mtxt_foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CourseActivity.class);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		// 创建list
		list = new ArrayList<AuditionInfo>();
		// 下拉刷新控件
		mPullDownTopView = (PullDownTopView) this.findViewById(R.id.mainlist);
		mPullDownTopView.setSharekey(sharekey);
		mPullDownTopView.setOnPullDownListener(this);
		mListView = mPullDownTopView.getListView();

		mListView.setOnItemClickListener(this);
		// ListView适配器
		mAdapter = new VideoListenListViewAdapter(mContext, list);
		// 设置适配器
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		// 解决屏幕亮度问题
		screenService.setScreen(mContext);

		// The first load starts here, not in onCreate, because workState begins false; it also
		// restarts after a pause if nothing has been shown yet.
		if (!workState) {
			mWorkThread = new WorkThread();
			mWorkThread.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		// The only interruption point in the shown work is the sleep in refresh, whose catch
		// carries on, so an interrupted thread still posts its messages.
		if (!workState) {// 工作时机提前
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		super.onPause();
	}

	// 检查网络
	private void checkNet() {
		Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (!isnetwork) {
			String toastText = getResources().getString(R.string.network_null);
			Toast.makeText(mContext, toastText, Toast.LENGTH_LONG).show();
		}
	}

	// load data
	private List<AuditionInfo> initData() {
		List<AuditionInfo> getList = null;
		// Network type 0 means offline and always reads local data; any other type weighs the age
		// of the last fetch.
		int network = NetworkHelper.GetNetwork(mContext);
		if (network == 0) {// 网络不可用
			getList = getlist_local();
		} else {
			// 过期时间判断
			String dtimestr = timeService.GetTime(mContext, sharekey);
			// No stored time means no earlier fetch, so the web is asked directly.
			if (dtimestr.equals("")) {// 时间为烧录片
				getList = getlist_net();
			} else {
				Date dtime;
				long timediff = 0;
				try {
					dtime = ConvertHelper.StringConverToDate(dtimestr,
							"yyyy-MM-dd HH:mm:ss");
					// If the stored text fails to parse, timediff stays 0 and local data is used.
					timediff = System.currentTimeMillis() - dtime.getTime();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// cached list expires after one day on network type 1, after five minutes otherwise
				if (network == 1) {
					// Example: a fetch 2 hours ago gives 7,200,000 ms, which is under 86,400,000,
					// so network type 1 keeps local data, while other types exceed 300,000 and
					// fetch again.
					if (timediff >= 86400000) {
						getList = getlist_net();
					} else {
						getList = getlist_local();
					}
				} else {
					if (timediff >= 300000) {
						getList = getlist_net();
					} else {
						getList = getlist_local();
					}
				}
			}
		}

		return getList;
	}

	// 获取网络数据
	private List<AuditionInfo> getlist_net() {

		List<AuditionInfo> getList = null;
		// 获取视频试听列表
		try {
			// Any exception leaves getList null, which falls back to local rows below.
			getList = webService.GetAuditionList(cid, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取数据后输出
		if (getList == null) {
			getList = getlist_local();
		} else {
			IsUpdateTime = true;
			saveList(getList);
		}
		return getList;
	}

	// 获取本地数据
	private List<AuditionInfo> getlist_local() {
		// Rows come ordered by aindex, the 1-based position saveList stores at property 5, so the
		// offline order matches the last fetched order.
		String where = " and cid=" + cid + " order by aindex asc";
		List<AuditionInfo> getList = helper.getData(where);
		IsUpdateTime = false;
		return getList;
	}

	// 保存数据从到本地
	private void saveList(List<AuditionInfo> sublist) {
		if (sublist != null) {
			String where = "";
			int index = 1;
			String ids = "";
			for (AuditionInfo item : sublist) {
				// Property 1 gets the course id and property 5 the position; the row is updated if
				// its aid (property 0) exists, otherwise inserted.
				item.setProperty(1, cid);
				item.setProperty(5, index);
				where = " and aid=" + item.getProperty(0);
				long count = helper.getCount(where);
				if (count > 0) {
					helper.update(item);
				} else {
					helper.add(item);
				}
				if (ids == "") {
					ids = item.getProperty(0).toString();
				} else {
					ids += "," + item.getProperty(0);
				}
				index++;
			}
			if (ids != "") {
				where = " and cid=" + cid;
				// Hands the comma-joined aids of this batch and a cid filter to helper.delete; an
				// empty batch skips the call.
				helper.delete(false, ids, where);
			}
		}
	}

	// 下拉刷新 事件
	@Override
	public void onRefresh() {
		// Any running thread is interrupted and replaced, and workState is cleared so a pause
		// during the refresh interrupts it too.
		if (mWorkThread != null) {// 工作时机提前
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		this.workState = false;
		this.workType = 3;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:

				list.clear();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<AuditionInfo> getdata = (List<AuditionInfo>) msg.obj;
					if (getdata != null) {
						if (!getdata.isEmpty()) {
							list.addAll(getdata);
							// 下拉刷新完成
							mAdapter.notifyDataSetChanged();
							// Only a list just fetched from the web resets the age clock; showing
							// local data leaves the stored time unchanged.
							if (IsUpdateTime) {
								// 记录时间
								timeService.setTime(
										mContext,
										ConvertHelper.DateConverToString(
												new Date(System
														.currentTimeMillis()),
												"yyyy-MM-dd HH:mm:ss"),
										sharekey);
							}
							// An empty or null result leaves workState false, so the next onResume
							// tries again.
							workState = true;
						}
					}
				}
				mPullDownTopView.notifyDidLoad();
				break;
			case WHAT_ON_REFRESH:
				mListView.setSelection(0);

				mPullDownTopView.notifydidRefreshing();
				break;
			case WHAT_DID_REFRESH:

				list.clear();
				// list数据改变，通知ListView刷新
				mAdapter.notifyDataSetChanged();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<AuditionInfo> getdata = (List<AuditionInfo>) msg.obj;
					if (getdata != null) {
						if (!getdata.isEmpty()) {
							list.addAll(getdata);
							// 下拉刷新完成
							mAdapter.notifyDataSetChanged();
							if (IsUpdateTime) {
								// 记录时间
								timeService.setTime(
										mContext,
										ConvertHelper.DateConverToString(
												new Date(System
														.currentTimeMillis()),
												"yyyy-MM-dd HH:mm:ss"),
										sharekey);
							}
							workState = true;
						}
					}
				}
				mPullDownTopView.notifyDidRefresh();
				break;
			}
		}
	};

	// load data
	private class WorkThread extends Thread {

		/**
		 * Runs on the worker thread; the fetched list reaches the UI only through the message.
		 */
		private void load() {
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = initData();
			msg.sendToTarget();
		}

		/**
		 * Scrolls the list to the top and shows its refreshing state first, then after 100 ms
		 * posts the newly fetched data.
		 */
		private void refresh() {
			Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
			msg.sendToTarget();

			try {
				// 休眠100毫秒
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
			// Values other than 1 and 3 make the thread end without posting anything.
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

	// 选择事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (list.size() > position) {
			Intent intent = new Intent();
			intent.setClass(mContext, VideoListenPlayActivity.class);
			// Property 3 is the title and property 4 the video address; continue 0 starts playback
			// from the beginning.
			String name = list.get(position).getProperty(3).toString();// 片名
			String url = list.get(position).getProperty(4).toString();// 地址
			intent.putExtra("name", name);
			intent.putExtra("url", url);
			intent.putExtra("cid", cid);
			intent.putExtra("continue", 0);// 是否继续播放 0不继续

			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child returning resultCode 1 with back set to 1 also closes this screen, passing the
		// exit down the stack.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			Bundle bd = data.getExtras();
			int back = bd.getInt("back");
			if (back == 1) {
				finish();
			}
		}
	}

}
