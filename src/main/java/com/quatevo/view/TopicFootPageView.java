/*
 * Shows a grid of page entries, hidden at first, for jumping between questions; a TopicFootView
 * drives it. bindTopicFootView must run before the grid is tapped, because the item listener calls
 * the stored foot view. Each page-change event hides the settings view, rebinds the grid with the
 * new list, and toggles this view and the foot view's arrow. Tapping a cell jumps to that page if
 * it is not the current one and then hides the grid.
 */
package com.quatevo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cyteza.adapter.TopicDetailViewAdapter;
import com.cyteza.android.R;
import com.cyteza.model.TopicInfo;

import java.util.List;

public class TopicFootPageView extends LinearLayout {
	private Context mContext;
	private TopicFootPageView pageView;
	private TopicFootView mFootView;
	private TopicFootSetView mFootSetView;
	private View convertView;
	private ViewHolder holder;
	private List<TopicInfo> list;
	// 当前页码
	private int pageIndex = 0;

	public TopicFootPageView(Context context) {
		super(context);
		mContext = context;
		pageView = this;
		initView(context);
	}

	public TopicFootPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		pageView = this;
		initView(context);
	}

	public void bindTopicFootView(TopicFootView topicFootView,
			TopicFootSetView footSetView) {
		mFootView = topicFootView;
		mFootSetView = footSetView;
		topicFootView
				.SetOnPageListener(new TopicFootView.OnPageListener() {

					@Override
					public void onPageChange(int currentIndex,
							List<TopicInfo> tlist) {
						mFootSetView.setVisibility(View.GONE);
						pageIndex = currentIndex;
						list = tlist;
						BindPageList();
						// Each event flips visibility, so the same trigger opens the grid when it
						// is closed and closes it when it is open.
						if (pageView.getVisibility() == View.GONE) {
							pageView.setVisibility(View.VISIBLE);
							mFootView.Setimg_down_arrow(true);
						} else {
							pageView.setVisibility(View.GONE);
							mFootView.Setimg_down_arrow(false);
						}
					}
				});
	}

	private void initView(Context context) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.topicdetail_page, null);
		pageView.addView(convertView);
		pageView.setVisibility(View.GONE);

		holder = new ViewHolder();
		holder.mainlist = (GridView) convertView.findViewById(R.id.mainlist);
		// 去掉选中时的背景
		holder.mainlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		holder.mainlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only a different position moves the foot view; tapping the current page
						// just closes the grid.
						if (pageIndex != position) {
							pageIndex = position;
							mFootView.SetPagebypages(pageIndex);
						}
						pageView.setVisibility(View.GONE);
						mFootView.Setimg_down_arrow(false);
					}
				});
	}

	private void BindPageList() {
		// An empty list leaves the previous adapter in place.
		if (list.size() > 0) {
			TopicDetailViewAdapter adapter = new TopicDetailViewAdapter(
					mContext, list);
			holder.mainlist.setAdapter(adapter);
			// Selects the current page's cell so the grid opens at it.
			holder.mainlist.setSelection(pageIndex);
		}
	}

	private class ViewHolder {
		GridView mainlist;
	}
}
