package com.peltezo.nevadafood;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.peltezo.nevadafood.activity.MainActivity;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;

import shop.ShopServer;

/**
 * Starts the shop server's stand-in afresh for each test, on one port for the whole run, since
 * the app reads its address once.
 */
public abstract class ShopTest {
    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = new ShopServer(port());
    }

    @After
    public void stopShop() {
        shop.stop();
    }

    static synchronized int port() throws Exception {
        String base = System.getProperty("nevadafood.base_url");
        if (base == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                base = "http://127.0.0.1:" + free.getLocalPort() + "/";
            }
            System.setProperty("nevadafood.base_url", base);
        }
        return Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1"));
    }

    /** Starts the app and signs up with the phone number; the product list then shows. */
    protected static Screen signUp(String phone) {
        return new Screen(MainActivity.class).type("etPhone", phone).click("btnSignup");
    }

    /** The code in the last SMS the app sent. */
    protected static String textedCode() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().replaceAll("\\D", "");
    }

    /** On a fruit's details: taps order, has the code texted and types it, then taps order again. */
    protected static Screen verifyAndOrder(Screen details) {
        details.click("btn_order").click("btnVerify");
        return details.type("etCode", textedCode()).click("btnVerify").click("btn_order");
    }
}
