/*
 * Tests the Product constructor on a Gson object. It reads status and id from the top level and
 * the other fields from the nested product object. The inputs are a full object, an object whose
 * values are all JSON null, an empty images list and a null product.
 */
package com.caltarel.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;

import org.junit.Test;

public class ProductTest {

    private static Product parse(String json) {
        // JsonParser.parseString is lenient, so the inputs can use unquoted keys and single-quoted
        // strings.
        return new Product(JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void readsTopLevelAndNestedFieldsSkippingNullsAndMissingKeys() {
        // The top-level name 'top' must lose to product.name, and current_price 7 reads back as
        // 7.0. Images are a, then a url-less entry, then b, then url null, and the expected
        // imageURL is b. So the url-less entry and the null url are skipped, and a later url
        // replaces an earlier one.
        Product p = parse("{status:2,id:7,name:'top',product:{name:'Mug',merchant:'Acme',currency:'USD',"
                + "currency_symbol:'$',url:'http://u',availability:3,original_price:9.5,current_price:7,"
                + "images:[{url:'a'},{},{url:'b'},{url:null}]}}");
        assertEquals(2, p.status);
        assertEquals(7L, p.id);
        assertEquals("Mug|Acme|USD|$|http://u|3|9.5|7.0|b", p.name + "|" + p.merchant + "|" + p.currency + "|"
                + p.currencySymbol + "|" + p.url + "|" + p.availability + "|" + p.priceOriginal + "|"
                + p.priceCurrent + "|" + p.imageURL);

        p = parse("{status:null,id:null,product:{name:null,merchant:null,currency:null,currency_symbol:null,"
                + "url:null,availability:null,original_price:null,current_price:null,images:null}}");
        assertEquals("0|0|null|null|null|null|null|0|0.0|0.0|null", p.status + "|" + p.id + "|" + p.name + "|"
                + p.merchant + "|" + p.currency + "|" + p.currencySymbol + "|" + p.url + "|" + p.availability
                + "|" + p.priceOriginal + "|" + p.priceCurrent + "|" + p.imageURL);

        p = parse("{product:{images:[]}}");
        assertEquals(0L, p.id);
        assertNull(p.imageURL);
        // A JSON null product must not throw; the fields just stay at their defaults.
        assertNull(parse("{product:null}").name);
    }
}
