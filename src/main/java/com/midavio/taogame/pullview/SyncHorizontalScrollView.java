/*
 * Builds a row of radio buttons, one per label, each a screen width divided by count wide, above
 * an indicator of the same width. A tap on a label, real or through performLabelClick, checks and
 * colours it and slides the indicator under it. It also scrolls the row to centre the label, turns
 * the ViewPager to the same index and passes the index to the listener. setSomeParam must run
 * before any tap, since it creates the labels and sets the listener.
 */
package com.midavio.taogame.pullview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midavio.taogame.R;

/**
 * A scrolling row of labels, a given number of them across the screen, with an indicator under the
 * chosen one. Choosing a label tells the SyncHVCListener its index and turns the ViewPager to it.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private RadioGroup mLabels;
	private View mIndicator;
	private View mLeftArrow;
	private View mRightArrow;
	private ViewPager mViewPager;
	private SyncHVCListener mListener;
	private int mItemWidth;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(ViewPager viewPager, View leftArrow, View rightArrow, String[] labels, int count,
			Activity activity, SyncHVCListener listener) {
		mViewPager = viewPager;
		mLeftArrow = leftArrow;
		mRightArrow = rightArrow;
		mListener = listener;
		// With a 1080-pixel-wide screen and a count of 4, each label and the indicator are 270 px
		// wide.
		mItemWidth = activity.getResources().getDisplayMetrics().widthPixels / count;
		LayoutInflater inflater = LayoutInflater.from(activity);
		removeAllViews();
		View nav = inflater.inflate(R.layout.sync_hsv_item, this, false);
		addView(nav);
		mLabels = (RadioGroup) nav.findViewById(R.id.rg_nav_content);
		mIndicator = nav.findViewById(R.id.iv_nav_indicator);
		mIndicator.getLayoutParams().width = mItemWidth;
		for (int i = 0; i < labels.length; i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.sync_nav_radiogroup_item, mLabels, false);
			rb.setId(i);
			rb.setText(labels[i]);
			rb.getLayoutParams().width = mItemWidth;
			rb.setOnClickListener(mLabelClick);
			mLabels.addView(rb);
		}
		mark(0);
	}

	/** Acts as a tap on the label at index. */
	public void performLabelClick(int index) {
		mLabels.getChildAt(index).performClick();
	}

	private final OnClickListener mLabelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = mLabels.indexOfChild(v);
			mark(index);
			if (mViewPager != null) {
				mViewPager.setCurrentItem(index);
			}
			mListener.refreshActivity(String.valueOf(index));
		}
	};

	private void mark(final int index) {
		for (int i = 0; i < mLabels.getChildCount(); i++) {
			RadioButton rb = (RadioButton) mLabels.getChildAt(i);
			rb.setChecked(i == index);
			rb.setTextColor(getResources().getColor(i == index ? R.color.tab_on : R.color.tab_off));
		}
		// The indicator moves by whole label widths: index 2 puts it 540 px from the left when
		// labels are 270 px.
		mIndicator.setTranslationX(index * mItemWidth);
		// Posted so that it also works before the first layout; centres the label when it can.
		post(new Runnable() {
			@Override
			public void run() {
				// Centres the label in view. With label width 270, view width 1080 and index 5, x
				// = 1350 - 405 = 945; HorizontalScrollView clamps any value outside its scroll
				// range.
				smoothScrollTo(index * mItemWidth - (getWidth() - mItemWidth) / 2, 0);
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mLeftArrow != null) {
			mLeftArrow.setVisibility(l > 0 ? VISIBLE : INVISIBLE);
		}
		if (mRightArrow != null) {
			// The right arrow stays visible while the scroll offset plus the visible width is
			// still short of the full row width.
			mRightArrow.setVisibility(l + getWidth() < getChildAt(0).getWidth() ? VISIBLE : INVISIBLE);
		}
	}
}
