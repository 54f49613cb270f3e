/*
 * Shows CommentInfo rows as a title, a content line and a vote button. It reads property 5 as the
 * title, 4 as the content, 0 as the comment id and 7 as the count printed on the button. A button
 * click is passed to the hosting activity's ModifyHit with that id, so the adapter must be built
 * with a CommentActivity as its context, or the cast fails when the button is clicked.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.android.CommentActivity;
import com.cyteza.android.R;
import com.cyteza.model.CommentInfo;

import java.util.List;

/**
 * Adapter for the comment list; the 顶 button hands the comment id to the activity, so the
 * context must be a CommentActivity.
 */
public class CommentListViewAdapter extends BaseAdapter {
	private List<CommentInfo> list;
	private LayoutInflater inflater;
	/**
	 * Stored only for the cast to CommentActivity in the button's click handler.
	 */
	private Context context;

	public CommentListViewAdapter(Context context, List<CommentInfo> list) {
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
			convertView = inflater.inflate(R.layout.commentlist_item, null);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.btn_submit = (Button) convertView
					.findViewById(R.id.btn_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > position) {
			CommentInfo info = list.get(position);
			// ConvertToInt turns a missing or non-numeric id into 0, and ModifyHit then receives
			// 0.
			final int cmid = ConvertHelper.ConvertToInt(info.getProperty(0));
			holder.txt_content.setText(ConvertHelper.ConvertToStr(info.getProperty(4)));
			holder.txt_title.setText(ConvertHelper.ConvertToStr(info.getProperty(5)));
			// For example, a property 7 of 12 gives the label "顶(12)". A null count gives "顶()",
			// because ConvertToStr maps null to an empty string.
			holder.btn_submit.setText("顶(" + ConvertHelper.ConvertToStr(info.getProperty(7)) + ")");
			// Assigned again on each bind, so a recycled button sends the id of the row it now
			// shows.
			holder.btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((CommentActivity) context).ModifyHit(cmid);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
		public TextView txt_content;
		public Button btn_submit;
	}
}
