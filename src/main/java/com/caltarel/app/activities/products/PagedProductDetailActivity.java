/*
 * Shows products one per page in a ViewPager, starting at startIndex; both come in as intent
 * extras. Each page is a ProductDetailFragment bound to the product at that index. Previous and
 * next move one page within bounds, and the scroll listener shows or hides those buttons and the
 * buy button for the page being scrolled. Buy opens the product url in a web view, and the email
 * item sends the current product.
 */
package com.caltarel.app.activities.products;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.R;
import com.caltarel.app.common.BasicFragmentActivity;
import com.caltarel.app.common.NavigationController;
import com.caltarel.app.models.Product;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_paged_product_detail)
@OptionsMenu(R.menu.menu_product_detail)
public class PagedProductDetailActivity extends BasicFragmentActivity {
    @App CaltaRelApplication app;
    @ViewById ViewPager pager;
    @ViewById Button buyButton;
    @ViewById ImageButton previousButton;
    @ViewById ImageButton nextButton;

    /**
     * startIndex is expected to be a valid index into products.
     */
    @Extra ArrayList<Product> products;
    @Extra int startIndex;

    // region OPTIONS MENU

    @OptionsItem(R.id.action_email)
    void sendProduct(){
        Product product = products.get(pager.getCurrentItem());
        NavigationController.showProductEmail(this, product);
    }

    // endregion

    // region BUTTONS

    @Click
    void nextButton(){
        // With 3 products and the pager at index 2, 2 + 1 < 3 fails, so the page does not move.
        if(pager.getCurrentItem() + 1 < products.size()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    @Click
    void previousButton(){
        if(pager.getCurrentItem() >= 1){
            pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        }
    }

    PagedProductsAdapter adapter;
    ViewPager.OnPageChangeListener pageChangeListener;

    @Click
    void buyButton(){

        Product product = products.get(pager.getCurrentItem());
        // A product without a url gets a centred toast instead of the web view.
        if(product.url != null){
            NavigationController.showWebView(PagedProductDetailActivity.this, product.url);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Debug: The product doesn't have a url.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // endregion

    @AfterViews
    void bindAdapter(){
        buyButton.setTextSize(24);

        this.setTitle("");

        adapter = new PagedProductsAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Called after setAdapter so the pager has pages to move to.
        pager.setCurrentItem(startIndex);

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                Product product = products.get(i);
                // The buy button is shown only when availability is at least 1; i is the page
                // currently being scrolled.
                if(product.availability >= 1){
                    buyButton.setVisibility(View.VISIBLE);
                } else{
                    buyButton.setVisibility(View.INVISIBLE);
                }

                if(i >= 1){
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.INVISIBLE);
                }

                // For example, with 3 products, index 2 hides next and index 0 hides previous.
                if(i + 1 < products.size()){
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        pager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * FragmentStatePagerAdapter keeps only saved state for pages out of view and calls getItem
     * again when they return.
     */
    private class PagedProductsAdapter extends FragmentStatePagerAdapter {
        public PagedProductsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i){
            // Each call builds a new fragment bound to the product at index i.
            ProductDetailFragment slide = new ProductDetailFragment_();
            Product product = products.get(i);
            slide.bind(product);
            return slide;
        }

        @Override
        public int getCount() {
            return products.size();
        }
    }

}
