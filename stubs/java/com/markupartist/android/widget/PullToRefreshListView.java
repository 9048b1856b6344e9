// Stand-in for com.markupartist.android.widget.PullToRefreshListView (markupartist android-pulltorefresh, served by no registry): a ListView whose row 0 is the refresh header; releasing the list after pulling it down past its top calls onRefresh.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private final TextView header;
	private float downY;
	private boolean refreshing;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		header = new TextView(context);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		header.setPadding(pad, pad, pad, pad);
		header.setGravity(Gravity.CENTER);
		header.setText("Tirer pour actualiser");
		// Comme la bibliothèque : l'en-tête est la ligne 0 de la liste
		addHeaderView(header);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete(CharSequence lastUpdated) {
		refreshing = false;
		header.setText(lastUpdated != null ? "Tirer pour actualiser\n" + lastUpdated : "Tirer pour actualiser");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && onRefreshListener != null
				&& getFirstVisiblePosition() == 0 && header.getTop() >= 0 && ev.getY() - downY > header.getHeight()) {
			// Relâchée après avoir été tirée au-delà du haut, en-tête visible : actualisation
			refreshing = true;
			header.setText("Chargement...");
			onRefreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}
}
