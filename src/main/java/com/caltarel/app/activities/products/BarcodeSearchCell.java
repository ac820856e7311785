/*
 * Shows one barcode search match as a row with the merchant name, a chosen price and a checked or
 * unchecked box that mirrors the product's isSelected flag; the adapter calls bind for each row it
 * draws.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.app.R;
import com.caltarel.app.models.SearchProduct;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_barcode_result)
public class BarcodeSearchCell extends FrameLayout{
    @ViewById
    ImageView imageView;

    @ViewById
    public TextView priceLabel;
    @ViewById
    public TextView merchantLabel;

    SearchProduct product;
    int position;

    public BarcodeSearchCell(Context context) {
        super(context);
    }

    /**
     * Every label and the icon are set on each call, so a recycled cell carries nothing over from
     * the product it showed before.
     */
    public void bind(SearchProduct product, int position){
        this.product = product;
        this.position =position;


        if (product.merchant != null){
            merchantLabel.setText(String.format("%s", product.merchant));
        }else{
            merchantLabel.setText("Unknown Merchant");
        }

        // A current price that differs from the original wins. Original 20 and current 15 shows
        // $15.00; original 20 and current 0 falls through to $20.00; both at 0 or below shows
        // Pending.
        if (product.priceOriginal > 0 && product.priceCurrent > 0 && product.priceCurrent != product.priceOriginal) {
            priceLabel.setText(String.format("$%.2f", product.priceCurrent));
        } else if (product.priceOriginal > 0) {
            priceLabel.setText(String.format("$%.2f", product.priceOriginal));
        } else if (product.priceCurrent > 0) {
            priceLabel.setText(String.format("$%.2f", product.priceCurrent));
        } else {
            priceLabel.setText("Pending");
        }

        if (product.isSelected){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.cell_checked));
        }else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.cell_unchecked));
        }

    }
}
