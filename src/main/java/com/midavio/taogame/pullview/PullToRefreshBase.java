/*
 * Stacks a hidden header, the refreshable list or grid and a hidden footer, and turns a vertical
 * drag into pull-to-refresh. onInterceptTouchEvent takes over a gesture only once the drag passes
 * the touch slop while the list sits at its top (pulling down) or at its end (pulling up).
 * onTouchEvent then shows the pull or release label against a 60 dp threshold; on release past it,
 * it marks refreshing and calls the listener. Both handlers share mDownY, mPull and mRefreshing,
 * and onRefreshComplete must be called before another pull can start.
 */
package com.midavio.taogame.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavio.taogame.R;

/**
 * A vertical container of a header, the refreshable list or grid and a footer. Pulling down while
 * the content is at its top, or up while it is at its end, further than a threshold and letting
 * go calls the listener; the header or footer then shows until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Indexed by the showState state (0 pull, 1 release, 2 refreshing), so both tables must keep
	 * this order.
	 */
	private static final int[] HEADER_LABELS = { R.string.pull_to_refresh_pull_label,
			R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label };
	private static final int[] FOOTER_LABELS = { R.string.pull_to_refresh_from_bottom_pull_label,
			R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label };

	private final T mRefreshableView;
	private final View mHeader;
	private final View mFooter;
	private final int mTouchSlop;
	/**
	 * Pull distance in pixels that triggers a refresh: 60 dp, so 120 px at density 2.0.
	 */
	private final int mThreshold;
	private OnRefreshListener2<T> mListener;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPull;
	/**
	 * Set when a refresh starts and cleared only by onRefreshComplete; while it is set, startPull
	 * starts no new pull.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = createLoadingView(R.drawable.pulltorefresh_down_arrow);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createLoadingView(R.drawable.pulltorefresh_up_arrow);
		addView(mHeader);
		// Weight 1 with zero height lets the inner view fill whatever space the visible header and
		// footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	/** Builds the inner view; the XML attributes of this element are handed on to it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private View createLoadingView(int arrow) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		((ImageView) v.findViewById(R.id.pull_to_refresh_image)).setImageResource(arrow);
		v.setVisibility(GONE);
		return v;
	}

	/** state: 0 pull, 1 release, 2 refreshing. */
	private void showState(int state) {
		View v = mPull > 0 ? mHeader : mFooter;
		v.setVisibility(VISIBLE);
		((TextView) v.findViewById(R.id.pull_to_refresh_text)).setText((mPull > 0 ? HEADER_LABELS : FOOTER_LABELS)[state]);
		View arrow = v.findViewById(R.id.pull_to_refresh_image);
		arrow.setVisibility(state == 2 ? GONE : VISIBLE);
		arrow.setRotation(state == 1 ? 180 : 0);
		v.findViewById(R.id.pull_to_refresh_progress).setVisibility(state == 2 ? VISIBLE : GONE);
	}

	/** An empty list, or one not laid out yet, is at its top and at its end. */
	private boolean isReadyForPull(boolean down) {
		// Requires the inner view to be an AbsListView, which both ListView and GridView are.
		AbsListView lv = (AbsListView) mRefreshableView;
		int n = lv.getChildCount();
		if (lv.getCount() == 0 || n == 0) {
			return true;
		}
		if (down) {
			return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
		}
		return lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	private void startPull(float dy) {
		// A pull starts only after a drag larger than the slop, toward the end the list is ready
		// at. For example, dy = -30 with a slop of 16 checks the list's end and sets mPull to -1.
		if (!mRefreshing && Math.abs(dy) > mTouchSlop && isReadyForPull(dy > 0)) {
			mPull = dy > 0 ? 1 : -1;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
			startPull(ev.getY() - mDownY);
		}
		// Returning true once mPull is set takes the rest of the gesture away from the list, so
		// later events go to onTouchEvent.
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Multiplying by mPull makes the distance positive in the pull direction. With mPull -1, a
		// finger moving from y 500 to 380 gives pulled = 120.
		float pulled = (ev.getY() - mDownY) * mPull;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0) {
				startPull(ev.getY() - mDownY);
			} else {
				showState(pulled >= mThreshold ? 1 : 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never triggers a refresh. Neither does a release short of the threshold,
			// which instead hides the indicator unless a refresh is already running.
			if (mPull != 0 && pulled >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				showState(2);
				if (mListener != null) {
					if (mPull > 0) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				}
			} else if (!mRefreshing) {
				onRefreshComplete();
			}
			mPull = 0;
			break;
		}
		return true;
	}
}
