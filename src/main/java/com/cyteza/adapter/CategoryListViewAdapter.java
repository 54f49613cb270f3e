/*
 * Feeds a list or grid widget from a list of CategoryInfo, showing each entry's cname in a single
 * text view. getCount tells the widget how many rows to request. getView inflates
 * categorylist_item only when the widget has no view to recycle, and caches the text view in a
 * ViewHolder stored as the view's tag so later binds only replace the text.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.model.CategoryInfo;

import java.util.List;

/**
 * Adapter for the category grid on the home screen; a row shows the category name.
 */
public class CategoryListViewAdapter extends BaseAdapter {
	private List<CategoryInfo> list;
	private LayoutInflater inflater;

	public CategoryListViewAdapter(Context context, List<CategoryInfo> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the widget never asks getView or getItem for a
		// position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null rather than an exception.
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
			convertView = inflater.inflate(R.layout.categorylist_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view whose position falls outside the list keeps the text it already showed.
		if (list.size() > position) {
			CategoryInfo info = list.get(position);
			holder.txt_title.setText(info.getCname());
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
	}
}
