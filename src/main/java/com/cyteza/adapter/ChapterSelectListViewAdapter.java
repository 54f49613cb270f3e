/*
 * Shows ChapterInfo rows as a title plus a checkbox, reading property 0 as the chapter id,
 * property 1 as the name and property 6 as the checked flag. Each bind asks DownrecordHelper
 * whether that chapter id has a record with vtype 2, and if so appends a red suffix to the name.
 * The checkbox click listener flips property 6 in the list the caller passed in, so the caller
 * reads the selection back from that same list.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.android.R;
import com.cyteza.dbo.DownrecordHelper;
import com.cyteza.model.ChapterInfo;

import java.util.List;

/**
 * Adapter for choosing chapters with checkboxes; property 6 holds the checked flag, and chapters
 * with a download record (vtype 2) are marked in red.
 */
public class ChapterSelectListViewAdapter extends BaseAdapter {
	private List<ChapterInfo> list;
	private LayoutInflater inflater;
	/**
	 * Kept because every bind builds a new DownrecordHelper from it to run the record check.
	 */
	private Context context;

	public ChapterSelectListViewAdapter(Context context, List<ChapterInfo> list) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size() > position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.selectlist_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.ckb = (CheckBox) convertView.findViewById(R.id.ckb_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > position) {
			ChapterInfo cInfo = list.get(position);
			int cpid = ConvertHelper.ConvertToInt(cInfo.getProperty(0));
			String cpname = ConvertHelper.ConvertToStr(cInfo.getProperty(1));
			// Boolean.valueOf(String) is true only for "true" in any letter case, so any other
			// stored text shows as unchecked.
			Boolean ischeck = Boolean.valueOf(cInfo.getProperty(6).toString());
			holder.ckb.setChecked(ischeck);
			// 已有下载记录的章节在名称后以红色标注
			if ((new DownrecordHelper(context)).getCount(" and wid=" + cpid
					+ " and vtype=2") > 0) {
				// The original length marks where the suffix starts. For example, the name "第一章"
				// has length 3 and the suffix adds five characters, so the red span covers indexes
				// 3 to 8 and the name itself keeps its normal colour.
				int length = cpname.length();
				cpname = cpname + "(已下载)";
				SpannableStringBuilder builder = new SpannableStringBuilder(
						cpname);
				builder.setSpan(new ForegroundColorSpan(Color.RED), length,
						cpname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.txt_title.setText(builder);
			} else {
				holder.txt_title.setText(cpname);
			}

			// The listener is replaced on every bind and captures this position, so a recycled
			// checkbox toggles the row it now shows, not the row it was first built for.
			final int index = position;
			holder.ckb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is read again from the list at click time instead of being
					// captured, so repeated clicks keep alternating the stored value.
					Boolean ischeck = Boolean.valueOf(list.get(index)
							.getProperty(6).toString());
					list.get(index).setProperty(6, !ischeck);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
		public CheckBox ckb;
	}
}
