/*
 * Turns a list into a pull-to-refresh container: a header view sits above a ScrollOverListView,
 * and touch callbacks from that list resize the header by half of each finger movement. On
 * release, a timer task shrinks the header step by step. It either collapses to zero or settles at
 * top_height and starts a refresh. The timer thread never touches views directly; it changes
 * mHeaderIncremental and posts messages to mUIHandler, which applies the height and runs listener
 * callbacks. Callers report progress with notifyDidLoad and notifyDidRefresh, which also show the
 * last update time saved under sharekey.
 */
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
 * 刷新容器类
 */
public class PullDownTopView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {
    /**
     * Message codes handled by mUIHandler; the timer tasks and the notify methods use them to move
     * work onto the handler's thread.
     */
    private static final int WHAT_DID_LOAD_DATA = 1;
    private static final int WHAT_ON_REFRESH = 2;
    private static final int WHAT_DID_REFRESH = 3;

    private static final int WHAT_SET_HEADER_HEIGHT = 4;

    /**
     * Header heights in raw pixels, used directly as LayoutParams.height: the smaller one for
     * narrow screens, the larger one otherwise.
     */
    private static final int DEFAULT_HEADER_VIEW_HEIGHT1 = 70;
    private static final int DEFAULT_HEADER_VIEW_HEIGHT2 = 105;

    /**
     * Arrow states: IDLE before any crossing, OVER_HEIGHT once the header reaches top_height,
     * NOT_OVER_HEIGHT after it drops back below.
     */
    private static final int HEADER_VIEW_STATE_IDLE = 0;
    private static final int HEADER_VIEW_STATE_NOT_OVER_HEIGHT = 1;
    private static final int HEADER_VIEW_STATE_OVER_HEIGHT = 2;
    /**
     * Pixels removed per timer tick, and also the tick period in milliseconds.
     */
    private static final int AUTO_INCREMENTAL = 10;


    private RotateAnimation mRotateOTo180Animation;
    private RotateAnimation mRotate180To0Animation;

    private ImageView mHeaderArrowView;
    private TextView mHeaderTextView;
    private View mHeaderLoadingView;
    private TextView mHeaderViewDateView;

    private ScrollOverListView mListView;

    private View mHeaderView;
    private LinearLayout.LayoutParams mHeaderViewParams;

    /**
     * Working header height in pixels, shared by touch callbacks, timer tasks and the
     * WHAT_SET_HEADER_HEIGHT handler.
     */
    private int mHeaderIncremental;

    /**
     * True from the moment a show task schedules WHAT_ON_REFRESH until WHAT_DID_REFRESH is
     * handled; while set, pulling down is ignored.
     */
    private boolean mIsRefreshing;

    private OnPullDownTopListener mOnPullDownListener;

    private int mHeaderViewState = HEADER_VIEW_STATE_IDLE;

    /**
     * Minimum vertical distance in pixels from the touch-down point before moves can shrink the
     * header.
     */
    private static final int START_PULL_DEVIATION = 50;

    private float mMotionDownLastY;
    private boolean mIsDown;
    /**
     * Set once an upward push collapses the header, so the rest of that gesture is consumed
     * without further resizing.
     */
    private boolean mIsPullUpDone;

    private Context context;
    private SharedPreferences sharedata;
    private String sharekey;
    private int top_height;

    public PullDownTopView(Context context) {
        super(context);

        // Chooses the refresh threshold and the settled header height from the screen width in
        // pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm.widthPixels <= 480) {
            top_height = DEFAULT_HEADER_VIEW_HEIGHT1;
        } else {
            top_height = DEFAULT_HEADER_VIEW_HEIGHT2;
        }

