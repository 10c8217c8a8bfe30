/*
 * Checks the product list: its rows for each fruit type, the cached list shown once the shop is
 * gone, the message for an empty type, the update screen for an app that is too old, the alert for
 * an answer that lacks a field, and row images in a list that scrolls. Tests that need other data
 * change shop.db before signing up, since the shop computes each answer from it when the request
 * arrives.
 */
package com.peltezo.nevadafood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.peltezo.nevadafood.activity.MainActivity;
import com.peltezo.nevadafood.activity.UpdateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ShopTest {

    @Test
    public void showsEachTypeAndTheCacheOnLaterVisits() {
        Screen screen = signUp("01819000201");
        // The shop sends the mean of the review ratings with one decimal, here 3.8 from two
        // reviews; endsWith checks only the row's last lines.
        assertTrue(Screen.texts(screen.row(0)).endsWith("[tvProductName] Himsagar\n[tvLocation] Rajshahi\n[tvSize] Size: Large\n[tvPrice] Price: 120/kg\n"
                + "[tv_rating] 3.8/5\n[tv_reviews] (2 Reviews)\n[ivAvailability] (green_32)\n[tvAvailability] Available\n"));
        // With no reviews the shop sends the rating as "null", and the row shows 0.0/5; avail_at
        // is sent as today plus avail_in_days days, so the day count holds on any run date.
        assertTrue(Screen.texts(screen.row(1)).contains("Price: 110-130/kg\n[tv_rating] 0.0/5\n[tv_reviews] (0 Reviews)\n"
                + "[ivAvailability] (yellow_32)\n[tvAvailability] 10 days to come"));
        assertTrue(Screen.texts(screen.row(3)).contains("Stock out"));

        screen.click("btn_litchi");
        assertEquals(2, screen.list().getCount());
        // Litchi prices are per 100 pieces.
        assertTrue(Screen.texts(screen.row(0)).contains("[tvPrice] Price: 330/100pcs"));

        // Later visits read the cache: with the shop gone, the tab still shows its products.
        screen.click("btnOrders");
        shop.stop();
        screen.click("btnProducts");
        // The four mango rows come back with no request answered and no error dialog.
        assertEquals(4, screen.list().getCount());
        assertNull(Screen.dialog());

        // A new launch asks the shop again, and tells when it does not answer.
        screen = new Screen(MainActivity.class);
        // A fresh MainActivity asks the stopped shop and shows the no_response text in a dialog.
        assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).contains(
                screen.top().getString(R.string.no_response)));
    }

    @Test
    public void saysWhenATypeHasNoFruit() throws Exception {
        JSONArray fruits = shop.db.getJSONArray("fruits");
        // Walks from the end so that removing an entry does not shift the ones still to check; as
        // the asserts below show, type "2" is the litchi tab.
        for (int i = fruits.length() - 1; i >= 0; i--) {
            if (fruits.getJSONObject(i).getString("fruit_type_id").equals("2")) {
                fruits.remove(i);
            }
        }
        Screen screen = signUp("01819000202").click("btn_litchi");
        assertEquals(0, screen.list().getCount());
        // An empty type shows a message in place of rows, while the mango tab still lists its
        // four.
        assertEquals("No Litchi in List", screen.text("tvNoList"));
        screen.click("btn_mango");
        assertEquals(4, screen.list().getCount());
    }

    @Test
    public void opensTheUpdateScreenForAnOldVersion() throws Exception {
        // The shop answers 426 to a version below min_version, and the app then shows the update
        // screen alone.
        shop.db.put("min_version", 2);
        Screen screen = signUp("01819000203");
        assertTrue(screen.top() instanceof UpdateActivity);
        assertEquals(1, screen.stack.size());
        screen.click("btnUpdate");
        // The update button sends a view intent with no component, which Screen.settle keeps in
        // outside; its data is the shop's app_url.
        assertEquals(Intent.ACTION_VIEW, screen.outside.getAction());
        assertEquals(shop.db.getString("app_url"), screen.outside.getDataString());
    }

    @Test
    public void tellsWhenAnAnswerLacksAField() throws Exception {
        // The shop copies each type whole into its answer, so removing "code" here removes it from
        // the answer too; the app reports the failure in an alert yet still lists the four
        // mangoes.
        shop.db.getJSONArray("types").getJSONObject(1).remove("code");
        Screen screen = signUp("01819000204");
        assertEquals(screen.top().getString(R.string.product_list_failed), screen.text("idAlertMessage"));
        assertEquals(4, screen.list().getCount());
    }

    @Test
    public void showsTheLogoInAReusedRowWithNoThumbnail() throws Exception {
        // Six mangoes, each with a thumbnail but the last, Khirsapat: the list scrolls and reuses rows.
        JSONArray fruits = shop.db.getJSONArray("fruits");
        // The entry at index 3 is taken out and put back last, so that it comes sixth, at row 5.
        JSONObject khirsapat = (JSONObject) fruits.remove(3);
        // The shop sends the space in this path as %20 in the address.
        fruits.getJSONObject(1).put("thumb_photo", "photos/himsagar thumb.jpg");
        for (int id = 15; id <= 16; id++) {
            // Each copy of row 0 is parsed anew from its JSON text, so the two copies are separate
            // objects, with ids 15 and 16.
            fruits.put(new JSONObject(fruits.getJSONObject(0).toString()).put("id", String.valueOf(id)));
        }
        fruits.put(khirsapat);
        Screen screen = signUp("01819000205");
        // Row 2 has a downloaded thumbnail.
        assertEquals("photo", Screen.drawable(screen.row(2).findViewById(R.id.ivProduct)));
        // Row 5, scrolled to, has no thumbnail and must show the app logo, not a photo left over
        // in a reused row view.
        assertEquals("app_logo", Screen.drawable(screen.row(5).findViewById(R.id.ivProduct)));
    }
}
