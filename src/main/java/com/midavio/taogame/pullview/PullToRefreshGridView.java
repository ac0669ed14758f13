package com.midavio.taogame.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.midavio.taogame.R;

/** Pull-to-refresh GridView; numColumns and the other GridView attributes of the element reach the inner grid. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}
}
