/*
 * Row view for one search result. bind writes the product's name, its price with a dollar sign and
 * two decimals, and its merchant, then shows a placeholder image while the shared image loader
 * fetches the product image in the background.
 */
package com.caltarel.app.activities.search;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltarel.app.R;
import com.caltarel.app.models.SearchProduct;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_search_result)
public class SearchItemView extends LinearLayout {
    @ViewById TextView nameLabel;
    @ViewById ImageView image;
    @ViewById TextView priceLabel;
    @ViewById TextView merchantLabel;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public SearchItemView(Context context) {
        super(context);
    }

    public void bind(SearchProduct product) {
        nameLabel.setText(product.name);
        // For example, priceCurrent 12.5 shows as "$12.50".
        priceLabel.setText(String.format("$%.2f", product.priceCurrent));
        merchantLabel.setText(String.format("from %s", product.merchant));

        // The placeholder is set first, so a reused row does not keep showing the previous
        // product's picture while the new one loads.
        image.setImageDrawable(getResources().getDrawable(R.drawable.missing));
        imageLoader.displayImage(product.imageURL, this.image);
    }
}
