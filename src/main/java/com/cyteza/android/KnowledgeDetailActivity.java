/*
 * Shows a single knowledge item with its HTML text, inline images, optional audio, note and
 * collection state, and reading settings. onCreate binds the views and buttons, then loadData runs
 * initData on a worker thread. initData reads the local database copy and fetches from the web
 * service when that copy is missing or stale, then posts the result to mUIHandler. The handler
 * calls setData, which renders the text and starts image downloads whose ImgCallBack re-renders
 * the HTML once enough images arrive. The shared field info, the image counters and kid link the
 * background threads, the handler and the button actions, so views must be bound before any
 * message is handled.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.FileUtilts;
import com.quatevo.helper.ImgLoader;
import com.quatevo.helper.NetworkHelper;
import com.cyteza.dbo.CollectionHelper;
import com.cyteza.dbo.KnowledgeHelper;
import com.cyteza.dbo.NoteHelper;
import com.cyteza.dbo.RecentlyHelper;
import com.cyteza.inface.ImgCallBack;
import com.cyteza.model.CollectionInfo;
import com.cyteza.model.KnowledgeInfo;
import com.cyteza.model.NoteInfo;
import com.cyteza.model.RecentlyInfo;
import com.cyteza.service.FontService;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.WebService;

import java.io.IOException;
import java.sql.Date;
import java.util.List;

import org.xml.sax.XMLReader;

public class KnowledgeDetailActivity extends Activity {
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the font-size chooser.
	 */
	private final static int DIALOG=1;
	/**
	 * Subdirectory used for every image, audio file and saved download handed to ImgLoader and
	 * FileUtilts.
	 */
	private final static String dir="download/";

	private Context mContext;
	private RelativeLayout mprog_layout,mover_layout;
	private ProgressBar mprogressBar;
	private TextView mtxt_ts,txt_title,txt_content;
	private ScrollView mscrollView;
	
	private ImageButton mibtn_note,mibtn_collection,mibtn_light,mibtn_night,mibtn_font,mbtn_submit;
	private Button mbtn_return;

	private static final int WHAT_DID_LOAD_DATA = 1;
    private static final int WHAT_DID_REFRESH = 3;
    private static final int WHAT_DID_LOAD_NOTE_DATA=8;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_IMG_REFRESH=4;
	/**
	 * Record type written with recent-reading and note lookups; collection queries spell out the
	 * same value 1 literally.
	 */
	private static final int vtype=1;
	protected static final int REQUEST_CODE =1;

	/**
	 * html holds the last rendered body so the image callback can re-parse it; refresh is the
	 * retry prompt text.
	 */
	private String html,refresh;
	/**
	 * cid, ocid, kid and IsContinue come from the launching intent; iscollection and screenType
	 * are 0/1 flags mirrored by the footer icons.
	 */
	private int cid = 0,ocid=0,kid = 0,iscollection=0,fontindex=1,IsContinue=0,screenType;
	/**
	 * imgcount is the number of comma-separated image paths, and downimgcount counts those
	 * available so far; the HTML is re-rendered once the second reaches the first.
	 */
	private int imgcount = 0,downimgcount=0 ;
	private boolean IsNoteupdate = false;
	
	private KnowledgeInfo info=null;
	private CollectionInfo cinfo=null;
	private Typeface mFace;
	private FileUtilts fileUtilts;
	private ImgLoader imgLoader;
	private WebService webService;
	private CollectionHelper cHelper;
	private RecentlyHelper reHelper;
	private KnowledgeHelper helper;
	private ScreenBrightnessService BrightnessService;
	private FontService fontService;
	private Spanned richText;
	private NoteHelper notehelper;
	/**
	 * Static and reset before each playback, so a later tap restarts audio on the same player
	 * instead of creating another one.
	 */
	public static MediaPlayer mMediaPlayer=null;
	
	/**
	 * Called by ImgLoader as downloads finish. Only a non-null bitmap is counted. Example: 3 paths
	 * with 2 already cached leaves downimgcount at 2, and the third non-null bitmap brings it to 3
	 * and posts WHAT_IMG_REFRESH.
	 */
	final ImgCallBack callBack=new ImgCallBack(){
		public void refresh(Bitmap bitmap) {
			if(bitmap!=null){downimgcount+=1;}
			
			if( downimgcount>=imgcount){
				Message msg = mUIHandler.obtainMessage(WHAT_IMG_REFRESH);
				msg.sendToTarget();
			}
				
		}		
	};
		

	final Html.TagHandler tagHandler = new Html.TagHandler() {

		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
		}	
		
	};
	

	/**
	 * Supplies inline images to Html.fromHtml through ImgLoader.loadImg with the same callback. A
	 * null bitmap makes getWidth throw, and the catch then returns null.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {  
		
		public Drawable getDrawable(String source) { 
			Drawable d = null;
			try { 
				Bitmap bm=imgLoader.loadImg(source,dir,callBack);
			    d = new BitmapDrawable(bm);
			    d.setBounds(0, 0, bm.getWidth(), bm.getHeight());  	
	        } 
	        catch (Exception e) {    
	            e.printStackTrace();
	        }
	        return d;
		}	
		
	};
	
	
	
	/**
	 * Hides the overlay layer that setData shows each time content is displayed.
	 */
	private View.OnClickListener overlistener = new View.OnClickListener() {
		public void onClick(View v) {
			mover_layout.setVisibility(View.GONE);
		}
	};
	
	
	/**
	 * Dispatches the footer buttons by view id. The font button opens the dialog, and the light
	 * button opens the system display settings.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			ImageButton ibtn = (ImageButton) v;

			switch (ibtn.getId()) {
			case R.id.ibtn_note:
				setNote();
				break;
			case R.id.ibtn_collection:
				setCollection();
				break;
			case R.id.ibtn_night:
				setNight();
				break;
			case R.id.ibtn_font:
				showDialog(DIALOG);
				break;
			case R.id.ibtn_light:
				mContext.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
				break;
			}
		}
	};
	
	/**
	 * Every UI change from the worker threads goes through this handler on the main thread. The
	 * two load results are handled the same way: a null item hides the spinner and shows the retry
	 * text.
	 */
	private Handler mUIHandler = new Handler() {


		public void handleMessage(Message msg) {

			switch (msg.what) {


			case WHAT_DID_LOAD_DATA:
				if(msg.obj!=null){
					KnowledgeInfo info=(KnowledgeInfo)msg.obj;
					// saverecently reads the field info, which initData has already set, not the
					// local variable passed to setData.
					saverecently(vtype);
					setData(info);
				}else{
					mprogressBar.setVisibility(View.GONE); 
					mtxt_ts.setText(refresh);
				}
				break;
				
			case WHAT_ON_REFRESH:
				mprog_layout.setVisibility(View.VISIBLE);
				mprogressBar.setVisibility(View.VISIBLE); 
				mtxt_ts.setText(mContext.getResources().getString(R.string.loading));
				mscrollView.setVisibility(View.GONE);
				break;
				
			case WHAT_DID_REFRESH:
				if(msg.obj!=null){
					KnowledgeInfo info=(KnowledgeInfo) msg.obj;
					saverecently(vtype);
					setData(info);
				}else{
					mprogressBar.setVisibility(View.GONE); 
					mtxt_ts.setText(refresh);
				}
				break;
				
			case WHAT_DID_LOAD_NOTE_DATA:
				// A null result means no note exists for this item and type, so the plain note
				// icon is shown.
				if(msg.obj==null)
				{
					mibtn_note.setImageResource(R.drawable.foot_bj);
				}else{
					mibtn_note.setImageResource(R.drawable.foot_bj_selected);
				}
				break;
				
			case WHAT_IMG_REFRESH:
				// Re-parses the body with imageGetter so the images now cached locally replace the
				// missing ones.
				richText = Html.fromHtml(html, imageGetter, tagHandler);
				txt_content.setText(richText);
                break;
          
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		
		super.onCreate(savedInstanceState);
		
		// Layout must be set before any findViewById, and all views must be bound before loadData,
		// because the handler uses them.
		this.setContentView(R.layout.knowledgedetail);
		
		mContext=this;
		BrightnessService=new ScreenBrightnessService();
		BrightnessService.setScreen(mContext);
		fontService=new FontService();
		fontindex=fontService.GetFont(mContext);
		refresh=getResources().getString(R.string.refresh);
		
		reHelper=new RecentlyHelper(mContext);
		imgLoader=new ImgLoader();
        mFace = Typeface.createFromAsset(getAssets(), "fonts/L_10646.TTF");
        notehelper=new NoteHelper(mContext);
		fileUtilts=new FileUtilts();
		mMediaPlayer=new MediaPlayer();
		
		Intent intent = getIntent();
		// Assumes the launcher always passes extras; missing int keys read as 0.
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		kid = bundle.getInt("kid");
		IsContinue=bundle.getInt("continue");
		
		mover_layout=((RelativeLayout)findViewById(R.id.over_layout));
		mover_layout.setOnClickListener(overlistener);
		 
		 
		 txt_title=((TextView)findViewById(R.id.txt_title));
		 txt_content=((TextView)findViewById(R.id.txt_content));
		 txt_content.setTypeface(mFace);		
		 txt_content.setTextSize(fontService.GetFontSize(fontindex));
		 
		mbtn_return = (Button) findViewById(R.id.btn_return);
		
		mprog_layout = (RelativeLayout) findViewById(R.id.prog_layout);
		mprogressBar = (ProgressBar) findViewById(R.id.progressBar);
		mtxt_ts = (TextView) findViewById(R.id.txt_ts);
		
		mscrollView = (ScrollView) findViewById(R.id.scrollView);
		
		mibtn_note = (ImageButton) findViewById(R.id.ibtn_note);
		mibtn_collection = (ImageButton) findViewById(R.id.ibtn_collection);
		mibtn_light = (ImageButton) findViewById(R.id.ibtn_light);
		mibtn_night = (ImageButton) findViewById(R.id.ibtn_night);
		mibtn_font = (ImageButton) findViewById(R.id.ibtn_font);
		mbtn_submit=(ImageButton)findViewById(R.id.btn_submit);
		
		mbtn_submit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				playMusic();				
			}
		});
		
		// Reads the saved day/night mode before the first icon and brightness update.
		screenType = BrightnessService.GetscreenType(mContext);
        setScreenBrightness();
		
		mibtn_note.setOnClickListener(listener);
		mibtn_collection.setOnClickListener(listener);
		mibtn_light.setOnClickListener(listener);
		mibtn_night.setOnClickListener(listener);
		mibtn_font.setOnClickListener(listener);
		mbtn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exit();
				
			}
		});
		
		mprog_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap on the progress area only retries when it is showing the retry text set
				// after a failed load.
				if (mtxt_ts.getText() == refresh) {
					onRefresh();
				}
			}
		});
		
		webService = new WebService(mContext);
		helper = new KnowledgeHelper(mContext);
		cHelper=new CollectionHelper(mContext);
		// Runs on the main thread, before loading starts, to mark whether this item is already
		// collected (type 1).
		cinfo=cHelper.find(" and wid="+kid+" and vtype=1");
		if(cinfo!=null){
			iscollection=1;
			mibtn_collection.setImageResource(R.drawable.foot_sc_selected);
		}else{
			iscollection=0;
			mibtn_collection.setImageResource(R.drawable.foot_sc);
		}
		// Started last so that every view and helper is ready before the worker posts its result.
		loadData();

	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// Re-applies brightness on every return, in case it was changed in system settings.
		BrightnessService.setScreen(mContext);
		// Set by onActivityResult. Nothing in this class sets it back to false, so once it is true
		// every later resume reloads the note state.
		if(IsNoteupdate==true)
		{
		   GetNoteInfo();
		}
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.newsdetail_main, menu);
		// The menu_exit item doubles as the collection toggle, and its title follows iscollection.
		if (iscollection == 0) {
			 menu.findItem(R.id.menu_exit).setTitle(getString(R.string.menu_title_collection));
		} else {
			 menu.findItem(R.id.menu_exit).setTitle(
			 getString(R.string.menu_title_collection_cancel));
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_update) {
			onRefresh();
		} else if (item.getItemId() == R.id.menu_exit) {
			// setCollection flips iscollection first, so the title below shows the new state.
			setCollection();
			if (iscollection == 0) {
				item.setTitle(getString(R.string.menu_title_collection));
			} else {
				item.setTitle(getString(R.string.menu_title_collection_cancel));
			}

		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode,  int resultCode, Intent data) {	
		// Requires both codes to equal 1, so a child that finishes without setting that result
		// leaves the flag unchanged.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			IsNoteupdate = data.getExtras().getBoolean("IsNoteupdate");
		}
	}

	private void exit() {
		 // In continue mode, with a loaded item, reopens the list screen with the category ids and
		 // the item's property 2 as cpid. This screen finishes in either case.
		 if(IsContinue==1&&info!=null){
			Intent intent = new Intent();  
	        intent.putExtra("cid", cid);
	        intent.putExtra("ocid", ocid);
	        Integer ikcpid = Integer.valueOf(info.getProperty(2).toString());
	        intent.putExtra("cpid", ikcpid);
	        intent.putExtra("continue", IsContinue);
	        intent.setClass(mContext, KnowledgeActivity.class); 
	        startActivityForResult(intent, REQUEST_CODE);
		 }
		finish(); 
	}
	
	/**
	 * Keeps one recent-reading record per cid. The first match is updated, and a null query result
	 * creates and adds a new record holding cid, the item's property 2, kid and the type.
	 */
	private void saverecently(int vtype){
		if(info!=null){
		List<RecentlyInfo> relist=reHelper.getScrollData(0, 1, " and cid="+cid);
		RecentlyInfo reinfo;
		if(relist==null){
			reinfo=new RecentlyInfo();
		}else{
			reinfo=relist.get(0);
		}
		reinfo.setProperty(1, cid);
		reinfo.setProperty(2, 0);
		reinfo.setProperty(3, info.getProperty(2));
		reinfo.setProperty(4, kid);
		reinfo.setProperty(5, vtype); 
		if(relist==null){
		reHelper.add(reinfo);	
		}else{
		reHelper.update(reinfo);
		}
		}
	}
	
	/**
	 * Runs on a worker thread, which is why the failure toast is posted with runOnUiThread. In
	 * continue mode (IsContinue 1) only the local copy is used. Otherwise the network is used only
	 * when GetNetwork returns a positive type.
	 */
	private KnowledgeInfo initData() {
		info = getdata_local();
		if(IsContinue!=1){
		int network = NetworkHelper.GetNetwork(mContext);
		if (network > 0) {
			if (info != null) {
				String time = info.getProperty(7).toString();
				// An empty stored timestamp forces a fetch, and a null result from the web
				// replaces the local copy here.
				if (time.equals("")) {
					info = getdata_net();
				} else {
					long expiredTime = 0;
					Date date = null;
					try {
						date = ConvertHelper.StringConverToDate(time, "yyyy-MM-dd HH:mm:ss");
						expiredTime = System.currentTimeMillis() - date.getTime();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Network type 1 allows the copy to be 86400000 ms (24 hours) old before
					// refetching. Any other positive type allows only 300000 ms (5 minutes). If
					// the stored time cannot be parsed, expiredTime stays 0 and the local copy is
					// kept.
					if (network == 1) {
						if (expiredTime >= 86400000) {
							KnowledgeInfo tempinfo = getdata_net();
							if (tempinfo != null) {
								info = tempinfo;
							}
						}
					} else {
						// Example: on network type 2, a copy saved 10 minutes earlier gives 600000
						// ≥ 300000, so it is refetched. If the fetch fails, the local copy is
						// kept.
						if (expiredTime >= 300000) {
							KnowledgeInfo tempinfo = getdata_net();
							if (tempinfo != null) {
								info = tempinfo;
							}	
						}
					}
				}
			} else {
				info = getdata_net();
			}
		}
		}
		if(info==null){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(mContext, getResources().getString(R.string.network_null),Toast.LENGTH_LONG).show();
				}
			});
	     }
		return info;
	}
	
	/**
	 * Any exception from the web service yields null. A fetched item is given flag 1 in property 6
	 * and the current time in property 7, the freshness stamp that initData checks.
	 */
	private KnowledgeInfo getdata_net() {
		KnowledgeInfo info = null;
		try {
			info = webService.GetKnowledge(kid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info != null) {
			info.setProperty(6, 1);
			info.setProperty(7, ConvertHelper.DateConverToString(new Date(System
					.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
			// Updates the local row only when one already exists for this kid; a fetched item is
			// never inserted here.
			long count = helper.getCount(" and kid=" + info.getProperty(0));
			if (count > 0) {
				helper.update(info, 1);
			}
		}
		return info;
	}

	private KnowledgeInfo getdata_local() {
		return helper.find(kid);
	}
	
	/**
	 * Queries the note on a worker thread and posts the result to WHAT_DID_LOAD_NOTE_DATA. Nothing
	 * runs while info is still null.
	 */
	private void GetNoteInfo(){
		new Thread(new Runnable() { 
			public void run() {
				if(info!=null){
				    // Overwrites kid with the loaded item's id, which later note and collection
				    // calls then use.
				    kid=ConvertHelper.ConvertToInt(info.getProperty(0));
					NoteInfo noinfo=notehelper.find(" and wid="+kid+" and vtype="+vtype);
					Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_NOTE_DATA);
					msg.obj = noinfo;	
					msg.sendToTarget();
				}
			}
		}).start(); 
	}
	
	
	/**
	 * Opens the note editor for this item and type; its result is read in onActivityResult.
	 */
	private void setNote() {
		Intent intent = new Intent();
		intent.setClass(mContext, NoteActivity.class);
		intent.putExtra("wid", kid);
		intent.putExtra("vtype", vtype);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Toggles between adding a collection record (cid, kid, type 1, current time) and deleting
	 * every record for this kid with type 1, then updates the flag, the icon and a toast.
	 */
	private void setCollection() {
		if (iscollection == 0) {
			CollectionInfo cinfo = new CollectionInfo();
			cinfo.setProperty(1, cid);
			cinfo.setProperty(2, kid);
			cinfo.setProperty(3, 1);
			cinfo.setProperty(4, ConvertHelper.DateConverToString(new Date(System
					.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
			cHelper.add(cinfo);
			iscollection = 1;
			mibtn_collection.setImageResource(R.drawable.foot_sc_selected);
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
		} else {
			cHelper.delete(false, "0", " and wid=" + kid+ " and vtype=1");
			iscollection = 0;
			mibtn_collection.setImageResource(R.drawable.foot_sc);
			Toast.makeText(mContext, "已从收藏夹中删除", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Flips the mode between 0 and 1, saves it through the service, then refreshes the icon and
	 * brightness.
	 */
	private void setNight() {
		if (screenType == 1) {
			BrightnessService.SetscreenType(mContext, 0);
			screenType = 0;
		} else {
			BrightnessService.SetscreenType(mContext, 1);
			screenType = 1;
		}
		setScreenBrightness();
	}

	
	
	private void setScreenBrightness(){
		if (screenType == 1) {
			mibtn_night.setImageResource(R.drawable.foot_rj);
		} else {
			mibtn_night.setImageResource(R.drawable.foot_yj);
		}
		BrightnessService.setScreen(mContext);
	}
	
		
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG:
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
				builder.setTitle(getResources().getString(R.string.dialog_font_title));
				builder.setCancelable(false);
				// fontindex changes as soon as an item is picked, even if the dialog is then
				// cancelled. Only the positive button saves the index and resizes the text.
				builder.setSingleChoiceItems(R.array.fontsize, fontindex, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog , int which){
						fontindex=which;
					}
				});
				builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog , int which){
						fontService.setFont(mContext, fontindex);
						txt_content.setTextSize(fontService.GetFontSize(fontindex));
						
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog , int which){
					}
				});
				
				dialog=builder.create();
		}
		return dialog;
	}
	
	/**
	 * 页面加载主题和内容
	 */
	private void loadData() {
		new Thread(new Runnable() {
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
	 * Shows the loading state first, then resets both image counters before reloading, so the
	 * counts from the previous render do not carry over.
	 */
	private void onRefresh() {

		new Thread(new Runnable() {

			public void run() {
				Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
				msg.sendToTarget();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				imgcount=0;
				downimgcount=0;
				msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = initData();
				msg.sendToTarget();
			}
		}).start();
	}
	
	/**
	 * 页面设置主题和内容
	 * @param info	 
	 */
	private void setData(KnowledgeInfo info){
		
		mprog_layout.setVisibility(View.GONE);
		mscrollView.setVisibility(View.VISIBLE);
		mover_layout.setVisibility(View.VISIBLE);
		if("".equals(info.kaudio)){
			txt_title.setVisibility(View.GONE);
			mbtn_submit.setVisibility(View.GONE);
		}else{
			saveFile(dir,info.getProperty(8).toString());
			txt_title.setVisibility(View.VISIBLE);	
			mbtn_submit.setVisibility(View.VISIBLE);
			txt_title.setText(Html.fromHtml("<b>"+info.getProperty(1).toString()+"</b>"));
		}
		
		html = ConvertHelper.ConvertToStr(info.getProperty(4));	
		String imgpaths=ConvertHelper.ConvertToStr(info.getProperty(5));	
		// With no image paths, the HTML is rendered once without images. Otherwise rendering is
		// left to the image callback.
		if(!"".equals(imgpaths.trim())){
			String weburl=getString(R.string.weburl);
			String[] strimg=imgpaths.split(",");
			imgcount=strimg.length;
			for(int i=0;i<imgcount;i++){
				// Images SetImg reports as already available, and blank entries from the split,
				// count as done at once.
				if(strimg[i].trim().length()>0){
					if(imgLoader.SetImg(weburl+strimg[i], dir, callBack)){
						downimgcount+=1;
					}

				}else{
					downimgcount+=1;
				}
			}
			
			// When everything was already available, no download will call back, so the render is
			// triggered directly. A null bitmap does not change the count.
			if(downimgcount==imgcount){
				callBack.refresh(null);
			}
			
		}else{
			txt_content.setText(Html.fromHtml(html));
		}
		GetNoteInfo();
	}
	
	/**
	 * Splits the relative path at its last '/'. Example: "a/b/c.mp3" gives the base URL plus
	 * "a/b/" and the name "c.mp3". With no '/', the directory is empty and the whole string is the
	 * name.
	 */
	private boolean saveFile(String dir,String arrimg){
	  String weburl=getString(R.string.weburl)+arrimg.substring(0, arrimg.lastIndexOf("/")+1);
	  String name=arrimg.substring(arrimg.lastIndexOf("/")+1);
	  return imgLoader.SaveFile(weburl, name, dir);
	}
	
	private void playMusic()
	{
		try {
			if(info!=null&&info.kaudio!=""){
			mMediaPlayer.reset();
		    String url=getString(R.string.weburl);
		    String kaudio=info.kaudio;
		    // cached file name: the whole remote directory URL flattened into one segment
		    String weburl=(url+kaudio.substring(0, kaudio.lastIndexOf("/")+1)).replace("://","_r3_").replace("/", "_").replace(".", "_");
	        String filename=info.kaudio.substring(info.kaudio.lastIndexOf("/")+1); 
	        // Plays the cached file when the flattened directory name plus file name exists under
	        // dir. Otherwise it streams, appending kaudio to the base URL with that URL's last
	        // character dropped.
	        if(fileUtilts.isExist(dir,weburl+filename)){
			mMediaPlayer.setDataSource(fileUtilts.GetPath()+dir+weburl+filename);
	        }else{
	        	mMediaPlayer.setDataSource(url.substring(0,url.length()-1)+kaudio);
	        } 
			// prepare() runs synchronously on the main thread. An IOException from loading or
			// preparing is ignored, so nothing plays.
			mMediaPlayer.prepare();
			mMediaPlayer.start();			
			}
			
		} catch (IOException e) { 		
		}
	}
	
	
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{  
		AudioManager mAudioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Back goes through exit() so that continue mode can reopen the list. The volume keys
		// always adjust the music stream with UI and sound and are consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK ) { 
			exit();
			return true;  
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			//上调音量
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        	//下调音量
        	mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
		else{  
			return super.onKeyDown (keyCode, event);
	  }
	}  

}
