package com.caltarel.app.models;

import com.google.gson.JsonObject;

/**
 * A product from search or barcode results, read from the flat keys the app sends back when it
 * tracks one. A missing or JSON-null key leaves the field at its Java default.
 */
public class SearchProduct extends Product {
    public boolean isSelected;
    public boolean hasTracked;

    public SearchProduct(JsonObject json) {
        this.name = string(json, "name");
        this.url = string(json, "url");
        this.imageURL = string(json, "image_url");
        this.merchant = string(json, "merchant");
        this.currency = string(json, "currency");
        this.currencySymbol = string(json, "currency_symbol");
        if (json.has("price") && !json.get("price").isJsonNull())
            this.priceCurrent = json.get("price").getAsDouble();
    }

    private static String string(JsonObject json, String key) {
        return (json.has(key) && !json.get(key).isJsonNull()) ? json.get(key).getAsString() : null;
    }
}
