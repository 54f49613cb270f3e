/*
 * Shows a set of practice questions as swipeable pages. For each page it loads the question's
 * detail, note, favourite and answer state, and it counts this session's answers for an exit
 * summary. Every load runs on a new WorkThread, and its result comes back to mUIHandler on the
 * main thread. The handler then starts the next step, so a page load runs list, then detail, note,
 * favourite and answer record, in that order. The list and vlist fields hold topics and their page
 * views at matching indexes, and pageIndex names the page those steps act on; workType picks the
 * step a new thread runs, and workState turns true once the first full chain ends.
 */
package com.cyteza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.quatevo.helper.ImgLoader;
import com.quatevo.helper.NetworkHelper;
import com.quatevo.view.ScrollLayout;
import com.quatevo.view.TopicContentView;
import com.quatevo.view.TopicFootPageView;
import com.quatevo.view.TopicFootSetView;
import com.quatevo.view.TopicFootView;
import com.cyteza.dbo.CollectionHelper;
import com.cyteza.dbo.DotopicHelper;
import com.cyteza.dbo.NoteHelper;
import com.cyteza.dbo.RecentlyHelper;
import com.cyteza.dbo.TopicHelper;
import com.cyteza.inface.ImgCallBack;
import com.cyteza.model.CollectionInfo;
import com.cyteza.model.DotopicInfo;
import com.cyteza.model.NoteInfo;
import com.cyteza.model.RecentlyInfo;
import com.cyteza.model.TopicInfo;
import com.cyteza.service.FontService;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.UpdateTimeService;
import com.cyteza.service.WebService;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class TopicActivity extends Activity {

	/**
	 * Shared request code for CommentActivity, NoteActivity and ChapterActivity; onActivityResult
	 * only reads the note flag when this code comes back together with RESULT_CODE.
	 */
	protected static final int REQUEST_CODE = 1;
	public static final int RESULT_CODE = 1;
	/**
	 * 1 when opened to resume practice: the list then snaps to the page of tid, and the exit
	 * button opens ChapterActivity instead of returning a result.
	 */
	private int IsContinue = 0;

	/**
	 * All are read from the launching intent's extras; action picks the list GetList builds and
	 * later how initData, SetList, saverecently and the exit dialog behave. The loaders also
	 * rewrite tid to the current page's topic.
	 */
	private int cid, cpid, sid, tid, ocid, action; // tid 题目ID

	/**
	 * Index into list and vlist of the page being shown; each load step copies it into its thread
	 * when the thread starts.
	 */
	private int pageIndex = 0;

	private ScreenBrightnessService BrightnessService;
	private FontService fontService;
	private UpdateTimeService timeService;
	private ImgLoader imgLoader;
	/**
	 * Key under which UpdateTimeService stores the time of the last network fetch of this cpid's
	 * list, e.g. cpid 15 gives "cp_t15".
	 */
	private String sharekey;
	private WebService webService;
	private TopicHelper helper;
	private CollectionHelper cHelper;
	private CollectionInfo cinfo;
	private RecentlyHelper reHelper;
	private DotopicHelper dohelper;
	private NoteHelper notehelper;
	/**
	 * Holds whichever of the exit dialog or the font dialog was built last; the exit dialog's
	 * button listeners read this field when clicked.
	 */
	private Dialog dialog;
	private int fontindex;

	private ScrollLayout mScrollLayout;
	private TopicFootView mFootView;
	private TopicFootSetView mFootSetView;
	private TopicFootPageView mFootPageView;
	private Dialog mLoadDialog;
	/**
	 * Attaches the page, favourite and settings listeners once a list has loaded.
	 */
	private DataLoading dataLoad;
	private TopicActivity mContext;
	/**
	 * list and vlist run in parallel: page i of the scroll layout shows list.get(i) through
	 * vlist.get(i).
	 */
	private List<TopicInfo> list;// 题目信息
	private List<TopicContentView> vlist;
	/**
	 * Message codes for mUIHandler; the same values serve as workType to choose what a WorkThread
	 * runs.
	 */
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;
	protected static final int WHAT_LOAD_IMG = 4;
	private static final int WHAT_DID_LOAD_DATA_LIST = 5;
	protected static final int WHAT_DID_IMG = 6;
	private static final int WHAT_DID_LOAD_DO_DATA = 7;
	private static final int WHAT_DID_LOAD_NOTE_DATA = 8;
	private static final int WHAT_DID_LOAD_COLLECT_DATA = 9;

	private WorkThread mWorkThread;
	/**
	 * Starts as the list load so the first onResume fetches the list; each load method overwrites
	 * it before starting a thread, and onResume reruns whatever step it names.
	 */
	private int workType = WHAT_DID_LOAD_DATA_LIST; // 标志当前哪种操作
	/**
	 * Set true only when the answer-record step finishes and never reset here, so after the first
	 * full load a running thread is dropped rather than interrupted.
	 */
	private boolean workState = false; // 添加一个标记，标记当前handler是否执行完毕

	/**
	 * dototal and dototal_err are the stored answer counts (all and wrong); total and count are
	 * this session's answered and correct counts from setTotal. CreateDialog combines them.
	 */
	private long dototal = 0;
	private long dototal_err = 0;
	private long total = 0;
	private long count = 0;
	private double rightbfb = 0d;
	private DecimalFormat df = new DecimalFormat("##0.00");

	private boolean IsUpdate = false;
	private boolean IsscreenFull = false;

	private boolean IsNoteupdate = false;
	private boolean IsUpdateTime = false;

	private String jxhtml;
	private Spanned jxrichText;
	private String tmhtml;
	private Spanned tmrichText;

	/**
	 * The image step sets imgcount to the number of image names, and downimgcount counts images
	 * that are ready; once it reaches imgcount the page HTML is rendered.
	 */
	private int imgcount = 0;
	private int downimgcount = 0;

	/**
	 * Record type written with favourites and used as a filter in the note and favourite lookups.
	 */
	final static private int vtype = 2;
	final static private String dir = "download/";
	/**
	 * Image names of the current page, set by downImg(String[], ...) and cleared whenever a page
	 * is loaded or refreshed.
	 */
	private String[] strimg;

	/**
	 * Called once for each finished image download, and once more by WorkThread.downImg when every
	 * image was ready at once. Example: imgcount 3 with one cached image gives downimgcount 1, and
	 * the render message goes out on the second download callback, which brings the count to 3.
	 */
	final ImgCallBack callBack = new ImgCallBack() {
		@Override
		public void refresh(Bitmap bitmap) {
			downimgcount += 1;
			if (downimgcount >= imgcount) {
				Message msg = mUIHandler.obtainMessage(WHAT_DID_IMG);
				msg.sendToTarget();
			}
		}
	};

	/**
	 * Does nothing for any tag, so tags Html.fromHtml cannot handle itself have no effect on the
	 * text.
	 */
	final Html.TagHandler tagHandler = new Html.TagHandler() {
		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
		}
	};

	/**
	 * Resolves each img source through imgLoader from the download directory, sized to the
	 * bitmap's own pixels; if loading or sizing throws, the trace is printed and a null drawable
	 * is returned.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d = null;
			try {
				Bitmap bm = imgLoader.loadImg(source, dir, callBack);
				d = new BitmapDrawable(bm);
				d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}
	};

	private RelativeLayout mtitlebar_layout;
	private TextView mtxt_titlebar;

	private Button mbtn_return, btn_navigation;

	/**
	 * Shared by the title bar, the title text, each page view and the scroll layout, so a tap on
	 * any of them closes the footer panels.
	 */
	private View.OnClickListener hidefootlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hidefoot();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topicdetail);
		// 屏幕亮度
		BrightnessService = new ScreenBrightnessService();
		// 字体大小
		fontService = new FontService();
		// Stored font index, used as the preselected choice in the font dialog.
		fontindex = fontService.GetFont(this);
		imgLoader = new ImgLoader();
		timeService = new UpdateTimeService();

		Intent intent = getIntent();
		// The extras must be present, since getExtras is used without a null check; any missing
		// key reads as 0.
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");
		cpid = bundle.getInt("cpid");
		sid = bundle.getInt("sid");
		tid = bundle.getInt("tid");
		ocid = bundle.getInt("ocid");
		action = bundle.getInt("action");
		IsContinue = bundle.getInt("continue");

		sharekey = "cp_t" + String.valueOf(cpid);

		webService = new WebService(this);
		helper = new TopicHelper(this);
		cHelper = new CollectionHelper(this);
		dohelper = new DotopicHelper(this);
		reHelper = new RecentlyHelper(this);
		notehelper = new NoteHelper(this);
		dialog = new Dialog(this);
		dataLoad = new DataLoading();
		mScrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
		mFootSetView = (TopicFootSetView) findViewById(R.id.footsetview);
		mFootPageView = (TopicFootPageView) findViewById(R.id.footpageview);
		mFootView = (TopicFootView) findViewById(R.id.footview);
		mContext = this;
		list = new ArrayList<TopicInfo>();
		vlist = new ArrayList<TopicContentView>();
		// initControl needs the views found above; the topic list itself is fetched later, from
		// onResume.
		initControl();
	}

	@Override
	protected void onResume() {
		BrightnessService.setScreen(this);
		// On the first resume workType is still the list load, so a progress dialog covers the
		// screen until the list or answer step cancels it.
		if (workType == WHAT_DID_LOAD_DATA_LIST) {
			showLoadDialog();
		}

		// Until the first chain completes, resuming restarts the step named by workType. After
		// that, only a note change reported through onActivityResult reloads anything, starting
		// from the note step.
		if (!workState) {
			// 请求数据
			mWorkThread = new WorkThread();
			mWorkThread.start();
		} else {
			if (IsNoteupdate) {
				loadNoteInfo();
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only the thread of an unfinished chain is interrupted; once workState is true the thread
		// is left alone.
		if (!workState) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.newsdetail_main, menu);
		// The title follows property 12 of the current topic, the favourite flag that the
		// favourite step and setCollection keep as a boolean.
		TopicInfo info = GetInfo(pageIndex);
		if (info != null && ConvertHelper.ConvertToBool(info.getProperty(12))) { // 已收藏
			menu.findItem(R.id.menu_exit).setTitle(
					getString(R.string.menu_title_collection_cancel));
		} else {
			menu.findItem(R.id.menu_exit).setTitle(
					getString(R.string.menu_title_collection));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_update) {
			onRefresh();
		} else if (item.getItemId() == R.id.menu_exit) {
			// setCollection flips property 12 before it is read again, so the title matches the
			// new state.
			setCollection(pageIndex);
			TopicInfo info = GetInfo(pageIndex);
			if (info != null && ConvertHelper.ConvertToBool(info.getProperty(12))) { // 已收藏
				item.setTitle(getString(R.string.menu_title_collection_cancel));
			} else {
				item.setTitle(getString(R.string.menu_title_collection));
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnvalue = false;
		// Back never reaches super.onKeyDown, so the activity is not finished by default;
		// setreturn closes a panel or asks before leaving, and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setreturn();
		} else {
			returnvalue = super.onKeyDown(keyCode, event);
		}
		return returnvalue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_CODE) {
				Bundle bundle = data.getExtras();
				// onResume reads this flag and then reloads the note, favourite and answer state
				// of the current page.
				IsNoteupdate = bundle.getBoolean("IsNoteupdate");
			}

		}
	}

	private void initControl() {
		mtitlebar_layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
		mtitlebar_layout.setOnClickListener(hidefootlistener);
		mtxt_titlebar = (TextView) findViewById(R.id.txt_titlebar);
		mtxt_titlebar.setOnClickListener(hidefootlistener);
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setreturn();
			}
		});
		// 我要评论按钮
		btn_navigation = (Button) findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens CommentActivity with the current topic id under "wid"; nothing happens
				// while the list is empty.
				TopicInfo tinfo = GetInfo(pageIndex);
				if (tinfo != null) {
					int tid = ConvertHelper.ConvertToInt(tinfo
							.getProperty(0));
					Intent intent = new Intent();
					intent.setClass(mContext, CommentActivity.class);
					intent.putExtra("wid", tid); // 题目ID
					mContext.startActivityForResult(intent, REQUEST_CODE);
				}
			}
		});
	}

	private void showLoadDialog() {
		// Any earlier progress dialog is dismissed first, so at most one is on screen; it cannot
		// be cancelled by the user, so only the load steps close it.
		if (mLoadDialog != null) {
			mLoadDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.load_progress, null);
		builder.setView(v);
		builder.setCancelable(false);
		mLoadDialog = builder.create();
		mLoadDialog.show();
	}

	/**
	 * 获取每个节点的title名称，内容信息
	 */
	private void loadData_List() {
		// Image counters are reset because the pages they belonged to are about to be rebuilt.
		imgcount = 0;
		downimgcount = 0;
		showLoadDialog();
		if (!workState && mWorkThread != null) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		} else {
			mWorkThread = null;
		}
		// The list step uses no page index, so none is set on this thread and it keeps the default
		// 0.
		workType = WHAT_DID_LOAD_DATA_LIST;
		mWorkThread = new WorkThread();
		mWorkThread.start();
	}

	private List<TopicInfo> GetList() {
		List<TopicInfo> list = null;
		// Actions 2 and 3 share the per-cid wrong-answer list. Any action outside 0 to 4 returns
		// null, and the handler then only closes the progress dialog.
		switch (action) {
		case 0:
			list = GetList_0();
			break;
		case 1:
			list = GetList_1();
			break;
		case 2:
			list = GetList_2();
			break;
		case 3:
			list = GetList_2();
			break;
		case 4:
			list = GetList_3();
			break;
		}
		return list;
	}

	/**
	 * 从本地或者网络 获取试题列表
	 * 
	 * @return
	 */
	private List<TopicInfo> GetList_0() {
		List<TopicInfo> tlist;
		// Stored answer totals for this cpid, all and wrong (isright=0), feed the exit dialog.
		dototal = dohelper.getCount(" and cpid=" + cpid);
		dototal_err = dohelper.getCount(" and cpid=" + cpid + " and isright=0");

		// Network type 0 reads the local copy. Otherwise the age of the last list fetch, stored
		// under sharekey, decides: type 1 refetches after 86,400,000 ms (one day), other types
		// after 300,000 ms (five minutes). Example: a fetch ten minutes ago is 600,000 ms old,
		// which stays local on type 1 and goes to the network on any other type.
		int network = NetworkHelper.GetNetwork(mContext);
		if (network == 0) {
			tlist = getlist_local();
		} else {
			String time = timeService.GetTime(mContext, sharekey);
			if (time == "") {
				tlist = getlist_net();
			} else {
				// If the stored time fails to parse, expiretime stays 0 and the local copy is
				// used.
				long expiretime = 0L;
				try {
					Date date = ConvertHelper.StringConverToDate(time,
							"yyyy-MM-dd HH:mm:ss");
					expiretime = System.currentTimeMillis() - date.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (network == 1) {
					if (expiretime >= 86400000L) {
						tlist = getlist_net();
					} else {
						tlist = getlist_local();
					}
				} else {
					if (expiretime >= 300000L) {
						tlist = getlist_net();
					} else {
						tlist = getlist_local();
					}
				}
			}
		}

		return tlist;
	}

	private List<TopicInfo> getlist_net() {
		List<TopicInfo> tlist = null;
		try {
			tlist = webService.GetTopicList(cpid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null result, including one after an exception, falls back to the local list and leaves
		// IsUpdateTime false.
		if (tlist != null) {
			IsUpdateTime = true;
			// Property 9 gets each topic's 1-based position in the server order, and ids joins the
			// topic ids. Example: ids 5, 9 and 12 give "5,9,12" with positions 1, 2 and 3. Only
			// topics with no stored row are added.
			int i = 1;
			String ids = "";
			for (TopicInfo tinfo : tlist) {
				tinfo.setProperty(9, i);
				if (ids == "") {
					ids = tinfo.getProperty(0).toString();
				} else {
					ids = ids
							+ ","
							+ tinfo.getProperty(0);
				}
				if (helper.getCount(" and tid="
						+ tinfo.getProperty(0)) == 0) {
					helper.add(tinfo, 1);
				}
				i++;
			}

			// The joined ids and the cpid filter go to helper.delete after the loop, so it runs
			// after the rows added above.
			if (ids != "") {
				helper.delete(false, ids, " and cpid=" + cpid);
			}
		} else {
			tlist = getlist_local();
		}
		return tlist;
	}

	private List<TopicInfo> getlist_local() {
		// Marks the list as not fresh so the handler leaves the stored fetch time unchanged; rows
		// come back in tindex order.
		IsUpdateTime = false;
		return helper.getData(" and cpid=" + cpid
				+ " order by tindex asc");
	}

	private List<TopicInfo> GetList_1() {
		List<TopicInfo> tlist;
		// Topics answered wrong within this cpid. The stored totals are zeroed, so the exit dialog
		// counts only this session.
		dototal = 0;
		dototal_err = 0;
		tlist = helper.getData(" and tid in (select tid from dotopic where cpid="
				+ cpid + " and isright=0) order by tindex asc");
		return tlist;
	}

	private List<TopicInfo> GetList_2() {
		List<TopicInfo> tlist;
		// Topics answered wrong anywhere in this cid, again with the stored totals zeroed.
		dototal = 0;
		dototal_err = 0;
		tlist = helper.getData(" and tid in (select tid from dotopic where cid="
				+ cid + " and isright=0) order by tindex asc");
		return tlist;
	}

	private List<TopicInfo> GetList_3() {
		List<TopicInfo> tlist;
		dototal = 0;
		// Single-topic list: dototal_err keeps this topic's stored wrong answers, which the exit
		// dialog adds to the session's wrong answers.
		dototal_err = dohelper.getCount(" and tid=" + tid + " and isright=0");
		tlist = helper.getData(" and tid =" + tid);
		return tlist;
	}

	private void SetList(DotopicInfo doinfo, int currentIndex) {
		// For actions 0 and 4, property 10 records whether an answer record exists for the topic;
		// other actions keep the false set by the list load, and an index past the list is
		// ignored.
		if (list.size() > currentIndex) {
			TopicInfo tinfo = list.get(currentIndex);
			switch (action) {
			case 0:
				if (doinfo != null) {
					tinfo.setProperty(10, true);
				} else {
					tinfo.setProperty(10, false);
				}
				break;
			case 4:
				if (doinfo != null) {
					tinfo.setProperty(10, true);
				} else {
					tinfo.setProperty(10, false);
				}
				break;
			}
		}
	}

	/**
	 * Returns the index of the topic with this tid, or 0 when none matches.
	 */
	private int GetPageIndex(int tid) {
		// Example: with tids [3, 7, 9], tid 7 stops the loop at index 1, while tid 4 runs the
		// index up to 3, the list size.
		int index = 0;
		if (list.size() > 0) {
			for (TopicInfo minfo : list) {
				if (minfo.getProperty(0).toString()
						.equals(String.valueOf(tid)))
					break;
				index++;
			}
		}
		return index < list.size() ? index : 0;
	}

	/**
	 * 获取题目信息
	 * 
	 * @param currentIndex
	 * @return
	 */
	private TopicInfo GetInfo(int currentIndex) {
		// Callers must keep currentIndex below list.size() when the list is not empty, since only
		// emptiness is checked. The returned object is the list's own entry, so changes to it show
		// in list.
		TopicInfo tinfo = null;
		if (list.size() > 0) {
			tinfo = list.get(currentIndex);
		}
		return tinfo;
	}

	/**
	 * 保存题目数据
	 * 
	 * @param tinfo
	 * @param currentIndex
	 */
	private void SetInfo(TopicInfo tinfo, int currentIndex) {
		// Copies properties 2 to 8 from a freshly loaded topic into the list entry, then sets
		// property 11 to whether property 2 is non-empty; initData skips the fetch while 11 is
		// true. A null tinfo leaves the entry unchanged.
		TopicInfo minfo = GetInfo(currentIndex);
		if (minfo != null && tinfo != null) {
			minfo.setProperty(2, tinfo.getProperty(2));
			minfo.setProperty(3, tinfo.getProperty(3));
			minfo.setProperty(4, tinfo.getProperty(4));
			minfo.setProperty(5, tinfo.getProperty(5));
			minfo.setProperty(6, tinfo.getProperty(6));
			minfo.setProperty(7, tinfo.getProperty(7));
			minfo.setProperty(8, tinfo.getProperty(8));
			if (ConvertHelper.ConvertToStr(
					minfo.getProperty(2)).equals("")) {
				minfo.setProperty(11, false);
			} else {
				minfo.setProperty(11, true);
			}
		}
	}

	/**
	 * 获取题目和试题信息
	 * 
	 * @param currentIndex
	 */
	public void loadData(int currentIndex) {
		// pageIndex moves here, so later steps and the handler's page checks see the new page.
		// Image state is cleared because it belonged to the previous page.
		pageIndex = currentIndex;
		imgcount = 0;
		downimgcount = 0;
		strimg = null;
		if (!workState && mWorkThread != null) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		} else {
			mWorkThread = null;
		}
		workType = WHAT_DID_LOAD_DATA;
		mWorkThread = new WorkThread();
		mWorkThread.setcurrentIndex(pageIndex);
		mWorkThread.start();
	}

	/**
	 * 获取批注
	 */
	private void loadNoteInfo() {
		// Also the entry point onResume uses after a note change; its result chains to the
		// favourite and answer steps.
		if (!workState && mWorkThread != null) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		} else {
			mWorkThread = null;
		}
		workType = WHAT_DID_LOAD_NOTE_DATA;
		mWorkThread = new WorkThread();
		mWorkThread.setcurrentIndex(pageIndex);
		mWorkThread.start();
	}

	/**
	 * 获取收藏信息
	 */
	private void loadCollectionInfo() {
		// Third step of a page load, started by the note result.
		if (!workState && mWorkThread != null) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		} else {
			mWorkThread = null;
		}
		workType = WHAT_DID_LOAD_COLLECT_DATA;
		mWorkThread = new WorkThread();
		mWorkThread.setcurrentIndex(pageIndex);
		mWorkThread.start();
	}

	/**
	 * 获取试题回答记录
	 */
	public void loadDoTopicInfo() {
		// Last step of a page load; its result closes the progress dialog and sets workState.
		if (!workState && mWorkThread != null) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		} else {
			mWorkThread = null;
		}
		workType = WHAT_DID_LOAD_DO_DATA;
		mWorkThread = new WorkThread();
		mWorkThread.setcurrentIndex(pageIndex);
		mWorkThread.start();
	}

	/**
	 * Runs on the worker thread and writes the loaded detail straight into the shared list entry
	 * through SetInfo.
	 */
	public TopicInfo initData(int currentIndex) {
		TopicInfo tinfo = null;
		if (list.size() > 0) {
			TopicInfo minfo = GetInfo(currentIndex);
			if (minfo != null) {
				int tid = Integer.valueOf(minfo.getProperty(0).toString());
				this.tid = tid;
				// Only action 0 fetches detail. For other actions tinfo stays null and SetInfo
				// changes nothing, so the entry keeps what the list load gave it.
				switch (action) {
				case 0:
					if (!Boolean.valueOf(minfo.getProperty(11).toString())) { // 无数据
						int network = NetworkHelper.GetNetwork(mContext);
						// With network type 0 nothing is fetched and null is returned.
						if (network > 0) {
							tinfo = getdata_local(tid);
							if (tinfo != null) {
								// Property 13 holds the last detail fetch time written by
								// getdata_net, and an empty value forces a fetch.
								String time = tinfo.getProperty(13).toString();
								if (time.equals("")) {
									tinfo = getdata_net(tid);
								} else {
									long expiretime = 0L;
									try {
										Date date = ConvertHelper
												.StringConverToDate(time,
														"yyyy-MM-dd HH:mm:ss");
										expiretime = System
												.currentTimeMillis()
												- date.getTime();
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Same freshness limits as the list: one day for type 1 and
									// five minutes otherwise. A failed fetch keeps the local copy.
									if (network == 1) {
										if (expiretime >= 86400000L) {
											TopicInfo tinfo_temp = getdata_net(tid);
											if (tinfo_temp != null) {
												tinfo = tinfo_temp;
											}
										}
									} else {
										if (expiretime >= 300000L) {
											TopicInfo tinfo_temp = getdata_net(tid);
											if (tinfo_temp != null) {
												tinfo = tinfo_temp;
											}
										}
									}
								}
							} else {
								tinfo = getdata_net(tid);
							}
						}
					} else {
						// Already loaded, so the entry is passed on and SetInfo copies it onto
						// itself.
						tinfo = minfo;
					}
					break;
				}
				SetInfo(tinfo, currentIndex);
			} else {
				tid = 0;
			}
		}
		return tinfo;
	}

	private TopicInfo getdata_net(int tid) {
		TopicInfo tinfo = null;
		try {
			tinfo = webService.GetTopic(tid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tinfo != null) {
			// Stamps the fetch time into property 13. A topic that already has a row keeps its
			// list position (property 9) and is updated; one with no row is returned without being
			// stored.
			tinfo.setProperty(13, ConvertHelper
					.DateConverToString(
							new Date(System.currentTimeMillis()),
							"yyyy-MM-dd HH:mm:ss"));
			if (helper.getCount(" and tid=" + tid) > 0) {
				tinfo.setProperty(9, helper.find(tid).getProperty(9));
				helper.update(tinfo);
			}
		} else {
			// On a failed fetch the local row is used, which may also be null.
			tinfo = getdata_local(tid);
		}
		return tinfo;
	}

	private TopicInfo getdata_local(int tid) {
		return helper.find(tid);
	}

	private void onRefresh() {
		if (list.size() > 0) {
			TopicInfo minfo = GetInfo(pageIndex);
			if (minfo != null) {
				// Clearing property 11 makes initData fetch this topic again.
				minfo.setProperty(11, false);
			}
			imgcount = 0;
			downimgcount = 0;
			strimg = null;
		}
		if (!workState && mWorkThread != null) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		} else {
			mWorkThread = null;
		}
		// The thread blanks the current page, waits 500 ms and reloads its detail; with an empty
		// list it loads the list instead.
		workType = WHAT_DID_REFRESH;
		mWorkThread = new WorkThread();
		mWorkThread.setcurrentIndex(pageIndex);
		mWorkThread.start();
	}

	private void setreturn() {
		// Each back press undoes one layer: the settings panel first, then the page panel and its
		// arrow, then the exit dialog. With no topics the activity finishes at once.
		if (mFootSetView.getVisibility() == View.VISIBLE) {
			mFootSetView.setVisibility(View.GONE);
		} else if (mFootPageView.getVisibility() == View.VISIBLE) {
			mFootPageView.setVisibility(View.GONE);
			mFootView.Setimg_down_arrow(false);
		} else {
			if (list.size() > 0) {
				CreateDialog();
			} else {
				finish();
			}
		}
	}

	public void setTotal(int type) {
		// Called from outside for each answer: type 0 counts an answered question, and any other
		// type counts a correct one. Both counts feed the exit summary.
		if (type == 0) {
			total += 1;
		} else {
			count += 1;
		}
	}

	public void setIsUpdate(boolean result) {
		// Returned to the caller as "isupdate" when leaving with action 0 or 1.
		IsUpdate = result;
	}

	private void CreateDialog() {
		dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.topic_exit_dialog,
				(ViewGroup) findViewById(R.id.mydialg_layout));
		// 继续答题
		Button btn_continue = (Button) v.findViewById(R.id.btn_continue);
		Button btn_redo = (Button) v.findViewById(R.id.btn_redo);
		Button btn_redo_error = (Button) v.findViewById(R.id.btn_redo_error);
		Button btn_exit = (Button) v.findViewById(R.id.btn_exit);

		builder.setTitle(getResources().getString(
				R.string.dialog_topic_exit_title));
		builder.setCancelable(false);

		// Session accuracy; for example total 8 and count 6 give 75.0, shown as "75.00" through
		// df.
		rightbfb = count * 100.0 / total;
		// Adds this session's answers to the stored totals, for this dialog only.
		long alltotal = dototal + total;
		// Stored wrong answers plus this session's wrong ones (total minus count). Example:
		// dototal 20, dototal_err 5, total 8 and count 6 give alltotal 28 and alltotal_err 7, so
		// the message reports 28 done and 21 right.
		long alltotal_err = dototal_err + total - count;
		// Redo is hidden when nothing was ever answered, and redo-errors is hidden when there are
		// no wrong answers.
		if (alltotal == 0) {
			btn_redo.setVisibility(View.GONE);
		}
		if (alltotal_err == 0) {
			btn_redo_error.setVisibility(View.GONE);
		}
		// With no answers this session a plain question is shown, and redo-errors is hidden
		// whatever the stored counts.
		if (total > 0) {
			String str = "共" + list.size() + "题，";
			if (action == 0) {
				str += "已做" + alltotal + "题，做对" + (alltotal - alltotal_err)
						+ "题，";
			}
			str += "本次练习您做了" + total + "题，做对" + count + "题，正确率"
					+ df.format(rightbfb) + "%。";
			builder.setMessage(str);
		} else {
			builder.setMessage("您还没有做答，确定要离开吗。");
			btn_redo_error.setVisibility(View.GONE);
		}
		builder.setView(v);
		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btn_redo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts over from zero: each topic's answer flag and stored answer record are
				// cleared, every page is blanked, and page 0 is reloaded. IsUpdate tells the
				// caller that data changed.
				dototal = 0;
				dototal_err = 0;
				total = 0;
				count = 0;
				pageIndex = 0;
				if (list.size() > 0) {
					for (TopicInfo tinfo : list) {
						tinfo.setProperty(10, false);
						dohelper.delete(true, tinfo.getProperty(0).toString());
					}
				}
				resetScroll();
				mScrollLayout.snapToScreen(pageIndex);
				mFootView.SetPagebypages(pageIndex);
				IsUpdate = true;
				loadData(pageIndex);
				dialog.cancel();
			}
		});

		btn_redo_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dototal = 0;
				total = 0;
				count = 0;
				pageIndex = 0;
				// Switches to the wrong-answer list of the cpid (actions 0 and 1 become 1) or of
				// the cid (actions 2 and 3 become 3) and reloads. dototal_err is kept, and action
				// 4 does nothing, so the dialog stays open.
				switch (action) {
				case 0:
					Redo(1);
					break;
				case 1:
					Redo(1);
					break;
				case 2:
					Redo(3);
					break;
				case 3:
					Redo(3);
					break;
				case 4:
					break;
				}
			}
		});

		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In continue mode, actions 0 and 1 open ChapterActivity before finishing.
				// Otherwise actions 0 and 1 return ocid and IsUpdate with RESULT_CODE, and any
				// other action simply finishes.
				if (IsContinue == 1) {
					if (action == 0 || action == 1) {
						Intent intent = new Intent();
						intent.putExtra("cid", cid);
						intent.putExtra("sid", sid);
						intent.putExtra("ocid", ocid);
						intent.putExtra("continue", IsContinue);
						intent.setClass(TopicActivity.this, ChapterActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
					}
					dialog.cancel();
					finish();
				} else {
					if (action == 0 || action == 1) {
						Intent intent = new Intent();
						intent.putExtra("ocid", ocid);
						intent.putExtra("isupdate", IsUpdate);
						setResult(RESULT_CODE, intent);
					}
					dialog.cancel();
					finish();
				}
			}
		});

		// The listeners above read this field when clicked, so it must hold this dialog before it
		// is shown.
		dialog = builder.create();
		if (dialog != null) {
			dialog.show();
		}
	}

	private void Redo(int action) {
		// The parameter hides the field, so it is copied in explicitly; GetList then builds the
		// new wrong-answer list.
		this.action = action;
		pageIndex = 0;
		loadData_List();
		mFootView.SetPagebypages(pageIndex);
		dialog.cancel();
	}

	private void resetScroll() {
		// Emptying every page view before page 0 reloads.
		for (int i = 0; i < vlist.size(); i++) {
			TopicContentView view = vlist.get(i);
			view.SetView(null, null, 0, 0);
		}
	}

	private void setData(DotopicInfo doinfo, int currentIndex) {
		if (list.size() > currentIndex) {
			TopicInfo minfo = list.get(currentIndex);
			TopicContentView view = vlist.get(currentIndex);
			// Binds the topic and its answer record, or null when there is none, to the page view
			// at the same index, along with cid and sid.
			view.SetView(minfo, doinfo, cid, sid);
		}
	}

	/**
	 * 最近浏览
	 * 
	 * @param tinfo
	 * @param vtype
	 */
	private void saverecently(TopicInfo tinfo, int vtype) {
		if (tinfo != null) {
			// Runs on its own thread. It reads the first recently-viewed row for cid, or creates
			// one when getScrollData returns null, then writes cid, sid, cpid, the topic id and
			// the view type. The vtype parameter hides the static field.
			new Thread() {
				@Override
				public void run() {
					List<RecentlyInfo> relist = reHelper.getScrollData(0, 1,
							" and cid=" + cid);
					RecentlyInfo reinfo;
					if (relist == null) {
						reinfo = new RecentlyInfo();
					} else {
						reinfo = relist.get(0);
					}
					reinfo.setProperty(1, cid);
					reinfo.setProperty(2, sid);
					reinfo.setProperty(3, cpid);
					reinfo.setProperty(4, tinfo.getProperty(0));
					reinfo.setProperty(5, vtype);
					if (relist == null) {
						reHelper.add(reinfo);
					} else {
						reHelper.update(reinfo);
					}

				}
			}.start();
		}
	}

	public void saverecently(TopicInfo tinfo) {
		// Only action 0 (type 2) and action 2 (type 3) are recorded.
		switch (action) {
		case 0:
			saverecently(tinfo, 2);
			break;
		case 2:
			saverecently(tinfo, 3);
			break;
		}
	}

	public void hidefoot() {
		mFootSetView.setVisibility(View.GONE);
		mFootPageView.setVisibility(View.GONE);
		mFootView.Setimg_down_arrow(false);
	}

	public void downImg(String[] imgs, String tmStr, String jxStr) {
		// Receives the current page's image names and its question and explanation HTML. The HTML
		// is kept for the WHAT_DID_IMG render once the images are ready.
		strimg = imgs;
		tmhtml = tmStr;
		jxhtml = jxStr;
		if (!workState && mWorkThread != null) {
			// 停掉线程，销毁对象
			mWorkThread.interrupt();
			mWorkThread = null;
		} else {
			mWorkThread = null;
		}
		workType = WHAT_LOAD_IMG;
		mWorkThread = new WorkThread();
		mWorkThread.setcurrentIndex(pageIndex);
		mWorkThread.start();
	}

	/**
	 * 收藏题目
	 * 
	 * @param currentIndex
	 */
	public void setCollection(int currentIndex) {
		// Toggles the favourite using property 12. Adding stores cid, the topic id, vtype and a
		// "MM-dd HH:mm" time; removing deletes by topic id and vtype. An index past the list does
		// nothing.
		if (list.size() > currentIndex) {
			TopicInfo minfo = GetInfo(currentIndex);
			if (minfo != null) {
				int tid = ConvertHelper.ConvertToInt(minfo.getProperty(0));
				this.tid = tid;
				if (!ConvertHelper.ConvertToBool(minfo.getProperty(12))) {// 未收藏
					@SuppressLint("SimpleDateFormat")
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM-dd HH:mm");
					CollectionInfo cinfo = new CollectionInfo();
					cinfo.setProperty(1, cid);
					cinfo.setProperty(2, tid);
					cinfo.setProperty(3, vtype);
					cinfo.setProperty(
							4,
							dateFormat.format(
									new Date(System.currentTimeMillis()))
									.toString());
					cHelper.add(cinfo);
					minfo.setProperty(12, true);
					mFootView.setCollectionImg(true);
					Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
				} else {
					cHelper.delete(false, "0", " and wid=" + tid + " and vtype="
							+ vtype);
					minfo.setProperty(12, false);
					mFootView.setCollectionImg(false);
					Toast.makeText(mContext, "已从收藏夹中删除", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * Created on the activity's thread, so every view change happens here. Each case ends one step
	 * and often starts the next.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// The detail result was already written into list by SetInfo, so only the next
				// step starts here.
				loadNoteInfo();
				break;
			case WHAT_ON_REFRESH:
				// Blanks the page before the refresh reload.
				if (list.size() > pageIndex) {
					TopicContentView view = vlist.get(pageIndex);
					view.SetView(null, null, 0, 0);
				}
				break;
			case WHAT_DID_REFRESH:
				onRefresh();
				break;
			case WHAT_DID_LOAD_DATA_LIST:
				if (msg.obj != null) {
					// Replaces all pages with one TopicContentView per topic; a non-null but empty
					// list leaves no pages and starts no page load.
					list.clear();
					vlist.clear();
					mScrollLayout.removeAllViewsInLayout();
					@SuppressWarnings("unchecked")
					List<TopicInfo> tlist = (List<TopicInfo>) msg.obj;
					if (!tlist.isEmpty()) {
						list.addAll(tlist);
						for (int i = 0; i < list.size(); i++) {
							TopicContentView view = new TopicContentView(mContext);
							vlist.add(view);
							view.setOnClickListener(hidefootlistener);
							mScrollLayout.addView(view);
							TopicInfo tinfo = list.get(i);
							// Action 4 marks its single topic as loaded, since initData fetches
							// only for action 0. Every answer flag starts false until the answer
							// step sets it.
							if (action == 4) {
								tinfo.setProperty(11, true);
							} else {
								tinfo.setProperty(11, false);
							}
							tinfo.setProperty(10, false);
						}

						// The stored fetch time moves only after a successful network fetch of the
						// list.
						if (IsUpdateTime) {
							timeService.setTime(mContext, ConvertHelper
									.DateConverToString(new Date(System
											.currentTimeMillis()),
											"yyyy-MM-dd HH:mm:ss"), sharekey);
						}

						// The footer is bound only once a list exists.
						mFootView = (TopicFootView) findViewById(R.id.footview);
						mFootView.setList(list);
						mFootView.bindScrollViewGroup(mScrollLayout);
						mScrollLayout.bindTopicFootView(mFootView);
						mFootSetView.bindTopicFootView(mFootView, mFootPageView);
						mFootPageView.bindTopicFootView(mFootView, mFootSetView);
						dataLoad.bindScrollViewGroup(mScrollLayout);
						dataLoad.bindFootViewCollection(mFootView);
						dataLoad.bindFootSetView(mFootSetView);
						mScrollLayout.setOnClickListener(hidefootlistener);
						if (IsContinue == 1) {
							// GetPageIndex returns 0 when tid is not in the list.
							pageIndex = GetPageIndex(tid);
							mScrollLayout.snapToScreen(pageIndex);
						}
						// Starts the per-page chain for the first page shown.
						loadData(pageIndex);
					}
				} else {
					// A null list only closes the progress dialog.
					mLoadDialog.cancel();
				}
				break;
			case WHAT_DID_LOAD_DO_DATA:
				DotopicInfo doinfo = (DotopicInfo) msg.obj;
				SetList(doinfo, msg.arg1);
				setData(doinfo, msg.arg1);
				// End of the chain: the progress dialog closes and workState is set, so later
				// thread switches no longer interrupt.
				mLoadDialog.cancel();
				workState = true;
				break;
			case WHAT_DID_LOAD_NOTE_DATA:
				NoteInfo noteinfo = (NoteInfo) msg.obj;
				if (noteinfo == null) {
					mFootSetView.setNotebyflag(false);
				} else {
					// A result for a page other than the current one leaves the note flag off.
					if (msg.arg1 == pageIndex) {
						mFootSetView.setNotebyflag(true);
					} else {
						mFootSetView.setNotebyflag(false);
					}
				}
				loadCollectionInfo();
				break;
			case WHAT_DID_LOAD_COLLECT_DATA:
				TopicInfo tinfo_temp = GetInfo(pageIndex);
				if (msg.obj != null) {
					// A result for another page marks that page's topic as a favourite but keeps
					// the footer icon off.
					if (msg.arg1 == pageIndex) {
						tinfo_temp.setProperty(12, true);
						mFootView.setCollectionImg(true);
					} else {
						tinfo_temp = GetInfo(msg.arg1);
						tinfo_temp.setProperty(12, true);
						mFootView.setCollectionImg(false);
					}
				} else {
					tinfo_temp.setProperty(12, false);
					mFootView.setCollectionImg(false);
				}

				loadDoTopicInfo();
				break;
			case WHAT_DID_IMG:
				if (list.size() > pageIndex) {
					TopicContentView view = vlist.get(pageIndex);
					// Html.fromHtml calls imageGetter for each image, now that they are ready.
					tmrichText = Html.fromHtml(tmhtml, imageGetter, tagHandler);
					jxrichText = Html.fromHtml(jxhtml, imageGetter, tagHandler);
					view.setTname(tmrichText, jxrichText);
				}
				break;
			}
		}
	};

	class WorkThread extends Thread {

		/**
		 * Stays 0 when not set, as for the list step.
		 */
		private int currentIndex;
		private int type = workType; // 启动时的操作，之后改动workType不影响本线程

		public void setcurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		private void Getlist_data() {
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_LIST);
			// May carry null, for an action GetList does not handle.
			msg.obj = GetList();
			msg.sendToTarget();
		}

		private void Getdata() {
			TopicInfo tinfo = initData(currentIndex);
			Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
			msg.obj = tinfo;
			msg.arg1 = currentIndex;
			msg.sendToTarget();
		}

		/**
		 * 获取回答记录
		 */
		private void GetDoTopicInfo() {
			// With an empty list no message is sent, so the chain stops here.
			TopicInfo tinfo_temp = GetInfo(currentIndex);
			if (tinfo_temp != null) {
				DotopicInfo doinfo = dohelper.find(ConvertHelper
						.ConvertToInt(tinfo_temp.getProperty(0)));
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DO_DATA);
				msg.obj = doinfo;
				msg.arg1 = currentIndex;
				msg.sendToTarget();
			}
		}

		/**
		 * 获取笔记信息
		 */
		private void GetNoteInfo() {
			TopicInfo tinfo_temp = GetInfo(currentIndex);
			if (tinfo_temp != null) {
				int tid = ConvertHelper.ConvertToInt(tinfo_temp.getProperty(0));
				// Keeps the activity's tid on the page being processed.
				TopicActivity.this.tid = tid;
				NoteInfo noteinfo = notehelper.find(" and wid=" + tid
						+ " and vtype=" + vtype);
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_NOTE_DATA);
				msg.obj = noteinfo;
				msg.arg1 = currentIndex;
				msg.sendToTarget();
			}
		}

		/**
		 * 获取收藏信息
		 */
		private void GetCollectionInfo() {
			TopicInfo tinfo_temp = GetInfo(currentIndex);
			if (tinfo_temp != null) {
				int tid = ConvertHelper.ConvertToInt(tinfo_temp.getProperty(0));
				TopicActivity.this.tid = tid;
				cinfo = cHelper.find(" and wid=" + tid + " and vtype=" + vtype);
				Message msg = mUIHandler
						.obtainMessage(WHAT_DID_LOAD_COLLECT_DATA);
				msg.obj = cinfo;
				msg.arg1 = currentIndex;
				msg.sendToTarget();
			}
		}

		/** 图片加载 */
		private void downImg() {
			// Images already cached and blank names count at once.
			if (strimg != null) {
				String weburl = getString(R.string.weburl);
				// Example: three names, one blank and two for which SetImg returns true, bring
				// downimgcount to 3 at once, so refresh(null) runs and the render message is sent.
				// Otherwise the download callbacks complete the count.
				imgcount = strimg.length;
				for (int i = 0; i < imgcount; i++) {
					if (strimg[i].trim().length() > 0) {
						if (imgLoader.SetImg(weburl + strimg[i], dir, callBack)) {
							downimgcount += 1;
						}
					} else {
						downimgcount += 1;
					}
				}

				if (downimgcount == imgcount) {
					callBack.refresh(null);
				}
			}
		}

		@Override
		public void run() {
			switch (type) {
			case WHAT_DID_LOAD_DATA:
				Getdata();
				break;
			case WHAT_DID_REFRESH:
				// A refresh with topics reloads only the current page; without topics it loads the
				// list.
				if (list.size() > 0) {
					Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
					msg.sendToTarget();
					try {// 睡眠0.5秒
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Getdata();
				} else {
					Getlist_data();
				}
				break;
			case WHAT_LOAD_IMG:
				downImg();
				break;
			case WHAT_DID_LOAD_DATA_LIST:
				Getlist_data();
				break;
			case WHAT_DID_LOAD_DO_DATA:
				GetDoTopicInfo();
				break;
			case WHAT_DID_LOAD_COLLECT_DATA:
				GetCollectionInfo();
				break;
			case WHAT_DID_LOAD_NOTE_DATA:
				GetNoteInfo();
				break;
			}
		}

	}

	class DataLoading {

		public DataLoading() {

		}

		public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
			scrollViewGroup
					.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {

						@Override
						public void onScreenChange(int currentIndex) {
							// Swiping to a page starts that page's full load chain.
							pageIndex = currentIndex;
							loadData(pageIndex);
						}
					});
		}

		public void bindFootViewCollection(TopicFootView footView) {
			footView.setOnCollectionListener(new TopicFootView.OnCollectionListener() {

				@Override
				public void onCollectionChange(int currentIndex) {
					setCollection(currentIndex);
				}
			});
		}

		public void bindFootSetView(TopicFootSetView footSetView) {
			footSetView
					.SetOnFootSetListener(new TopicFootSetView.OnFootSetListener() {
						@Override
						public void onsetNightChange() {
							// Flips the stored screen type: 1 becomes 0, and any other value
							// becomes 1.
							int type = BrightnessService.GetscreenType(mContext);
							if (type == 1) {
								type = 0;
								BrightnessService.SetscreenType(mContext, type);
							} else {
								type = 1;
								BrightnessService.SetscreenType(mContext, type);
							}
							mFootSetView.setScreenBrightness(type);
						}

						@Override
						public void onsetLookChange(int currentIndex) {
							mFootSetView.setVisibility(View.GONE);
							if (list.size() > currentIndex) {
								TopicInfo tinfo = GetInfo(currentIndex);
								TopicContentView view = vlist.get(currentIndex);
								if (tinfo != null) {
									if (view != null) {
										// Shows property 7 as the correct answer; property 10,
										// whether an answer record exists, picks the flag passed
										// to setLookbyflag.
										view.setanswer_title("正确答案："
												+ ConvertHelper
														.ConvertToStr(tinfo
																.getProperty(7)));
										if (ConvertHelper
												.ConvertToBool(tinfo
														.getProperty(10))) {
											mFootSetView.setLookbyflag(true,
													view);
										} else {
											mFootSetView.setLookbyflag(false,
													view);
										}
									}
								}
							}
						}

						@Override
						public void onsetLightChange() {
							mFootSetView.setVisibility(View.GONE);
							mContext.startActivity(new Intent(
									android.provider.Settings.ACTION_DISPLAY_SETTINGS));
						}

						@Override
						public void onsetFullScreenChange() {
							mFootSetView.setVisibility(View.GONE);
							// Leaving full screen clears FLAG_FULLSCREEN in the window attributes
							// and also clears FLAG_LAYOUT_NO_LIMITS; entering sets only
							// FLAG_FULLSCREEN.
							if (IsscreenFull) {
								IsscreenFull = false;
								WindowManager.LayoutParams attrs = mContext
										.getWindow().getAttributes();
								attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
								mContext.getWindow().setAttributes(attrs);
								mContext.getWindow().clearFlags(
										WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
							} else {
								IsscreenFull = true;
								mContext.getWindow()
										.setFlags(
												WindowManager.LayoutParams.FLAG_FULLSCREEN,
												WindowManager.LayoutParams.FLAG_FULLSCREEN);
							}
						}

						@Override
						public void onsetFontChange(int currentIndex) {
							mFootSetView.setVisibility(View.GONE);
							if (list.size() > currentIndex) {
								TopicContentView view = vlist.get(currentIndex);
								CreateDialog(view);
							}
						}

						@Override
						public void onSetNoteChange(int currentIndex) {
							mFootSetView.setVisibility(View.GONE);
							TopicInfo tinfo_temp = GetInfo(currentIndex);
							if (tinfo_temp != null) {
								int tid = ConvertHelper.ConvertToInt(tinfo_temp
										.getProperty(0));
								Intent intent = new Intent();
								intent.setClass(mContext, NoteActivity.class);
								// NoteActivity's result sets IsNoteupdate, which onResume uses to
								// reload the note.
								intent.putExtra("wid", tid); // 题目ID
								intent.putExtra("vtype", vtype);
								mContext.startActivityForResult(intent,
										REQUEST_CODE);
							}
						}
					});
		}

		private void CreateDialog(final TopicContentView contentView) {
			dialog = null;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(getResources().getString(
					R.string.dialog_font_title));
			// A choice updates fontindex at once; OK saves it through fontService and applies it
			// only to the page view passed in.
			builder.setSingleChoiceItems(R.array.fontsize, fontindex,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							fontindex = which;
						}
					});
			builder.setPositiveButton(" 确 定 ",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fontService.setFont(TopicActivity.this, fontindex);
							contentView.setFont(fontindex);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.setCancelable(false);
			dialog = builder.create();
			dialog.show();
		}
	}

}
