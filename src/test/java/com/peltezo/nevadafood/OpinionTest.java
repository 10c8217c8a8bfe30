/*
 * Robolectric tests of the opinion survey. It loads a local HTML asset and shows the answer counts
 * as rounded-background spans. After one answer it hides submit and makes the other choices
 * unclickable, and the next launch shows the chosen answers and higher counts. A second screen on
 * the same account, opened before the answer, is refused with already_opinion.
 */
package com.peltezo.nevadafood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.peltezo.nevadafood.activity.MainActivity;
import com.peltezo.nevadafood.utils.RoundedBackgroundSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpinionTest extends ShopTest {

    /** The texts on rounded backgrounds in the counts line. */
    private static String counts(Screen screen) {
        // Only the span texts are joined, not the whole line. Each keeps its surrounding spaces,
        // so two counts of 2 read " 2  2 ".
        Spanned line = (Spanned) screen.<android.widget.TextView>view("tv_opinion_text2").getText();
        StringBuilder out = new StringBuilder();
        for (RoundedBackgroundSpan span : line.getSpans(0, line.length(), RoundedBackgroundSpan.class)) {
            out.append(line.subSequence(line.getSpanStart(span), line.getSpanEnd(span)));
        }
        return out.toString();
    }

    @Test
    public void answersTheSurveyAndShowsTheAnswerOnTheNextLaunch() {
        Screen screen = signUp("01819000701").click("btnOpinion");
        assertEquals("file:///android_asset/opinion.html", shadowOf(screen.<WebView>view("webView")).getLastLoadedUrl());
        assertEquals(" 2  2 ", counts(screen));
        assertEquals(View.VISIBLE, screen.view("btnSubmit").getVisibility());

        // Answering yes and litchi raises both counts by one on the next launch, from " 2  2 " to
        // " 3  3 ".
        screen.click("radioYes").click("radioLitchi").click("btnSubmit");
        assertEquals("Thanks for your opinion", Screen.toast());
        assertEquals(View.GONE, screen.view("btnSubmit").getVisibility());
        assertFalse(screen.view("radioNo").isClickable());
        assertFalse(screen.view("radioNone").isClickable());

        // A fresh MainActivity sets the opinion fetch flag again, so the counts and saved choices
        // come from a new request.
        screen = new Screen(MainActivity.class).click("btnOpinion");
        assertEquals(" 3  3 ", counts(screen));
        assertTrue(screen.<RadioButton>view("radioYes").isChecked());
        assertTrue(screen.<RadioButton>view("radioLitchi").isChecked());
        assertFalse(screen.view("radioMango").isClickable());
        assertEquals(View.GONE, screen.view("btnSubmit").getVisibility());
    }

    @Test
    public void refusesASecondAnswer() {
        Screen phone = signUp("01819000702").click("btnOpinion");
        // Opened before the phone answers, so its submit button is still visible and can still be
        // pressed.
        Screen tablet = new Screen(MainActivity.class).click("btnOpinion");
        phone.click("radioNo").click("radioNone").click("btnSubmit");
        tablet.click("radioYes").click("radioMango").click("btnSubmit");
        assertEquals(tablet.top().getString(R.string.already_opinion), tablet.text("idAlertMessage"));
    }
}
