/*
 * Shows the chapters of one subject in a pull-down list with refresh and load-more. Each request
 * runs on a fresh WorkThread, which picks load, refresh or more from workType. The thread calls
 * initData, which chooses the web service or the local chapter table from the network type and the
 * last sync time. It posts the result to mUIHandler, and on the UI thread the handler updates the
 * list and adapter and notifies PullDownView. Network results are upserted into the local table,
 * and workState records that a request has finished.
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
import com.quatevo.view.PullDownView;
import com.cyteza.adapter.ChapterListViewAdapter;
import com.cyteza.dbo.ChapterHelper;
import com.cyteza.dbo.DotopicHelper;
import com.cyteza.dbo.SubjectHelper;
import com.cyteza.dbo.TopicHelper;
import com.cyteza.model.ChapterInfo;
import com.cyteza.model.SubjectInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.UpdateTimeService;
import com.cyteza.service.WebService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class ChapterActivity extends Activity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

	private Context mContext;
	
	private PullDownView mPullDownView;
	private ListView mListView;
	
	private static final int REQUEST_CODE = 1;
	
	private TextView mtxt_titlebar;
	private Button mbtn_return;
	
	private ChapterListViewAdapter mAdapter;
	private List<ChapterInfo> list;
	
	/**
	 * Stays empty, giving a blank title, when SubjectHelper finds no subject for sid.
	 */
	private String sname = "";
	/**
	 * Per-subject key, e.g. sid 12 gives "s12"; PullDownView and UpdateTimeService both use it, so
	 * each subject keeps its own last sync time.
	 */
	private String sharekey;
	private int cid;
	private int sid;
	private int ocid;
	/**
	 * 1-based page number; the local query offset is (pageIndex - 1) * pageSize, so page 3 of size
	 * 20 starts at row 40.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	
	private int IsContinue = 0;//判断是否持续练习
	private boolean Isupdate = false;//判断数据是否更新
	
	private WorkThread mWorkThread;
	
	private Boolean workState = false;
	/**
	 * Chooses the WorkThread action and matches the message codes: 1 load, 3 refresh, 5 more.
	 */
	private int workType = 1;

	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;
	private static final int WHAT_DID_MORE = 5;	

	private ScreenBrightnessService screenService;
	private WebService webService;
	private ChapterHelper helper;	
	private UpdateTimeService timeService;
	/**
	 * Set true only by a successful network fetch; the handler then stores the current time under
	 * sharekey as the last sync time.
	 */
	private boolean IsUpdateTime = false;
	/**
	 * Once refresh or more sets it, initData skips the one-day freshness check; nothing in this
	 * class sets it back to false.
	 */
	private boolean IsMore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.chapterlist);
		mContext = this;	
		
		screenService = new ScreenBrightnessService();
		screenService.setScreen(mContext);
		
		timeService = new UpdateTimeService();
		
		helper =new ChapterHelper(mContext);
		
		checkNet();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");
		sid = bundle.getInt("sid");
		ocid = bundle.getInt("ocid");
		IsContinue= bundle.getInt("continue");
		
		SubjectInfo sinfo = new SubjectHelper(mContext).find(sid);
		if(sinfo!=null){
			// Property 1 of the subject supplies the title-bar text.
			sname = sinfo.getProperty(1).toString();
		}
		
		sharekey ="s" +String.valueOf(sid);
		
		mtxt_titlebar = (TextView) this.findViewById(R.id.txt_titlebar);
		mbtn_return=(Button)findViewById(R.id.btn_return);
		mtxt_titlebar.setText(sname);
		
		mbtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		
		webService =new WebService(mContext);		
		
		list = new ArrayList<ChapterInfo>();
		
		mPullDownView = (PullDownView) this.findViewById(R.id.mainlist);
		
		
		mPullDownView.setSharekey(sharekey);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();

        mListView.setOnItemClickListener(this);
        mAdapter = new ChapterListViewAdapter(mContext, cid,sid, list);
        mListView.setAdapter(mAdapter);
        
        mPullDownView.enableAutoFetchMore(true, 1);
        
		
	}
	
    @Override
    protected void onResume() {
    	screenService.setScreen(mContext);
    	
    	// The first resume starts the initial load. Later resumes, after a finished request, only
    	// refresh when a child screen reported an update through Isupdate.
    	if (!workState){
    		mWorkThread = new WorkThread();
    		mWorkThread.start(); 	
    	}else{
    		if(Isupdate){
    			onRefresh();
    		}    		
    	}
    	super.onResume();
    }
    
    @Override
	protected void onPause() {
    	// Only a request that is still pending is interrupted; a finished thread is left as it is.
    	if (!workState) {
    		mWorkThread.interrupt();
			mWorkThread = null;			
		}
		super.onPause();
	}
	
    private void checkNet(){
    	
        Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
    	if(!isnetwork){
    		Toast.makeText(mContext,
    				this.getResources().getString(R.string.network_null),
    				Toast.LENGTH_LONG)
    				.show();
    	}
    }
    
    private void exit(){
    	// In continue mode, back reopens SubjectActivity with mid 1 before this screen finishes.
    	if(IsContinue ==1){
    		Intent intent = new Intent();
			intent.putExtra("cid", cid);
			intent.putExtra("ocid", ocid);
			intent.putExtra("mid", 1);
			
			intent.setClass(mContext, SubjectActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
    	}
		this.finish();
    }
    
    /**
     * Created on the main thread, so handleMessage runs on the UI thread, where list and adapter
     * are changed.
     */
    private Handler mUIHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case WHAT_DID_LOAD_DATA:
    			list.clear();
    			if(msg.obj !=null){
    				List<ChapterInfo> infolist = (List<ChapterInfo>)msg.obj;
    				
    				if(!infolist.isEmpty()){
						list.addAll(infolist);
	    				mAdapter.notifyDataSetChanged();
	    			}
    				
    				if(IsUpdateTime){
    					timeService.setTime(mContext,ConvertHelper.DateConverToString(new Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss"), sharekey);    					
    				}
    				
    				// Set only when a result arrived; a null result leaves workState false, so the
    				// next onResume starts another load.
    				workState = true;
    			}
    			mPullDownView.notifyDidLoad();
    			break;
    		case WHAT_ON_REFRESH:
    			mListView.setSelection(0);
    			mPullDownView.notifydidRefreshing();
    			break;
    		case WHAT_DID_REFRESH:
    			// The list is cleared before the result is checked, so a null refresh result
    			// leaves the list empty.
    			list.clear();
    			mAdapter.notifyDataSetChanged();
    			
    			if(msg.obj !=null){
    				List<ChapterInfo> infolist = (List<ChapterInfo>)msg.obj;
	    			if(!infolist.isEmpty()){
						list.addAll(infolist);
	    				mAdapter.notifyDataSetChanged();
	    			}
    			}
    			
    			if(IsUpdateTime){
					timeService.setTime(mContext,ConvertHelper.DateConverToString(new Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss"), sharekey);					
				}
    			workState = true;
    			mPullDownView.notifyDidRefresh();
    			break;
    		case WHAT_DID_MORE:
    			if(msg.obj !=null){
    				List<ChapterInfo> infolist = (List<ChapterInfo>)msg.obj;
    				if(!infolist.isEmpty()){
						list.addAll(infolist);
	    				mAdapter.notifyDataSetChanged();
	    			}
    			}
    			
    			workState = true;
    			mPullDownView.notifyDidMore();
    			break;
    		}
    		
    	}
    };

	/**
	 * Each thread performs one request, chosen by the value of workType when run() executes.
	 */
	private class WorkThread extends Thread {

		public void load() {
			
			pageIndex = 1;
			
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = initData();
			msg.sendToTarget();
				
		}
		
		public void refresh() {
			
			//执行刷新前操作，刷新中。。。
			Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
			msg.sendToTarget();
			
			try {
				// Delays the fetch by 100 ms after the refreshing message is posted.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//执行刷新操作，设置第一页数据，刷新UI。
			pageIndex =1;
			msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
			// Set before initData so that a refresh goes to the network whenever one is available.
			IsMore = true;
			msg.obj = initData();
			msg.sendToTarget();
			
		}
		
		public void more() {
			//执行加载更多数据操作
			IsMore =true;
			Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
			msg.obj = initData();
			// The result is dropped if a newer onRefresh or onMore interrupted this thread.
			if (!isInterrupted()) {
				msg.sendToTarget();
			}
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
			case 5:
				more();
				break;
			}
		}
	}
	
	/**
	 * Decision: with network type 0 the data comes from the local table. With IsMore set it comes
	 * from the network. With no stored sync time the network is also used. Otherwise the network
	 * is used when at least 86,400,000 ms (24 h) have passed and the local table when less has
	 * passed, e.g. a sync 25 h ago goes to the network and one 3 h ago to the table.
	 */
	private List<ChapterInfo> initData(){
		
		List<ChapterInfo> lst = null;
		
		int network = NetworkHelper.GetNetwork(mContext);
	
		if(network == 0){
			lst = getlist_local(network);
		}else{			
			if(IsMore){
				lst = getlist_net(network);
			}else{
				// An empty stored time means this subject has never been synced.
				String  nt = timeService.GetTime(mContext, sharekey);
				if(nt.equals("")){
					lst =getlist_net(network);
				}else{
					// If the stored time fails to parse, day stays 0, which counts as fresh and
					// selects local data.
					long day = 0;
					try {
						Date iniDate =ConvertHelper.StringConverToDate(nt, "yyyy-MM-dd HH:mm:ss");
						day = System.currentTimeMillis() -iniDate.getTime();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(network ==1){
						if(day >=(3600*24*1000)){
							lst = getlist_net(network);
						}else{
							lst = getlist_local(network);
						}
					}else{
						if(day >=(3600*24*1000)){
							lst = getlist_net(network);
						}else{
							lst = getlist_local(network);
						}
					}
				}
			}
		}
		
		return lst;
	}
	
	/**
	 * Fetches one page. On success each item gets sid and the count from DotopicHelper as
	 * properties 2 and 4 and is saved locally. A null result or an exception falls back to the
	 * same page from the local table.
	 */
	private List<ChapterInfo> getlist_net(int network){
		List<ChapterInfo> lst = null;
		
		try {
			lst = webService.GetChapterList(pageIndex, pageSize, sid);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(lst != null){
			IsUpdateTime =true;
			for(ChapterInfo info : lst){
				info.setProperty(2, sid);
				info.setProperty(4,new DotopicHelper(mContext).getCount(" and cpid="+info.getProperty(0)));
				savadata(info);
			}
		}else{
			lst = getlist_local(network);			
		}
		return lst;
	}
	
	private List<ChapterInfo> getlist_local(int network){
		// Reads one page from the local table, filtered by subject and ordered by cpid.
		List<ChapterInfo> lst =helper.getScrollData((pageIndex - 1)* pageSize,pageSize, " and sid=" + sid + " order by cpid asc");
		IsUpdateTime =false;
		if(lst != null){
			for(ChapterInfo info :lst){
				int cpid =ConvertHelper.ConvertToInt(info.getProperty(0));
				info.setProperty(2, sid);
				info.setProperty(4,new DotopicHelper(mContext).getCount(" and cpid="+cpid));
				if(network ==0){
					// Property 5 is filled from TopicHelper only when there is no network.
					info.setProperty(5,new TopicHelper(mContext).getCount(" and cpid="+cpid));
				}
			}
		}
		
		return lst;
	}
	
	/**
	 * Upsert keyed on cpid: an existing row is updated, otherwise a new one is added.
	 */
	private void savadata(ChapterInfo info){
		
		if (helper.getCount(" and cpid=" + info.getProperty(0)) > 0) {
			helper.update(info);
		} else {
			helper.add(info);
		}
	}
	
	@Override
	public void onRefresh() {
		
		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		// Resetting workState marks the request as pending; refresh() itself sets pageIndex back
		// to 1.
		workState = false;
		workType = 3;
		mWorkThread = new WorkThread();
		mWorkThread.start();
		
	}

	@Override
	public void onMore() {
		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		workState = false;
		workType = 5;
		// The page number is advanced before the thread starts, so a failed network fetch falls
		// back to that same next page locally.
		pageIndex += 1;
		mWorkThread = new WorkThread();
		mWorkThread.start();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, KnowledgeActivity.class);
		// Property 0 of a chapter is its cpid, which is passed to KnowledgeActivity.
		int cpid = Integer.valueOf(list.get(position).getProperty(0).toString());
		intent.putExtra("cid", cid);
		intent.putExtra("cpid", cpid);		
		intent.putExtra("ocid", ocid);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Isupdate is read only when the child returned with result code 1, equal to REQUEST_CODE;
		// data must then carry an "isupdate" extra.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			Bundle bundle = data.getExtras();
				
			Isupdate = bundle.getBoolean("isupdate");

		}
	}
}
