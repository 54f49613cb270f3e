package com.quatevo.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatevo.helper.ConvertHelper;
import com.cyteza.android.R;

import java.sql.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 刷新容器类，带“更多”
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_ON_REFRESH = 2;
	private static final int WHAT_DID_REFRESH = 3;

	private static final int WHAT_SET_HEADER_HEIGHT = 4;
	private static final int WHAT_DID_MORE = 5;

	private static final int DEFAULT_HEADER_VIEW_HEIGHT1 = 70;
	private static final int DEFAULT_HEADER_VIEW_HEIGHT2 = 105;

	private static final int HEADER_VIEW_STATE_IDLE = 0;
	private static final int HEADER_VIEW_STATE_NOT_OVER_HEIGHT = 1;
	private static final int HEADER_VIEW_STATE_OVER_HEIGHT = 2;
	private static final int AUTO_INCREMENTAL = 10;


	private RotateAnimation mRotateOTo180Animation;
	private RotateAnimation mRotate180To0Animation;

	private ImageView mHeaderArrowView;
	private TextView mHeaderTextView;
	private View mHeaderLoadingView;
	private TextView mHeaderViewDateView;

	private View mFooterView;
	private TextView mFooterTextView;
	private View mFooterLoadingView;

	private ScrollOverListView mListView;

	private View mHeaderView;
	private LinearLayout.LayoutParams mHeaderViewParams;

	private int mHeaderIncremental;

	private boolean mIsRefreshing;
	private boolean mIsFetchMoreing;
	private boolean mEnableAutoFetchMore;

	private OnPullDownListener mOnPullDownListener;

	private int mHeaderViewState = HEADER_VIEW_STATE_IDLE;

	private static final int START_PULL_DEVIATION = 50;

	private float mMotionDownLastY;
	private boolean mIsDown;
	private boolean mIsPullUpDone;

	private Context context;
	private SharedPreferences sharedata;
	private String sharekey;
	private int top_height;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (dm.widthPixels < 480) {
			top_height = DEFAULT_HEADER_VIEW_HEIGHT1;
		} else {
			top_height = DEFAULT_HEADER_VIEW_HEIGHT2;
		}

		this.context = context;
		initHeaderViewAndFooterViewAndListView(context);
	}

	public void setSharekey(String sharekey){
		this.sharekey = sharekey;
	}

	public void notifyDidLoad() {
		mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
	}

	public void notifydidRefreshing() {
		setHeaderHeight(top_height);
		checkHeaderViewState();
		new ShowHeaderViewTask().run();
	}

	public void notifyDidRefresh() {
		mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
	}

	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 自动加载更多；index 为列表末尾非数据行（页脚）的个数
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mListView.setBottomPosition(index);
	}

	private void initHeaderViewAndFooterViewAndListView(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		// init HeaderView
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, null);
		mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(mHeaderView, 0, mHeaderViewParams);
		mHeaderTextView = (TextView)mHeaderView.findViewById(R.id.txt_pulldown_header);
		mHeaderArrowView = (ImageView)mHeaderView.findViewById(R.id.img_pulldown_header_arrow);
		mHeaderLoadingView = mHeaderView.findViewById(R.id.prog_pulldown_header);
		mHeaderViewDateView = (TextView)mHeaderView.findViewById(R.id.txt_pulldown_header_date);

		// init FooterView; it stays hidden until the list has items.
		mFooterView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
		mFooterTextView = (TextView)mFooterView.findViewById(R.id.txt_pulldown_footer);
		mFooterLoadingView = mFooterView.findViewById(R.id.prog_pulldown_footer);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});

		// rotate animation
		mRotateOTo180Animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateOTo180Animation.setDuration(500);
		mRotateOTo180Animation.setFillAfter(true);
		mRotate180To0Animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotate180To0Animation.setDuration(180);
		mRotate180To0Animation.setFillAfter(true);

		// init ListView; the footer goes in before the activity sets its adapter.
		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.addFooterView(mFooterView, null, false);
		addView(mListView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		mOnPullDownListener = new OnPullDownListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {
			}
		};
	}

	private void fetchMore() {
		if (mIsFetchMoreing) {
			return;
		}
		mIsFetchMoreing = true;
		mFooterTextView.setText("加载中…");
		mFooterLoadingView.setVisibility(View.VISIBLE);
		mOnPullDownListener.onMore();
	}

	private void checkHeaderViewState() {
		if(mHeaderViewParams.height >= top_height) {
			if(mHeaderViewState != HEADER_VIEW_STATE_OVER_HEIGHT) {
				mHeaderViewState = HEADER_VIEW_STATE_OVER_HEIGHT;
				mHeaderArrowView.startAnimation(mRotateOTo180Animation);
				mHeaderTextView.setText("松开可以刷新");
			}
		} else {
			mHeaderTextView.setText("下拉可以刷新");
			if(mHeaderViewState != HEADER_VIEW_STATE_NOT_OVER_HEIGHT
					&& mHeaderViewState != HEADER_VIEW_STATE_IDLE) {
				mHeaderViewState = HEADER_VIEW_STATE_NOT_OVER_HEIGHT;
				mHeaderArrowView.startAnimation(mRotate180To0Animation);
			}
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderIncremental = height;

		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case WHAT_DID_LOAD_DATA:
					if(!mIsRefreshing) {
						setHeaderHeight(0);
						mHeaderTextView.setText("下拉可以刷新");
						mHeaderLoadingView.setVisibility(View.GONE);
						mHeaderViewDateView.setVisibility(View.VISIBLE);

						sharedata = context.getSharedPreferences("updatetime",Context.MODE_PRIVATE);

						String time = sharedata.getString(sharekey,"");
						if(!"".equals(time)){
							Date date;
							try {
								date = ConvertHelper.StringConverToDate(time, "yyyy-MM-dd HH:mm:ss");
								mHeaderViewDateView.setText("更新于："+ConvertHelper.DateConverToString(date,"MM-dd HH:mm"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						mHeaderArrowView.setVisibility(View.VISIBLE);
					}
					mFooterView.setVisibility(mListView.getCount() > mListView.getFooterViewsCount() ? View.VISIBLE : View.GONE);
					break;

				case WHAT_ON_REFRESH:
					setHeaderHeight(top_height);
					mHeaderTextView.setText("更新中");
					mHeaderLoadingView.setVisibility(View.VISIBLE);
					mHeaderArrowView.clearAnimation();
					mHeaderArrowView.setVisibility(View.GONE);
					mOnPullDownListener.onRefresh();
					break;
				case WHAT_DID_REFRESH:
					mIsRefreshing = false;
					setHeaderHeight(0);
					mHeaderViewState = HEADER_VIEW_STATE_IDLE;
					mHeaderArrowView.setVisibility(View.VISIBLE);
					mHeaderLoadingView.setVisibility(View.GONE);
					sharedata = context.getSharedPreferences("updatetime",Context.MODE_PRIVATE);

					String time = sharedata.getString(sharekey,"");
					if(!"".equals(time)){
						Date date;
						try {
							date = ConvertHelper.StringConverToDate(time, "yyyy-MM-dd HH:mm:ss");
							mHeaderViewDateView.setText("更新于："+ConvertHelper.DateConverToString(date,"MM-dd HH:mm"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mFooterView.setVisibility(mListView.getCount() > mListView.getFooterViewsCount() ? View.VISIBLE : View.GONE);
					break;
				case WHAT_SET_HEADER_HEIGHT:
					setHeaderHeight(mHeaderIncremental);
					break;
				case WHAT_DID_MORE:
					mIsFetchMoreing = false;
					mFooterTextView.setText("更多");
					mFooterLoadingView.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		if (mIsRefreshing || (mListView.getCount() - mListView.getFooterViewsCount()) == 0) {
			return false;
		}

		int incremental = Math.abs(delta);
		incremental = (int) Math.ceil(incremental / 2d);
		mHeaderIncremental += incremental;

		if (mHeaderIncremental >= 0) {
			setHeaderHeight(mHeaderIncremental);
			checkHeaderViewState();
		}

		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		if (mEnableAutoFetchMore) {
			fetchMore();
		}
		return false;
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		mIsDown = true;
		mIsPullUpDone = false;
		mMotionDownLastY = ev.getRawY();

		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		if(mIsPullUpDone) {
			return true;
		}

		if((int)Math.abs(ev.getRawY() - mMotionDownLastY) < START_PULL_DEVIATION) {
			return true;
		}

		int incremental = Math.abs(delta);
		incremental = (int) Math.ceil(incremental / 2d);

		if(mHeaderViewParams.height > 0 && delta < 0) {
			mHeaderIncremental -= incremental;

			if(mHeaderIncremental > 0) {
				setHeaderHeight(mHeaderIncremental);
				checkHeaderViewState();
			} else {
				mHeaderViewState = HEADER_VIEW_STATE_IDLE;
				mHeaderIncremental = 0;
				setHeaderHeight(mHeaderIncremental);

				mIsPullUpDone = true;
			}
		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		mIsDown = false;

		if(mHeaderViewParams.height > 0) {
			int offset = mHeaderIncremental - top_height;
			Timer timer = new Timer(true);

			if(offset < 0) {
				timer.scheduleAtFixedRate(new HideHeaderViewTask(), 0, AUTO_INCREMENTAL);
			} else {
				timer.scheduleAtFixedRate(new ShowHeaderViewTask(), 0, AUTO_INCREMENTAL);
			}

			return true;
		}

		return false;
	}

	class HideHeaderViewTask extends TimerTask {
		@Override
		public void run() {
			if(mIsDown) {
				cancel();
			} else {
				mHeaderIncremental -= AUTO_INCREMENTAL;

				if(mHeaderIncremental > 0) {
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
				} else {
					mHeaderIncremental = 0;
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
					cancel();
				}
			}
		}
	}

	class ShowHeaderViewTask extends TimerTask {
		@Override
		public void run() {
			if(mIsDown) {
				cancel();
			} else {
				mHeaderIncremental -= AUTO_INCREMENTAL;

				if(mHeaderIncremental > top_height) {
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
				} else {
					mHeaderIncremental = top_height;
					mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);

					if(!mIsRefreshing) {
						mIsRefreshing = true;
						mUIHandler.sendEmptyMessage(WHAT_ON_REFRESH);
					}

					cancel();
				}
			}
		}
	}

	public interface OnPullDownListener {
		public void onRefresh();
		public void onMore();
	}

}
