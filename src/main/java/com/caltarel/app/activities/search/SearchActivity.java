/*
 * A search screen. A SearchView, moved into the action bar, sends each submitted query to
 * SearchAdapter, and its results fill the list. The adapter's request callback calls back into
 * showLoading, hideLoading and showEmptyResults, which are marked to run on the UI thread. Tapping
 * a result opens its detail view with the adapter's result list and the tapped position.
 */
package com.caltarel.app.activities.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.NavigationController;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search)

public class SearchActivity extends Activity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @ViewById
    ListView listview;
    @Bean
    SearchAdapter adapter;
    @App
    CaltaRelApplication app;

    @ViewById
    SearchView searchview;

    @ViewById
    View searchLayout;

    @ViewById
    TextView emptyView;

    @ViewById
    ProgressBar progressBar;

    @UiThread
    void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideLoading() {
        progressBar.setVisibility(View.INVISIBLE);
    }


    @AfterViews
    void initListeners() {
        setTitle("");
        // The spinner stays hidden until a query is submitted.
        hideLoading();

        searchview.setIconifiedByDefault(false);
        searchview.setOnQueryTextListener(this);
        searchview.setOnCloseListener(this);

        listview.setAdapter(adapter);

        // setDisplayOptions replaces the whole set of flags, so the up arrow has to be re-enabled
        // separately at the end.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // A view can have only one parent, so searchLayout is detached from the inflated layout
        // before it becomes the action bar's custom view.
        ViewGroup vg = (ViewGroup) searchLayout.getParent();
        vg.removeView(searchLayout);

        getActionBar().setCustomView(searchLayout);

        emptyView.setVisibility(View.INVISIBLE);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen rather than navigating to a parent activity.
                finish();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView apply its own close behaviour after the adapter is
        // reattached.
        listview.setAdapter(adapter);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // clearResults is posted to the UI thread and search runs on a background thread. The
        // response callback replaces the list in either case.
        adapter.clearResults();
        adapter.search(query);

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so the results can be seen; returning false leaves the default submit
        // handling to the SearchView.
        imm.hideSoftInputFromWindow(searchview.getWindowToken(), 0);



        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Editing the text only clears the results when the field is emptied; a new search is sent
        // only on submit.
        if (newText.length() == 0) {
            adapter.clearResults();
            emptyView.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    @ItemClick
    void listviewItemClicked(int position) {
        // The detail view gets the adapter's current result list and a position into it.
        NavigationController.showSearchProductDetail(this, adapter.products, position);
    }

    @UiThread
    public void showEmptyResults(boolean toHideList) {
        if (toHideList) {
            // The message quotes whatever text is in the search field at the moment it is shown.
            String tStr = String.format("Your search '%s' did not match any products.", searchview.getQuery());
            emptyView.setText(tStr);
            listview.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else {
            listview.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Click
    void backButton() {
        finish();
    }

}
