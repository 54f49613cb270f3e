/*
 * Shows one article and its reading controls. onCreate reads cid and aid from the launching
 * intent, builds the views, checks whether the article is collected, and calls loadData. loadData
 * runs initData on a worker thread, which returns the local database copy unless the network is up
 * and that copy is missing, untimestamped or too old. Results come back through mUIHandler to
 * setData, which renders the HTML at once or starts image downloads; callBack counts them and
 * posts WHAT_IMG_REFRESH to render again with images. Toolbar buttons and the options menu toggle
 * collection, full screen, day/night mode and font size.
 */
package com.cyteza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.ImgLoader;
import com.quatevo.helper.NetworkHelper;
import com.cyteza.dbo.ArticleHelper;
import com.cyteza.dbo.CollectionHelper;
import com.cyteza.inface.ImgCallBack;
import com.cyteza.model.ArticleInfo;
import com.cyteza.model.CollectionInfo;
import com.cyteza.service.FontService;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import java.sql.Date;

import org.xml.sax.XMLReader;

public class NewsDetailActivity extends Activity {

	/**
	 * Stored in every collection record this activity adds, and used with the article id in the
	 * lookup and delete filters.
	 */
	private static final int vtype=0;
	
	private ViewFlipper mNewsBodyFlipper;
	private LayoutInflater mNewBodyInflater;
	private TextView newsTitle,newsPtimeAndSource,newsDetails;
	private RelativeLayout mprog_layout;
	private ProgressBar mprogressBar;
	private TextView mtxt_ts;
	private Button mbtn_return;
	
	/**
	 * Both come from the intent extras. aid selects the article locally and on the web service;
	 * cid is only written into new collection records.
	 */
	private int cid,aid;
	/**
	 * Article body from property 11, set by setData; WHAT_IMG_REFRESH parses it again, so that
	 * message is only meaningful after setData has run.
	 */
	private String html;
	/**
	 * 1 when a collection record for this article exists, else 0; it drives the toolbar icon and
	 * the menu title.
	 */
	private int iscollection=0;
	
	private Context mContext;
	
	protected static final int REQUEST_CODE = 1; 
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH=2;
	private static final int WHAT_DID_REFRESH=3;
	protected static final int WHAT_IMG_REFRESH = 4;
	private static final String dir="download/";
	private String refresh;
	/**
	 * Only used by checkNet to show a warning; initData asks for the network type again on its
	 * own.
	 */
	private Boolean isnetwork;
	
	private WebService webService;
    
	private ArticleHelper helper;
	
	private ImgLoader imgLoader;
	private Typeface mFace;
	
	private ImageButton mibtn_collection,mibtn_full,mibtn_light,mibtn_night,mibtn_font;
	
	private ScreenBrightnessService screenService;
	private FontService fontService;
	
	private int screenType;
	/**
	 * Index into R.array.fontsize, loaded from FontService, checked in the font dialog and saved
	 * only when OK is pressed.
	 */
	private int fontindex=1;
	private boolean IsscreenFull=false;
	
	private CollectionInfo cinfo=null;
	private CollectionHelper cHelper;
	
	/**
	 * imgcount is the number of entries in the image list; downimgcount counts those already
	 * available or finished downloading.
	 */
	private int imgcount=0;
	private int downimgcount=0;
	
	private Spanned richText;
	
