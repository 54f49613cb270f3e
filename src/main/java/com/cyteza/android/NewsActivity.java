/*
 * Shows a paged list of articles for category cid inside a PullDownView, with pull-to-refresh and
 * load-more. Every load runs initData on a background thread, which picks the web service or the
 * local ArticleHelper store from the network state and the age of the last sync time stored under
 * sharekey. Network results are also written to the local store. Results come back to mUIHandler,
 * which replaces the list on first load and refresh, appends on load-more, and tells the pull view
 * the operation finished. After a network load it also saves the current time as the new sync
 * time. pageIndex, IsMore and IsUpdateTime are shared between worker threads and the handler.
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
import com.cyteza.adapter.NewsListViewAdapter;
import com.cyteza.dbo.ArticleHelper;
import com.cyteza.model.ArticleInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.UpdateTimeService;
import com.cyteza.service.WebService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：新闻、通知页面
 */
public class NewsActivity extends Activity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	
	private static final int REQUEST_CODE = 1;
	
	private Context mContext;
	private PullDownView mPullDownView;
	private ListView mListView;
	private NewsListViewAdapter mAdapter;
	private List<ArticleInfo> list;
	
	private Button mbtn_return;
	private Button mbtn_navigation;

	private ScreenBrightnessService screenService;
	
	private int cid;
	private int mid;
	private int ocid;
	
	/**
	 * One-based page number; getlist_net and getlist_local both combine it with pageSize.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	
	private Boolean isnetwork;
	private ArticleHelper helper;
	private UpdateTimeService timeService;
	private WebService webService;
	private String sharekey;
	/**
	 * True when the latest initData result came from the network; the handler then stores the
	 * current time under sharekey.
	 */
	private boolean IsUpdateTime = false;
	/**
	 * Set by onMore so that initData goes to the web service whenever the network type is
	 * non-zero.
	 */
	private boolean IsMore = false;
	
	// 消息处理
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_DID_MORE = 5;
	
	// 处理接口消息
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// First load replaces any existing rows.
				list.clear();
				if (msg.obj != null) {
					List<ArticleInfo> temp = (List<ArticleInfo>)msg.obj;
					if(!temp.isEmpty()){
						list.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
				}
				// Written in the same pattern initData parses, so the next load can compute the
				// sync age.
				if (IsUpdateTime) timeService.setTime(mContext, ConvertHelper.DateConverToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"), sharekey);
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_ON_REFRESH:
				// 滚动到头
				mListView.setSelection(0);
				mPullDownView.notifydidRefreshing();
				break;
			case WHAT_DID_REFRESH:
				// Cleared and redrawn before filling, so an empty or null result leaves an empty
				// list on screen.
				list.clear();
				mAdapter.notifyDataSetChanged();
				if (msg.obj != null) {
					List<ArticleInfo> temp = (List<ArticleInfo>)msg.obj;
					if(!temp.isEmpty()){
						list.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
				}
				if (IsUpdateTime) timeService.setTime(mContext, ConvertHelper.DateConverToString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"), sharekey);
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				// Load-more only appends and never touches the sync time.
				if (msg.obj != null) {
					List<ArticleInfo> temp = (List<ArticleInfo>)msg.obj;
					if(!temp.isEmpty()){
						list.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
				}
				mPullDownView.notifyDidMore();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.newslist);
		mContext = this;
		screenService = new ScreenBrightnessService();
		screenService.setScreen(mContext);
		
		timeService = new UpdateTimeService();
		checkNet();
		
		helper = new ArticleHelper(mContext);
		
		Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        cid = bundle.getInt("cid");
        mid = bundle.getInt("mid");
        ocid = bundle.getInt("ocid");
        
        // Per-category key for the stored sync time, e.g. cid 7 gives "a7"; the pull view receives
        // the same key.
        sharekey = "a" + cid;
        
        mbtn_return = (Button) findViewById(R.id.btn_return);
        mbtn_navigation = (Button) findViewById(R.id.btn_navigation);
        mbtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsActivity.this.finish();
			}
		});
        mbtn_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setClass(mContext, NavigationActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("mid", mid);
				intent.putExtra("ocid", ocid);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
        
        webService = new WebService(mContext);
        
        list = new ArrayList<ArticleInfo>();
        mPullDownView = (PullDownView) findViewById(R.id.mainlist);
        mPullDownView.setSharekey(sharekey);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);
        
        mAdapter = new NewsListViewAdapter(mContext, list);
        mListView.setAdapter(mAdapter);
        
        loadData();
	}
	
	@Override
	protected void onResume() {
		screenService.setScreen(mContext);
		super.onResume();
	}
	
	private void checkNet() {
		// 网络连接判断
		isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if(! isnetwork){
		  	//弹出Toast消息 
		  	Toast.makeText(mContext, getResources().getString(R.string.network_null), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Network type 0 always reads local. Otherwise load-more and an unknown sync time go to the
	 * web. In all other cases the age of the last sync decides.
	 */
	private List<ArticleInfo> initData() {
		int network = NetworkHelper.GetNetwork(mContext);
		List<ArticleInfo> temp = null;
		if (network == 0) {
			temp = getlist_local();
		} else if (IsMore) {
			temp = getlist_net();
		} else {
			String ltime = timeService.GetTime(mContext, sharekey);
			// With an empty stored time no age can be computed, so the web service is used.
			if (ltime.equals("")) {
				temp = getlist_net();
			} else {
				long length = 0;
				try {
					Date date = ConvertHelper.StringConverToDate(ltime, "yyyy-MM-dd HH:mm:ss");
					length = System.currentTimeMillis() - date.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (network == 1) {
					// Type 1 refetches after 30 minutes (1,800,000 ms) and other non-zero types
					// after 5 minutes (300,000 ms). E.g. a sync 10 minutes ago (600,000 ms) reads
					// local on type 1 but goes to the web on the others.
					if (length >= 1800000) {
						temp = getlist_net();
					} else {
						temp = getlist_local();
					}
				} else {
					if (length >= 300000) {
						temp = getlist_net();
					} else {
						temp = getlist_local();
					}
				}
			}
		}
		return temp;
	}
	
	private List<ArticleInfo> getlist_net() {
		List<ArticleInfo> temp = null;
		try {
			temp = webService.GetArticleList(pageIndex, pageSize, cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result, including one caused by an exception above, falls back to the local
		// store.
		if (temp != null) {
			IsUpdateTime = true;
			String strid = "";
			for (ArticleInfo info : temp) {
				// Upserts by article id, which is property 0: rows already present are updated,
				// new ones added.
				if (helper.getCount(" and aid="+info.getProperty(0)) > 0) {
					helper.update_list(info);
				} else {
					helper.add_list(info);
				}
				if (strid == "") {
					strid = info.getProperty(0).toString();
				} else {
					strid = strid + "," + info.getProperty(0);
				}
			}
			// Only for the first page is the collected id list, e.g. "12,15,19", passed to
			// delete_list with the category filter; later pages skip this step.
			if (strid != "" && pageIndex == 1) {
				String where = " and pcid="+cid;
				helper.delete_list(false, strid, where);
			}
		} else {
			temp = getlist_local();
		}
		return temp;
	}
	
	private List<ArticleInfo> getlist_local() {
		String where = " and pcid="+cid+" order by aistop desc,areleasetime desc";
		// Row offset from the page number: page 3 with pageSize 20 skips 40 rows and reads up to
		// 20. Pinned articles come first, then newest release time.
		List<ArticleInfo> temp = helper.getScrollData((pageIndex - 1) * pageSize, pageSize, where);
		// Local reads leave the stored sync time unchanged.
		IsUpdateTime = false;
		return temp;
	}
	
	private void loadData(){
		// 后台开线程请求加载数据
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// First load always starts from page 1.
				pageIndex = 1;
				// 回到ui 线程
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = initData();
				msg.sendToTarget();
			}
		}).start();
	}

	public void onRefresh() {
		new Thread(new Runnable() {
			public void run() {
				// 消息启动
				Message msg2 = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
				msg2.sendToTarget();
				try {
					Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				// Refresh restarts paging, and the handler replaces the whole list with this page.
				pageIndex = 1;
				List<ArticleInfo> temp = initData();
				
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = temp;
				msg.sendToTarget();
			}
		}).start();
	}
	
	public void onMore() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Advanced before loading, so initData fetches the next page and the handler
				// appends it.
				pageIndex += 1;
				IsMore = true;
				List<ArticleInfo> temp = initData();
				
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.obj = temp;
				msg.sendToTarget();
			}
		}).start();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
        intent.setClass(mContext, NewsDetailActivity.class);
		
        // The article id is parsed from the string form of property 0 and passed to the detail
        // screen.
        int aid = Integer.valueOf(list.get(position).getProperty(0).toString());
        
		intent.putExtra("cid", cid);
		intent.putExtra("aid", aid);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE: 
				// A child returning result 1 with extra back set to 1 closes this screen as well.
				if (resultCode == 1) {
					Bundle bundle = data.getExtras();
					int back = bundle.getInt("back");
					if (back == 1) {
						this.finish();
					}
				}
			break;
		default:
			break;
		}
	}
}
