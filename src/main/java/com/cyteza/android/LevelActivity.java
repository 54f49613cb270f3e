/*
 * Shows the ranking bands read by XMLService as rows in a table, and marks the user's own band.
 * Each row gets the band name and a text for its answer range. The band is chosen by comparing the
 * number of right answers stored by DotopicHelper for the course cid with each band's min and max.
 * The caller must pass the cid, ocid and mid extras. The navigation button and the footer open
 * other screens for a result, and onActivityResult closes this screen when a child asks it to.
 */
package com.cyteza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyteza.dbo.DotopicHelper;
import com.cyteza.model.LevelInfo;
import com.cyteza.service.ScreenBrightnessService;
import com.cyteza.service.XMLService;

import java.util.List;

public class LevelActivity extends Activity
{
	private ScreenBrightnessService screenService;
	private List<LevelInfo> list;
	private XMLService xmlService;
	private DotopicHelper dohelper;
	/**
	 * Serves both as the request code sent to child screens and as the result code a child must
	 * return to trigger the back check in onActivityResult.
	 */
	protected static final int REQUEST_CODE = 1;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private TextView mtxt_foot, mtxt_content;
	private Button mbtn_return, mbtn_navigation;
	private TableLayout mcontent_layout;
	private int cid, ocid, mid;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		screenService = new ScreenBrightnessService();
		screenService.setScreen(LevelActivity.this);
		xmlService = new XMLService();
		dohelper = new DotopicHelper(LevelActivity.this);
		holder = new ViewHolder();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();// 获取前一个activity传递过来的数据
		// getExtras returns null when the starting intent has no extras, so every caller must
		// supply cid, ocid and mid.
		Bundle bundle = intent.getExtras();
		cid = bundle.getInt("cid");
		ocid = bundle.getInt("ocid");
		mid = bundle.getInt("mid");
		mbtn_return = (Button) this.findViewById(R.id.btn_return);
		mbtn_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LevelActivity.this.finish();
			}
		});
		mbtn_navigation = (Button) this.findViewById(R.id.btn_navigation);
		mbtn_navigation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(LevelActivity.this, NavigationActivity.class);// 切换Activity
				intent.putExtra("cid", cid);
				intent.putExtra("ocid", ocid);
				intent.putExtra("mid", mid);
				LevelActivity.this.startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mtxt_foot = (TextView) this.findViewById(R.id.txt_foot);
		mtxt_foot.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(LevelActivity.this, CourseActivity.class);// 切换Activity
				intent.putExtra("cid", cid);
				LevelActivity.this.startActivityForResult(intent, REQUEST_CODE);
			}
		});
		mtxt_content = (TextView) this.findViewById(R.id.txt_content);
		mcontent_layout = (TableLayout) this.findViewById(R.id.content_layout);
		try
		{
			list = xmlService.GetLevelList(LevelActivity.this);
			if (list != null)
			{
				String levelname = "您的等级：";
				// Counts the stored right answers for this course only; this total decides the
				// user's band below.
				long acount = dohelper.getCount(" and cid=" + cid
						+ " and isright=1");
				for (LevelInfo model : list)
				{
					View view = inflater.inflate(R.layout.level_item, null);
					holder.txt_title = (TextView) view.findViewById(R.id.txt_know);
					holder.txt_content = (TextView) view.findViewById(R.id.txt_topic);
					view.setTag(holder);
					holder.txt_title.setText(model.getName());
					// A min of 0 marks an "up to max" band and a max of 0 marks an open-ended
					// band. For example, min 11 and max 20 gives the "11 to 20" form.
					if (model.getMin() == 0)
					{
						holder.txt_content.setText("答对" + model.getMax() + "个题以下");
					}
					else if (model.getMax() == 0)
					{
						holder.txt_content.setText("答对" + model.getMin() + "个题以上");
					}
					else
					{
						holder.txt_content.setText("答对" + model.getMin()
								+ "至" + model.getMax() + "个题");
					}
					mcontent_layout.addView(view);
					// An open-ended band matches only above its min: with acount 21 and min 20 it
					// matches, with acount 20 it does not. Other bands match inclusively, so
					// acount 20 fits a min 11 to max 20 band. The name of each band that matches
					// is appended.
					if (model.getMax() == 0 && acount > model.getMin())
					{
						levelname += model.getName();
					}
					else if (acount >= model.getMin() && acount <= model.getMax())
					{
						levelname += model.getName();
					}
				}
				levelname += "（答对" + acount + "题）";
				mtxt_content.setText(levelname);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		screenService.setScreen(LevelActivity.this);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQUEST_CODE:
				// The child must return REQUEST_CODE as its result with "back" set to 1 for this
				// screen to finish as well.
				if (resultCode == REQUEST_CODE)
				{
					int result = data.getExtras().getInt("back");
					if (result == 1)
					{
						this.finish();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * One instance is shared by all rows and its fields are overwritten for each row.
	 */
	private class ViewHolder
	{
		TextView txt_title;
		TextView txt_content;
	}
}
