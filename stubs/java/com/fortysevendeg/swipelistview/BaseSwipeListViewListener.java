// Stand-in for SwipeListView's listener base class (com.fortysevendeg.swipelistview),
// written from the app's calls only: MyProductsActivity overrides onClickFrontView.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** Called when the front view of the row at position is clicked. Does nothing here. */
    public void onClickFrontView(int position) {
    }
}
