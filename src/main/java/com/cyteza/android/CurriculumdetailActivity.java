/*
 * Shows the chapters of one course, identified by ocid and kcid, in an expandable list, reusing
 * the curriculum layout and using the passed name as the title. As on the category page, a
 * WorkThread started in onResume fetches the chapters through WebService and posts them to
 * mUIHandler, which refills the list and marks the work done once a non-empty result arrives.
 * Tapping a child item opens VideoListenPlayActivity with that item's name and url, and the footer
 * opens CourseActivity with cid.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.NetworkHelper;
import com.cyteza.adapter.CurriculumDetailAdapter;
import com.cyteza.model.CurriculumchapterInfo;
import com.cyteza.model.CurriculumdetailInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import java.util.ArrayList;
import java.util.List;

public class CurriculumdetailActivity extends Activity {
	private Context mContext;
	
	private Button mbtn_return; //返回按钮
	private TextView mtxt_foot; //首页按钮
    private ExpandableListView mListView; // 课件列表
    private TextView mtxt_titlebar;
    
    private WebService webService;
    private CurriculumDetailAdapter mAdapter;
    private List<CurriculumchapterInfo> list;
    private ScreenBrightnessService screenService; //亮屏服务
    private int cid;
    private int kcid;
    private int ocid;
    private String name;
    private Boolean workState = false; // 工作状态
    private WorkThread mWorkThread; // 工作线程
    private int workType = 1; // 工作类型
    private static final int WHAT_DID_LOAD_DATA = 1;
    //课件目录子项点击事件
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			if (list.size() > groupPosition) {
				 CurriculumchapterInfo cInfo = list.get(groupPosition);
				 // Property 6 of a chapter holds its list of CurriculumdetailInfo items.
				 Object obj = cInfo.getProperty(6);
				 if(obj!=null)
				 {
					 @SuppressWarnings("unchecked")
					List<CurriculumdetailInfo> cList = (List<CurriculumdetailInfo>)obj;
					 if(cList.size()>childPosition)
					 {
						Intent intent = new Intent();
			        	intent.setClass(mContext, VideoListenPlayActivity.class);
			        	// Both values come from the tapped item: property 6 as the name and
			        	// property 7 as the url, each converted to text.
			        	intent.putExtra("name", cList.get(childPosition).getProperty(6).toString()); 
			            intent.putExtra("url", cList.get(childPosition).getProperty(7).toString());
			            
			            startActivity(intent);
					 }
				 }
				 
			}
			return false;
		}
	};
    
    /**
     * Created on the UI thread with the activity, so the list refill and adapter notification
     * happen on that thread.
     */
    private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:	
				list.clear();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<CurriculumchapterInfo> infos = (List<CurriculumchapterInfo>) msg.obj;
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
						// Set only for a non-empty result; a null or empty result leaves it false,
						// so the next resume fetches again.
						workState = true;
					}
				}
				else
				{			
					Toast.makeText(mContext, "暂无相关课程！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.curriculum);
        mContext = this;
        screenService = new ScreenBrightnessService();
        screenService.setScreen(mContext);
        checkNet();  
        webService = new  WebService(mContext); 
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        cid = bundle.getInt("cid");
        ocid = bundle.getInt("ocid");
        kcid = bundle.getInt("kcid");
        name = bundle.getString("name");
      //实例化Button控件
        mbtn_return = (Button)findViewById(R.id.btn_return);
        mtxt_foot = (TextView)findViewById(R.id.txt_foot);
        mtxt_titlebar = (TextView)findViewById(R.id.txt_titlebar);
        
        // The title comes from the name extra, which the category page takes from the tapped
        // child's property 3.
        mtxt_titlebar.setText(name);
        //返回按钮事件
        mbtn_return.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	
            	finish();	
            }
        });
        
      //课件首页按钮事件
        mtxt_foot.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	
            	Intent intent = new Intent();
            	intent.setClass(mContext, CourseActivity.class);
            	// Only cid is sent, so CourseActivity reads mid as 0 and hides its navigation
            	// button.
            	intent.putExtra("cid", cid);           	
            	startActivity(intent);
            }
        });
        
        list = new ArrayList<CurriculumchapterInfo>();
        //实例化ExpandableListView控件
        mListView = (ExpandableListView) findViewById(R.id.mainlist);
        mListView.setGroupIndicator(null); // 去掉默认图标
        mListView.setOnChildClickListener(onChildClickListener);
        //实例化Adapter并给ExpandableListView赋值
        mAdapter = new CurriculumDetailAdapter(mContext, list);
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    protected void onResume() {
        screenService.setScreen(mContext);
        // Starts a loader on each resume until chapters have arrived; after that, returning to
        // this page keeps the shown list.
        if (!workState) {
			mWorkThread = new WorkThread();
			mWorkThread.start();
		}
        super.onResume();
    }
    
    @Override
	protected void onPause() {
    	// While no data has arrived, the pending loader is interrupted and dropped, and the next
    	// resume starts a new one.
    	if (!workState) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		super.onPause();
	}
    
    private void checkNet()
	{
		Boolean isnetwork = NetworkHelper.isNetworkAvailable(mContext);
		if (!isnetwork)
		{
			Toast.makeText(mContext, getResources().getString(R.string.network_null),
					Toast.LENGTH_LONG).show();
            
		}
	}
    
 // 加载课件
 	private List<CurriculumchapterInfo> initData() {
 		List<CurriculumchapterInfo> infos = null;
 		
 		int network = NetworkHelper.GetNetwork(mContext);
		// A network result of 0 means no request is made: a toast is posted to the UI thread and
		// null is returned, which the handler reports with "暂无相关课程！".
		if (network == 0) {
			// 在工作线程中调用，提示需回到UI线程显示
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mContext,
							mContext.getString(R.string.network_null),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			infos = getlist_net();
		}
 		return infos;
 	}
 	
 // 加载服务器
 	private List<CurriculumchapterInfo> getlist_net() {
 		List<CurriculumchapterInfo> infos = null;
 		try {
 		    // Fetches the chapters for course kcid under ocid, with a third argument of 1; any
 		    // exception is printed and gives a null result.
 		    infos = webService.GetCurriculumDetailList(ocid, kcid,1);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		return infos;
 	}
 	
    private class WorkThread extends Thread {
		@Override
		public void run() {
			switch (workType) {
			case 1:
				load();
				break;
			}
		}
		
		private void load() {
			// The message is bound to mUIHandler, so sendToTarget delivers the loaded chapters to
			// handleMessage on the UI thread.
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = initData();
			msg.sendToTarget();
		}
	}
}
