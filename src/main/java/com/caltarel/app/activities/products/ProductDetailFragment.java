/*
 * Fills a product card from whichever of a Product or a SearchProduct was bound. From a Product,
 * updateUI sets the name, merchant, image and a price with an optional discount badge. From a
 * SearchProduct it sets a simpler name, merchant and price view. If both are bound, the
 * SearchProduct branch runs last and overwrites the shared labels. A Product with no usable price
 * is marked pending, its labels are restacked around the centre, and the info button then opens a
 * dialog about the pending state.
 */
package com.caltarel.app.activities.products;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltarel.app.R;
import com.caltarel.app.models.Product;
import com.caltarel.app.models.SearchProduct;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

/**
 * Card for either a Product or a SearchProduct. bind() must be called before the views are
 * injected, because updateUI runs once after injection and a later bind does not refresh the
 * views. The bound product is kept in the saved state, so a fragment that the framework re-creates
 * shows it again.
 */
@EFragment(R.layout.fragment_product_detail)
public class ProductDetailFragment extends Fragment {
    @ViewById
    TextView productLabel;
    @ViewById
    TextView priceCurrentLabel;
    @ViewById
    TextView priceOriginalLabel;
    @ViewById
    public TextView priceDropLabel;
    @ViewById
    TextView merchantLabel;
    @ViewById
    ImageView image;
    @ViewById
    ImageView imageRibbon;

    @ViewById
    ImageButton infoButton;

    @InstanceState
    Product product;
    @InstanceState
    SearchProduct searchProduct;
    List products;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public void bind(SearchProduct newSearchProduct) {
        searchProduct = newSearchProduct;
    }

    public void bind(Product newProduct) {
        product = newProduct;
    }

    @AfterViews
    void updateUI() {

        if (product != null) {

            // The badge, ribbon, original price and info button start hidden; only the price
            // branches below reveal them.
            priceDropLabel.setVisibility(View.INVISIBLE);
            imageRibbon.setVisibility(View.INVISIBLE);
            priceOriginalLabel.setVisibility(View.INVISIBLE);
            infoButton.setVisibility(View.INVISIBLE);

            // The name "None" marks a product without a name, and the name must not be null for
            // this check. In that case the merchant takes the name line and the merchant label is
            // hidden, so merchant "X" shows as "from X" on the name line.
            if (!product.name.equals("None")) {
                productLabel.setText(product.name);
                productLabel.setVisibility(View.VISIBLE);
                merchantLabel.setVisibility(View.VISIBLE);

                if (product.merchant != null) {
                    merchantLabel.setText(String.format("from %s", product.merchant));
                } else {
                    merchantLabel.setText("Pending Merchant");
                }
            } else {
                merchantLabel.setVisibility(View.INVISIBLE);
                if (product.merchant != null) {
                    productLabel.setText(String.format("from %s", product.merchant));
                } else {
                    productLabel.setText("Pending Merchant");
                }
            }

            // The placeholder is set just before the loader starts fetching imageURL, so the card
            // shows it until the loaded image replaces it.
            image.setImageDrawable(getResources().getDrawable(R.drawable.missing));
            imageLoader.displayImage(product.imageURL, image);

            // Any availability of 1 or more counts as in stock. Zero or a negative value shows
            // "Out of Stock".
            if (product.availability >= 1) {
                // Equal prices skip this branch and fall through to the single-price case below,
                // which shows the original price.
                if (product.priceOriginal > 0 && product.priceCurrent > 0 && product.priceCurrent != product.priceOriginal) {
                    if (product.priceCurrent < product.priceOriginal) {
                        // The discount is relative to the original price: original 40.0 and
                        // current 30.0 give (10 / 40) * 100 = 25. This prints "25% off", with
                        // "$40.00" shown beside it.
                        double tPercent = ((product.priceOriginal - product.priceCurrent) / product.priceOriginal) * 100;
                        priceDropLabel.setText(String.format("%2.0f%% off", tPercent));
                        priceDropLabel.setVisibility(View.VISIBLE);
                        imageRibbon.setVisibility(View.VISIBLE);
                        priceOriginalLabel.setText(String.format("$%.2f", product.priceOriginal));
                        priceOriginalLabel.setVisibility(View.VISIBLE);

                    }

                    // A current price above the original also reaches this line, but without the
                    // badge: original 40 and current 50 show only "$50.00".
                    priceCurrentLabel.setText(String.format("$%.2f", product.priceCurrent));

                } else if (product.priceOriginal > 0) {
                    // Reached when the original price is positive and the current one is not, or
                    // when both prices are equal and positive.
                    priceCurrentLabel.setText(String.format("$%.2f", product.priceOriginal));
                } else if (product.priceCurrent > 0) {
                    // Reached only when the current price is positive and the original is not.
                    priceCurrentLabel.setText(String.format("$%.2f", product.priceCurrent));
                } else {
                    // Neither price is positive, so the item is treated as pending and the info
                    // button is shown.
                    priceCurrentLabel.setText("Pending Item");
                    infoButton.setVisibility(View.VISIBLE);

                    //Adjust label bindings
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                    );
                    // New params drop any rules the layout gave this view.
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    priceCurrentLabel.setLayoutParams(params);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                    );
                    // Together these params stack the card vertically and centred: the price on
                    // top, the name below it with 10-pixel margins, then the merchant below the
                    // name.
                    params2.addRule(RelativeLayout.BELOW, priceCurrentLabel.getId());
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params2.setMargins(10, 10, 10, 10);
                    productLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                    productLabel.setLayoutParams(params2);

                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                    );
                    params3.addRule(RelativeLayout.BELOW, productLabel.getId());
                    params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    merchantLabel.setLayoutParams(params3);

                }
            } else {
                // An out-of-stock card still shows its name, merchant and image; only the price
                // text changes.
                priceCurrentLabel.setText("Out of Stock");
            }


        }
        // This check runs whether or not the Product branch ran, so binding both leaves the search
        // values on the shared labels.
        if (searchProduct != null) {
            productLabel.setText(searchProduct.name);

            priceDropLabel.setVisibility(View.INVISIBLE);
            imageRibbon.setVisibility(View.INVISIBLE);
            priceOriginalLabel.setVisibility(View.INVISIBLE);

            merchantLabel.setText(String.format("from %s", searchProduct.merchant));

            Ion.with(image).placeholder(R.drawable.missing)
                    .load(searchProduct.imageURL);

            // The price is shown as given, with no availability check and no sale handling.
            priceCurrentLabel.setText(String.format("$%.2f",searchProduct.priceCurrent));
            infoButton.setVisibility(View.INVISIBLE);

        }
    }

    @Click
    void infoButton() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()) ;
        // Back presses cannot cancel this dialog, so only "Got It" closes it, through cancel().
        alertDialogBuilder.setTitle("Pending");
        alertDialogBuilder
                .setMessage("We're confirming that this product is trackable. Thanks for your patience.")
                .setCancelable(false)
                .setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
