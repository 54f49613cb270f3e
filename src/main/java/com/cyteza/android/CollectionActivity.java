/*
 * Shows the user's saved favourites for one course, read from the local database and split into
 * three categories picked by tapping three header labels. loadData and onRefresh read the rows on
 * a worker thread through initData and post them to mUIHandler, which refills the list on the UI
 * thread. The header labels set vtype, which picks the category in the query, and they set
 * mIsLoading, which changes how the pull-down view shows the reload. The edit button switches its
 * label between the edit and finish strings, and getEditstr reads that label as the edit mode.
 * Tapping a row opens a detail screen chosen by the row's category, and a result with back 1
 * closes this screen too.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quatevo.view.PullDownTopNoTimeView;
import com.cyteza.adapter.CollectionListViewAdapter;
import com.cyteza.dbo.CollectionHelper;
import com.cyteza.model.CollectionInfo;
import com.cyteza.service.ScreenBrightnessService;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class CollectionActivity extends Activity implements
		PullDownTopNoTimeView.OnPullDownTopNoTimeListener,
		AdapterView.OnItemClickListener {

	// 屏幕亮度控制
	private ScreenBrightnessService screenService;
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;
	/**
	 * vtype is the selected category: 0 for the title label, 1 for the knowledge label and 2 for
	 * the topic label; the first load uses 0.
	 */
	private int cid, vtype = 0;
	private String editstr, finishstr;
	/**
	 * Colour values read once in onCreate; yellow marks the selected header label and white the
	 * other two.
	 */
	private int white, yellow;
	// 显示列表
	private List<CollectionInfo> list;
	private ListView mListView;
	private PullDownTopNoTimeView mPullDownTopNoTimeView;
	// 适配器
	private CollectionListViewAdapter mAdapter;

	private CollectionHelper helper;

	private TextView mtxt_titlebar, mtxt_know, mtxt_topic, mtxt_foot;
	private Button mbtn_return, mbtn_navigation;
	/**
	 * Set to true when the category changes, so WHAT_ON_REFRESH shows the loading state rather
	 * than the pull-to-refresh state.
	 */
	private boolean mIsLoading;
	private static final int REQUEST_CODE = 1;

	/** UI线程的消息机制 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				list.clear();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<CollectionInfo> infos = (List<CollectionInfo>) msg.obj;
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
					}
				}
				mPullDownTopNoTimeView.notifyDidLoad();
				break;

			case WHAT_ON_REFRESH:
				mListView.setSelection(0);
				// A category switch shows the loading indicator; a user pull shows the refreshing
				// one.
				if (mIsLoading) {
					mPullDownTopNoTimeView.notifydidLoading();
				} else {
					mPullDownTopNoTimeView.notifydidRefreshing();
				}
				break;
			case WHAT_DID_REFRESH:
				list.clear();
				mAdapter.notifyDataSetChanged();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<CollectionInfo> infos = (List<CollectionInfo>) msg.obj;
					if (!infos.isEmpty()) {
						list.addAll(infos);
						mAdapter.notifyDataSetChanged();
					}
				}
				mPullDownTopNoTimeView.notifyDidRefresh();
				break;
			}
		}
	};

	/** Activity生命周期；创建Activity时回调此函数 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionlist);
		screenService = new ScreenBrightnessService();
		screenService.setScreen(this);
		helper = new CollectionHelper(this);

		// Kept so the button's label can be compared to tell edit mode from normal mode.
		editstr = this.getResources().getString(R.string.edit);
		finishstr = this.getResources().getString(R.string.finish);
		white = this.getResources().getColor(R.color.white);
		yellow = this.getResources().getColor(R.color.yellow);

		Intent intent = getIntent();
		cid = intent.getExtras().getInt("cid");

		mtxt_titlebar = (TextView) findViewById(R.id.txt_titlebar);
		mtxt_know = (TextView) findViewById(R.id.txt_know);
		mtxt_topic = (TextView) findViewById(R.id.txt_topic);
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_navigation = (Button) findViewById(R.id.btn_navigation);
		mtxt_foot = (TextView) findViewById(R.id.txt_foot);
		mbtn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mtxt_foot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CollectionActivity.this, CourseActivity.class);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mtxt_titlebar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the label that is already selected does nothing; otherwise it highlights
				// that label, dims the others and reloads.
				if (vtype != 0) {
					vtype = 0;
					mtxt_titlebar.setTextColor(yellow);
					mtxt_know.setTextColor(white);
					mtxt_topic.setTextColor(white);
					mIsLoading = true;
					onRefresh();
				}
			}
		});

		mtxt_know.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vtype != 1) {
					vtype = 1;
					mtxt_know.setTextColor(yellow);
					mtxt_titlebar.setTextColor(white);
					mtxt_topic.setTextColor(white);
					mIsLoading = true;
					onRefresh();
				}
			}
		});

		mtxt_topic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vtype != 2) {
					vtype = 2;
					mtxt_topic.setTextColor(yellow);
					mtxt_know.setTextColor(white);
					mtxt_titlebar.setTextColor(white);
					mIsLoading = true;
					onRefresh();
				}
			}
		});

		mbtn_navigation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// notifyDataSetChanged only schedules a redraw, and the rows are drawn after this
				// handler returns, so they see the new label through getEditstr.
				mAdapter.notifyDataSetChanged();
				if (mbtn_navigation.getText().equals(editstr)) {
					mbtn_navigation.setText(finishstr);
				} else {
					mbtn_navigation.setText(editstr);
				}
			}
		});

		list = new ArrayList<CollectionInfo>();
		mPullDownTopNoTimeView = (PullDownTopNoTimeView) this
				.findViewById(R.id.mainlist);
		mPullDownTopNoTimeView.setOnPullDownListener(this);
		mListView = mPullDownTopNoTimeView.getListView();
		mListView.setOnItemClickListener(this);
		mAdapter = new CollectionListViewAdapter(this, this, list);
		mListView.setAdapter(mAdapter);
		loadData();
	}

	@Override
	protected void onResume() {
		screenService.setScreen(this);
		super.onResume();
	}

	/**
	 * Edit mode is on while the button shows the finish text.
	 */
	public boolean getEditstr() {
		return mbtn_navigation.getText().equals(finishstr);
	}

	/**
	 * Removes the row from the list on screen only; nothing here deletes it from the database.
	 */
	public void setListremove(int postion) {
		list.remove(postion);
		mAdapter.notifyDataSetChanged();
	}

	/** 从本地数据库读取当前分类的收藏列表 */
	private List<CollectionInfo> initData() {
		// Both values are ints added to the filter, e.g. cid 3 and vtype 1 give " and cid=3 and
		// vtype=1".
		return helper.getData(" and cid=" + cid
				+ " and vtype=" + vtype);
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 500 ms before reading the database on this worker thread.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.obj = initData();
				msg.sendToTarget();
			}
		}).start();
	}

	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mUIHandler.obtainMessage(WHAT_ON_REFRESH);
				msg.sendToTarget();

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = initData();
				msg.sendToTarget();
			}
		}).start();
	}

	/** Html标签处理器，处理img标签 */
	final Html.TagHandler tagHandler = new Html.TagHandler() {
		// Offset in the output where the last opening img tag was seen.
		int contentIndex = 0;

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			if ("img".equals(tag)) {
				if (opening) {
					// Marks where the img tag's text starts so the closing call can find it.
					contentIndex = output.length();
				} else {
					// On the closing tag, the text written since the opening tag is swapped for a
					// SpannableString copy of itself.
					int length = output.length();
					String content = output.subSequence(contentIndex, length)
							.toString();
					SpannableString spanStr = new SpannableString(content);
					spanStr.setSpan(null, 0, content.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					output.replace(contentIndex, length, spanStr);
				}
			}
		}
	};

	public Spanned GetHtml(String html) {
		// Passes no image getter, so only tagHandler handles img tags.
		return Html.fromHtml(html, null, tagHandler);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps at positions past the end of the list are ignored.
		if (list.size() > position) {
			CollectionInfo info = list.get(position);
			// Property 2 is the id of the saved item and property 3 its category; this local vtype
			// hides the field of the same name.
			int wid = Integer.valueOf(info.getProperty(2).toString());
			int vtype = Integer.valueOf(info.getProperty(3).toString());

			Intent intent = new Intent();
			// Category 0 opens a news detail with aid, 1 a knowledge detail with kid, and 2 a
			// topic screen with tid, cpid 0, sid 0 and action 4.
			switch (vtype) {
			case 0:
				intent.setClass(this, NewsDetailActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("aid", wid);
				break;
			case 1:
				intent.setClass(this, KnowledgeDetailActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("kid", wid);
				break;
			case 2:
				intent.setClass(this, TopicActivity.class);
				intent.putExtra("cid", cid);
				intent.putExtra("cpid", 0);
				intent.putExtra("sid", 0);
				intent.putExtra("tid", wid);
				intent.putExtra("action", 4);
				break;
			}
			// Every target screen gets "continue" set to 0.
			intent.putExtra("continue", 0);

			startActivityForResult(intent, REQUEST_CODE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			// When the opened screen returns back 1, this screen closes as well.
			int back = data.getExtras().getInt("back");
			if (back == 1)
				this.finish();
		}
	}
}
