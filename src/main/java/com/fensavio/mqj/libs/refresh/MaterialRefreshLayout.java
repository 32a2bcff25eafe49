/*
 * onInterceptTouchEvent records where a touch starts and takes over the gesture once it moves past
 * the touch slop in a direction the first child can no longer scroll. onTouchEvent then drags that
 * child by half the distance and, on release, starts a refresh or a load-more if the distance
 * passes 70 dp. While isRefreshing or isLoadMoreing is set, the layout ignores gestures until
 * finishRefresh or finishRefreshLoadMore clears the flag.
 */
package com.fensavio.mqj.libs.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fensavio.mqj.R;

/**
 * 下拉刷新、上拉加载更多：内容视图在顶部时下拉超过阈值调用onRefresh，
 * 开启加载更多且内容到底时上拉超过阈值调用onRefreshLoadMore
 */
public class MaterialRefreshLayout extends FrameLayout {

	private MaterialRefreshListener mListener;
	private boolean isLoadMore;
	private boolean isRefreshing;
	private boolean isLoadMoreing;
	private float mDownY;
	private final int mTouchSlop;
	private final float mThreshold;

	public MaterialRefreshLayout(Context context) {
		this(context, null);
	}

	public MaterialRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout);
		isLoadMore = a.getBoolean(R.styleable.MaterialRefreshLayout_isLoadMore, false);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 70 dp in pixels, for example 210 px at density 3.
		mThreshold = 70 * context.getResources().getDisplayMetrics().density;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	public void setMaterialRefreshListener(MaterialRefreshListener listener) {
		mListener = listener;
	}

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View content = getContent();
		// While a refresh or load-more runs, touches pass straight to the content.
		if (content == null || isRefreshing || isLoadMoreing) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			// A downward pull is taken only when the content cannot scroll further up, that is,
			// when it is at its top.
			if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
				return true;
			}
			// An upward pull is taken only when load-more is on and the content is at its bottom.
			if (dy < -mTouchSlop && isLoadMore && !content.canScrollVertically(1)) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getContent();
		if (content == null || isRefreshing || isLoadMoreing) {
			return super.onTouchEvent(ev);
		}
		// mDownY comes from the ACTION_DOWN seen in onInterceptTouchEvent.
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// The content moves at half speed, so pulling 300 px moves it 150 px.
			content.setTranslationY(dy / 2);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The content snaps back on release whether or not an action starts.
			content.setTranslationY(0);
			// A downward pull is checked first; at density 3, a 300 px pull passes the 210 px
			// threshold and starts a refresh.
			if (dy > mThreshold) {
				isRefreshing = true;
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (-dy > mThreshold && isLoadMore) {
				isLoadMoreing = true;
				if (mListener != null) {
					mListener.onRefreshLoadMore(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void finishRefresh() {
		// Only a running refresh is ended, so a repeated call does not call onfinish again.
		if (isRefreshing) {
			isRefreshing = false;
			if (mListener != null) {
				mListener.onfinish();
			}
		}
	}

	public void finishRefreshLoadMore() {
		if (isLoadMoreing) {
			isLoadMoreing = false;
			if (mListener != null) {
				mListener.onfinish();
			}
		}
	}
}
