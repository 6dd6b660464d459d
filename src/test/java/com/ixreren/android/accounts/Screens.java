/*
 * Base class for screen tests that run on a signed-in session: before each test it starts a
 * session and signs in, keeping the resulting activity in main, and after each test it stops the
 * session. The static helpers let tests drive screens the way a user would. They run the main
 * looper in short steps with real sleeps so background threads can deliver results. They look up
 * fragments only after idling, and refuse to click views that are not shown. They lay out lists at
 * a fixed size so their rows get bound, and they read back the visible texts.
 */
package com.ixreren.android.accounts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.TestSession;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;


/** A signed-in user on the main screen, and the steps of driving the screens. */
public abstract class Screens {
    /**
     * Created before each test by signIn and stopped after it by stop.
     */
    TestSession session;
    /**
     * The activity that signIn returns: the screen where the signed-in user lands and where tests
     * start.
     */
    Activity main;

    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        main = session.signIn();
    }

    @After
    public void stop() {
        session.stop();
    }

    /**
     * The server-side id of the account the app currently holds as signed in.
     */
    static long user() {
        return Ixreren.getUserAccount().getRemoteID();
    }

    /**
     * Each of 15 rounds advances the looper by 100 ms and then sleeps 30 ms of real time. That is
     * about 1.5 s of posted main-thread work and 450 ms in which background threads can finish and
     * post their results.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    static Fragment fragment(FragmentManager manager, String tag) throws InterruptedException {
        // Idles first so pending fragment transactions have run; the assertion then fails with the
        // tag as its message if no fragment carries it.
        idle();
        Fragment found = manager.findFragmentByTag(tag);
        assertNotNull(tag, found);
        return found;
    }

    static Fragment fragment(Activity activity, String tag) throws InterruptedException {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), tag);
    }

    /** Taps a view that shows, as a user can. */
    static void click(View root, int id) throws InterruptedException {
        View view = root.findViewById(id);
        // Fails, naming the view by its resource entry name, when the view or one of its parents
        // is hidden, so the test never clicks something the user could not reach.
        assertTrue(view.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        view.performClick();
        idle();
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // The list is measured at exactly 1080 wide and at most 4000 tall, then laid out. Without
        // that layout the RecyclerView has no children and no view holders to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static void clickRow(Activity screen, int list, int position) throws InterruptedException {
        // Only rows bound by the layout in list have a view holder, so the position must be among
        // the rows that fit within 4000 pixels.
        list(screen.getWindow().getDecorView(), list).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Clicks the first row that shows the view {@code id}: that view, or the row itself when {@code row}. */
    static void clickIn(RecyclerView list, int id, boolean row) throws InterruptedException {
        // The list may still be reloading in the background: look again after each idle.
        for (int attempt = 0; attempt < 60; attempt++) {
            // The list is laid out again on each attempt because an idle may have brought it new
            // rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View found = list.getChildAt(i).findViewById(id);
                // A row whose matching view is gone or invisible is skipped, and the search goes
                // on to the next child.
                if (found != null && found.getVisibility() == View.VISIBLE) {
                    (row ? list.getChildAt(i) : found).performClick();
                    idle();
                    return;
                }
            }
            // After up to 60 failed attempts, each followed by an idle of about 1.5 s of looper
            // time, the method throws the assertion error below.
            idle();
        }
        throw new AssertionError("no row shows " + list.getResources().getResourceEntryName(id));
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each shown TextView adds its text followed by '|'. A hidden view adds nothing, and its
        // children are not visited. For example, a shown layout holding the labels A and B gives
        // "A|B|".
        if (view.isShown() && view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view.isShown() && view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
