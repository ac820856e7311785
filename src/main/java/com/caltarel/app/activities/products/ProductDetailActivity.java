/*
 * Shows one Product from the launching intent: its name, merchant, image and prices, plus a buy
 * button that opens the product's link. initProduct fills the views once after injection and
 * stores the product in a field, which buyButton later reads for its url. Up navigation returns to
 * the parent activity in the same task.
 */
package com.caltarel.app.activities.products;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.caltarel.app.R;
import com.caltarel.app.models.Product;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_product_detail)
public class ProductDetailActivity extends Activity {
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
    Button buyButton;
    Product product;

    @AfterViews
    void initProduct() {
        setTitle("");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry extras, and the product is read as a Serializable under
        // the "product" key. If that key is missing, the product stays null and every view keeps
        // its layout text.
        product = (Product)getIntent().getExtras().getSerializable("product");

        if (product != null) {
            productLabel.setText(product.name);

            // The badge, ribbon and original price start hidden, and only the price branches below
            // can show them.
            priceDropLabel.setVisibility(View.INVISIBLE);
            imageRibbon.setVisibility(View.INVISIBLE);
            priceOriginalLabel.setVisibility(View.INVISIBLE);

            if (product.merchant != null) {
                merchantLabel.setText(String.format("from %s", product.merchant));
            }
            else {
                merchantLabel.setText("Unknown Merchant");
            }

            Ion.with(image).placeholder(R.drawable.missing)
                    .load(product.imageURL);

            // Only an availability of exactly 1 counts as in stock. Any other value, including 2,
            // shows "Out of Stock" and hides the buy button.
            if (product.availability == 1) {

                if (product.priceOriginal > 0 && product.priceCurrent > 0) {
                if (product.priceCurrent < product.priceOriginal) {
                    // The discount is a percentage of the original price: for original 50.0 and
                    // current 40.0 it is (10 / 50) * 100 = 20, printed as "20%".
                    double tPercent = ((product.priceOriginal - product.priceCurrent) / product.priceOriginal) * 100;
                    priceDropLabel.setText(String.format("%2.0f%%", tPercent));
                    priceDropLabel.setVisibility(View.VISIBLE);
                    imageRibbon.setVisibility(View.VISIBLE);

                }

                // Both prices are shown whenever both are positive, even when the current price is
                // the higher one; only the badge depends on a drop.
                priceCurrentLabel.setText(String.format("$%.2f", product.priceCurrent));
                priceOriginalLabel.setText(String.format("$%.2f", product.priceOriginal));
                priceOriginalLabel.setVisibility(View.VISIBLE);
                }
                else if (product.priceOriginal > 0 && product.priceCurrent <= 0) {
                    // Only the original price is positive here, so it goes into the current-price
                    // label.
                    priceCurrentLabel.setText(String.format("$%.2f", product.priceOriginal));
                }
                else if (product.priceCurrent > 0 && product.priceOriginal <= 0) {
                    // Only the current price is positive here. If neither price is positive, no
                    // branch sets this label and it keeps its layout text.
                    priceCurrentLabel.setText(String.format("$%.2f", product.priceCurrent));
                }

                buyButton.setVisibility(View.VISIBLE);

            }
            else {
                priceCurrentLabel.setText("Out of Stock");
                buyButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this one; returning true marks the item
                // as handled.
                NavUtils.navigateUpFromSameTask(this);
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }


    @Click
    void buyButton() {

        Log.d("buyButton", "buy");
        // With a url, an ACTION_VIEW intent passes it to whatever app handles that URI. Without
        // one, a centred toast says so.
        if (product.url != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(product.url));
            startActivity(i);
        }
        else {
            Toast toast = Toast.makeText(getApplicationContext(), "Debug: The product doesn't have a url.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
