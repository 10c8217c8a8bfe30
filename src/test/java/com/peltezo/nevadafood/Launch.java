package com.peltezo.nevadafood;

import com.peltezo.nevadafood.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): opens MainActivity against the shop's stand-in, does the steps
 * given in -Dsteps (separated by ";": "type:ID=TEXT", "sms:ID", "rate:ID=STARS", "click:ID",
 * "click:ID@N", "row:N", "launch"; see README) and prints the screen after each. Its name keeps it out of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends ShopTest {

    @Test
    public void run() {
        Screen screen = new Screen(MainActivity.class);
        System.out.println(screen.show());
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] how = step.trim().split(":", 2);
            System.out.println(">> " + step.trim());
            if (how[0].equals("type")) {
                screen.type(how[1].substring(0, how[1].indexOf('=')), how[1].substring(how[1].indexOf('=') + 1));
            } else if (how[0].equals("sms")) {
                screen.type(how[1], textedCode());
            } else if (how[0].equals("rate")) {
                screen.rate(how[1].substring(0, how[1].indexOf('=')), Float.parseFloat(how[1].substring(how[1].indexOf('=') + 1)));
            } else if (how[0].equals("click")) {
                screen.click(how[1]);
            } else if (how[0].equals("launch")) {
                screen = new Screen(MainActivity.class);
            } else if (how[0].equals("row")) {
                screen.clickRow(Integer.parseInt(how[1]));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            System.out.println(screen.show());
        }
    }
}
