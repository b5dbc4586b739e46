/*
 * Tracks a pull at the top by resizing a header row, and asks OnRefreshListener to refresh once
 * the pull passes a threshold. Scrolling to the footer while more pages remain asks OnLoadListener
 * for the next page. isRefreshing and isLoading block repeat requests until the host calls
 * onRefreshComplete or onLoadComplete. loadEnable stays false until setResultSize reports a full
 * page.
 */
package com.bririlin.jintian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加載的 ListView。頭部是第 0 行，所以點擊位置要減 1。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    /** 每頁條數 */
    private static final int PAGE_SIZE = 10;

    private TextView header;
    private TextView footer;
    private int headerHeight; // 刷新時頭部的高度，也是觸發刷新的下拉距離

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    private boolean isRefreshing;
    private boolean isLoading;
    private boolean loadEnable; // 還有更多可加載
    private boolean pulling;
    private float startY;

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Starts at height 0, so the header stays invisible until a pull resizes it.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // The footer keeps the same fixed height as a refreshing header, 50dp converted to pixels.
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void onRefreshComplete() {
        // Must be called after every refresh; until then touches cannot start a new pull and no
        // page load begins.
        isRefreshing = false;
        setHeaderHeight(0);
    }

    public void onLoadComplete() {
        isLoading = false;
    }

    /** 0：沒有數據；不足一頁：已全部加載；否則滑到底部加載更多 */
    public void setResultSize(int resultSize) {
        // With 10 per page, a page of 7 ends paging with the all-loaded text. A final page of
        // exactly 10 still enables one more load; its result of 0 then shows the no-more text.
        if (resultSize == 0) {
            loadEnable = false;
            footer.setText("沒有更多數據了");
        } else if (resultSize < PAGE_SIZE) {
            loadEnable = false;
            footer.setText("已加載全部");
        } else {
            loadEnable = true;
            footer.setText("上拉加載更多");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = isAtTop();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing) {
                    break;
                }
                if (!pulling && isAtTop()) {
                    pulling = true;
                    // Reaching the top mid-gesture restarts the measurement here, so the pull
                    // counts only movement made while at the top.
                    startY = ev.getY();
                }
                if (pulling) {
                    // Half the finger movement, so a 50dp threshold needs about 100dp of drag; an
                    // upward move gives a negative pull and a zero-height header.
                    int pull = (int) ((ev.getY() - startY) / 2);
                    setHeaderHeight(Math.max(pull, 0));
                    header.setText(pull >= headerHeight ? "鬆開刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && !isRefreshing) {
                    // The header's last height decides: at or past the threshold it stays at
                    // refresh height and the listener fires; otherwise it collapses.
                    if (header.getLayoutParams().height >= headerHeight) {
                        isRefreshing = true;
                        setHeaderHeight(headerHeight);
                        header.setText("正在刷新...");
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                pulling = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // Position 0 is the header, and its top at or below the top padding means nothing is
        // scrolled off; an empty list counts as at top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑到最後一行時加載下一頁
        if (scrollState == SCROLL_STATE_IDLE && loadEnable && !isLoading && !isRefreshing
                && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            footer.setText("正在加載...");
            if (onLoadListener != null) {
                onLoadListener.onLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
