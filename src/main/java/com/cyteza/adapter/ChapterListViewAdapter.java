/*
 * Binds a list of ChapterInfo rows to chapter list items, each showing a title and an exercise
 * counter that has two tappable actions. getView reuses recycled rows through a ViewHolder kept in
 * the view tag. It fills the title from property 1, builds the counter from properties 4 and 5,
 * and attaches click listeners that start KnowledgeActivity or TopicActivity for a result with
 * REQUEST_CODE. The context passed in must be an Activity, because the constructor casts it. The
 * cid and sid given at construction are sent with every launch.
 */
package com.cyteza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.android.KnowledgeActivity;
import com.cyteza.android.R;
import com.cyteza.android.TopicActivity;
import com.cyteza.model.ChapterInfo;

import java.util.List;

public class ChapterListViewAdapter extends BaseAdapter {
	/**
	 * The constructor stores the caller's list reference, and the listeners read it again when
	 * tapped, so later changes to it are seen at click time.
	 */
	List<ChapterInfo> list;
	private Activity activity;
	private LayoutInflater inflater;
	private Context context;
	private int cid;
	private int sid;
	private static final int REQUEST_CODE = 1;

	public ChapterListViewAdapter(Context context, int cid, int sid,
			List<ChapterInfo> list) {
		this.list = list;
		this.cid = cid;
		this.sid = sid;
		activity = (Activity) context;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when position is at or past the end of the list.
		return list.size() > position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a ViewHolder stored as the tag; reused rows read the holder back
		// instead of calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chapterlist_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_know = (TextView) convertView
					.findViewById(R.id.txt_know);
			holder.txt_topic = (TextView) convertView
					.findViewById(R.id.txt_topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > position) {
			ChapterInfo cInfo = list.get(position);
			holder.txt_title.setText(ConvertHelper.ConvertToStr(cInfo
					.getProperty(1)));

			String str = "习题("
					+ ConvertHelper.ConvertToInt(cInfo.getProperty(4)) + "/"
					+ ConvertHelper.ConvertToInt(cInfo.getProperty(5)) + ")";
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// The span starts at index 2, just past the two-character label, so only the bracketed
			// counter is red; with property 4 = 3 and property 5 = 10 the text is 习题(3/10) and the
			// span covers (3/10).
			builder.setSpan(redSpan, 2, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.txt_topic.setText(builder);

			// Position and total are captured as finals for the listeners, which are set again on
			// every bind because a recycled row would otherwise keep the previous row's handlers.
			final int index = position;
			final int total = Integer.valueOf(cInfo.getProperty(5).toString());
			holder.txt_know.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, KnowledgeActivity.class);
					// The chapter id in property 0 is read from the list when the view is tapped,
					// not when it is bound.
					int cpid = Integer.valueOf(list.get(index).getProperty(0)
							.toString());
					intent.putExtra("cid", cid);
					intent.putExtra("cpid", cpid);
					activity.startActivityForResult(intent, REQUEST_CODE);
				}
			});
			holder.txt_topic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A total of zero or less shows a toast instead of opening TopicActivity; tid,
					// action and continue are always sent as 0 from here.
					if (total > 0) {
						Intent intent = new Intent();
						intent.setClass(context, TopicActivity.class);
						intent.putExtra("cid", cid);
						intent.putExtra("sid", sid);
						intent.putExtra("tid", 0);
						intent.putExtra("action", 0);
						intent.putExtra("continue", 0);
						intent.putExtra("cpid", ConvertHelper.ConvertToInt(list
								.get(index).getProperty(0)));
						activity.startActivityForResult(intent, REQUEST_CODE);
					} else {
						Toast.makeText(context, "暂无题目", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
		public TextView txt_know;
		public TextView txt_topic;
	}
}
