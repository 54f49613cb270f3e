/*
 * Lists the knowledge items of one cpid in a pull-down-to-refresh list. Items come either from the
 * local store (KnowledgeHelper) or from WebService. initData chooses between them from the network
 * type and the age of the last sync time, which UpdateTimeService keeps under sharekey. loadData
 * and onRefresh call initData on worker threads and post the result to mUIHandler. The handler
 * replaces the contents of the shared list, saves a new sync time when the data came from the
 * network, and tells the pull-down view that loading is done. Tapping an item opens its detail
 * screen, and leaving may first reopen the chapter list.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.PullDownTopView;
import com.cyteza.adapter.KnowledgeListViewAdapter;
import com.cyteza.dbo.ChapterHelper;
import com.cyteza.dbo.KnowledgeHelper;
import com.cyteza.model.ChapterInfo;
import com.cyteza.model.KnowledgeInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.UpdateTimeService;
import com.cyteza.service.WebService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeActivity extends Activity  implements PullDownTopView.OnPullDownTopListener, AdapterView.OnItemClickListener {
	private static final int REQUEST_CODE = 1;
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;
	private ListView mListView;
	private List<KnowledgeInfo> list;
	private KnowledgeListViewAdapter mAdapter;
	private PullDownTopView mPullDownTopView;
	private KnowledgeHelper helper;
	private WebService webService;
	private UpdateTimeService timeService;
	private Button mbtn_return;
	private TextView mtxt_foot;
	private Context mContext;
	private int cid;
	private int ocid;
	private int cpid;
	private int IsContinue = 0;
    private String sharekey;
    /**
     * Used only to show a toast; loading goes ahead either way.
     */
    private Boolean isnetwork;
	private boolean IsUpdateTime = false;
	private ScreenBrightnessService screenService;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledgelist);
		mContext = this;
		
		screenService =new ScreenBrightnessService();
		screenService.setScreen(mContext);
		
		timeService = new UpdateTimeService();
		helper = new KnowledgeHelper(mContext);
		
		checkNet();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		cpid = bundle.getInt("cpid");
		IsContinue = bundle.getInt("continue");
		
		// Example: cpid 12 gives "cp_k12". The same key goes to the pull-down view and to the
		// sync-time store.
		sharekey="cp_k"+String.valueOf(cpid);
		
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mtxt_foot = (TextView) findViewById(R.id.txt_foot);
		mbtn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exit();
			}
		});

		// The footer opens the course screen for the same cid.
		mtxt_foot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, CourseActivity.class);
				intent.putExtra("cid", cid);
				KnowledgeActivity.this.startActivityForResult(intent, REQUEST_CODE);
			}
		});

		webService = new WebService(mContext);
		list = new ArrayList<KnowledgeInfo>();
		mPullDownTopView = (PullDownTopView) findViewById(R.id.mainlist);
		mPullDownTopView.setSharekey(sharekey);
		mPullDownTopView.setOnPullDownListener(this);
		mListView = mPullDownTopView.getListView();
		mListView.setOnItemClickListener(this);
		mAdapter = new KnowledgeListViewAdapter(mContext, list);
		mListView.setAdapter(mAdapter);
		loadData();
	}
	
	protected void onResume(){
		screenService.setScreen(mContext);
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			returnvalue= true;
		} else {
			returnvalue= super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}

	private void checkNet() {
		// 检查网络
		isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (!isnetwork) {
			Toast.makeText( mContext,getResources().getString( R.string.network_null), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * With continue == 1, this first starts ChapterActivity with cid, ocid and continue, plus sid
	 * when the chapter record is found. It then finishes in every case.
	 */
	private void exit() {
		if (IsContinue==1) {
			Intent intent=new Intent();
			intent.setClass(mContext, ChapterActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("ocid", ocid);
			//根据知识点ID找到章节Id，传到章节列表
			ChapterHelper chelper =new ChapterHelper(mContext);
			ChapterInfo cinfo=chelper.find(cpid);
			if (cinfo!=null) {
				// Chapter property 2 is parsed as an int, so a value such as "7" gives sid 7, and
				// a value that is not a number throws.
				int sid=Integer.valueOf(cinfo.getProperty(2).toString());
				intent.putExtra("sid", sid);
			}
			intent.putExtra("continue", IsContinue);
			KnowledgeActivity.this.startActivityForResult(intent, REQUEST_CODE);
		}	
		KnowledgeActivity.this.finish();		
	}
	
	/**
	 * The shared list is changed only here on the UI thread; worker threads hand their lists over
	 * in msg.obj.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			List<KnowledgeInfo> remote_list = null;
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				list.clear();
				if (msg.obj!=null) {
					remote_list = (List<KnowledgeInfo>) msg.obj;
					if (!remote_list.isEmpty()) {
						list.addAll(remote_list);
						mAdapter.notifyDataSetChanged();
					}
				}	
				// IsUpdateTime is set on the worker thread by getlist_net or getlist_local before
				// the message is sent. The sync time is written only when the last fetch came from
				// the network.
				if (IsUpdateTime) {
					timeService.setTime(mContext, ConvertHelper.DateConverToString(new java.sql.Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"),sharekey);                    
                }
				mPullDownTopView.notifyDidLoad();				
				break;
			// Sent before the data load, so the list scrolls to the top and the view shows that
			// refreshing has started.
			case WHAT_ON_REFRESH:	
				mListView.setSelection(0);
				mPullDownTopView.notifydidRefreshing();				
				break;
			case WHAT_DID_REFRESH:
				list.clear();
				// The adapter is notified right after clearing, so the emptied list shows even
				// when no rows come back.
				mAdapter.notifyDataSetChanged();
				if (msg.obj!=null) {
					remote_list = (List<KnowledgeInfo>) msg.obj;
					if (!remote_list.isEmpty()) {
						list.addAll(remote_list);
						mAdapter.notifyDataSetChanged();
					}
				}			
				if (IsUpdateTime) {
					timeService.setTime(mContext, ConvertHelper.DateConverToString(new java.sql.Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"),sharekey);                    
                }
				mPullDownTopView.notifyDidRefresh();				
				break;
			}
		}
	};

	/**
	 * An empty stored time forces a network fetch. Example: with type 1 and a sync two hours ago,
	 * 7,200,000 ms < 86,400,000 ms, so local data is used. With another type and a sync six
	 * minutes ago, 360,000 ms ≥ 300,000 ms, so the network is used. If the stored time fails to
	 * parse, expiredTime stays 0 and local data is used.
	 */
	private List<KnowledgeInfo> initData() {
		List<KnowledgeInfo> rel;
		int NetworkType=NetworkHelper.GetNetwork(mContext);	
		if (NetworkType==0) {
			rel=getlist_local();
		}else{
			String time=timeService.GetTime(mContext, sharekey);
			if (time.equals("")) {
				rel=getlist_net();
			}else{
				long expiredTime=0;
				try {
					java.util.Date date = ConvertHelper.StringConverToDate(time, "yyyy-MM-dd HH:mm:ss");
					expiredTime = System.currentTimeMillis() - date.getTime();					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// mobile network refreshes once a day, other networks every five minutes
				if (NetworkType==1) {
					if (expiredTime >= 86400000L) {
						rel=getlist_net();
					}else{
						rel=getlist_local();
					}
				}else{
					if (expiredTime>=300000L) {
						rel=getlist_net();
					}else {
						rel=getlist_local();
					}
				}
			}
		}
		return rel;
	}
	
	private List<KnowledgeInfo> getlist_net() {
		List<KnowledgeInfo> rel = null;
		try {
			// An exception leaves rel null, which leads to the local fallback below.
			rel=webService.GetKnowledgeList(cpid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rel!=null) {
			IsUpdateTime=true;
			// Items get positions 1, 2, 3 … in server order through property 3, and properties 4
			// to 7 are reset for each item.
			int index=1;
			String ids="";
			for (KnowledgeInfo info: rel) { 
				info.setProperty(3, index);
				info.setProperty(4, "");
				info.setProperty(5, "");
				info.setProperty(6, 0);
				info.setProperty(7, "");
				int kid=Integer.parseInt(info.getProperty(0).toString().trim());
				// A record already stored under this kid is updated instead of added again, so
				// repeated syncs do not duplicate rows.
				long count=helper.getCount(" and kid="+kid);
				if (count>0) {
					helper.update(info,0);
				}else {
					helper.add(info);
				} 
				// Builds a comma-separated list of the fetched kids: kids 3, 5 and 9 give "3,5,9".
				if (ids=="") {
					ids=String.valueOf(kid);
				} else {
					ids+=(","+kid);
				}
				index++;
			}
			// This list is passed to helper.delete with the cpid filter; an empty server list
			// skips the call.
			if (ids!="") {
				helper.delete(false, ids, " and cpid="+cpid);
			}			
		}else {
			// The local fallback also clears IsUpdateTime, so a failed fetch does not refresh the
			// sync time.
			rel = getlist_local();
		}
		return rel;
	}
	
	private List<KnowledgeInfo> getlist_local() {
		// Local rows are ordered by kindex ascending.
		List<KnowledgeInfo> rel = helper.getData(" and cpid="+cpid+" order by kindex asc");
		IsUpdateTime=false;
		return rel;
	}
	
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The load waits 100 ms before reading data.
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

	// 下拉刷新
	public void onRefresh() {
		// Pull-down refresh runs the same source choice as the first load, with WHAT_ON_REFRESH
		// posted before the work starts and WHAT_DID_REFRESH after it.
		new Thread(new Runnable() {
			public void run() {
				Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
				msg.sendToTarget();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<KnowledgeInfo> rel =initData();					
				msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = rel;
				msg.sendToTarget();
			}
		}).start();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, KnowledgeDetailActivity.class);
		// The position indexes the shared list that the adapter shows, and the kid is parsed from
		// property 0.
		KnowledgeInfo info=list.get(position);
		int kid=Integer.valueOf(info.getProperty(0).toString());
		intent.putExtra("cid", cid);
		intent.putExtra("ocid", ocid);
		intent.putExtra("kid", kid);
		KnowledgeActivity.this.startActivityForResult(intent, REQUEST_CODE);
	}
}
