/*
 * Builds the more screen from two three-item grids of MoreInfo entries and routes each tap to a
 * child activity, the wireless settings screen, an update check or a cache cleanup. The first
 * grid's second entry shows the cache size. onResume measures the size on a worker thread and
 * posts the formatted text to mUIHandler. The handler rewrites that entry, sets the load flag and
 * refreshes the adapter. Cleanup is allowed only once load is set: it goes through a confirm
 * dialog and a progress dialog, deletes on a worker thread and reports back through the same
 * handler. The cid, ocid and mid from the launch extras are passed on to child screens.
 */
package com.cyteza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.FileUtilts;
import com.quatevo.helper.VersionUpdateHelper;
import com.cyteza.adapter.MoreViewAdapter;
import com.cyteza.model.MoreInfo;
import com.cyteza.service.ScreenBrightnessService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：更多页面
 */
public class MoreActivity extends Activity {
	
	/**
	 * Shared request code for every child started here; onActivityResult reacts only to this code.
	 */
	private static final int REQUEST_CODE = 1;
	// 消息处理
	private static final int WHAT_DID_LOAD_DATA = 1;
	/**
	 * Posted after cache deletion; the handler then resets the size label to zero and closes the
	 * progress dialog.
	 */
	private static final int WHAT_DID_DEL_DATA = 2;
	
	private Button mbtn_return;
	private Button mbtn_navigation;
	private TextView mtxt_foot;
	private Context mContext;
	
	private GridView mListView;
	private MoreViewAdapter mAdapter;
	private List<MoreInfo> list;
	
	private GridView mListView2;
	private MoreViewAdapter mAdapter2;
	private List<MoreInfo> list2;
	
	private FileUtilts fileUtilts;
	/**
	 * Set by the handler once a cache size has arrived and cleared in each onResume, so the clean
	 * dialog cannot open until a fresh size has been measured.
	 */
	private boolean load = false;
	/**
	 * Kept in a field so the handler can dismiss the progress dialog when deletion finishes.
	 */
	private Dialog mCleanDialog;
	
	private ScreenBrightnessService screenService;
	
	private int cid;
	private int mid;
	private int ocid;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		mContext = this;
		
		screenService = new ScreenBrightnessService();
		screenService.setScreen(MoreActivity.this);
		fileUtilts = new FileUtilts();
		
		Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        cid = bundle.getInt("cid");
        ocid = bundle.getInt("ocid");
        mid = bundle.getInt("mid");
        
