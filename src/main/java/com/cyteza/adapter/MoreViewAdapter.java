/*
 * Shows MoreInfo entries, each with an icon from getImg and a label from getCname, using one of
 * three row layouts chosen by the entry's getPx value.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.model.MoreInfo;

import java.util.List;

public class MoreViewAdapter extends BaseAdapter {
	List<MoreInfo> list;
	private LayoutInflater inflater;

	public MoreViewAdapter(Context context, List<MoreInfo> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check is made; a position outside the list makes List.get throw
		// IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreInfo info = list.get(position);
		View view;
		// A value of 0 selects the top layout, 1 the center, 2 the bottom, and any other value
		// falls back to center. convertView is never reused, so a row cannot inherit another row's
		// layout.
		switch (info.getPx()) {
		case 0:
			view = inflater.inflate(R.layout.more_top_item, null);
			break;
		case 1:
			view = inflater.inflate(R.layout.more_center_item, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.more_bottom_item, null);
			break;
		default:
			view = inflater.inflate(R.layout.more_center_item, null);
			break;
		}

		ViewHolder holder = new ViewHolder();
		holder.img_logo = (ImageButton) view.findViewById(R.id.img_logo);
		holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
		view.setTag(holder);

		holder.img_logo.setImageResource(info.getImg());
		holder.txt_title.setText(info.getCname());
		return view;
	}

	private class ViewHolder {
		public ImageButton img_logo;
		public TextView txt_title;
	}
}
