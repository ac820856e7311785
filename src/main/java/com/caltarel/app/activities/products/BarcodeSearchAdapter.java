/*
 * Feeds a list view with barcode search matches: row 0 is a header cell built from the first
 * product, and every later row is a selectable match cell. The public products list and
 * isAllSelected flag are set and toggled from outside, by the results activity and its header
 * cell.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.caltarel.app.CaltaRelApplication;
import com.caltarel.app.models.SearchProduct;

import java.util.ArrayList;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class BarcodeSearchAdapter extends BaseAdapter {
    @RootContext
    Context context;
    @App
    CaltaRelApplication app;

    /**
     * The results activity assigns its own list here, so selection changes made through either
     * reference are seen by both. It must hold at least one item before the list view asks for row
     * 0, because the header reads index 0.
     */
    public ArrayList<SearchProduct> products = new ArrayList<SearchProduct>();
    /**
     * Written only by the header's Select All button; tapping a single row does not change it.
     */
    public boolean isAllSelected;

    // Position 0 is the header cell; product rows are offset by one.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout productCellView;
        if (position == 0) {
            // The header is built fresh on every call and never recycled, and it shows the first
            // product, which is also the first selectable row below it.
            BarcodeSearchHeaderCell headerView = BarcodeSearchHeaderCell_.build(context);
            headerView.bind(products.get(0));
            productCellView = headerView;
        } else {
            BarcodeSearchCell cellView;
            if (convertView == null) {
                cellView = BarcodeSearchCell_.build(context);
            } else {
                // A recycled header cannot be rebound as a match row, so a new match cell is built
                // instead.
                if (convertView instanceof BarcodeSearchCell) {
                    cellView = (BarcodeSearchCell) convertView;
                } else {
                    cellView = BarcodeSearchCell_.build(context);
                }
            }
            // getItem shifts by one, so list row 1 shows products[0].
            SearchProduct product = getItem(position);
            cellView.bind(product, position);
            productCellView = cellView;
        }

        return productCellView;
    }
    @Override
    public int getCount() {
        // One extra row for the header: three products give four rows.
        return products.size()+1;
    }

    @Override
    public SearchProduct getItem(int position) {
        if (position == 0){
            // The header row has no product behind it.
            return null;
        } else {
            return products.get(position - 1);
        }

    }

    @Override
    public long getItemId(int position) {
        // The header and the first product both report id 0.
        if (position == 0){
            return 0;
        } else {
            return position-1;
        }
    }
}
