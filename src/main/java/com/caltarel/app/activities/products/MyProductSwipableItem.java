/*
 * Shows one tracked product in a swipeable list row and handles its product, share and delete
 * buttons. bind stores the product and its row position, and the button handlers later use them.
 * The handlers reach the hosting My Products activity through getContext for navigation, the
 * adapter and the swipe list. Deleting runs the adapter's deleteProduct on a background thread,
 * then closes open rows and redraws the list on the UI thread.
 */
package com.caltarel.app.activities.products;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltarel.app.R;
import com.caltarel.app.common.NavigationController;
import com.caltarel.app.models.Product;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cell_my_product_swipe)
public class MyProductSwipableItem extends FrameLayout {
    @ViewById
    ImageView image;
    @ViewById
    ImageView imageRibbon;
    @ViewById
    TextView nameLabel;
    @ViewById
    public TextView priceLabel;
    @ViewById
    public TextView priceOrginalLabel;
    @ViewById
    public TextView priceDropLabel;
    @ViewById
    public TextView merchantLabel;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The product and position from the last bind; the button handlers act on these, so they must
     * match the row on screen.
     */
    Product product;
    int position;

    public MyProductSwipableItem(Context context) {
        super(context);
    }

    public void bind(Product product, int position){
        this.product = product;
        this.position = position;

        // These are hidden first so that only a price drop shows them again; otherwise a discount
        // from an earlier bind would stay on this view.
        priceOrginalLabel.setVisibility(View.INVISIBLE);
        priceDropLabel.setVisibility(View.INVISIBLE);
        imageRibbon.setVisibility(View.INVISIBLE);

        image.setImageDrawable(getResources().getDrawable(R.drawable.missing));
        imageLoader.displayImage(product.imageURL, image);

        // Availability below 1 shows Out of Stock and skips all the price logic.
        if (product.availability >= 1) {

            if (product.priceOriginal > 0 && product.priceCurrent > 0 && product.priceCurrent != product.priceOriginal) {
                // Only a drop shows the discount; a price rise shows just the current price.
                if (product.priceCurrent < product.priceOriginal) {

                    // Original 50 and current 40 give 10 / 50 * 100 = 20, shown as 20% off; %2.0f
                    // rounds to a whole percent.
                    double tPercent = (product.priceOriginal - product.priceCurrent) / product.priceOriginal * 100.0;


                    priceDropLabel.setText(String.format("%2.0f%% off", tPercent));
                    priceDropLabel.setVisibility(View.VISIBLE);
                    imageRibbon.setVisibility(View.VISIBLE);


                    priceOrginalLabel.setText(String.format("$%.2f", product.priceOriginal));

                    priceOrginalLabel.setVisibility(View.VISIBLE);
                }
                priceLabel.setText(String.format("$%.2f", product.priceCurrent));

            } else if (product.priceOriginal > 0) {
                // Reached when the original is positive and the current price is not positive or
                // equals the original.
                priceLabel.setText(String.format("$%.2f", product.priceOriginal));
            } else if (product.priceCurrent > 0) {
                priceLabel.setText(String.format("$%.2f", product.priceCurrent));
            } else {
                priceLabel.setText("Pending Item");
            }
        }else{
            priceLabel.setText("Out of Stock");
        }

        // A null name or the literal None moves the merchant up into the name line and leaves the
        // merchant label blank.
        if (product.name != null && !product.name.equals("None")){
            nameLabel.setText(product.name);
            if (product.merchant != null) {
                merchantLabel.setText(String.format("from %s", product.merchant));
            }else{
                merchantLabel.setText("Pending Merchant");
            }
            // Padding is in pixels; the price sits lower (50) when the merchant line is empty.
            priceLabel.setPadding(0,30,10,0);
        }else{
            merchantLabel.setText("");
            if (product.merchant != null) {
                nameLabel.setText(String.format("from %s", product.merchant));
            }else{
                nameLabel.setText("Pending Merchant");
            }
            priceLabel.setPadding(0,50,10,0);
        }

    }

    @Click
    void btnProduct(){
        // The host must be the My Products activity; the cast throws otherwise.
        MyProductsActivity activity = ((MyProductsActivity) getContext());
        activity.showProductDetail(product);
    }
    @Click
    void btnShare(){
        MyProductsActivity activity = ((MyProductsActivity) getContext());
        NavigationController.showProductEmail(activity, product);
        // Closes the swiped-open row after the share is started.
        activity.swipeListView.closeOpenedItems();
    }
    @Click
    void btnDelete(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getContext());
        alertDialogBuilder.setTitle("Are you sure?");

        // The dialog is not cancelable, so a back press or an outside tap does not dismiss it;
        // only its two buttons close it.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                // Delete dismisses the dialog, then removes the stored product.
                                deleteCurrentProduct();
                            }
                        })

                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Background
    void deleteCurrentProduct(){
        MyProductsActivity activity = ((MyProductsActivity) getContext());

        if (activity != null) {
            // Uses the position and product from the last bind.
            activity.adapter.deleteProduct(position, product);
            reloadListView();
        }
    }

    @UiThread
    void reloadListView(){
        MyProductsActivity activity = ((MyProductsActivity) getContext());
        if (activity!=null) {

            activity.swipeListView.closeOpenedItems();
            // invalidateViews redraws every visible row from the adapter's current data.
            activity.swipeListView.invalidateViews();
        }
    }
}
