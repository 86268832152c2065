package ua.com.lanrerix.parstracker;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import brokers.BrokerSites;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MainActivity under Robolectric with the stand-in broker sites answering, and drives
 * it through its views as a user does.
 */
public abstract class ScreenTest {
    static final String NUMBER = "AB12345678";
    static BrokerSites sites;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launch() throws Exception {
        if (sites == null) {
            sites = new BrokerSites();
            sites.put(NUMBER, "2026-12-01 10:30", "t-1001", "0440 Sarnia", "Released");
            sites.start();
        }
        // Each lookup's page is fetched as soon as it starts; its result still arrives through
        // the main looper, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    /** Picks the broker, types the number and presses the check button; the result arrives. */
    void lookUp(int broker, String number) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(broker);
        ((TextView) activity.findViewById(R.id.searchView)).setText(number);
        activity.findViewById(R.id.check).performClick();
        shadowOf(getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getMenu();
    }
}
