/*
 * Checks the fruit details screen: its texts, the HTML description in a WebView, the photo pager
 * and its arrows, the reviews list and its stars, and the order button's label for each
 * availability. Each test signs up and opens a row of the product list. The last test first
 * changes the reviews in the server's db, which works because the shop builds every answer from db
 * at the time it is asked.
 */
package com.peltezo.nevadafood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.peltezo.nevadafood.activity.ProductDetailsActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends ShopTest {

    @Test
    public void showsTheFruitItsPhotosAndReviews() {
        // Row 0 of the mango list opens its details screen.
        Screen screen = signUp("01819000301").clickRow(0);
        assertTrue(screen.top() instanceof ProductDetailsActivity);
        assertEquals("Himsagar", screen.text("tvName"));
        assertEquals("Rajshahi", screen.text("tvLocation"));
        assertEquals("Size: Large", screen.text("tvSize"));
        assertEquals("120/kg", screen.text("tvPrice1"));
        assertEquals("order", screen.text("btn_order"));
        // The description reaches the WebView through loadData, so the shadow's last loaded data
        // holds the HTML.
        assertTrue(shadowOf(screen.<WebView>view("tv_details")).getLastLoadData().data.contains("<b>Himsagar</b>"));

        // photo1, photo3 and photo4: photo2 is "null" and photo5 empty.
        ViewPager pager = screen.view("pager");
        assertEquals(3, pager.getAdapter().getCount());
        // The first page shows a downloaded bitmap, which Screen.drawable names "photo" because it
        // has no resource id.
        assertEquals("photo", Screen.drawable(screen.view("iv_image")));
        // On the first page the left arrow is hidden; on the last page, index 2 of the three, the
        // right arrow is hidden and the left one shows.
        assertEquals(View.INVISIBLE, screen.view("ivLeft").getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, screen.view("ivLeft").getVisibility());
        assertEquals(View.INVISIBLE, screen.view("ivRight").getVisibility());

        // The reviews button swaps the description for the reviews list.
        screen.click("btn_reviews");
        assertEquals(View.VISIBLE, screen.list().getVisibility());
        assertEquals(View.GONE, screen.view("tv_details").getVisibility());
        // Each review row shows five star images; this rating draws four full stars and a half
        // one.
        assertEquals("[tvNameCode] KA\n[tvName] Karim Ahmed\n[tvDate] 10-06-2026\n"
                + "[iv1] (star)\n[iv2] (star)\n[iv3] (star)\n[iv4] (star)\n[iv5] (star_half)\n"
                + "[tvComment]                Sweet and fresh\n", Screen.texts(screen.row(0)));
        // contains is used here so that this row's comment is left out of the check.
        assertTrue(Screen.texts(screen.row(1)).contains("[tvNameCode] NA\n[tvName] Nasrin Akter\n[tvDate] 12-06-2026\n"
                + "[iv1] (star)\n[iv2] (star)\n[iv3] (star)\n[iv4] (star_empty)\n[iv5] (star_empty)\n"));
        // The details button switches back, hiding the reviews list again.
        screen.click("btn_details");
        assertEquals(View.GONE, screen.view("lv_reviews").getVisibility());
    }

    @Test
    public void namesTheOrderButtonByAvailability() {
        Screen screen = signUp("01819000302");
        // Row 1 is not yet in stock: its button reads pre-order and its price is a range.
        screen.clickRow(1);
        assertEquals("pre-order", screen.text("btn_order"));
        assertEquals("110-130/kg", screen.text("tvPrice1"));
        // ivBack returns to the list; row 3 is out of stock.
        screen.click("ivBack").clickRow(3);
        assertEquals("stock-out", screen.text("btn_order"));
        // Tapping a stock-out button opens no dialog.
        screen.click("btn_order");
        assertEquals(null, Screen.dialog());
        screen.click("ivBack").click("btn_litchi").clickRow(0);
        assertEquals("330/100 pcs", screen.text("tvPrice1"));
    }

    @Test
    public void drawsARatingInAnyNumberFormAndNoStarsForZero() throws Exception {
        // Changing the first fruit's reviews in db before sign-up changes what the details screen
        // is sent.
        JSONArray reviews = shop.db.getJSONArray("fruits").getJSONObject(0).getJSONArray("reviews");
        reviews.getJSONObject(0).put("rating", "3.0");
        reviews.getJSONObject(1).put("rating", "0");
        Screen screen = signUp("01819000303").clickRow(0).click("btn_reviews");
        // A rating written "3.0" must draw three stars, as "3" would.
        assertTrue(Screen.texts(screen.row(0)).contains("[iv1] (star)\n[iv2] (star)\n[iv3] (star)\n[iv4] (star_empty)\n[iv5] (star_empty)\n"));
        // A rating of "0" draws all five stars empty.
        assertTrue(Screen.texts(screen.row(1)).contains("[iv1] (star_empty)\n[iv2] (star_empty)\n[iv3] (star_empty)\n[iv4] (star_empty)\n[iv5] (star_empty)\n"));
    }
}
