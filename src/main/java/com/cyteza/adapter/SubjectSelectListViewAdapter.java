/*
 * Lists subjects with a checkbox each, keeping each subject's selected flag in its property 4.
 * Subjects that already have a download record get a red suffix. Binding reads the flag into the
 * checkbox and queries DownrecordHelper by subject id. Tapping the checkbox flips the flag in the
 * shared list and passes the new value to the owning SubjectSelectActivity through setList. The
 * context must be that activity, since it is cast when a row is bound.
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
import com.cyteza.android.SubjectSelectActivity;
import com.cyteza.dbo.DownrecordHelper;
import com.cyteza.model.SubjectInfo;

import java.util.List;

public class SubjectSelectListViewAdapter extends BaseAdapter {
	private List<SubjectInfo> list;
	private LayoutInflater inflater;
	private Context context;

	public SubjectSelectListViewAdapter(Context context, List<SubjectInfo> list) {
		this.list = list;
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
			SubjectInfo sInfo = list.get(position);
			int sid = ConvertHelper.ConvertToInt(sInfo.getProperty(0));
			String sname = ConvertHelper.ConvertToStr(sInfo.getProperty(1));
			// Boolean.valueOf on the string form is true only for "true" in any letter case, so
			// any other value leaves the box unchecked; the box is set both ways because a
			// recycled row may still show the previous row's state.
			Boolean ischeck = Boolean.valueOf(sInfo.getProperty(4).toString());
			if (ischeck) {
				holder.ckb.setChecked(true);
			} else {
				holder.ckb.setChecked(false);
			}
			// 已有下载记录的科目在名称后以红色标注
			if ((new DownrecordHelper(context)).getCount(" and wid=" + sid
					+ " and vtype=1") > 0) {
				// The count uses a condition fragment that matches wid to this subject id with
				// vtype 1. The span starts at the original name length, so only the appended
				// suffix is red: a 4-character name becomes 9 characters and the span covers 4 to
				// 9.
				int length = sname.length();
				sname = sname + "(已下载)";
				SpannableStringBuilder builder = new SpannableStringBuilder(
						sname);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						Color.RED);
				builder.setSpan(redSpan, length, sname.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.txt_title.setText(builder);
			} else {
				holder.txt_title.setText(sname);
			}

			final int index = position;
			final SubjectSelectActivity activity = (SubjectSelectActivity) context;
			holder.ckb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is read from the list at click time rather than from the checkbox,
					// then inverted and written back before the activity is told the new value.
					Boolean ischeck = Boolean.valueOf(list.get(index)
							.getProperty(4).toString());
					if (ischeck) {
						list.get(index).setProperty(4, false);
						activity.setList(index, false);
					} else {
						list.get(index).setProperty(4, true);
						activity.setList(index, true);
					}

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
