/*
 * Shows the chapters of one section, fetched from the web service, and lets the user tick chapters
 * to send to the offline download screen. loadData and onRefresh start worker threads that call
 * initData, which fetches the list and writes each chapter to the local database. The result is
 * posted to mUIHandler, which refills the shared list on the UI thread and tells the adapter and
 * the pull-down view. The ticked state is kept in property 6 of each ChapterInfo, and property 0
 * is the id that is collected for download.
 */
package com.cyteza.android;

import android.app.Activity;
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

import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.PullDownTopNoTimeView;
import com.cyteza.adapter.ChapterSelectListViewAdapter;
import com.cyteza.dbo.ChapterHelper;
import com.cyteza.model.ChapterInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import java.util.ArrayList;
import java.util.List;

public class ChapterSelectActivity extends Activity implements
		PullDownTopNoTimeView.OnPullDownTopNoTimeListener,
		AdapterView.OnItemClickListener {

	// 屏幕亮度控制
	private ScreenBrightnessService screenService;
	private TextView mtxt_titlebar, mtxt_foot;
	private Button mbtn_return;
	private int cid, sid;
	private String sname;
	/**
	 * Message codes for mUIHandler; WHAT_ON_REFRESH is posted before a refresh fetch starts and
	 * WHAT_DID_REFRESH after it ends.
	 */
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;

	/**
	 * Set from the download screen's result; while true, every onResume triggers a new refresh.
	 */
	private boolean Isupdate = false;
	// 显示列表
	private List<ChapterInfo> list;
	private ListView mListView;
	// 适配器
	private ChapterSelectListViewAdapter mAdapter;
	private PullDownTopNoTimeView mPullDownTopNoTimeView;

	private WebService webService;
	private ChapterHelper helper;
	private static final int REQUEST_CODE = 1;

	/** UI线程的消息机制 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built when the activity is created on the main thread, so these cases
			// run there; the worker threads only hand over a list in msg.obj.
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// The list is cleared even when msg.obj is null (offline or failed fetch), and
				// notifyDidLoad is called in every case so the view leaves its loading state.
				list.clear();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<ChapterInfo> infos = (List<ChapterInfo>) msg.obj;
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
					}
				}
				mPullDownTopNoTimeView.notifyDidLoad();
				break;

			case WHAT_ON_REFRESH:
				// Scrolls to the top and shows the refreshing indicator while the worker thread is
				// still fetching.
				mListView.setSelection(0);
				mPullDownTopNoTimeView.notifydidRefreshing();
				break;
			case WHAT_DID_REFRESH:
				// The adapter is notified straight after clearing, so old rows disappear even if
				// the refresh brings no data.
				list.clear();
				mAdapter.notifyDataSetChanged();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<ChapterInfo> infos = (List<ChapterInfo>) msg.obj;
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
					}
				}
				mPullDownTopNoTimeView.notifyDidRefresh();
				break;
			}
		}
	};

	/** Activity生命周期；创建Activity时回调此函数 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlist);
		screenService = new ScreenBrightnessService();
		screenService.setScreen(this);
		webService = new WebService(this);
		helper = new ChapterHelper(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must pass extras with cid, sid and sname, or getExtras returns null and this
		// throws.
		cid = bundle.getInt("cid");
		sid = bundle.getInt("sid");
		sname = bundle.getString("sname");

		mtxt_titlebar = (TextView) findViewById(R.id.txt_titlebar);
		mtxt_titlebar.setText(sname);
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mtxt_foot = (TextView) findViewById(R.id.txt_foot);

		mbtn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mtxt_foot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Joins the ids of ticked rows with commas, e.g. ticked rows with ids 5 and 9 give
				// "5,9"; Boolean.valueOf is true only for the text "true", in any case.
				String cpids = "";
				for (int i = 0; i < list.size(); i++) {
					Boolean ischeck = Boolean.valueOf(list.get(i)
							.getProperty(6).toString());
					if (ischeck) {
						if (cpids == "")
							cpids = list.get(i).getProperty(0).toString();
						else
							cpids += "," + list.get(i).getProperty(0).toString();
					}
				}

				if (cpids.equals("")) {
					Toast.makeText(ChapterSelectActivity.this, "请选择要离线下载的章节！",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(ChapterSelectActivity.this,
							DownloadActivity.class);
					intent.putExtra("cid", cid);
					intent.putExtra("sids", String.valueOf(sid));
					intent.putExtra("snames", sname);
					intent.putExtra("cpids", cpids);
					// The download screen's answer comes back in onActivityResult under
					// REQUEST_CODE.
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});

		// The handler and onItemClick change this same list object, then call notifyDataSetChanged
		// on mAdapter.
		list = new ArrayList<ChapterInfo>();
		mPullDownTopNoTimeView = (PullDownTopNoTimeView) this
				.findViewById(R.id.mainlist);
		mPullDownTopNoTimeView.setOnPullDownListener(this);
		mListView = mPullDownTopNoTimeView.getListView();
		mListView.setOnItemClickListener(this);
		mAdapter = new ChapterSelectListViewAdapter(this, list);
		mListView.setAdapter(mAdapter);
		loadData();
	}

	@Override
	protected void onResume() {
		// Reloads on return when the download screen has reported an update.
		if (Isupdate)
			onRefresh();

		screenService.setScreen(this);
		super.onResume();
	}

	/**
	 * Runs on a worker thread and returns null when there is no network or the call throws;
	 * otherwise each chapter is tagged with sid in property 2 and saved before the list is
	 * returned.
	 */
	private List<ChapterInfo> initData() {
		List<ChapterInfo> infos = null;
		if (NetworkHelper.isNetworkAvailable(ChapterSelectActivity.this)) {
			try {
				infos = webService.GetChapterList_All(sid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (infos != null) {
				// 保存到本地数据库
				for (ChapterInfo info : infos) {
					info.setProperty(2, sid);
					savadata(info);
				}
				return infos;
			}
		}
		return infos;
	}

	private void savadata(ChapterInfo info) {
		// Upsert keyed on cpid: a row with the same property 0 is updated, otherwise a new row is
		// added.
		if (helper.getCount(" and cpid=" + info.getProperty(0)) > 0) {
			helper.update(info);
		} else {
			helper.add(info);
		}
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = initData();
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Called by the pull-down view and by onResume.
	 */
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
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
		}).start();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips property 6 of the tapped row, and the adapter redraws it with its new ticked
		// state.
		Boolean ischeck = Boolean.valueOf(list.get(position).getProperty(6)
				.toString());
		if (ischeck) {
			list.get(position).setProperty(6, false);
			mAdapter.notifyDataSetChanged();
		} else {
			list.get(position).setProperty(6, true);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries the "isupdate" extra; other results leave Isupdate as it was.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			Isupdate = data.getExtras().getBoolean("isupdate");
		}
	}
}
