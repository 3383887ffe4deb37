/*
 * onTouchEvent drives both ends of the list. A drag at the top resizes the header view held in a
 * zero-height row. A drag at the end adds up an upward distance that moves the footer between its
 * states. mRefreshing and mPullLoading mark a request in progress and block new ones until the
 * host calls stopRefresh or stopLoadMore. With no listener set, the states still change but
 * nothing is called.
 */
package com.quavemex.horticulture.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavemex.horticulture.R;

/**
 * ListView with a pull-down refresh header (layout xlistview_header) and a load-more footer
 * (XListViewFooter): pulling the header past its content height and releasing calls onRefresh;
 * pulling up at the end of the list, or tapping the footer, calls onLoadMore.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Header height grows by the finger distance divided by this value, so an 18 px drag adds 10
	 * px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 下拉阻尼
	/**
	 * Upward drag, in raw pixels at the end of the list, needed before a release starts loading.
	 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;
	private LinearLayout mHeaderView;
	private View mHeaderContent, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private XListViewFooter mFooterView;
	/**
	 * mLastY of -1 means no gesture is in progress; mPullUp sums the upward movement in the
	 * current gesture.
	 */
	private float mLastY = -1, mPullUp;
	private boolean mRefreshing, mPullLoading, mEnablePullLoad;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// Bottom gravity keeps the header content at the lower edge while the header grows or
		// shrinks.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// A ListView measures a row whose own height is 0 at full height, so the pulled height is
		// set on the header inside the row.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView, LayoutParams.MATCH_PARENT, 0);
		addHeaderView(headerRow, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// The footer row stays in the list, but its content is hidden until
		// setPullLoadEnable(true) is called.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.hide();
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		// Must follow every onRefresh, because no new pull-to-refresh starts while mRefreshing is
		// true.
		setHeaderState(R.string.xlistview_header_hint_normal, false);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		// Must follow every onLoadMore, because startLoadMore does nothing while mPullLoading is
		// true.
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// Stops a tap or a release during a load from calling onLoadMore twice.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setState(XListViewFooter.STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamps negative heights from an upward drag to 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int hint, boolean loading) {
		mHeaderHint.setText(hint);
		mHeaderArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A child may have taken the DOWN, so the first event seen starts the gesture.
		if (mLastY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mPullUp = 0;
		}
		// Read before the switch, so the hint during a move reflects the height before this event.
		int height = mHeaderView.getLayoutParams().height;
		// getCount includes the header and footer rows, so this is true once the footer row is
		// visible.
		boolean atEnd = getLastVisiblePosition() == getCount() - 1;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the drag while the first row shows and the header is already open
			// or the finger moves down. For example, height 0 and a 36 px downward move give
			// height 20.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				setHeaderState(height > mHeaderContent.getHeight() ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal, false);
				// Keeps the list at its top so the drag resizes the header instead of scrolling
				// rows.
				setSelection(0);
			} else if (atEnd) {
				// A finger moving up gives a negative deltaY, so mPullUp grows.
				mPullUp -= deltaY;
				if (mEnablePullLoad && !mPullLoading) {
					mFooterView.setState(mPullUp > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
							: XListViewFooter.STATE_NORMAL);
				}
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			// Example: with content height 80, a release at height 100 starts a refresh and holds
			// the header at 80, while a release at 60 collapses it.
			if (!mRefreshing && height > 0 && height > mHeaderContent.getHeight()) {
				mRefreshing = true;
				setHeaderHeight(mHeaderContent.getHeight());
				setHeaderState(R.string.xlistview_header_hint_loading, true);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			// For example, 60 px of upward drag at the end passes the 50 px threshold and starts a
			// load.
			if (atEnd && mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			break;
		}
		// The list still receives every event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
