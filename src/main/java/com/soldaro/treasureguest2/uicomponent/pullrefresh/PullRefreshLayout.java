/*
 * Adds pull-down and pull-up gestures to a single content child by translating it vertically and
 * sliding two text indicators in from the edges. onInterceptTouchEvent watches every gesture and
 * takes it over once checkStartDrag sees a pull past the touch slop at the matching end of the
 * list. onTouchEvent then moves the content with damping, and release either enters a busy state
 * and calls the listener or animates back to rest. mState, mOffset and the running animator are
 * shared by all of these, and applyOffset is the one method that moves the views.
 */
package com.soldaro.treasureguest2.uicomponent.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one list (a RecyclerView, directly or inside its child). Pulling down at the top calls
 * OnRefreshListener.refreshFinished, pulling up at the bottom calls loadMoreFinished; the layout's
 * own refreshFinished/loadMoreFinished end the matching indicator.
 */
public class PullRefreshLayout extends FrameLayout {
    /**
     * Only one of refresh or load-more can run at a time, and while either is set checkStartDrag
     * refuses new drags.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING_MORE = 2;

    private TextView mHeaderView;
    private TextView mFooterView;
    private OnRefreshListener mListener;
    private int mState = STATE_IDLE;
    private int mTouchSlop;
    // Distance the content must be pulled (after damping) to trigger a callback.
    private int mTriggerDistance;
    /**
     * mDownY is where the press began and mDragStartY is the slop-adjusted point from which the
     * pull is measured; comparing the two tells a pull down from a pull up.
     */
    private float mDownY;
    private float mDragStartY;
    private boolean mIsDragging = false;
    private float mOffset = 0;
    private ValueAnimator mAnimator;

    public interface OnRefreshListener {
        // 下拉刷新
        void refreshFinished();

        // 上拉加载更多
        void loadMoreFinished();
    }

    public PullRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // This is set before the indicators are created because createIndicator uses it as their
        // height; at density 2 it is 100 px.
        mTriggerDistance = (int) (50 * density);

        mHeaderView = createIndicator(context, Gravity.TOP);
        mFooterView = createIndicator(context, Gravity.BOTTOM);
        // The indicators are added in the constructor, before any inflated children, which is why
        // getContentView skips them rather than using a fixed index.
        addView(mHeaderView);
        addView(mFooterView);
        // Places both indicators just outside the view, hidden, with their idle texts, before the
        // first drag.
        applyOffset(0);
    }

    private TextView createIndicator(Context context, int gravity) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(13);
        textView.setTextColor(0xFF999999);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerDistance, gravity);
        textView.setLayoutParams(params);
        textView.setVisibility(View.INVISIBLE);
        return textView;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends the pull-down indicator. Safe to call when no refresh is running.
     */
    public void refreshFinished() {
        // Only a running refresh is ended. The state returns to idle first, so applyOffset shows
        // the idle texts while the content slides from the trigger distance back to 0.
        if (mState == STATE_REFRESHING) {
            mState = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    /**
     * Ends the pull-up indicator. Safe to call when no load is running.
     */
    public void loadMoreFinished() {
        if (mState == STATE_LOADING_MORE) {
            mState = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    /**
     * The child being wrapped: the first one that is not an indicator.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private View getScrollTarget() {
        View content = getContentView();
        View list = findRecyclerView(content);
        // A depth-first search finds the first RecyclerView under the content; if there is none,
        // the content itself decides whether it can still scroll.
        return list != null ? list : content;
    }

    private static View findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View target = getScrollTarget();
        return target != null && !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View target = getScrollTarget();
        return target != null && !target.canScrollVertically(1);
    }

    /**
     * Starts a drag once the finger has moved past the slop in a direction the list cannot scroll.
     */
    private boolean checkStartDrag(float y) {
        // No drag starts while a refresh or load is running, when there is no listener, or when
        // there is no content child.
        if (mState != STATE_IDLE || mListener == null || getContentView() == null) {
            return false;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && canPullDown()) {
            // Shifting the start point by the slop makes the offset begin at 0 instead of jumping:
            // with the press at 300 and a slop of 16, the pull is measured from 316.
            mDragStartY = mDownY + mTouchSlop;
            mIsDragging = true;
        } else if (dy < -mTouchSlop && canPullUp()) {
            mDragStartY = mDownY - mTouchSlop;
            mIsDragging = true;
        }
        if (mIsDragging && mAnimator != null) {
            // A new drag stops any running snap-back animation so it cannot overwrite the finger's
            // offset.
            mAnimator.cancel();
        }
        return mIsDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    checkStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child, which receives a
        // cancel, and later moves go to onTouchEvent.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the press, e.g. an empty area.
                mDownY = ev.getY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Before a drag starts, moves are still consumed so the gesture keeps arriving
                // here until the slop is passed.
                if (!mIsDragging && !checkStartDrag(ev.getY())) {
                    return true;
                }
                // Damped: the content moves half as far as the finger, at most twice the trigger.
                float offset = (ev.getY() - mDragStartY) / 2;
                float max = mTriggerDistance * 2;
                // The direction is fixed when the drag starts: a pull down is clamped to 0..max
                // and a pull up to -max..0, so moving back past the start stops at 0 instead of
                // reversing. With a 100 px trigger, a finger at 520 after a start at 316 gives an
                // offset of 102.
                if (mDragStartY > mDownY) {
                    offset = Math.max(0, Math.min(offset, max));
                } else {
                    offset = Math.min(0, Math.max(offset, -max));
                }
                applyOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    mIsDragging = false;
                    // A CANCEL passes false, so it always snaps back without a callback.
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release(boolean fromUp) {
        // Past the trigger the content is held at the trigger distance while busy; with a trigger
        // of 100, an offset of 102 starts a refresh and 99 snaps back.
        if (fromUp && mOffset >= mTriggerDistance) {
            mState = STATE_REFRESHING;
            animateOffsetTo(mTriggerDistance);
            mHeaderView.setText("正在刷新...");
            // The state is set first: the listener may end it right away.
            if (mListener != null) {
                mListener.refreshFinished();
            }
        } else if (fromUp && mOffset <= -mTriggerDistance) {
            mState = STATE_LOADING_MORE;
            animateOffsetTo(-mTriggerDistance);
            mFooterView.setText("正在加载...");
            if (mListener != null) {
                mListener.loadMoreFinished();
            }
        } else {
            animateOffsetTo(0);
        }
    }

    private void animateOffsetTo(float target) {
        // Cancelling first stops two animators from writing the offset at once. Each new animator
        // starts from the current mOffset and lasts 200 ms, whatever the distance.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> applyOffset((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    private void applyOffset(float offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        // The indicators are one trigger distance tall and sit just outside the view at rest; when
        // the offset equals the trigger, the header reaches translation 0 and is fully visible
        // above the moved content.
        mHeaderView.setTranslationY(offset - mTriggerDistance);
        mFooterView.setTranslationY(offset + mTriggerDistance);
        mHeaderView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        mFooterView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
        // Texts change only while idle, so the busy texts set in release are not overwritten by
        // animation frames.
        if (mState == STATE_IDLE) {
            mHeaderView.setText(offset >= mTriggerDistance ? "释放立即刷新" : "下拉刷新");
            mFooterView.setText(offset <= -mTriggerDistance ? "释放加载更多" : "上拉加载更多");
        }
    }
}
