/*
 * Checks the phone check that comes before the first order: the app texts a code to the number
 * signed up with, and only that code lets the order screen open. A wrong or empty code keeps the
 * user on the verification screen and leaves the stored "verification" flag false, and declining
 * the check sends no text.
 */
package com.peltezo.nevadafood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.peltezo.nevadafood.activity.OrderActivity;
import com.peltezo.nevadafood.activity.ProductDetailsActivity;
import com.peltezo.nevadafood.activity.VerificationActivity;
import com.peltezo.nevadafood.utils.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest extends ShopTest {

    @Test
    public void verifiesThePhoneByTheTextedCodeBeforeTheFirstOrder() {
        // Ordering before any check brings up a dialog; its btnVerify has the code texted and
        // opens the verification screen.
        Screen screen = signUp("01819000401").clickRow(0).click("btn_order");
        screen.click("btnVerify");
        // The SMS goes to the number signed up with; Robolectric's SmsManager shadow records it
        // instead of sending it.
        assertEquals("01819000401", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(screen.top() instanceof VerificationActivity);

        // textedCode keeps only the digits of the last SMS; the right code returns to the details
        // screen, where order now opens the order screen.
        screen.type("etCode", textedCode()).click("btnVerify");
        assertTrue(screen.top() instanceof ProductDetailsActivity);
        screen.click("btn_order");
        assertTrue(screen.top() instanceof OrderActivity);
        assertEquals("Himsagar", screen.text("tvName"));
    }

    @Test
    public void refusesAWrongOrEmptyCodeAndSendsNothingOnNo() {
        Screen screen = signUp("01819000402").clickRow(0).click("btn_order").click("btnNo");
        assertNull(Screen.dialog());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The check passes when no SMS was recorded or when the last one went to another number.
        assertTrue(sms == null || !sms.getDestinationAddress().equals("01819000402"));

        // The second btnVerify tap is on the verification screen, with etCode still empty.
        screen.click("btn_order").click("btnVerify").click("btnVerify");
        assertEquals("Code required", screen.<android.widget.EditText>view("etCode").getError().toString());
        assertNull(Screen.dialog());

        // The shop makes codes as 1000 plus a random number below 9000, so from 1000 to 9999, and
        // "0000" can never match.
        screen.type("etCode", "0000").click("btnVerify");
        assertTrue(screen.top() instanceof VerificationActivity);
        assertEquals(screen.top().getString(R.string.verify_failed_mess), screen.text("idAlertMessage"));
        assertFalse(SharedPreference.getBooleanValue(screen.top(), "verification"));
    }
}
