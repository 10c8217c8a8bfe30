/*
 * Robolectric tests of the orders screen, driven through ShopTest's Screen helper after signUp. A
 * known phone sees five orders with formatted amounts, discounts, dates and status badges. A fresh
 * number sees the empty-list message instead. A delivered order can be reviewed only once. The
 * offline check clears the fragment's static order list and removes the active network, so the
 * next launch can only show the saved answer.
 */
package com.peltezo.nevadafood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.peltezo.nevadafood.activity.MainActivity;
import com.peltezo.nevadafood.fragment.OrderListFragment;
import com.peltezo.nevadafood.utils.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends ShopTest {
    /**
     * An account the shop already holds five orders for. The review test relies on its row 2 being
     * a delivered, not yet reviewed order.
     */
    private static final String KNOWN_PHONE = "01711000001";

    /**
     * The drawable names of a row's five star images, in order. A rating of 3.5 gives "star star
     * star star_half star_empty".
     */
    private static String stars(View row) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5}) {
            out.append(Screen.drawable(row.findViewById(id))).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void listsTheOrdersAndShowsTheLastAnswerOffline() {
        Screen screen = signUp(KNOWN_PHONE).click("btnOrders");
        // Row 0 is a pre-order priced as a range, row 2 is delivered, row 3 already has four
        // stars, and row 4 is counted in pieces with a rejected badge.
        assertEquals(5, screen.list().getCount());
        View delivered = screen.row(2);
        assertTrue(Screen.texts(delivered).endsWith("[tvOrderId] #103\n[tvProductName] Himsagar\n[tvLocation] Rajshahi\n[tvSize] Size: Large\n"
                + "[tvAmount] 5kg - 540 tk\n[tvDiscount] Discount: 10 % \n[tvOrderDate] Ordered date: 01-06-2026\n"
                + "[tvDeliveryDate] 04-06-2026\n[tvDeliveryStatus] Delivered\n[tvReview] Write a review\n"));
        assertEquals("delivered_bg", Screen.drawable(delivered.findViewById(R.id.tvDeliveryStatus)));
        assertTrue(Screen.texts(screen.row(0)).contains("[tvAmount] 10kg - 1100-1300 tk\n[tvDiscount] Discount: 0 % \n"
                + "[tvOrderDate] Ordered date: 20-07-2026\n[tvDeliveryStatus] Pre-ordered\n"));
        assertEquals("star star star star star_empty", stars(screen.row(3)));
        assertEquals(View.GONE, screen.row(3).findViewById(R.id.tvReview).getVisibility());
        assertTrue(Screen.texts(screen.row(4)).contains("[tvAmount] 100ps - 330 tk"));
        assertEquals("reject_bg", Screen.drawable(screen.row(4).findViewById(R.id.tvDeliveryStatus)));

        // A new launch with no network shows the last answer, kept under order_list_response.
        OrderListFragment.orderedList.clear();
        // A null active network makes ConnectionDetector.isInternetAvailable return false for the
        // next launch.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen = new Screen(MainActivity.class).click("btnOrders");
        assertEquals(5, screen.list().getCount());
        assertTrue(Screen.texts(screen.row(2)).contains("#103"));
    }

    @Test
    public void tellsANewUserThatThereAreNoOrders() {
        // A number with no orders. The list stays empty and tvOrder is shown in its place.
        Screen screen = signUp("01819000601").click("btnOrders");
        assertEquals(0, screen.list().getCount());
        assertEquals(View.VISIBLE, screen.view("tvOrder").getVisibility());
    }

    @Test
    public void reviewsADeliveredOrderOnce() {
        Screen phone = signUp(KNOWN_PHONE).click("btnOrders");
        // A second MainActivity on the same account, opened before the review, so its row 2 still
        // offers the review link.
        Screen tablet = new Screen(MainActivity.class).click("btnOrders");

        View row = phone.row(2);
        row.findViewById(R.id.tvReview).performClick();
        phone.<SimpleRatingBar>view("rating").setRating(3.5f);
        phone.type("etReview", "Sweet but small").click("btnSubmit");
        // After submitting, the same row view hides the link and shows rl4 with the new stars.
        assertEquals(View.GONE, row.findViewById(R.id.tvReview).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl4).getVisibility());
        assertEquals("star star star star_half star_empty", stars(row));

        // The review reaches the first product's list as its third row. It shows initials and the
        // full name first and ends with the typed text.
        phone.click("btnProducts").clickRow(0).click("btn_reviews");
        View review = phone.row(2);
        assertTrue(Screen.texts(review).startsWith("[tvNameCode] RU\n[tvName] Rahim Uddin\n"));
        assertTrue(Screen.texts(review).endsWith("Sweet but small\n"));
        assertEquals("star star star star_half star_empty", stars(review));

        // The other screen still offers the review; the shop answers 409.
        tablet.row(2).findViewById(R.id.tvReview).performClick();
        // No new rating or text is entered. The expected alert is review_already.
        tablet.click("btnSubmit");
        assertEquals(tablet.top().getString(R.string.review_already), tablet.text("idAlertMessage"));
    }
}
