/*
 * Draws the header row of the barcode results list with the product image, the product name and a
 * button that selects or clears every match at once. The button and its label read and write the
 * adapter's isAllSelected flag through the hosting results activity, so the cell only works inside
 * that activity.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.app.R;
import com.caltarel.app.models.SearchProduct;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_barcode_header)
public class BarcodeSearchHeaderCell extends FrameLayout {
    @ViewById
    ImageView imageView;

    @ViewById
    TextView productTextView;

    @ViewById
    Button button;

    public BarcodeSearchHeaderCell(Context context) {
        super(context);
    }

    public void bind(SearchProduct product){

        // The missing-image drawable stays in place until Picasso finishes loading the image URL.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.missing));
        Picasso.with(getContext()).load(product.imageURL).placeholder(R.drawable.missing).into(imageView);

        productTextView.setText(product.name);

        updateUI();
    }

    @Click
    void button(){
        // getContext must be the results activity; any other host makes this cast throw.
        BarcodeSearchResults activity = (BarcodeSearchResults)this.getContext();


        activity.adapter.isAllSelected = !activity.adapter.isAllSelected;

        // Every product gets the new flag value, so a row unchecked by hand is checked again by
        // Select All.
        for(int i=0;i<activity.products.size();i++) {
            SearchProduct product = (SearchProduct)activity.products.get(i);
            product.isSelected = activity.adapter.isAllSelected;
        }

        updateUI();
        // Redraws the rows so their check icons follow the new flags.
        activity.adapter.notifyDataSetChanged();


    }
    @UiThread
    void updateUI(){
        BarcodeSearchResults activity = (BarcodeSearchResults)this.getContext();

        // The label names the action the next press will take.
        if (activity.adapter.isAllSelected){
            button.setText("Deselect All");
        }else{
            button.setText("Select All");
        }

    }



}