	private static final int DIALOG = 1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newsdetail);
		mContext=this;    
		
		screenService=new ScreenBrightnessService();
		// Brightness is applied here, again in onResume, and after every day/night toggle.
		screenService.setScreen(mContext);
		
		fontService=new FontService();
		fontindex=fontService.GetFont(mContext);
		
		// Only warns when offline; loading still goes ahead and falls back to the local copy.
		checkNet();

		refresh=getResources().getString(R.string.refresh);
		//从控件中得到值
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// getInt returns 0 for a missing key, so an intent without aid looks up article 0.
		cid=bundle.getInt("cid");
		aid=bundle.getInt("aid");
		
		//数据库初始化
		helper=new ArticleHelper(mContext);
		
		//图片加载模块初始化
		imgLoader=new ImgLoader();
		
		//字体设置
		mFace=Typeface.createFromAsset(this.getAssets(), "fonts/L_10646.TTF");
		
		//初始化公共控件
		mbtn_return=(Button) findViewById(R.id.btn_return);
		
		mprog_layout=(RelativeLayout) findViewById(R.id.prog_layout);
		mprogressBar=(ProgressBar) findViewById(R.id.progressBar);
		mtxt_ts=(TextView) findViewById(R.id.txt_ts);
		
		//初始化显示内容控件
		mNewBodyInflater=getLayoutInflater();
		View newBodyView=mNewBodyInflater.inflate(R.layout.newsdetail_body, null);
		newsTitle=(TextView) newBodyView.findViewById(R.id.txt_title);
		newsPtimeAndSource=(TextView) newBodyView.findViewById(R.id.txt_know);
		newsDetails=(TextView) newBodyView.findViewById(R.id.txt_content);
        newsDetails.setTypeface(mFace);
        newsDetails.setTextSize(fontService.GetFontSize(fontindex));
        
		mNewsBodyFlipper=(ViewFlipper) findViewById(R.id.detail_viewFilipper);
		mNewsBodyFlipper.addView(newBodyView);
		
		//初始化底部工具栏控件
		mibtn_collection=(ImageButton) findViewById(R.id.ibtn_collection);
		mibtn_full=(ImageButton) findViewById(R.id.ibtn_full);
		mibtn_light=(ImageButton) findViewById(R.id.ibtn_light);
		mibtn_night=(ImageButton) findViewById(R.id.ibtn_night);
		mibtn_font=(ImageButton) findViewById(R.id.ibtn_font);
		
		screenType=screenService.GetscreenType(mContext);
		setScreenBrightness();
		
		//初始化底部工具栏控件事件
		mibtn_collection.setOnClickListener(listener);
		mibtn_full.setOnClickListener(listener);
		mibtn_light.setOnClickListener(listener);
		mibtn_night.setOnClickListener(listener);
		mibtn_font.setOnClickListener(listener);
		
		mbtn_return.setOnClickListener(
        		new View.OnClickListener() {				
					public void onClick(View v) {
						exit(); 	
					}
				}
        );
        
		mprog_layout.setOnClickListener(
        		new View.OnClickListener() {				
					public void onClick(View v) {
						// A tap on the progress area retries only while the label shows the
						// refresh text, which the handler sets after a failed load.
						if(mtxt_ts.getText()==refresh)
							onRefresh();
					}
				}
        );
        
        webService=new WebService(mContext);
        
        cHelper=new CollectionHelper(mContext);
        //判断本条信息是否收藏过
        cinfo=cHelper.find(" and wid="+aid+" and vtype="+vtype);
        if(cinfo!=null)
        {
        	iscollection=1;
        	mibtn_collection.setImageResource(R.drawable.foot_sc_selected);
        }
        else
        {
        	iscollection=0;
        	mibtn_collection.setImageResource(R.drawable.foot_sc);
        }
        //加载数据
        loadData();
    }

    @Override//对当前的Activity窗口进行渲染前调用
	protected void onResume() {		
		//设置屏幕亮度
		screenService.setScreen(mContext);
		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.newsdetail_main, menu);
		// The menu_exit item is used as the collection toggle; its title names the action that a
		// tap would perform.
		if(iscollection==0)
		{
			menu.findItem(R.id.menu_exit).setTitle(getString(R.string.menu_title_collection));
		}
		else
		{
			menu.findItem(R.id.menu_exit).setTitle(getString(R.string.menu_title_collection_cancel));
		}
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId()==R.id.menu_update){
			onRefresh();
		}
		else if(item.getItemId()==R.id.menu_exit){
			// setCollection flips iscollection first, so the title set below names the next
			// action.
			setCollection();
		if(iscollection==0)
		{
			item.setTitle(getString(R.string.menu_title_collection));
		}
		else
		{
			item.setTitle(getString(R.string.menu_title_collection_cancel));
		}
		}
		return true;
	}
	
    private void checkNet() {
		isnetwork=NetworkHelper.isNetworkAvailable(mContext);
		if(!isnetwork)
		{
			Toast.makeText(mContext, getResources().getString(R.string.network_null), Toast.LENGTH_LONG).show();	
		}
	}

    private void exit() { 
    	this.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	boolean result;
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		exit();
    		result = true;
    	}
    	else{
    		result = super.onKeyDown(keyCode, event);
    	}
    	
    	return result;
    }
    
    private ArticleInfo initData()    
    {    
    	ArticleInfo ninfo=null; 
    	//先获取本地的数据
    	ninfo=getdata_local();
    	int network=NetworkHelper.GetNetwork(mContext);
    	// When GetNetwork returns 0 or less, the local record is returned unchanged, possibly
    	// null.
    	if(network>0)
    	{	
    		//如果本地数据不为空:按网络类型判断是否过期 超过24小时或5分钟则重新下载 没超过直接显示本地数据 否则直接从网络获取
    		if(ninfo!=null)
    		{
    			// Property 16 holds the time getdata_net wrote on the last fetch; an empty value
    			// forces a download.
    			String newstime=ninfo.getProperty(16).toString();
    			if(newstime.equals(""))
    			{
    				ninfo=getdata_net();
    			}
    			else
    			{
    				// If parsing throws, expiredTime stays 0 and the local copy is treated as
    				// fresh.
    				long expiredTime=0;    
        			//获取原数据时间和目前时间差距
        			try {
        				Date dt1=ConvertHelper.StringConverToDate(newstime,"yyyy-MM-dd HH:mm:ss");
        		        expiredTime=System.currentTimeMillis()-dt1.getTime(); 
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
    				
        			// Network type 1 allows 86400000 ms (24 hours); any other positive type allows
        			// 300000 ms (5 minutes). Example: fetched 10 minutes ago gives 600000, so type
        			// 1 keeps the local copy while other types download.
        			if(network==1)
        			{
        				if(expiredTime>=86400000)
        				{
        					ArticleInfo tempinfo=null;
        					tempinfo=getdata_net();
        					// A failed download keeps the stale local copy rather than returning
        					// null.
        					if(tempinfo!=null)
        						ninfo=tempinfo;
        				}
        			}
        			else
        			{
        				if(expiredTime>=300000)
        				{
        					ArticleInfo tempinfo=null;
        					tempinfo=getdata_net();
        					if(tempinfo!=null)
        						ninfo=tempinfo;
        				}
        			}
    			}				
    		}
    		else
    		{
    			ninfo=getdata_net();
    		}
    	}
		return ninfo;
    }
    
    //从网络获取更新本地数据库并返回
   	private ArticleInfo getdata_net() {
   		ArticleInfo ninfo=null;
		try {
			// Any exception is printed and leaves ninfo null, which callers treat as a failed
			// download.
			ninfo = webService.GetArticle(aid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(ninfo!=null)
		{
			// Property 13 is set to 1 and property 16 to now before saving, so the next initData
			// measures age from this fetch.
			ninfo.setProperty(13, 1);
			ninfo.setProperty(16, ConvertHelper.DateConverToString(new java.sql.Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss"));
			
			// Updates the row if one with this aid exists, otherwise inserts it.
			if(helper.getCount_content(" and aid="+ninfo.getProperty(0))>0)
				helper.update_content(ninfo,0);
			else
				helper.add_content(ninfo);
		}
		return ninfo;
	}
   	
    //从本地拿数据并返回
   	private ArticleInfo getdata_local() {
		return helper.find(aid);
	}

	//收藏
   	private void setCollection()
   	{
   		// Adds a record holding cid, aid, vtype and the current time, or deletes by the wid and
   		// vtype filter, then updates the icon and shows a toast.
   		if(iscollection==0)
 		{
   			CollectionInfo cinfo=new CollectionInfo();
   			cinfo.setProperty(1, cid);
   			cinfo.setProperty(2, aid);
   			cinfo.setProperty(3, vtype);
   			cinfo.setProperty(4, ConvertHelper.DateConverToString(new java.sql.Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss"));
			cHelper.add(cinfo);
			iscollection=1;
			mibtn_collection.setImageResource(R.drawable.foot_sc_selected);
 			Toast.makeText(mContext,"收藏成功",Toast.LENGTH_LONG).show(); 
 		}
 		else
 		{
 			cHelper.delete(false, "0", " and wid="+aid+" and "+"vtype="+vtype);
 			iscollection=0;
 			mibtn_collection.setImageResource(R.drawable.foot_sc);
 			Toast.makeText(mContext,"已从收藏夹中删除",Toast.LENGTH_LONG).show();
 		}
   	}
   	
   	//设置全屏
   	private void setFullScreen()
   	{
   		WindowManager.LayoutParams attrs; 
   		if(IsscreenFull)
   		{
   			IsscreenFull=false;
   			//非全屏
   	    	attrs = getWindow().getAttributes();   		   
 			// Masks the fullscreen bit out of the current attributes and also clears
 			// FLAG_LAYOUT_NO_LIMITS.
 			attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN); 				
 			getWindow().setAttributes(attrs); 
 			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
   		}
   		else
   		{
   			IsscreenFull=true;
   			//全屏
   			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
   		}
   	}
   	   	
   	//日夜间 0日 1夜 
   	private void setNight()
   	{
   		// Flips screenType between 0 (day) and 1 (night) and saves it before setScreenBrightness
   		// applies it.
   		if(screenType==1)
		{
			screenService.SetscreenType(NewsDetailActivity.this, 0);
			screenType=0;
		}
		else
		{
			screenService.SetscreenType(NewsDetailActivity.this, 1);
			screenType=1;
		}
   		setScreenBrightness();
   	}
   	
    //改变底部亮区图标
   	private void setScreenBrightness()
   	{
    	// In night mode the button shows foot_rj, otherwise foot_yj.
    	if(screenType==1)
    		mibtn_night.setImageResource(R.drawable.foot_rj);
    	else
    		mibtn_night.setImageResource(R.drawable.foot_yj);
    	//设置屏幕亮度
    	screenService.setScreen(mContext);
   	}
   	
    /** 点击事件 跳转 */
  	private ImageButton.OnClickListener listener=new ImageButton.OnClickListener(){
			public void onClick(View v) { 
				ImageButton ibtn=(ImageButton)v;

				switch(ibtn.getId()){
					case R.id.ibtn_collection:
						setCollection();
						break;
					case R.id.ibtn_full:
						setFullScreen();
						break;
					case R.id.ibtn_light:
						//跳转到系统设置 显示设置
						mContext.startActivity(new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS));
						break;
					case R.id.ibtn_night:
						setNight();						
						break;
					case R.id.ibtn_font:	
						// onCreateDialog builds the font dialog for this id.
						showDialog(DIALOG);
						break;
					default:
						break;
				}
			}
       };
   	
   	private void loadData() {
   		new Thread(new Runnable(){
			public void run() {
				try {
					// initData can hit the database and network, so it runs here, after a 100 ms
					// pause, rather than on the UI thread.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg=mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj=initData();
				msg.sendToTarget();
			}
   		 }).start();
   	}

   	private void onRefresh() {
   		new Thread(new Runnable(){
			public void run() {
				// Posted first so the loading state shows and the content hides before the fetch
				// starts.
				Message msg=mUIHandler.obtainMessage(WHAT_ON_REFRESH);
				msg.sendToTarget();
				try {
					Thread.sleep(100);
	   			} catch (InterruptedException e) {
	   				e.printStackTrace();
	   			}

				msg=mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj=initData();
				msg.sendToTarget();
			}
   		 }).start();
   	}
   	
   	/**
   	 * Created during field initialisation on the main thread, so each handleMessage call runs on
   	 * the UI thread and may touch views.
   	 */
   	private Handler mUIHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case WHAT_DID_LOAD_DATA:
					 // On a null result the spinner hides and the label shows the refresh text,
					 // which enables tap-to-retry.
					 if(msg.obj!=null){
						 ArticleInfo ninfo=(ArticleInfo)msg.obj;
						 setData(ninfo);
					 }
					 else
					 {
						 mprogressBar.setVisibility(View.GONE);
						 mtxt_ts.setText(refresh);
					 }
					break;
				case WHAT_ON_REFRESH:
					mprog_layout.setVisibility(View.VISIBLE);
					mprogressBar.setVisibility(View.VISIBLE);
					mtxt_ts.setText(mContext.getResources().getString(R.string.loading));
					mNewsBodyFlipper.setVisibility(View.GONE);
					break;
				case WHAT_DID_REFRESH:
					 if(msg.obj!=null){
						 ArticleInfo ninfo=(ArticleInfo)msg.obj;
						 setData(ninfo);
					 }
					 else
					 {
						 mprogressBar.setVisibility(View.GONE);
						 mtxt_ts.setText(refresh);
					 }
					break;
				case WHAT_IMG_REFRESH:
					// This parse passes imageGetter, so each img tag is resolved through
					// imgLoader.loadImg; the first render in setData used no getter.
					richText=Html.fromHtml(html,imageGetter,tagHandler);  				
					newsDetails.setText(richText);
					break;
				default:
					break;
				}
		}
    };
    
    private void setData(ArticleInfo ninfo)
    {
		mprog_layout.setVisibility(View.GONE);
		mNewsBodyFlipper.setVisibility(View.VISIBLE);
		newsTitle.setText(ConvertHelper.ConvertToStr(ninfo.getProperty(1)));
		newsPtimeAndSource.setText(ConvertHelper.ConvertToStr(ninfo.getProperty(5))+"  来自："+ConvertHelper.ConvertToStr(ninfo.getProperty(4)));
		html=ConvertHelper.ConvertToStr(ninfo.getProperty(11));
		
		//应对图片的显示图片异步加载
		String downpath=ConvertHelper.ConvertToStr(ninfo.getProperty(12));
  		// Property 12 is split on "|" and the first segment is a comma-separated image list.
  		// Example: "a.jpg,b.jpg|x" gives imgpaths "a.jpg,b.jpg" and imgcount 2.
  		String[] downarr=downpath.trim().split("\\|");
		if(downarr.length>0)
		{
			String imgpaths=downarr[0];
			if("".equals(imgpaths.trim()))
			{
				newsDetails.setText(Html.fromHtml(html));
			}
			else
			{
				String weburl=getString(R.string.weburl);
				String[] strimg=imgpaths.split(",");
				// Counters restart for this article before any download can call back.
				imgcount=strimg.length;
				downimgcount=0;
				for(int i=0;i<imgcount;i++)
				{	
					// Blank entries count as already available.
					if(strimg[i].trim().length()>0)
					{
						// A true result counts the image as available at once; for the others,
						// callBack adds to the count when a bitmap arrives.
						if(imgLoader.SetImg(weburl+strimg[i], dir, callBack)==true)
							downimgcount++;
					}
					else
						downimgcount++;
				}
				
				// When every image is already available, refresh(null) adds nothing, but
				// downimgcount already equals imgcount, so it posts WHAT_IMG_REFRESH straight
				// away.
				if(downimgcount==imgcount)
				{
					callBack.refresh(null);
				}
			}
		}
		else
		{
			newsDetails.setText(Html.fromHtml(html));
		}
    }

    final ImgCallBack callBack=new ImgCallBack(){
		public void refresh(Bitmap bitmap) {
			// Each non-null bitmap adds one; a null bitmap is not counted. Example: imgcount 3
			// with one cached needs two bitmaps to reach 3 and trigger the re-render.
			if(bitmap!=null)
				downimgcount++;
			if(downimgcount>=imgcount)
    		{
				Message msg=mUIHandler.obtainMessage(WHAT_IMG_REFRESH);
				msg.sendToTarget();
    		}
		}
    };

    //不处理任何自定义标签
    final Html.TagHandler tagHandler = new Html.TagHandler()  
    {  
        // Does nothing, so tags Html.fromHtml does not know are dropped and only their text
        // remains.
        public void handleTag(boolean opening, String tag, Editable output,XMLReader xmlReader)  
        {     
        	return; 
        }
     }; 
     
     final Html.ImageGetter imageGetter = new Html.ImageGetter() {  
         public Drawable getDrawable(String source) {  
           Drawable d = null;
           try {
        	   // Loads the bitmap through the same cache directory and callback; any exception is
        	   // printed and d is returned as it stands.
        	   Bitmap bm=imgLoader.loadImg(source, dir, callBack); 
        	   d = new BitmapDrawable(bm);
               d.setBounds(0, 0, bm.getWidth(), bm.getHeight());   
           } catch (Exception e) {
			e.printStackTrace();
		   }

           return d;  
         }  
      };
      
      @Override
	  protected Dialog onCreateDialog(int id) {
   		Dialog dialog = null;
   		switch(id)
   		{
   		case DIALOG:
   		    AlertDialog.Builder builder=new AlertDialog.Builder(mContext); 
   		    builder.setTitle(getResources().getString(R.string.dialog_font_title));
   		    // The dialog can only be closed with OK or Cancel.
   		    builder.setCancelable(false);

   		    // A choice only updates fontindex in memory; nothing is saved until OK.
   		    builder.setSingleChoiceItems(R.array.fontsize, fontindex, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fontindex=which;
				}
   		    });
   		    
   		    builder.setPositiveButton(" 确 定 ", new  DialogInterface.OnClickListener() {
      			public void onClick(DialogInterface dialog, int which){
      				// Saves the chosen index and applies the matching text size to the body at
      				// once.
      				fontService.setFont(mContext, fontindex);
      				newsDetails.setTextSize(fontService.GetFontSize(fontindex));
      			}
   		    });
   		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
   		    				      			
   		    	public void onClick(DialogInterface dialog, int which){

   		    	}   			   		     
   		    });
   		    dialog = builder.create();
   		    break;
			}
   		return dialog;
      }
}
