/*
 * Shows the subjects of the course whose cid arrives in the launching intent, with a check mark
 * per row for choosing what to download. On a worker thread the list comes from the web service,
 * and only when the network is available. It is mirrored into the local subject table and handed
 * to mUIHandler, which alone refills the adapter's list. Tapping a row flips its check flag and
 * opens ChapterSelectActivity. The footer joins the checked ids and names into comma-separated
 * strings for DownloadActivity. A child result with resultCode 1 can set Isupdate, which makes
 * onResume refresh.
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

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.PullDownTopNoTimeView;
import com.cyteza.adapter.SubjectSelectListViewAdapter;
import com.cyteza.dbo.SubjectHelper;
import com.cyteza.model.SubjectInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import java.util.ArrayList;
import java.util.List;

public class SubjectSelectActivity extends Activity implements
		PullDownTopNoTimeView.OnPullDownTopNoTimeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message codes between worker threads and mUIHandler: ON_REFRESH is sent before a fetch, and
	 * the two DID codes carry the fetched list in msg.obj.
	 */
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;

	private PullDownTopNoTimeView mPullDownTopNoTimeView;
	private ListView mListView;
	private SubjectSelectListViewAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; the shown code changes its contents only in UI-thread
	 * callbacks, while worker threads pass new lists through msg.obj.
	 */
	private List<SubjectInfo> list;

	private ScreenBrightnessService screenService = null;// 屏幕亮度控制服务
	private WebService webService = null;// web服务
	private SubjectHelper helper = null;// 资源数据库操作

	private Button mbtn_return;
	private TextView mtxt_foot;

	/**
	 * Course id from the launching intent; it scopes the web request, is stamped on every saved
	 * row and is forwarded to both child screens.
	 */
	private int cid = 0;

	/**
	 * Set from a child's result; nothing here resets it, so once true every later onResume starts
	 * a refresh.
	 */
	private boolean Isupdate = false;

	private static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selectlist);

		// 解决屏幕亮度问题
		screenService = new ScreenBrightnessService();
		screenService.setScreen(SubjectSelectActivity.this);
		// webService
		webService = new WebService(this);
		// 资源数据库
		helper = new SubjectHelper(this);
		// 获取传递参数
		Intent intent = this.getIntent();
		// The launching intent must carry extras; a missing cid key yields 0.
		cid = intent.getExtras().getInt("cid");

		// 手机软键相关操作
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mtxt_foot = (TextView) findViewById(R.id.txt_foot);
		mbtn_return.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mtxt_foot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String sids = "";
				String snames = "";
				for (int i = 0; i < list.size(); i++) {
					// Property 4 holds the check flag; parsing its text gives true only for "true"
					// in any letter case, so any other value counts as unchecked.
					Boolean ischeck = Boolean.valueOf(list.get(i)
							.getProperty(4).toString());
					if (ischeck) {
						// Ids and names are appended in the same order, so positions stay aligned;
						// checked rows with sids 3 and 8 named A and B give sids "3,8" and snames
						// "A,B".
						if (sids == "") {
							sids = list.get(i).getProperty(0).toString();
							snames = list.get(i).getProperty(1).toString();
						} else {
							sids += "," + list.get(i).getProperty(0).toString();
							snames += "," + list.get(i).getProperty(1).toString();
						}
					}
				}
				// With nothing checked only a toast is shown and no screen is opened.
				if (sids.equals("")) {
					String toastText = "\u8bf7\u9009\u62e9\u8981\u79bb\u7ebf\u4e0b\u8f7d\u7684\u79d1\u76ee\uff01";
					Toast.makeText(SubjectSelectActivity.this, toastText,
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(SubjectSelectActivity.this,
							DownloadActivity.class);
					intent.putExtra("cid", cid);
					intent.putExtra("sids", sids);
					intent.putExtra("snames", snames);
					intent.putExtra("cpids", "");
					startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});

		// 创建list
		list = new ArrayList<SubjectInfo>();
		// 下拉刷新控件
		mPullDownTopNoTimeView = (PullDownTopNoTimeView) this
				.findViewById(R.id.mainlist);
		mPullDownTopNoTimeView.setOnPullDownListener(this);
		mListView = mPullDownTopNoTimeView.getListView();

		mListView.setOnItemClickListener(this);
		// ListView适配器
		mAdapter = new SubjectSelectListViewAdapter(this, list);
		// 设置适配器
		mListView.setAdapter(mAdapter);

		// 加载数据
		loadData();
	}

	@Override
	protected void onResume() {
		if (Isupdate) {
			// 更新数据
			onRefresh();
		}
		// 解决屏幕亮度问题
		screenService.setScreen(SubjectSelectActivity.this);
		super.onResume();
	}

	private List<SubjectInfo> initData() {
		List<SubjectInfo> sublist = null;
		// Returns null when offline or when the web call throws; the local table is written here
		// but never read, so offline the list ends up empty.
		Boolean isnetwork = NetworkHelper.isNetworkAvailable(this);
		if (isnetwork) {
			try {
				sublist = webService.GetSubjectList(cid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sublist != null) {
				// Runs on the worker thread, so database writes happen off the UI thread too.
				saveList(sublist);
			}
		}

		return sublist;
	}

	/**
	 * Mirrors one fetched batch into the local table: each row is updated if its sid already
	 * exists, otherwise inserted.
	 */
	private void saveList(List<SubjectInfo> sublist) {
		if (sublist != null) {
			String where = "";
			int index = 1;
			String ids = "";
			for (SubjectInfo item : sublist) {
				// Property 2 gets the course id and property 3 the 1-based position in the fetched
				// order; a batch of sids 5, 9 and 2 gets indexes 1, 2 and 3.
				item.setProperty(2, cid);
				item.setProperty(3, index);
				where = " and sid=" + item.getProperty(0);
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
			// Hands the comma-joined sids of this batch, for example "5,9,2", and a cid filter to
			// helper.delete; an empty batch skips the call.
			if (ids != "") {
				where = " and cid=" + cid;
				helper.delete(false, ids, where);
			}
		}
	}

	private void loadData() {
		// Network and database work must stay off the main thread, so the fetch runs on a new
		// thread and the result is posted back as WHAT_DID_LOAD_DATA.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 休眠100毫秒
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

	@Override
	public void onRefresh() {
		// WHAT_ON_REFRESH is sent first so the list scrolls to the top and shows its refreshing
		// state, then after 100 ms the fresh data follows as WHAT_DID_REFRESH.
		new Thread(new Runnable() {

			@Override
			public void run() {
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
		}).start();
	}

	// 设置选择状态
	public void setList(int position, Boolean checked) {
		// Positions at or beyond the list size are ignored.
		if (list.size() > position) {
			list.get(position).setProperty(4, checked);
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views and the list.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:

				// Old rows are dropped before new ones are added, so a null or empty result leaves
				// the list empty.
				list.clear();
				if(msg.obj!=null) {
					@SuppressWarnings("unchecked")
					List<SubjectInfo> getList=(List<SubjectInfo>) msg.obj;
					if(getList!=null) {
						if(!getList.isEmpty()) {
							list.addAll(getList);
							// 下拉刷新完成
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				mPullDownTopNoTimeView.notifyDidLoad();
				break;
			case WHAT_ON_REFRESH:
				mListView.setSelection(0);

				mPullDownTopNoTimeView.notifydidRefreshing();
				break;
			case WHAT_DID_REFRESH:

				// Notifying right after the clear lets the rows disappear while the refreshed data
				// is applied.
				list.clear();
				// list数据改变，通知ListView刷新
				mAdapter.notifyDataSetChanged();
				if(msg.obj!=null) {
					@SuppressWarnings("unchecked")
					List<SubjectInfo> getList=(List<SubjectInfo>) msg.obj;
					if(getList!=null) {
						if(!getList.isEmpty()) {
							list.addAll(getList);
							// 下拉刷新完成
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				mPullDownTopNoTimeView.notifyDidRefresh();
				break;
			}
		}
	};

	// 选择事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the check flag, redraws, then opens the chapter screen for the same subject,
		// passing its id (property 0) and name (property 1).
		if (list.size() > position) {
			Boolean ischeck = Boolean.valueOf(list.get(position).getProperty(4)
					.toString());
			if (ischeck) {
				list.get(position).setProperty(4, false);
				mAdapter.notifyDataSetChanged();
			} else {
				list.get(position).setProperty(4, true);
				mAdapter.notifyDataSetChanged();
			}

			int sid = ConvertHelper.ConvertToInt(list.get(position)
					.getProperty(0));
			String sname = ConvertHelper.ConvertToStr(list.get(position)
					.getProperty(1));
			Intent intent = new Intent();
			intent.setClass(SubjectSelectActivity.this,
					ChapterSelectActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("sid", sid);
			intent.putExtra("sname", sname);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this screen's request code with resultCode 1 is handled, and its data extras must
		// then be present.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			Bundle bd = data.getExtras();
			Isupdate = bd.getBoolean("isupdate");
		}
	}
}
