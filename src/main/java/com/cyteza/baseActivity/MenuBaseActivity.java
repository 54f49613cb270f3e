/*
 * Shows a grid of menu entries for one category and opens the screen that matches the tapped
 * entry. onCreate reads the cid, ocid and mid extras, applies screen brightness, and loads the
 * category title, the Issearch flag and the menu list from XMLService. The click handler forwards
 * cid, ocid and mid to the chosen screen. Tapping the entry whose mid matches the caller's mid
 * just closes this menu. vtype, set through setVtype, decides whether some entries close the menu
 * after launching and whether setreturn hands a "back"=1 result to the caller.
 */
package com.cyteza.baseActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteza.adapter.MenuListViewAdapter;
import com.cyteza.android.CollectionActivity;
import com.cyteza.android.ContactActivity;
import com.cyteza.android.CourseActivity;
import com.cyteza.android.KnowledgeDetailActivity;
import com.cyteza.android.LevelActivity;
import com.cyteza.android.Login;
import com.cyteza.android.MoreActivity;
import com.cyteza.android.NewsActivity;
import com.cyteza.android.R;
import com.cyteza.android.SubjectActivity;
import com.cyteza.android.TopicActivity;
import com.cyteza.android.VideoListenActivity;
import com.cyteza.dbo.DotopicHelper;
import com.cyteza.dbo.RecentlyHelper;
import com.cyteza.model.CategoryInfo;
import com.cyteza.model.MenuInfo;
import com.cyteza.model.RecentlyInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.XMLService;

import java.util.List;

/**
 * 目录库
 */
public class MenuBaseActivity extends Activity {
	/**
	 * Result code that setreturn passes to setResult when vtype is 1.
	 */
	public static final int RESULT_CODE = 1;
	/**
	 * Request code passed to every startActivityForResult call in the click handler.
	 */
	private static final int REQUEST_CODE = 1;
	private ScreenBrightnessService screenService;
	private XMLService xmlservice;
	private TextView mtxt_titlebar;
	private Button mbtn_return, mbtn_navigation;
	private CategoryInfo info;
	private List<MenuInfo> list;
	/**
	 * Issearch stays 0 when the category lookup fails or returns null, and only the news entry
	 * (mid 3) receives it.
	 */
	private int cid, ocid, Issearch = 0;
	private int vtype = 0;
	/**
	 * mid of the screen that opened this menu, used to detect a tap on the entry the user came
	 * from.
	 */
	private int ymid = 0;

	/**
	 * 来源视图，为1时跳转后关闭本页面
	 */
	public void setVtype(int vtype) {
		// Must be called before an item is tapped. With the default 0, the collection (4) and
		// wrong-topic (5) entries leave this menu open, and setreturn sets no result.
		this.vtype = vtype;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulist);
		// 改变亮度
		screenService = new ScreenBrightnessService();
		screenService.setScreen(this);

