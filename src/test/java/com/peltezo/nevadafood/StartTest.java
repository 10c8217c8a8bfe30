/*
 * Checks the first launch: without a sign-up the app opens the sign-up screen and refuses an empty
 * phone number, and after signing up it shows the four-row product list.
 */
package com.peltezo.nevadafood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltezo.nevadafood.activity.MainActivity;
import com.peltezo.nevadafood.activity.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ShopTest {

    @Test
    public void signsUpThenShowsTheProductList() {
        Screen screen = new Screen(MainActivity.class);
        assertTrue(screen.top() instanceof SignupActivity);
        screen.click("btnSignup");
        // A click with the phone field empty leaves an error on that field.
        assertEquals("Phone number required", screen.<android.widget.EditText>view("etPhone").getError().toString());

        screen.type("etPhone", "01819000111").click("btnSignup");
        assertTrue(screen.top() instanceof MainActivity);
        // The sign-up screen has finished, leaving only the main activity.
        assertEquals(1, screen.stack.size());
        assertEquals(4, screen.list().getCount());
        assertTrue(Screen.texts(screen.row(0)).contains("[tvProductName] Himsagar\n"));
    }
}
