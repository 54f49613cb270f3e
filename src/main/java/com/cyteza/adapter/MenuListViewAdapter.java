/*
 * Displays MenuInfo entries, in the form XMLService.GetMenuList builds them, as one text view
 * showing mname. getView inflates menulist_item only when no view is offered for reuse; otherwise
 * it takes the cached text view from the view's tag.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.model.MenuInfo;

import java.util.List;

/**
 * Adapter for the menu grid of a category; a row shows the menu name.
 */
public class MenuListViewAdapter extends BaseAdapter {
	private List<MenuInfo> list;
	private LayoutInflater inflater;

	public MenuListViewAdapter(Context context, List<MenuInfo> list) {
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the widget never requests a view for it.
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
		// A null convertView means the widget has no recycled row to offer, so a new row is
		// inflated without a parent and its holder is attached.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menulist_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > position) {
			MenuInfo info = list.get(position);
			// mname is shown as stored; a menu element without that attribute leaves it null.
			holder.txt_title.setText(info.getMname());
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
	}
}
