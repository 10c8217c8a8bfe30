package com.peltezo.nevadafood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a person would under Robolectric: follows the activities it opens, types into
 * and clicks views by their id names, and reads what the screen shows.
 */
public class Screen {
    public final List<Activity> stack = new ArrayList<>();
    /** The last intent that left the app (an address to open, say). */
    public Intent outside;
    /** The toast and the SMS that show() printed last, so that each shows once. */
    private static Toast shownToast;
    private static ShadowSmsManager.TextSmsParams shownSms;

    public Screen(Class<? extends Activity> start) {
        open(new Intent(RuntimeEnvironment.getApplication(), start));
        settle();
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Runs the main looper, its clock keeping pace with time, until no request or photo is under
     * way and the activities stand still.
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000, quietFrom = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietFrom < 150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            boolean moved = false;
            for (Activity activity : new ArrayList<>(stack)) {
                for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; moved = true) {
                    if (i.getComponent() != null) {
                        open(i);
                    } else {
                        outside = i;
                    }
                }
            }
            moved |= stack.removeIf(Activity::isFinishing);
            if (moved || busy()) {
                quietFrom = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not settle");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton"), loading = Picasso.class.getDeclaredField("targetToAction");
            singleton.setAccessible(true);
            loading.setAccessible(true);
            return singleton.get(null) != null && !((Map<?, ?>) loading.get(singleton.get(null))).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on top, other than a progress dialog; null when none shows. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        String[] inRow = idName.split("@");
        int id = top().getResources().getIdentifier(inRow[0], "id", top().getPackageName());
        View v = dialog() != null ? dialog().findViewById(id) : null;
        v = inRow.length > 1 ? row(Integer.parseInt(inRow[1])).findViewById(id) : v != null ? v : top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return (T) v;
    }

    public String text(String idName) {
        return this.<TextView>view(idName).getText().toString();
    }

    /** Replaces the field's text as typing would, so its input filters apply. */
    public Screen type(String idName, String text) {
        TextView field = view(idName);
        field.getEditableText().replace(0, field.length(), text);
        settle();
        return this;
    }

    /** Clicks the view, "ID@N" the one in row N of the list; as for a person, only a clickable, enabled view answers. */
    public Screen click(String idName) {
        View v = view(idName);
        if (v.isClickable() && v.isEnabled()) {
            v.performClick();
        }
        settle();
        return this;
    }

    public Screen rate(String idName, float rating) {
        this.<RatingBar>view(idName).setRating(rating);
        settle();
        return this;
    }

    public ListView list() {
        List<ListView> lists = new ArrayList<>();
        collect(top().getWindow().getDecorView(), ListView.class, lists);
        return lists.get(0);
    }

    /** Row N as the list shows it, scrolled to when out of sight; a new row view if the list lays none out. */
    public View row(int n) {
        ListView list = list();
        if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
            list.setSelection(n);
            settle();
        }
        return row(list, n);
    }

    private static View row(ListView list, int n) {
        View shown = list.getChildAt(n - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(n, null, list);
    }

    public Screen clickRow(int n) {
        ListView list = list();
        list.performItemClick(row(n), n, n);
        settle();
        return this;
    }

    private static <T> void collect(View v, Class<T> type, List<T> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** The name of the drawable resource that the view shows, such as "star_half"; null for none. */
    public static String drawable(View v) {
        Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
        int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        return id > 0 ? v.getResources().getResourceEntryName(id) : d instanceof BitmapDrawable ? "photo" : null;
    }

    /** The visible texts of a view tree, one a line, each with its id name; a list gives its rows. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out, "");
        return out.toString();
    }

    private static void texts(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.append(indent).append("row ").append(i).append(":\n");
                texts(row(list, i), out, indent + "  ");
            }
        } else if (v instanceof TextView && ((TextView) v).length() + (((TextView) v).getError() == null ? 0 : 1) > 0) {
            TextView t = (TextView) v;
            out.append(indent).append('[').append(name).append("] ").append(t.getText());
            out.append(v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? "  (checked)" : "");
            out.append(t.getError() == null ? "" : "  (error: " + t.getError() + ")").append('\n');
        } else if (v instanceof ImageView && drawable(v) != null) {
            out.append(indent).append('[').append(name).append("] (").append(drawable(v)).append(")\n");
        } else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            out.append(indent).append('[').append(name).append("] page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        } else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadData() != null) {
            out.append(indent).append('[').append(name).append("] ").append(shadowOf((WebView) v).getLastLoadData().data).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out, indent);
            }
        }
    }

    /** What a person sees now: the top activity, a showing dialog and the latest toast. */
    public String show() {
        texts(top().getWindow().getDecorView());
        settle(); // rows out of sight, made anew for the print, get their photos too
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        out.append(texts(top().getWindow().getDecorView()));
        if (dialog() != null) {
            out.append("-- dialog\n").append(texts(dialog().getWindow().getDecorView()));
        }
        if (outside != null) {
            out.append("-- opened outside the app: ").append(outside.getData()).append('\n');
        }
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms != null && sms != shownSms) {
            out.append("-- SMS sent to ").append(sms.getDestinationAddress()).append(": ").append(sms.getText()).append('\n');
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
            out.append("-- toast: ").append(toast()).append('\n');
        }
        shownSms = sms;
        shownToast = ShadowToast.getLatestToast();
        return out.toString();
    }
}