		// 初始化服务类
		xmlservice = new XMLService();
		mtxt_titlebar = ((TextView) findViewById(R.id.txt_titlebar));
		mbtn_return = (Button) findViewById(R.id.btn_return);
		mbtn_navigation = (Button) findViewById(R.id.btn_navigation);
		mbtn_return.setOnClickListener(listener);
		mbtn_navigation.setOnClickListener(listener);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Reads from the launching intent's extras; Bundle.getInt gives 0 for any missing key.
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		ymid = bundle.getInt("mid");
		try {
			// 获取分类标题
			info = xmlservice.GetCategory(this, cid);
			if (info != null) {
				mtxt_titlebar.setText(info.getCname());
				// 是否开启查询 0关闭 1开启
				Issearch = info.getIssearch();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		GridView gview = (GridView) findViewById(R.id.mainlist);
		gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		try {
			// 初始化目录数据
			list = xmlservice.GetMenuList(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 自定义目录适配器
		MenuListViewAdapter adapter = new MenuListViewAdapter(this, list);
		gview.setAdapter(adapter);

		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("cid", cid);
				intent.putExtra("ocid", ocid);
				// position indexes the list given to the adapter, so the tapped cell yields its
				// own mid.
				int mid = list.get(position).getMid();
				intent.putExtra("mid", mid);
				// Example: opened with mid 3, tapping entry 3 only finishes and launches nothing.
				if (ymid == mid) {
					// 切换相同时，关闭页面
					finish();
				} else {
					Toast toast;
					// mids 1 to 11 each open one screen; any other mid does nothing.
					switch (mid) {
					case 1:
						// 跳转到页面
						intent.setClass(MenuBaseActivity.this, SubjectActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						// setreturn runs before finish so the caller gets the result when this
						// activity closes.
						setreturn(mid);
						finish();
						break;
					case 2:
						// 跳转到页面
						intent.setClass(MenuBaseActivity.this, VideoListenActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						setreturn(mid);
						finish();
						break;
					case 3:
						// 跳转到页面
						intent.putExtra("Issearch", Issearch);
						intent.setClass(MenuBaseActivity.this, NewsActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						setreturn(mid);
						finish();
						break;
					case 4:
						// 跳转到页面
						intent.setClass(MenuBaseActivity.this, CollectionActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						// The collection screen never calls setreturn and closes this menu only
						// when vtype is 1.
						if (vtype == 1)
							finish();
						break;
					case 5:
						// 跳转到页面
						DotopicHelper dhelper = new DotopicHelper(MenuBaseActivity.this);
						// 获取该科目错题数
						long sCount = dhelper.getCount(" and cid=" + cid + " and isright=0");
						if (sCount > 0) {
							// Starts a wrong-answer run from the start: cpid, sid and tid are 0,
							// action 2, continue 0.
							intent.putExtra("cpid", 0);
							intent.putExtra("sid", 0);
							intent.putExtra("tid", 0);
							intent.putExtra("action", 2);
							intent.putExtra("continue", 0);
							intent.setClass(MenuBaseActivity.this, TopicActivity.class);
							startActivityForResult(intent, REQUEST_CODE);
							if (vtype == 1)
								finish();
						} else {
							toast = Toast.makeText(MenuBaseActivity.this, "该科目下暂无错题！", Toast.LENGTH_LONG);
							toast.show();
							return;
						}
						break;
					case 6:
						// 跳转到页面
						RecentlyHelper rehelper = new RecentlyHelper(MenuBaseActivity.this);
						// 获取上次练习内容
						List<RecentlyInfo> relist = rehelper.getScrollData(0, 1, " and cid=" + cid);
						if (relist != null) {
							RecentlyInfo reinfo = relist.get(0);
							// Properties 3, 2, 4 and 5 are parsed as ints; a non-numeric value
							// throws NumberFormatException here.
							int cpid = Integer.valueOf(reinfo.getProperty(3).toString());
							int sid = Integer.valueOf(reinfo.getProperty(2).toString());
							int wid = Integer.valueOf(reinfo.getProperty(4).toString());
							int retype = Integer.valueOf(reinfo.getProperty(5).toString());
							// retype 1 resumes knowledge detail with kid=wid, 2 resumes the topic
							// screen with action 0, and 3 reopens wrong answers only while some
							// remain; any other retype does nothing.
							switch (retype) {
							case 1:// 知识
								intent.putExtra("cid", cid);
								intent.putExtra("kid", wid);
								intent.putExtra("continue", 1);
								intent.setClass(MenuBaseActivity.this, KnowledgeDetailActivity.class);
								startActivityForResult(intent, REQUEST_CODE);
								setreturn(mid);
								finish();
								break;
							case 2:// 章节
								intent.putExtra("cpid", cpid);
								intent.putExtra("sid", sid);
								intent.putExtra("tid", wid);
								intent.putExtra("action", 0);
								intent.putExtra("continue", 1);
								// 跳转到页面
								intent.setClass(MenuBaseActivity.this, TopicActivity.class);
								startActivityForResult(intent, REQUEST_CODE);
								setreturn(mid);
								finish();
								break;
							case 3:// 错题
								DotopicHelper dtopic = new DotopicHelper(MenuBaseActivity.this);
								// 获取该科目错题数
								sCount = dtopic.getCount(" and cid=" + cid + " and isright=0");
								if (sCount > 0) {
									intent.putExtra("cpid", cpid);
									intent.putExtra("sid", sid);
									intent.putExtra("tid", wid);
									intent.putExtra("action", 2);
									intent.putExtra("continue", 0);
									intent.setClass(MenuBaseActivity.this, TopicActivity.class);
									startActivityForResult(intent, REQUEST_CODE);
									if (vtype == 1)
										finish();
								} else {
									// When no wrong answers remain, the same "no last record"
									// toast is shown rather than the wrong-question one.
									toast = Toast.makeText(MenuBaseActivity.this, "暂无上次记录！", Toast.LENGTH_LONG);
									toast.show();
									return;
								}

								break;
							}
						} else {
							toast = Toast.makeText(MenuBaseActivity.this, "暂无上次记录！", Toast.LENGTH_LONG);
							toast.show();
							return;
						}
						break;
					case 7:
						// 跳转到页面
						intent.setClass(MenuBaseActivity.this, ContactActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						setreturn(mid);
						finish();
						break;
					case 8:
						// 跳转到页面
						intent.setClass(MenuBaseActivity.this, LevelActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						setreturn(mid);
						finish();
						break;
					case 9:
						intent.setClass(MenuBaseActivity.this, MoreActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						setreturn(mid);
						finish();
						break;
					case 10:
						// Login opens with startActivity, and this menu stays open with no result
						// set.
						intent.setClass(MenuBaseActivity.this, Login.class);
						startActivity(intent);
						break;
					case 11:
						// 跳转到页面
						intent.setClass(MenuBaseActivity.this, CourseActivity.class);
						startActivityForResult(intent, REQUEST_CODE);
						setreturn(mid);
						finish();
						break;
					}
				}
			}
		});
	}

	/**
	 * 返回上个页面
	 */
	private void setreturn(int mid) {
		// Example: vtype 1, ymid 3, tap on mid 1 sets RESULT_CODE with back=1. With vtype 0, no
		// result is set.
		if (vtype == 1 && ymid != mid) {
			Intent mIntent = new Intent();
			mIntent.putExtra("back", 1);
			setResult(RESULT_CODE, mIntent);
		}
	}

	// 界面返回和导航
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Brightness is applied again on every resume, since another screen may have changed it.
		screenService.setScreen(this);
	}

}
