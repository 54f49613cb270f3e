/*
 * Fills news rows from ArticleInfo entries, with property 2 as the title and property 5 as the
 * second line. Both views are found once for each inflated newslist_item and cached in a
 * ViewHolder tag, so rebinding a recycled row only replaces the two strings. Missing properties
 * appear as empty text because ConvertToStr maps null to "".
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.android.R;
import com.cyteza.model.ArticleInfo;

import java.util.List;

/**
 * Adapter for the news list; a row shows the short title and the release time.
 */
public class NewsListViewAdapter extends BaseAdapter {
	private List<ArticleInfo> list;
	private LayoutInflater inflater;

	public NewsListViewAdapter(Context context, List<ArticleInfo> list) {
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
		// Positions past the end give null instead of an exception.
		return list.size() > position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an article if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.newslist_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view whose position falls outside the list keeps its previous two strings.
		if (list.size() > position) {
			ArticleInfo info = list.get(position);
			holder.txt_title.setText(ConvertHelper.ConvertToStr(info.getProperty(2)));
			holder.txt_content.setText(ConvertHelper.ConvertToStr(info.getProperty(5)));
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
		public TextView txt_content;
	}
}
