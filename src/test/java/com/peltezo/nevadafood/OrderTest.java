package com.peltezo.nevadafood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.peltezo.nevadafood.activity.MainActivity;
import com.peltezo.nevadafood.activity.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopTest {

    /** Signs up, opens the fruit in that row of the mango list and is verified on the way to its order screen. */
    private static Screen orderScreen(String phone, int row) {
        return verifyAndOrder(signUp(phone).clickRow(row));
    }

    /**
     * Joins price, discount and total with " / " so that one assertion checks all three figures.
     */
    private static String prices(Screen screen) {
        return screen.text("tvPrice") + " / " + screen.text("tvDiscount") + " / " + screen.text("tvTotal");
    }

    @Test
    public void placesAnOrderByTheKgAndRemembersTheAddress() {
        Screen screen = orderScreen("01819000501", 2);
        assertEquals("95/kg", screen.text("tvPriceProduct"));
        assertEquals("5 kg", screen.text("etAmount") + " " + screen.text("tvAmount"));
        // At the starting 5 kg the minus button goes no lower and says so in a toast.
        screen.click("btnMinus");
        assertEquals("min value limit", Screen.toast());
        // Two plus clicks take 5 kg to 7; the "3" typed after them is expected to be refused,
        // leaving 7, and 7 × 95 = 665 with no coupon.
        screen.click("btnPlus").click("btnPlus").type("etAmount", "3");
        assertEquals("7", screen.text("etAmount"));
        assertEquals("665 tk / 0 tk / 665 tk", prices(screen));

        screen.type("etAddress1", "House 5, Road 2").type("etAddress2", "Dhanmondi").click("btn_confirm");
        assertEquals("Your order successfully placed", Screen.toast());
        // Confirming finishes the order screen and the ones before it; Screen.settle drops
        // finishing activities from the stack, so only main activities may remain.
        assertTrue(screen.top() instanceof MainActivity);
        for (Object open : screen.stack) {
            assertTrue(open instanceof MainActivity);
        }
        screen.click("btnOrders");
        // The one order placed is row 0; Screen.texts prints each shown text as "[id] text", which
        // the contains checks match.
        String row = Screen.texts(screen.row(0));
        assertTrue(row, row.contains("[tvProductName] Fazli") && row.contains("[tvAmount] 7kg - 665 tk\n[tvDiscount] Discount: 0 % ")
                && row.contains("[tvDeliveryStatus] Ordered"));

        // Ordering the same fruit again goes straight to the order screen with no verification
        // step, and the address typed before is filled in.
        screen.click("btnProducts").clickRow(2).click("btn_order");
        assertTrue(screen.top() instanceof OrderActivity);
        assertEquals("House 5, Road 2", screen.text("etAddress1"));
        assertEquals("Dhanmondi", screen.text("etAddress2"));
    }

    @Test
    public void appliesACouponToThePriceAndTheOrder() {
        // Starts at 7 kg, as in the test above, and opens the coupon dialog from tv_discount_code.
        Screen screen = orderScreen("01819000502", 2).click("btnPlus").click("btnPlus").click("tv_discount_code");
        screen.click("btnDialog");
        assertEquals("Please input your coupon", Screen.toast());
        // The server's coupon lookup finds no such code and answers 404, which the dialog shows as
        // an error line.
        screen.type("etDialog", "NOPE").click("btnDialog");
        assertEquals("invalid code. Please try again", screen.text("tvDialogError"));

        screen.type("etDialog", "FRESH10").click("btnDialog");
        // A known code closes the dialog; Screen.dialog skips progress dialogs, so null means that
        // no other dialog shows.
        assertEquals(null, Screen.dialog());
        assertEquals("You have got 10 % discount!", screen.text("tv_discount_code"));
        // The discount is rounded down: 665 × 10 / 100 = 66 in integer division, and 665 − 66 =
        // 599, which the server's cost also computes for the saved order.
        assertEquals("665 tk / 66 tk / 599 tk", prices(screen));

        // Only the first address line is typed; the order still goes through without the second.
        screen.type("etAddress1", "House 5, Road 2").click("btn_confirm").click("btnOrders");
        String row = Screen.texts(screen.row(0));
        assertTrue(row, row.contains("[tvAmount] 7kg - 599 tk\n[tvDiscount] Discount: 10 % "));
    }

    @Test
    public void ordersPiecesInFiftiesWithARangePriceAndChecksTheInput() {
        // Row 1 of the litchi tab is sold by the piece, at a price range per hundred.
        Screen screen = verifyAndOrder(signUp("01819000503").click("btn_litchi").clickRow(1));
        assertEquals("400-450/100 pics", screen.text("tvPriceProduct"));
        assertEquals("50 pcs", screen.text("etAmount") + " " + screen.text("tvAmount"));
        // Both ends of the range are worked out: 50 × 400 / 100 = 200 and 50 × 450 / 100 = 225.
        assertEquals("200-225 tk / 0-0 tk / 200-225 tk", prices(screen));
        assertEquals(View.INVISIBLE, screen.view("tv_discount_code").getVisibility());
        // Each plus click adds 50 pieces, so two clicks take 50 to 150 and both ends of the range
        // triple.
        screen.click("btnPlus").click("btnPlus");
        assertEquals("150", screen.text("etAmount"));
        assertEquals("600-675 tk / 0-0 tk / 600-675 tk", prices(screen));

        screen.click("btn_confirm");
        // With the address empty, confirm puts an error on etAddress1 and places nothing.
        assertEquals(screen.top().getString(R.string.toast_address_empty), screen.<android.widget.EditText>view("etAddress1").getError().toString());
        // 40 pieces is no multiple of 50, so confirm puts an error on the amount field and the
        // screen stays open.
        screen.type("etAddress1", "House 5, Road 2").type("etAmount", "40").click("btn_confirm");
        assertEquals("litchi order should be multiplied of 50", screen.<android.widget.EditText>view("etAmount").getError().toString());
        assertTrue(screen.top() instanceof OrderActivity);

        // 100 pieces costs 400-450 by the server's per-hundred rule: 100 × 400 / 100 and 100 × 450
        // / 100.
        screen.type("etAmount", "100").click("btn_confirm").click("btnOrders");
        String row = Screen.texts(screen.row(0));
        assertTrue(row, row.contains("[tvAmount] 100ps - 400-450 tk") && row.contains("[tvDeliveryStatus] Pre-ordered"));
    }
}