        this.context = context;
        initHeaderViewAndFooterViewAndListView(context);
    }

    public PullDownTopView(Context context, AttributeSet attrs) {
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

    /**
     * Starts a refresh without a gesture. setHeaderHeight sets mHeaderIncremental to top_height,
     * and the single direct run then takes it to top_height minus 10. That value is not above
     * top_height, so it is clamped back and WHAT_ON_REFRESH is posted unless a refresh is already
     * running.
     */
    public void notifydidRefreshing() {
        setHeaderHeight(top_height);
        checkHeaderViewState();
        new ShowHeaderViewTask().run();
    }

    public void notifyDidRefresh() {
        mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
    }

    public void setOnPullDownListener(OnPullDownTopListener listener) {
        mOnPullDownListener = listener;
    }

    public ListView getListView() {
        return mListView;
    }

    private void initHeaderViewAndFooterViewAndListView(Context context) {
        // init PullDownView.
        // we need to the vertical alignment.
        setOrientation(LinearLayout.VERTICAL);

        // init HeaderView
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.pulldown_header, null);
        mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 keeps the header above the list, which fills the remaining space.
        addView(mHeaderView, 0, mHeaderViewParams);
        mHeaderTextView = (TextView)mHeaderView.findViewById(R.id.txt_pulldown_header);
        mHeaderArrowView = (ImageView)mHeaderView.findViewById(R.id.img_pulldown_header_arrow);
        mHeaderLoadingView = mHeaderView.findViewById(R.id.prog_pulldown_header);
        mHeaderViewDateView = (TextView)mHeaderView.findViewById(R.id.txt_pulldown_header_date);

        // rotate animation
        mRotateOTo180Animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the arrow at its final angle until the opposite animation or
        // clearAnimation runs.
        mRotateOTo180Animation.setDuration(500);
        mRotateOTo180Animation.setFillAfter(true);
        mRotate180To0Animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotate180To0Animation.setDuration(180);
        mRotate180To0Animation.setFillAfter(true);

        // init ListView
        mListView = new ScrollOverListView(context);
        mListView.setOnScrollOverListener(this);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        addView(mListView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // A no-op default lets WHAT_ON_REFRESH call the listener without a null check.
        mOnPullDownListener = new OnPullDownTopListener() {
            @Override
            public void onRefresh() {
            }
        };
    }

    /**
     * At or above top_height, the arrow flips and the release text appears once per crossing.
     * Below it, the pull text is set on every call, but the arrow only turns back when the state
     * was OVER_HEIGHT, so a first pull from IDLE does not rotate it.
     */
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

    /**
     * Keeps mHeaderIncremental and the layout height equal, so later increments start from the
     * height actually shown.
     */
    private void setHeaderHeight(int height) {
        mHeaderIncremental = height;

        mHeaderViewParams.height = height;
        mHeaderView.setLayoutParams(mHeaderViewParams);
    }

    /**
     * Runs on the thread that created the view, so every layout change and listener call requested
     * by the timer thread happens here.
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case WHAT_DID_LOAD_DATA:
                    // this step need to judge the ListView status whether on
                    // refreshing. if not on refreshing, so we can default
                    if(!mIsRefreshing) {
                        // Skipped during a refresh so a data load does not collapse the header
                        // while the loading view is showing.
                        setHeaderHeight(0);
                        mHeaderTextView.setText("下拉可以刷新");
                        mHeaderLoadingView.setVisibility(View.GONE);
                        mHeaderViewDateView.setVisibility(View.VISIBLE);

                        sharedata = context.getSharedPreferences("updatetime",Context.MODE_PRIVATE);

                        // An empty stored value leaves the date text as it was. A value that fails
                        // to parse is printed and also leaves it unchanged.
                        String time = sharedata.getString(sharekey,"");
                        if(!"".equals(time)){
                            Date date;
                            try {
                                // Reads the stored "yyyy-MM-dd HH:mm:ss" value and redisplays it
                                // as month-day hour:minute.
                                date = ConvertHelper.StringConverToDate(time, "yyyy-MM-dd HH:mm:ss");
                                mHeaderViewDateView.setText("更新于："+ConvertHelper.DateConverToString(date,"MM-dd HH:mm"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        mHeaderArrowView.setVisibility(View.VISIBLE);
                    }
                    break;

                case WHAT_ON_REFRESH:
                    // Pins the header at top_height with the loading view showing, then hands off
                    // to the listener; the header stays pinned until notifyDidRefresh.
                    setHeaderHeight(top_height);
                    mHeaderTextView.setText("更新中");
                    mHeaderLoadingView.setVisibility(View.VISIBLE);
                    mHeaderArrowView.clearAnimation();
                    mHeaderArrowView.setVisibility(View.GONE);
                    mOnPullDownListener.onRefresh();
                    break;
                case WHAT_DID_REFRESH:
                    // Clearing the flag re-enables pull-down, and resetting to IDLE means the next
                    // pull does not play the flip-back animation.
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
                    break;
                case WHAT_SET_HEADER_HEIGHT:
                    setHeaderHeight(mHeaderIncremental);
                    break;
            }
        }
    };

    @Override
    public boolean onListViewTopAndPullDown(int delta) {
        // No pull while refreshing or when the list holds only footer rows.
        if (mIsRefreshing || (mListView.getCount() - mListView.getFooterViewsCount()) == 0) {
            return false;
        }

        int incremental = Math.abs(delta);
        // Half of the movement, rounded up: a delta of -7 gives ceil(3.5) = 4 pixels.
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

        // Moves within 50 px of the down point are consumed without resizing.
        if((int)Math.abs(ev.getRawY() - mMotionDownLastY) < START_PULL_DEVIATION) {
            return true;
        }

        int incremental = Math.abs(delta);
        incremental = (int) Math.ceil(incremental / 2d);

        // Only an upward move (negative delta) with the header visible shrinks it. Anything else
        // returns false.
        if(mHeaderViewParams.height > 0 && delta < 0) {
            mHeaderIncremental -= incremental;

            if(mHeaderIncremental > 0) {
                setHeaderHeight(mHeaderIncremental);
                checkHeaderViewState();
            } else {
                mHeaderViewState = HEADER_VIEW_STATE_IDLE;
                mHeaderIncremental = 0;
                setHeaderHeight(mHeaderIncremental);

                // The header is fully collapsed; later moves in this gesture return true
                // immediately.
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
            // Chooses the animation by comparing against the threshold. With top_height 70, a 40
            // px header hides: 30, 20, 10, then 0. A 95 px header shows: 85, 75, then 65 is
            // clamped to 70 and a refresh starts.
            int offset = mHeaderIncremental - top_height;
            // A daemon timer, so a pending animation does not keep the process alive; each task
            // cancels itself when it finishes.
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
            // A new touch-down sets mIsDown, which stops the animation so the finger takes over
            // the header height.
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

                // Shrinks toward top_height rather than zero. The flag is set here, before the
                // message is handled, so a second task reaching the threshold does not post
                // another refresh.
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

    /**
     * Called on the handler's thread when the header settles at top_height; the implementer must
     * later call notifyDidRefresh to collapse it.
     */
    public interface OnPullDownTopListener {
        public void onRefresh();
    }

}
