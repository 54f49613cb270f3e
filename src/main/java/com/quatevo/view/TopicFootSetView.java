/*
 * Provides the settings panel that drops down from the topic footer: six icon-and-label pairs
 * (note, look, font, full screen, brightness, night) each forward a click to a registered
 * OnFootSetListener, and the first three also pass the page index. bindTopicFootView links the
 * panel to a TopicFootView. The footer's settings button then toggles the panel and records the
 * current page, and a tap on the footer body hides both the panel and the page view. The panel
 * starts hidden, and initView reads the stored screen type so the day/night pair matches it.
 * Callers push state back in through setLookbyflag, setNotebyflag and setScreenBrightness.
 */
package com.quatevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteza.android.R;
import com.cyteza.android.TopicActivity;
import com.cyteza.service.ScreenBrightnessService;

public class TopicFootSetView extends LinearLayout {

	private View convertView;
	private ViewHolder holder;

	private ScreenBrightnessService BrightnessService;
	/**
	 * Index of the page shown when the settings button was last pressed; it stays 0 until
	 * onSetChange arrives, and it is what the note, look and font callbacks receive.
	 */
	private int pageIndex = 0;
	/**
	 * Screen type read once in initView; setScreenBrightness takes a parameter of the same name
	 * that shadows this field, so later calls leave it unchanged.
	 */
	private int screenType = 0;
	private TopicFootPageView mFootPageView;

	private Context mContext;
	private TopicActivity mActivity;

	public TopicFootSetView(Context context) {
		super(context);
		mContext = context;
		// The context must be a TopicActivity, or this cast throws; the activity is what initView
		// and setScreenBrightness hand to the brightness service.
		mActivity = (TopicActivity) context;
		initView(context);
	}

