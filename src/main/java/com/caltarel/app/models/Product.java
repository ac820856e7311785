/*
 * Holds one product record as plain public fields and fills them from a JSON object. In that
 * object, status and id sit at the top level, while the descriptive details, prices and image list
 * sit under a nested "product" object. Each key is copied only when it is present and not JSON
 * null, so absent keys keep their Java defaults: zero for numbers and null for strings and the
 * date.
 */
package com.caltarel.app.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Date;

public class Product implements Serializable {
    public int status;
    public long id;
    public String name;
    public String merchant;
    public String currency;
    public String currencySymbol;
    public String url;
    public int availability;
    public double priceOriginal;
    public double priceCurrent;
    public String imageURL;
    public Date dateModified;

    /**
     * Leaves every field at its Java default, for callers that assign fields directly.
     */
    public Product() {
    }

    public Product(JsonObject json) {
        if (json.has("status") && !json.get("status").isJsonNull())
            this.status = json.get("status").getAsInt();

        if (json.has("id") && !json.get("id").isJsonNull())
            this.id = json.get("id").getAsLong();

        // Without a non-null "product" object, only status and id can be set.
        if (json.has("product") && !json.get("product").isJsonNull()) {
            JsonObject jsonProd = json.getAsJsonObject("product");
            if (jsonProd.has("name") && !jsonProd.get("name").isJsonNull())
                this.name = jsonProd.get("name").getAsString();
            if (jsonProd.has("merchant") && !jsonProd.get("merchant").isJsonNull())
                this.merchant = jsonProd.get("merchant").getAsString();
            if (jsonProd.has("currency") && !jsonProd.get("currency").isJsonNull())
                this.currency = jsonProd.get("currency").getAsString();
            if (jsonProd.has("currency_symbol") && !jsonProd.get("currency_symbol").isJsonNull())
                this.currencySymbol = jsonProd.get("currency_symbol").getAsString();
            if (jsonProd.has("url") && !jsonProd.get("url").isJsonNull())
                this.url = jsonProd.get("url").getAsString();
            if (jsonProd.has("availability") && !jsonProd.get("availability").isJsonNull())
                this.availability = jsonProd.get("availability").getAsInt();
            // Missing prices stay 0.0, which cannot be told apart from a real price of zero.
            if (jsonProd.has("original_price") && !jsonProd.get("original_price").isJsonNull())
                this.priceOriginal = jsonProd.get("original_price").getAsDouble();
            if (jsonProd.has("current_price") && !jsonProd.get("current_price").isJsonNull())
                this.priceCurrent = jsonProd.get("current_price").getAsDouble();
            if (jsonProd.has("images") && !jsonProd.get("images").isJsonNull()) {
                JsonArray tImages = jsonProd.getAsJsonArray("images");
                // Every entry with a url overwrites imageURL, so the last one wins: for images
                // [{url:a},{url:b}] the field ends as b, and entries lacking url are skipped.
                for (int i = 0; i < tImages.size(); i++) {
                    JsonObject info = tImages.get(i).getAsJsonObject();
                    if (info.has("url") && !info.get("url").isJsonNull())
                        this.imageURL = info.get("url").getAsString();
                }
            }
        }
    }
}
