/*
 * Shows one tracked product as a plain row with its name, current and original price, merchant,
 * and an image that Ion loads behind a placeholder.
 */
package com.caltarel.app.activities.products;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.caltarel.app.R;
import com.caltarel.app.models.Product;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_my_product)
public class MyProductItemView extends LinearLayout {
    @ViewById
    ImageView image;
    @ViewById
    TextView nameLabel;
    @ViewById
    TextView priceLabel;
    @ViewById
    TextView priceOrginalLabel;
    @ViewById
    TextView merchantLabel;


    public MyProductItemView(Context context) {
        super(context);
    }

    /**
     * Both prices are shown every time, even when they are equal or zero; a price of 12.5 shows as
     * $12.50. A null merchant prints as "from null" through String.format.
     */
    public void bind(Product product){

        nameLabel.setText(product.name);
        priceLabel.setText(String.format("$%.2f", product.priceCurrent));
        priceOrginalLabel.setText(String.format("$%.2f", product.priceOriginal));
        merchantLabel.setText(String.format("from %s", product.merchant));
        Ion.with(image).placeholder(R.drawable.missing).load(product.imageURL);

    }

}