        mbtn_return = (Button) findViewById(R.id.btn_return);
        mbtn_navigation = (Button) findViewById(R.id.btn_navigation);
        mtxt_foot = (TextView) findViewById(R.id.txt_foot);
        mbtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreActivity.this.finish();
			}
		});
        mbtn_navigation.setOnClickListener(new View.OnClickListener() {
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
        mtxt_foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setClass(mContext, CourseActivity.class);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
        
        mListView = (GridView) findViewById(R.id.mainlist);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        list = new ArrayList<MoreInfo>();
        // The adapter built next holds this same list object, so edits made later in mUIHandler
        // appear after notifyDataSetChanged.
        initList();
        mAdapter = new MoreViewAdapter(MoreActivity.this, list);
        mListView.setAdapter(mAdapter);
        
        //注册Listview项的click事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		MoreInfo info = list.get(position);
				// Dispatches on the entry's px value, not on the grid position; initList assigns
				// px 0, 1 and 2 in position order.
				switch (info.getPx()) {
				case 0:
					Intent intent = new Intent();
			        intent.putExtra("cid", cid);
					intent.setClass(mContext, SubjectSelectActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case 1:
					// Ignored until a cache size has loaded.
					if (load) showDialog();	
					break;
				case 2:
					MoreActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					break;
				default:
					break;
				}
        	}
        });
        
        mListView2 = (GridView) findViewById(R.id.secondlist);
        mListView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        list2 = new ArrayList<MoreInfo>();
        initList2();
        mAdapter2 = new MoreViewAdapter(MoreActivity.this, list2);
        mListView2.setAdapter(mAdapter2);
        
        //注册Listview项的click事件
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	private Intent intent;
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		// This grid dispatches on position directly; positions 0 to 2 follow the order set
        		// in initList2.
        		switch (position) {
				case 0:
					intent = new Intent();
					intent.setClass(mContext, FeedBackActivity.class);
					intent.putExtra("cid", cid);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				case 1:
					// A new helper is created on each tap and its check is started right away.
					VersionUpdateHelper updateHelper = new VersionUpdateHelper(mContext, false);
					updateHelper.checkUpdate();
					break;
				case 2:
					intent = new Intent();
					intent.setClass(mContext, AboutActivity.class);
					intent.putExtra("cid", cid);
					startActivityForResult(intent, REQUEST_CODE);
					break;
				default:
					break;
				}
        	}
        });
	}
	
	@Override
	protected void onResume() {
		// Reset before measuring, so a tap during measurement cannot open the clean dialog with a
		// stale size.
		load = false;
		new Thread(){
	    	public void run(){
	    		// Always two decimal places and at least one integer digit.
	    		DecimalFormat df=new DecimalFormat("##0.00");
	    		Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
	    		long length = fileUtilts.GetCacheLength();
	    		// The long is cast to int before dividing, so clength is in whole kilobytes. For
	    		// 5,000 bytes clength is 4 and the text is 4.88KB. For 3,145,728 bytes clength is
	    		// 3072 and the text is 3.00MB. Anything under 2,048 bytes gives clength 0 or 1 and
	    		// is shown in bytes, e.g. 1,500 gives 1500.00B.
	    		int clength = (int)length/1024;
	    		if (clength > 1024) {
	    			double l1 = (double)length/1048576;
	    			String size = String.valueOf(df.format(l1));
	    			msg.obj = size +"MB";
				} else if (clength > 1) {
					double l1 = (double)length/1024;
					String size = String.valueOf(df.format(l1));
	    			msg.obj = size +"KB";
				} else {
					double l1 = length;
					String size = String.valueOf(df.format(l1));
	    			msg.obj = size +"B";
				}
	    		// Goes to mUIHandler, which was created on the main thread, so the list entry is
	    		// changed there and not on this worker.
	    		msg.sendToTarget();
	    	}
	    }.start();
	    
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE: 
				// Only result code 1 is acted on. A child that returns extra back set to 1 makes
				// this screen finish too, so a whole chain of screens closes in turn.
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
	
	private void initList() {   
    	MoreInfo info;
    	
    	info = new MoreInfo();
    	info.setId(1);
    	info.setCname(getString(R.string.more_lxyd));
    	info.setImg(R.drawable.more_icon_lxxz);
    	info.setPx(0);
    	list.add(info);
    	
    	// This entry must stay at index 1, because mUIHandler rewrites list.get(1) with the cache
    	// size.
    	info = new MoreInfo();
    	info.setId(2);
    	// Placeholder suffix shown until the handler replaces it with the measured size.
    	info.setCname(getString(R.string.more_qlhc)+"（计算中...）");
    	info.setImg(R.drawable.more_icon_qchc);
    	info.setPx(1);
    	list.add(info);
    	
    	info = new MoreInfo();
    	info.setId(3);
    	info.setCname(getString(R.string.more_wlsz));
    	info.setImg(R.drawable.more_icon_wlsz);
    	info.setPx(2);
    	list.add(info);
    }
	
	private void initList2() {   
    	MoreInfo info;
    	
    	info = new MoreInfo();
    	info.setId(1);
    	info.setCname(getString(R.string.more_yjfk));
    	info.setImg(R.drawable.more_icon_yjfk);
    	info.setPx(0);
    	list2.add(info);
    	
    	info = new MoreInfo();
    	info.setId(2);
    	info.setCname(getString(R.string.more_jcxbb));
    	info.setImg(R.drawable.more_icon_jcxbb);
    	info.setPx(1);
    	list2.add(info);
    	
    	info = new MoreInfo();
    	info.setId(3);
    	info.setCname(getString(R.string.more_gy));
    	info.setImg(R.drawable.more_icon_gy);
    	info.setPx(2);
    	list2.add(info);
    }
	
	/**
	 * Confirmation step before cleanup; it cannot be dismissed by back or an outside tap, and only
	 * the confirm button moves on to the progress dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder= new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.more_qlhc_cleaning);
		builder.setMessage(R.string.more_qlhc_ISclean);
		builder.setPositiveButton(R.string.button_sure_title, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				dialog.dismiss();
				showCleanDialog();
			}
		});
		builder.setNegativeButton(R.string.button_cancel_title, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		Dialog mDialog = builder.create();
		mDialog.show();
	}
	
	private void showCleanDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.load_progress, null);
		TextView txt = (TextView)v.findViewById(R.id.txt_ts);
		txt.setText(getString(R.string.more_qlhc_cleaning));
		builder.setView(v);
		
		// Cancel only closes the dialog; the deletion thread has already started and keeps
		// running.
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		mCleanDialog = builder.create();
		mCleanDialog.show();
		
		// Deletion runs off the main thread, and its completion is reported as WHAT_DID_DEL_DATA.
		new Thread(){
	    	public void run(){
	    		fileUtilts.DelFile("");
	    		Message msg = mUIHandler.obtainMessage(WHAT_DID_DEL_DATA);
	    		msg.sendToTarget();
	    	}
	    }.start();
	}
	
	// 处理接口消息
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// Updates the existing entry in place instead of rebuilding the list, then redraws
				// through the adapter.
				if (list != null && msg.obj!=null) {
					MoreInfo info = list.get(1);
					info.setCname(getString(R.string.more_qlhc)+"（"+msg.obj+"）");
					info.setImg(R.drawable.more_icon_qchc);
					info.setPx(1);
					load = true;
					mAdapter.notifyDataSetChanged();
				}
				break;
			case WHAT_DID_DEL_DATA:
				if (list != null) {
					MoreInfo info = list.get(1);
					// Shows a zero size after cleanup without measuring again; load stays true, so
					// another cleanup can be started.
					info.setCname(getString(R.string.more_qlhc)+"（0.00B）");
					info.setImg(R.drawable.more_icon_qchc);
					info.setPx(1);
					mCleanDialog.dismiss();
					mAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, mContext.getString(R.string.more_qlhc_finish), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