	public TopicFootSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mActivity = (TopicActivity) context;
		initView(context);
	}

	/**
	 * Registers this panel as the footer's OnSetListener, replacing any listener set there before,
	 * and keeps footPageView so both footer events can hide it.
	 */
	public void bindTopicFootView(TopicFootView topicFootView,
			TopicFootPageView footPageView) {
		mFootPageView = footPageView;
		topicFootView.SetOnSetListener(new TopicFootView.OnSetListener() {
			@Override
			public void onSetChange(int currentIndex) {
				// The page view is hidden first so it does not stay open under the panel when the
				// panel toggles.
				mFootPageView.setVisibility(View.GONE);
				pageIndex = currentIndex;
				// Each press of the footer's settings button flips the panel: hidden becomes
				// visible and visible becomes hidden.
				if (setView.getVisibility() == View.GONE) {
					setView.setVisibility(View.VISIBLE);
				} else {
					setView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFootLayoutClick() {
				setView.setVisibility(View.GONE);
				mFootPageView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs from both constructors. setView already refers to this object here because field
	 * initializers run before the constructor body, so the inflated layout is added to this view
	 * and the whole panel starts out GONE.
	 */
	private void initView(Context context) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.topicdetail_set, null);
		setView.addView(convertView);
		setView.setVisibility(View.GONE);
		holder = new ViewHolder();
		holder.ibtn_note = (ImageButton) convertView
				.findViewById(R.id.ibtn_note);
		holder.ibtn_look = (ImageButton) convertView
				.findViewById(R.id.ibtn_look);
		holder.ibtn_font = (ImageButton) convertView
				.findViewById(R.id.ibtn_font);
		holder.ibtn_full = (ImageButton) convertView
				.findViewById(R.id.ibtn_full);
		holder.ibtn_light = (ImageButton) convertView
				.findViewById(R.id.ibtn_light);
		holder.ibtn_night = (ImageButton) convertView
				.findViewById(R.id.ibtn_night);
		// The icon and the label of each pair go to dispatchers that map them to the same action,
		// so tapping either one fires it.
		holder.ibtn_note.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_look.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_font.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_full.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_light.setOnClickListener(listener_ibtn_sz);
		holder.ibtn_night.setOnClickListener(listener_ibtn_sz);

		holder.txt_note = (TextView) convertView.findViewById(R.id.txt_note);
		holder.txt_look = (TextView) convertView.findViewById(R.id.txt_look);
		holder.txt_font = (TextView) convertView.findViewById(R.id.txt_font);
		holder.txt_full = (TextView) convertView.findViewById(R.id.txt_full);
		holder.txt_light = (TextView) convertView.findViewById(R.id.txt_light);
		holder.txt_night = (TextView) convertView.findViewById(R.id.txt_night);
		holder.txt_note.setOnClickListener(listener_txt_sz);
		holder.txt_look.setOnClickListener(listener_txt_sz);
		holder.txt_font.setOnClickListener(listener_txt_sz);
		holder.txt_full.setOnClickListener(listener_txt_sz);
		holder.txt_light.setOnClickListener(listener_txt_sz);
		holder.txt_night.setOnClickListener(listener_txt_sz);

		// Sets the day/night pair to the stored screen type before the panel is first shown.
		BrightnessService = new ScreenBrightnessService();
		screenType = BrightnessService.GetscreenType(mActivity);
		setScreenBrightness(screenType);
	}

	/**
	 * Maps each icon's id to its action; an id not listed does nothing.
	 */
	private OnClickListener listener_ibtn_sz = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_note:
				// 笔记
				setNote();
				break;
			case R.id.ibtn_night:
				// 夜间
				setNight();
				break;
			case R.id.ibtn_font:
				// 字号
				setFont();
				break;
			case R.id.ibtn_look:
				// 看题
				setLook();
				break;
			case R.id.ibtn_full:
				// 全屏
				setFullScreen();
				break;

			case R.id.ibtn_light:
				// 亮度
				setLight();
				break;

			}

		}
	};

	private OnClickListener listener_txt_sz = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_note:
				// 笔记
				setNote();
				break;
			case R.id.txt_look:
				// 看题
				setLook();
				break;
			case R.id.txt_font:
				// 字号
				setFont();
				break;
			case R.id.txt_full:
				// 全屏
				setFullScreen();
				break;
			case R.id.txt_light:
				// 亮度
				setLight();
				break;
			case R.id.txt_night:
				// 夜间
				setNight();
				break;

			}

		}
	};

	/**
	 * Alias for this used inside the anonymous listeners, where this would refer to the listener
	 * object itself.
	 */
	private TopicFootSetView setView = this;

	public interface OnFootSetListener {
		void onSetNoteChange(int pageIndex);// 笔记

		void onsetLookChange(int pageIndex);// 题目

		void onsetFontChange(int pageIndex);// 字号

		void onsetFullScreenChange();// 全屏

		void onsetLightChange();// 亮度

		void onsetNightChange();// 昼夜
	}

	/**
	 * Must be set through SetOnFootSetListener before any pair is tapped, because each set method
	 * below calls it without a null check.
	 */
	private OnFootSetListener onFootSetListener;

	/**
	 * 笔记
	 */
	private void setNote() {
		onFootSetListener.onSetNoteChange(pageIndex);
	}

	/**
	 * 看题
	 */
	private void setLook() {
		onFootSetListener.onsetLookChange(pageIndex);
	}

	/**
	 * 字号
	 */
	private void setFont() {
		onFootSetListener.onsetFontChange(pageIndex);
	}

	/**
	 * 全屏
	 */
	private void setFullScreen() {
		onFootSetListener.onsetFullScreenChange();
	}

	/**
	 * 亮度
	 */
	private void setLight() {
		onFootSetListener.onsetLightChange();
	}

	/**
	 * 昼夜
	 */
	private void setNight() {
		onFootSetListener.onsetNightChange();
	}

	/**
	 * A type of 1 shows the day_title label with the foot_rj icon; any other value, including 0,
	 * shows night_title with foot_yj. In both cases the activity is then passed to the brightness
	 * service's setScreen.
	 */
	public void setScreenBrightness(int screenType) {
		if (screenType == 1) {
			holder.txt_night.setText(mContext.getString(R.string.day_title));
			holder.ibtn_night.setImageResource(R.drawable.foot_rj);
		} else {
			holder.txt_night.setText(mContext.getString(R.string.night_title));
			holder.ibtn_night.setImageResource(R.drawable.foot_yj);
		}

		BrightnessService.setScreen(mActivity);

	}

	private class ViewHolder {
		ImageButton ibtn_note, ibtn_look, ibtn_font, ibtn_full, ibtn_light,
				ibtn_night;
		TextView txt_note, txt_look, txt_font, txt_full, txt_light, txt_night;

	}

	public void SetOnFootSetListener(OnFootSetListener onFootSetListener) {
		this.onFootSetListener = onFootSetListener;
	}

	/**
	 * 设置是否看题
	 * 
	 * @param lookflag
	 */
	public void setLookbyflag(boolean lookflag, TopicContentView contentView) {
		// With lookflag true, the label and icon flip between look_title and zuo_title while the
		// answer layout is always shown.
		if (lookflag) {
			if (holder.txt_look.getText().equals(mContext.getString(R.string.look_title))) {
				// 点击看题时候切换背景图
				holder.ibtn_look.setImageResource(R.drawable.foot_zut);
				holder.txt_look.setText(mContext.getString(R.string.zuo_title));
			} else {
				holder.ibtn_look.setImageResource(R.drawable.foot_kt);
				holder.txt_look.setText(mContext.getString(R.string.look_title));
			}
			contentView.setanswer_layoutVisibility(true);
		} else {
			// With lookflag false, label and answer visibility move together: from look_title the
			// label becomes zuo_title and the answers show, and the next such call finds zuo_title
			// and returns to look_title with the answers hidden.
			if (holder.txt_look.getText().equals(mContext.getString(R.string.look_title))) {
				// 点击看题时候切换背景图
				holder.ibtn_look.setImageResource(R.drawable.foot_zut);
				holder.txt_look.setText(mContext.getString(R.string.zuo_title));
				contentView.setanswer_layoutVisibility(true);
			} else {
				holder.ibtn_look.setImageResource(R.drawable.foot_kt);
				holder.txt_look.setText(mContext.getString(R.string.look_title));
				contentView.setanswer_layoutVisibility(false);
			}
		}
	}

	/**
	 * 设置笔记
	 * 
	 * @param noteflag
	 */
	public void setNotebyflag(boolean noteflag) {
		// Only the note icon changes; its label text is left as it is.
		if (noteflag) {
			holder.ibtn_note.setImageResource(R.drawable.foot_bj_selected);
		} else {
			holder.ibtn_note.setImageResource(R.drawable.foot_bj);
		}
	}
}
