/*
 * Keeps one index, currentItem, and rebuilds every child row from the adapter whenever that index,
 * the adapter or the visible count changes. setCurrentItem clamps the index and notifies the
 * changing listeners. Touch handling turns drag distance into calls to setCurrentItem and brackets
 * each drag with scrolling-listener calls. Taps map back to adapter indices through firstIndex,
 * which the latest rebuild sets.
 */
package com.bririlin.jintian.kankan.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.bririlin.jintian.kankan.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: a column of the adapter's item views with the current item in the middle
 * (the others dimmed, empty items past either end). A vertical drag moves the current item one
 * step per item height; a tap on an item reports its index to the clicking listeners.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	/**
	 * setViewAdapter leaves this as it is, so after an adapter swap it can point past the new
	 * items until setCurrentItem is called.
	 */
	private int currentItem = 0;
	private int visibleItems = 5;
	/** Adapter index of the first row shown. */
	private int firstIndex;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final int touchSlop;
	private float downY;
	/**
	 * Index at touch-down. Each move sets the item from this base plus the whole offset since the
	 * down event, so rounding does not build up across moves.
	 */
	private int downItem;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index (kept within the adapter's items) and notifies the changing listeners. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// With 7 items, 9 becomes 6 and -2 becomes 0. An unchanged index returns without
		// rebuilding or notifying.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuild() {
		// Every row is recreated on each call, with null passed as convertView, so adapter views
		// are never reused.
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// With currentItem 0 and 5 visible rows, firstIndex is -2 and rows -2 to 2 are built, the
		// first two empty. An even count such as 4 puts the current row one place below the
		// middle.
		firstIndex = currentItem - visibleItems / 2;
		for (int i = firstIndex; i < firstIndex + visibleItems; i++) {
			View item = i >= 0 && i < count
					? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The wheel handles every touch itself.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downItem = currentItem;
				scrolling = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up, which selects later items. With 40-pixel
				// rows, downItem 3 and a 100-pixel upward drag, 100/40 = 2.5 truncates to 2,
				// giving item 5.
				float dy = downY - event.getY();
				if (!scrolling && Math.abs(dy) > touchSlop) {
					scrolling = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				if (scrolling) {
					setCurrentItem(downItem + (int) (dy / itemHeight()));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					itemTapped(event.getY());
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void itemTapped(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int index = firstIndex + i;
			// Empty rows past either end have indices outside the adapter, so tapping them reports
			// nothing.
			if (y >= child.getTop() && y < child.getBottom()
					&& index >= 0 && index < viewAdapter.getItemsCount()) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(this, index);
				}
				return;
			}
		}
	}

	private int itemHeight() {
		// Before layout the first row has height 0. The fallback of 1 keeps the division finite
		// and makes each pixel of drag count as one item.
		int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		return h > 0 ? h : 1;
	}
}
