/*
 * Shows the curriculum categories for ocid and uaccount in an expandable list, where each category
 * carries its child items. Loading runs on a WorkThread started in onResume while workState is
 * false: the thread calls initData, which checks the network and asks WebService for the list,
 * then posts the result to mUIHandler. The handler refills the shared list and notifies the
 * adapter, and it sets workState once a non-empty list arrives, so later resumes skip reloading.
 * Tapping a child opens CurriculumdetailActivity, and the footer text opens CourseActivity with
 * cid.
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
import com.cyteza.adapter.CurriculumViewAdapter;
import com.cyteza.dbo.CurriculumHelper;
import com.cyteza.dbo.CurriculumcategoryHelper;
import com.cyteza.model.CurriculumInfo;
import com.cyteza.model.CurriculumcategoryInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import java.util.ArrayList;
import java.util.List;

public class CurriculumActivity extends Activity {
	private Context mContext;
	
	private Button mbtn_return; //返回按钮
	private TextView mtxt_foot; //首页按钮
    private ExpandableListView mListView; // 课件列表
    
    private WebService webService;
    private CurriculumcategoryHelper helper;
    private CurriculumHelper curriculumHelper;
    private CurriculumViewAdapter mAdapter;
    private List<CurriculumcategoryInfo> list;
    private ScreenBrightnessService screenService; //亮屏服务
    private int cid;
    private String uaccount;
    private int ocid;
    /**
     * False until a non-empty list has been loaded; it decides whether onResume starts a thread
     * and whether onPause stops one.
     */
    private Boolean workState = false; // 工作状态
    private WorkThread mWorkThread; // 工作线程
    /**
     * Selects the job WorkThread.run performs; only the value 1, which calls load, is handled.
     */
    private int workType = 1; // 工作类型
    private static final int WHAT_DID_LOAD_DATA = 1;
    //课件目录子项点击事件
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Taps are acted on only when the group and child positions exist in the current data;
			// otherwise nothing starts.
			if (list.size() > groupPosition) {
				 // Property 5 of a category holds its list of CurriculumInfo children.
				 Object obj = list.get(groupPosition).getProperty(5);
				 if(obj!=null)
				 {
					 @SuppressWarnings("unchecked")
					List<CurriculumInfo> cList = (List<CurriculumInfo>)obj;
					 if(cList.size()>childPosition)
					 {
						Intent intent = new Intent();
			        	intent.setClass(mContext, CurriculumdetailActivity.class);
			        	intent.putExtra("cid", cid); 
			        	intent.putExtra("ocid", ocid); 
			        	// kcid is parsed from the child's property 0 as text, so "12" becomes 12;
			        	// property 3 is passed as the name that the detail page shows as its
			        	// title.
			        	intent.putExtra("kcid", Integer.valueOf(cList.get(childPosition).getProperty(0).toString())); 
			            intent.putExtra("name", cList.get(childPosition).getProperty(3).toString()); 
			            
			            startActivity(intent);
					 }
				 }
				 
			}
			// Returning false reports the click as not handled.
			return false;
		}
	};
    
    /**
     * Created on the UI thread with the activity, so handleMessage runs there, and the list and
     * adapter are changed only on that thread.
     */
    private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:	
				// Cleared first, so a new result replaces the old one instead of being added to
				// it.
				list.clear();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<CurriculumcategoryInfo> infos = (List<CurriculumcategoryInfo>) msg.obj;
					// A null result, from no network or a failed web call, shows the not-purchased
					// toast; an empty list shows nothing. In both cases workState stays false and
					// the next resume tries again.
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
						workState = true;
					}
				}
				else
				{					
					Toast.makeText(mContext, "您还未购买相关课件，请先到网站购买课件后再观看！", Toast.LENGTH_SHORT).show();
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
        // Only warns with a long toast; onCreate carries on, and the real network check happens in
        // initData.
        checkNet();  
        webService = new  WebService(mContext); 
        helper = new CurriculumcategoryHelper(mContext);
        curriculumHelper = new CurriculumHelper(mContext);
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        cid = bundle.getInt("cid");
        uaccount = bundle.getString("uaccount");
        ocid = bundle.getInt("ocid");
      //实例化Button控件
        mbtn_return = (Button)findViewById(R.id.btn_return);
        mtxt_foot = (TextView)findViewById(R.id.txt_foot);

        
        //返回按钮事件
        mbtn_return.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	
            	finish();	
            }
        });
        
      //课件首页按钮事件
        mtxt_foot.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            	
            	// Only cid is sent, so CourseActivity reads mid as 0 and hides its navigation
            	// button.
            	Intent intent = new Intent();
            	intent.setClass(mContext, CourseActivity.class);
            	intent.putExtra("cid", cid);
            	startActivity(intent);
            }
        });
        
        // Created before the adapter so that the adapter and the handler work on the same list
        // object.
        list = new ArrayList<CurriculumcategoryInfo>();
        //实例化ExpandableListView控件
        mListView = (ExpandableListView) findViewById(R.id.mainlist);
        mListView.setGroupIndicator(null); // 去掉默认图标
        mListView.setOnChildClickListener(onChildClickListener);
        //实例化Adapter并给ExpandableListView赋值
        mAdapter = new CurriculumViewAdapter(mContext, list);
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    protected void onResume() {
        screenService.setScreen(mContext);
        // A new thread is started on each resume until data has arrived; once workState is true,
        // returning to this page keeps the loaded list.
        if (!workState) {
			mWorkThread = new WorkThread();
			mWorkThread.start();
		}
        super.onResume();
    }
    
    @Override
	protected void onPause() {
    	// While loading is still pending, the running thread is interrupted and dropped; a fresh
    	// one starts on the next resume.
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
    
 // 加载课件分类
 	private List<CurriculumcategoryInfo> initData() {
 		List<CurriculumcategoryInfo> infos = null;
 		
 		// A result of 0 is treated as no connection: a warning toast is posted to the UI thread
 		// and null is returned, which the handler reports with its own toast as well.
 		int network = NetworkHelper.GetNetwork(mContext);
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
 	private List<CurriculumcategoryInfo> getlist_net() {
 		List<CurriculumcategoryInfo> infos = null;
 		try {
 		    // Any exception from the web call is printed and turned into a null result.
 		    infos = webService.GetCurriculumList(ocid,uaccount);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		return infos;
 	}
 	
 // 加载本地
 	private List<CurriculumcategoryInfo> getlist_local() {
 		List<CurriculumcategoryInfo> infos = null;
 		infos = helper.getData(" and sid="+ocid+" order by sindex asc");
 		return infos;
 	}
 	
 	// 保存课件
 	private void saveList(List<CurriculumcategoryInfo> sublist) {
 		if (sublist != null) {
 			String ids = "";
 			for (CurriculumcategoryInfo info : sublist) {
 				if (helper.getCount(" and ccid="+info.getProperty(0))>0) {
 					helper.update(info);
 				} else {
 					helper.add(info);
 				}
 				String ccid = info.getProperty(0).toString();
 				if(ids=="")
 				{
 					ids = ccid;
 				}
 				else
 				{
 					ids+=","+info.getProperty(0);
 				}
 				
 				List<CurriculumInfo> curriculumInfos = (List<CurriculumInfo>)info.getProperty(5);
 				if(curriculumInfos.size()>0)
 				{
 		 			String zids = "";
 		 			for (CurriculumInfo curriculumInfo : curriculumInfos) {
 		 				if (curriculumHelper.getCount(" and cid="+curriculumInfo.getProperty(0))>0) {
 		 					curriculumHelper.update(curriculumInfo);
 		 				} else {
 		 					curriculumHelper.add(curriculumInfo);
 		 				}
 		 				
 		 				if(zids=="")
 		 				{
 		 					zids = curriculumInfo.getProperty(0).toString();
 		 				}
 		 				else
 		 				{
 		 					zids+=","+curriculumInfo.getProperty(0);
 		 				}
 		 			}
 		 			
 		 			if(zids!="")
 		 			{
 		 				curriculumHelper.delete(false, zids," and ccid="+ccid);
 		 			}
 				} 				
 			}	
 			
 			if(ids!="")
 			{
 				helper.delete(false, ids," and sid="+ocid);
 			}
 		}
 	}
    
    /**
     * Runs off the UI thread so the blocking web request does not stall the screen; it
     * communicates only through a message to mUIHandler.
     */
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
			// obtainMessage ties the message to mUIHandler, and sendToTarget queues it for
			// handleMessage on the UI thread.
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = initData();
			msg.sendToTarget();
		}
	}

}
