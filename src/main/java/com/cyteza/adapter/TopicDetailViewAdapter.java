/*
 * Builds numbered cells for a list of TopicInfo. The list only sets how many cells there are; each
 * cell shows its one-based position and never reads the entry. Views are inflated from
 * topicdetail_page_item once and reused through the ViewHolder kept in their tag.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.model.TopicInfo;

import java.util.List;

/**
 * Adapter for the question page picker; a cell shows the page number.
 */
public class TopicDetailViewAdapter extends BaseAdapter {
	private List<TopicInfo> list;
	private LayoutInflater inflater;

	public TopicDetailViewAdapter(Context context, List<TopicInfo> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The number of topics is the number of page cells, and a null list gives none.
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
			convertView = inflater.inflate(R.layout.topicdetail_page_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, position 0 shows "1", and with ten topics the last cell shows "10". No size
		// check is needed because the list entry is never read.
		holder.txt_title.setText(String.valueOf(position + 1));
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
	}
}
