/*
 * Lists rows held as string maps, showing only the value stored under the "title" key after
 * Html.fromHtml, so any markup in it is rendered. Each recycled view carries a ViewHolder in its
 * tag, so loaddetail_item is inflated and txt_title is looked up once per view rather than once
 * per bind.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteza.android.R;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the finished items of the offline download; the title carries HTML markup.
 */
public class LoadtListViewAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private LayoutInflater inflater;

	public LoadtListViewAdapter(Context context, List<HashMap<String, String>> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end of the list.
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
			convertView = inflater.inflate(R.layout.loaddetail_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > position) {
			HashMap<String, String> info = list.get(position);
			// Unlike the adapters that go through ConvertHelper, the map value is passed to
			// fromHtml unchanged, so every map is expected to contain a "title" entry.
			holder.txt_title.setText(Html.fromHtml(info.get("title")));
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
	}
}
