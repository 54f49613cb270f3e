/*
 * Binds saved collection entries to rows that show a title, a note and a delete button. The button
 * is visible only while the owning CollectionActivity returns true from getEditstr. Each row's
 * title is looked up at bind time through a helper chosen by the entry's type in property 3, using
 * the target id in property 2. Tapping delete removes the record through CollectionHelper and then
 * passes the row's position to the activity's setListremove.
 */
package com.cyteza.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.android.CollectionActivity;
import com.cyteza.android.R;
import com.cyteza.dbo.ArticleHelper;
import com.cyteza.dbo.CollectionHelper;
import com.cyteza.dbo.KnowledgeHelper;
import com.cyteza.dbo.TopicHelper;
import com.cyteza.model.ArticleInfo;
import com.cyteza.model.CollectionInfo;
import com.cyteza.model.KnowledgeInfo;
import com.cyteza.model.TopicInfo;

import java.util.List;

public class CollectionListViewAdapter extends BaseAdapter {
	List<CollectionInfo> list;
	private CollectionActivity activity;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Kept as a field and reassigned on every getView call, either to a new holder or to the one
	 * tagged on the recycled view.
	 */
	private ViewHolder holder;

	public CollectionListViewAdapter(Context context,
			CollectionActivity activity, List<CollectionInfo> list) {
		this.list = list;
		this.context = context;
		this.activity = activity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collectionlist_item, null);
			holder = new ViewHolder();
			holder.btn_submit = (ImageView) convertView
					.findViewById(R.id.btn_submit);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > position) {
			// Visibility is set on every bind, both ways, so a recycled row follows the activity's
			// current edit state.
			if (activity.getEditstr()) {
				holder.btn_submit.setVisibility(View.VISIBLE);
			} else {
				holder.btn_submit.setVisibility(View.GONE);
			}

			CollectionInfo info = list.get(position);
			final int wid = ConvertHelper.ConvertToInt(info.getProperty(2));
			final int vtype = ConvertHelper.ConvertToInt(info.getProperty(3));
			// Property 3 selects the source. A value of 0 loads an ArticleInfo shown as plain
			// text, 1 loads a KnowledgeInfo whose property 1 is rendered with Html.fromHtml, and 2
			// loads a TopicInfo whose property 3 goes through the activity's GetHtml. Any other
			// value, or a lookup that returns null, leaves the title text unchanged.
			switch (vtype) {
			case 0:
				ArticleInfo ainfo = new ArticleHelper(context).find(wid);
				if (ainfo != null) {
					holder.txt_title.setText(ainfo.getProperty(1).toString());
				}
				break;
			case 1:
				KnowledgeInfo kinfo = new KnowledgeHelper(context).find(wid);
				if (kinfo != null) {
					holder.txt_title.setText(Html.fromHtml(kinfo.getProperty(1)
							.toString()));
				}
				break;
			case 2:
				TopicInfo tinfo = new TopicHelper(context).find(wid);
				if (tinfo != null) {
					holder.txt_title.setText(activity.GetHtml(tinfo
							.getProperty(3).toString()));
				}
				break;

			default:
				break;
			}
			// Property 4 fills the second line whatever the entry type.
			holder.txt_content.setText(info.getProperty(4).toString());

			final int index = position;
			holder.btn_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CollectionHelper helper = new CollectionHelper(context);
					// The record id in property 0 is read from the list before setListremove is
					// called, so it comes from the entry at the tapped position.
					String ids = list.get(index).getProperty(0).toString();
					helper.delete(true, ids, "");
					activity.setListremove(index);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_title;
		public TextView txt_content;
		ImageView btn_submit;
	}
}
