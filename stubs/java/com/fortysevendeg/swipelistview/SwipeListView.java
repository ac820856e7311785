// Stand-in for the SwipeListView library's list (com.fortysevendeg.swipelistview.SwipeListView),
// written from the app's calls only. A plain ListView: no swiping; an item click counts as a
// click on the row's front view and reaches the listener's onClickFrontView(position).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwipeListView extends ListView {

    private BaseSwipeListViewListener swipeListViewListener;

    public SwipeListView(Context context) {
        super(context);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (swipeListViewListener != null) {
                    swipeListViewListener.onClickFrontView(position);
                }
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.swipeListViewListener = listener;
    }

    /** Rows never open in this stand-in, so there is nothing to close. */
    public void closeOpenedItems() {
    }
}
