/*
 * Builds the topic footer bar: previous and next buttons, a collection button, a settings button
 * and an n/total counter, each forwarding to one of four listener interfaces. bindScrollViewGroup
 * keeps the page index in step with a ScrollLayout, and it needs setList called first because it
 * takes the total from the list size. Previous, next and collection act on the stored index and
 * then run setclose, which tells the OnSetListener to close its panels and resets the arrow icon.
 * Tapping the counter, the arrow or the tip layout hands the index and the list to the
 * OnPageListener.
 */
package com.quatevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.model.TopicInfo;

import java.util.List;

public class TopicFootView extends LinearLayout {

	private View convertView;
	private ViewHolder holder;
	/**
	 * Zero-based index of the current topic; the counter shows it one higher.
	 */
	private int pageIndex = 0;
	private int pageTotal = 0;
	private OnCollectionListener onCollectionListener;
	private OnSetListener onSetListener;
	private OnPageIndexChangeListener onPageIndexChangeListener;
	/**
	 * Topic list from setList; bindScrollViewGroup reads its size, so setList must come first.
	 */
	private List<TopicInfo> list;
	private OnPageListener onPageListener;

	public TopicFootView(Context context) {
		super(context);
		initView(context);
	}

	public TopicFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Takes the total from the list, shows the layout's current screen and then follows every
	 * screen change, so swiping keeps the counter and pageIndex in step.
	 */
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		pageTotal = list.size();
		SetPage(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup
				.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
					@Override
					public void onScreenChange(int currentIndex) {
						SetPage(currentIndex);
					}
				});
	}

	public void setList(List<TopicInfo> tlist) {
		list = tlist;
	}

	/**
	 * 小页面控件切换
	 * 
	 * @param currentIndex
	 */
	public void SetPagebypages(int currentIndex) {
		SetPage(currentIndex);
		onPageIndexChangeListener.onPageChange(currentIndex);
	}

	/**
	 * 设置小箭头
	 * 
	 * @param isshow
	 */
	public void Setimg_down_arrow(boolean isshow) {
		if (isshow) {
			holder.img_down_arrow.setImageResource(R.drawable.foot_qt_down);
		} else {
			holder.img_down_arrow.setImageResource(R.drawable.foot_qt_up);
		}
	}

	/**
	 * Updates the index and the counter text without notifying anyone; for example, index 2 with
	 * 10 topics shows 3/10.
	 */
	private void SetPage(int currentIndex) {
		pageIndex = currentIndex;
		holder.txt_foot.setText(new StringBuilder().append(pageIndex + 1)
				.append("/").append(pageTotal).toString());
	}

	private void initView(Context context) {
		convertView = LayoutInflater.from(context).inflate(R.layout.topicdetail_bottom,
				null);
		LinearLayout.LayoutParams convertViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inserted at position 0 with full width and content height, so it sits before any
		// children added to this layout later.
		this.addView(convertView, 0, convertViewParams);

		holder = new ViewHolder();
		holder.foot_layout = (TableLayout) convertView
				.findViewById(R.id.foot_layout);
		// A tap on the footer body acts as close for any open panel.
		holder.foot_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setclose();
			}
		});
		holder.ibtn_up = (ImageButton) convertView.findViewById(R.id.ibtn_up);
		holder.ibtn_collection = (ImageButton) convertView
				.findViewById(R.id.ibtn_collection);
		holder.ibtn_set = (ImageButton) convertView.findViewById(R.id.ibtn_set);
		holder.ibtn_next = (ImageButton) convertView
				.findViewById(R.id.ibtn_next);

		holder.ibtn_up.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_collection.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_set.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_next.setOnClickListener(listener_ibtn_sz);
		holder.img_down_arrow = (ImageButton) convertView
				.findViewById(R.id.img_down_arrow);
		holder.txt_foot = (TextView) convertView.findViewById(R.id.txt_foot);
		holder.img_down_arrow.setOnClickListener(listener_foot);
		holder.txt_foot.setOnClickListener(listener_foot);
		// Placeholder text until bindScrollViewGroup sets the real total.
		holder.txt_foot.setText("1/1");
		holder.foot_ts_layout = (LinearLayout) convertView
				.findViewById(R.id.foot_ts_layout);
		holder.foot_ts_layout.setOnClickListener(listener_foot);
	}

	private OnClickListener listener_ibtn_sz = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_up:
				// 上一题
				setUp();
				break;
			case R.id.ibtn_collection:
				// 收藏
				setCollection();
				break;
			case R.id.ibtn_set:
				// 设置
				setSet();
				break;
			case R.id.ibtn_next:
				setNext();
				break;
			}

		}
	};

	/**
	 * Shared by the arrow, the counter text and the tip layout, so all three open the page list.
	 */
	private OnClickListener listener_foot = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setPageList();
		}
	};

	/**
	 * 关闭
	 */
	private void setclose() {
		// Needs an OnSetListener to be set; the arrow gets its up image, the same state that
		// setSet sets.
		onSetListener.onFootLayoutClick();
		Setimg_down_arrow(false);
	}

	/**
	 * 上一题
	 */
	private void setUp() {
		// At index 0 nothing changes but the panels are still closed; only the index and the
		// listener change here, and the counter text is left to SetPage.
		if (pageIndex > 0) {
			pageIndex--;
			onPageIndexChangeListener.onPageChange(pageIndex);
		}
		setclose();
	}

	/**
	 * 下一题
	 */
	private void setNext() {
		// Stops at the last topic: with 5 topics, index 4 stays 4. An empty list gives pageTotal
		// 0, so the test fails at once.
		if (pageIndex < pageTotal - 1) {
			pageIndex++;
			onPageIndexChangeListener.onPageChange(pageIndex);
		}
		setclose();
	}

	/**
	 * 收藏
	 */
	public void setCollection() {
		// Reports the current index; the icon changes only when the caller answers through
		// setCollectionImg.
		onCollectionListener.onCollectionChange(pageIndex);
		setclose();
	}

	/**
	 * 是否收藏
	 * 
	 * @param Iscollection
	 */
	public void setCollectionImg(boolean Iscollection) {
		if (Iscollection) {
			holder.ibtn_collection
					.setImageResource(R.drawable.foot_sc_selected);
		} else {
			holder.ibtn_collection.setImageResource(R.drawable.foot_sc);
		}
	}

	/**
	 * 设置
	 */
	private void setSet() {
		// The arrow is reset first, then the listener gets the index; with TopicFootSetView bound,
		// each call shows or hides its panel.
		Setimg_down_arrow(false);
		onSetListener.onSetChange(pageIndex);
	}

	/**
	 * 加载页面
	 */
	private void setPageList() {
		onPageListener.onPageChange(pageIndex, list);
	}

	public interface OnPageIndexChangeListener {
		void onPageChange(int pageIndex);
	}

	public void setOnPageIndexChangeListener(
			OnPageIndexChangeListener onPageIndexChangeListener) {
		this.onPageIndexChangeListener = onPageIndexChangeListener;
	}

	public interface OnCollectionListener {
		void onCollectionChange(int pageIndex);// 收藏
	}

	public void setOnCollectionListener(
			OnCollectionListener onCollectionListener) {
		this.onCollectionListener = onCollectionListener;
	}

	public interface OnSetListener {
		void onSetChange(int pageIndex);// 设置

		void onFootLayoutClick();
	}

	public void SetOnSetListener(OnSetListener onSetListener) {
		this.onSetListener = onSetListener;
	}

	public interface OnPageListener {
		void onPageChange(int pageIndex, List<TopicInfo> topicList);// 页面加载
	}

	public void SetOnPageListener(OnPageListener onPageListener) {
		this.onPageListener = onPageListener;
	}

	private class ViewHolder {
		TableLayout foot_layout;
		ImageButton ibtn_up, ibtn_collection, ibtn_set, ibtn_next,
				img_down_arrow;
		TextView txt_foot;
		LinearLayout foot_ts_layout;
	}
}
