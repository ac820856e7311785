/*
 * Tests the SearchProduct constructor on a Gson object. Present keys fill the matching fields,
 * with image_url going to imageURL and price to priceCurrent. Keys that are JSON null or absent
 * leave strings null and the price at 0.
 */
package com.caltarel.app.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;

import org.junit.Test;

public class SearchProductTest {

    @Test
    public void readsPresentKeysAndLeavesMissingOrNullOnesAtDefaults() {
        SearchProduct full = new SearchProduct(JsonParser.parseString("{name:'Mug',url:'http://s/m',image_url:'http://s/m.png',"
                + "merchant:'Acme',price:19.5,currency:'USD',currency_symbol:'$'}").getAsJsonObject());
        assertEquals("Mug", full.name);
        assertEquals("http://s/m", full.url);
        assertEquals("http://s/m.png", full.imageURL);
        assertEquals("Acme", full.merchant);
        // A delta of 0 demands the exact double; 19.5 is exactly representable, so no rounding
        // gets in the way.
        assertEquals(19.5, full.priceCurrent, 0);
        assertEquals("USD", full.currency);
        assertEquals("$", full.currencySymbol);

        // image_url and currency_symbol are absent here, while name, merchant, price and currency
        // are JSON null, so both ways of reaching a default are covered.
        SearchProduct sparse = new SearchProduct(JsonParser.parseString("{name:null,url:'http://s/x',merchant:null,price:null,"
                + "currency:null}").getAsJsonObject());
        assertEquals("http://s/x", sparse.url);
        assertNull(sparse.name);
        assertNull(sparse.imageURL);
        assertNull(sparse.merchant);
        assertNull(sparse.currency);
        assertNull(sparse.currencySymbol);
        assertEquals(0, sparse.priceCurrent, 0);
    }
}
