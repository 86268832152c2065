/*
 * Tests drive MainActivity as a user would, using ScreenTest's lookUp, text and menu helpers, then
 * read the views, the toolbar menu, started intents and shown dialogs. A result lands only after
 * the main looper is idled, so tests that click or type directly idle it themselves. The served
 * pages in sites are static and shared by every test, so a test that stops them restarts them in a
 * finally block. To reach cancel and restore paths, the activity controller is paused, resumed or
 * destroyed, and destroying it replaces both controller and activity.
 */
package ua.com.lanrerix.parstracker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {
    @Test
    public void starts() {
        Toolbar toolbar = activity.findViewById(R.id.my_awesome_toolbar);
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        Spinner spinner = activity.findViewById(R.id.spinner);
        // There are seven broker entries, matching LookupTest's positions 0 to 6. Position 0,
        // "FRONTIER", is selected at start.
        assertEquals(7, spinner.getCount());
        assertEquals("FRONTIER", spinner.getSelectedItem());
        assertEquals("", text(R.id.searchView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.parsCardView).getVisibility());
        // Share is hidden until a lookup has produced a result, while the add-broker item is shown
        // from the start.
        assertFalse(menu().findItem(R.id.share).isVisible());
        assertTrue(menu().findItem(R.id.addBroker).isVisible());
        // AdView sets a plain color background only inside loadAd, so this checks that loadAd ran
        // during start-up.
        assertTrue(activity.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void sharesTheBrokerAndTheResult() {
        // Position 1 shows as "PCB" in the first line of the shared text. The remaining lines are
        // PARSItem.toString of the result.
        lookUp(1, NUMBER);
        assertEquals("Broker: PCB\nPARS #: AB12345678\nDate: 2026-12-01 10:30\nTransaction #: T-1001"
                + "\nRelease office: 0440 SARNIA\nStatus: RELEASED", share());

        // A NOT FOUND result still enables share. Its blank date leaves the card field empty and
        // is shared as nothing after the "Date: " label.
        lookUp(1, "ZZ00000000");
        assertEquals("", text(R.id.parsdate));
        assertEquals("Broker: PCB\nPARS #: ZZ00000000\nDate: \nTransaction #: \nRelease office: "
                + "\nStatus: NOT FOUND", share());
    }

    /**
     * This fails unless share is visible. It returns the EXTRA_TEXT of the plain-text ACTION_SEND
     * intent that the share item starts.
     */
    private String share() {
        assertTrue(menu().findItem(R.id.share).isVisible());
        menu().performIdentifierAction(R.id.share, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aFailedRetrievalShowsTheSnackbarAndHidesShare() throws Exception {
        // A successful lookup first shows the card and share, so the failing lookup must hide both
        // again.
        lookUp(0, NUMBER);
        // With the pages stopped, the second fetch fails. The finally block restarts them even if
        // the lookup throws, because later tests reuse the same static sites.
        sites.stop();
        try {
            lookUp(0, NUMBER);
        } finally {
            sites.start();
        }
        assertEquals(activity.getString(R.string.toast_failed_retrieve), text(android.support.design.R.id.snackbar_text));
        assertFalse(menu().findItem(R.id.share).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.parsCardView).getVisibility());
    }

    @Test
    public void searchesFromTheKeyboardWithACleanedNumber() {
        AutoCompleteTextView field = activity.findViewById(R.id.searchView);
        // Spaces, a tab and lower case are expected to come out as "AB12345678", so whitespace is
        // removed and the number upper-cased before the search.
        field.setText(" ab 1234\t5678 ");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();
        assertEquals(NUMBER, text(R.id.parsnumber));
        assertEquals("RELEASED", text(R.id.parsstatus));

        // "zz1" shows as "ZZ1". An Enter key down and up, rather than the IME action, also starts
        // a search, and exactly one more dialog is shown than before.
        field.setText("zz1");
        int before = ShadowDialog.getShownDialogs().size();
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(getMainLooper()).idle();
        assertEquals("ZZ1", text(R.id.parsnumber));
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());

        // A number of only spaces shows the field_empty snackbar and leaves the previous card,
        // "ZZ1", as it was.
        lookUp(0, "   ");
        assertEquals(activity.getString(R.string.field_empty), text(android.support.design.R.id.snackbar_text));
        assertEquals("ZZ1", text(R.id.parsnumber));
    }

    @Test
    public void nearNorthAndAxxessCutTheStatusAtItsFirstPeriod() {
        // For "Released. See office. Bay 2", positions 3 and 4 keep only the text before the first
        // period, giving "RELEASED". Position 6 keeps the whole text, upper-cased.
        sites.put("CD12345678", "2026-12-01 10:30", "t-1002", "0440 Sarnia", "Released. See office. Bay 2");
        lookUp(3, "CD12345678");
        assertEquals("RELEASED", text(R.id.parsstatus));
        lookUp(4, "CD12345678");
        assertEquals("RELEASED", text(R.id.parsstatus));
        lookUp(6, "CD12345678");
        assertEquals("RELEASED. SEE OFFICE. BAY 2", text(R.id.parsstatus));
    }

    @Test
    public void theWaitDialogShowsUntilTheResultAndAPauseCancelsTheLookup() {
        // This lookup leaves the number in the field, so the click repeats it. The wait dialog is
        // still showing until the looper delivers the result.
        lookUp(0, NUMBER);
        activity.findViewById(R.id.check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        ((AutoCompleteTextView) activity.findViewById(R.id.searchView)).setText("ZZ00000000");
        activity.findViewById(R.id.check).performClick();
        // Pausing before the looper delivers the result dismisses the dialog. The card still shows
        // the earlier number after resume, so the paused lookup's result never reached it.
        controller.pause();
        shadowOf(getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.resume();
        assertEquals(NUMBER, text(R.id.parsnumber));
    }

    @Test
    public void asksForANewBrokerByMail() {
        // Add broker opens a chooser wrapping a mail intent whose body is an empty "Broker:" and
        // "PARS #:" template.
        menu().performIdentifierAction(R.id.addBroker, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{activity.getString(R.string.email_for_requests)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Add Broker", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Broker: \nPARS #: ", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keepsTheHistoryBrokerAndNumberAcrossAPauseAndANewActivity() {
        // After two lookups at position 3, history holds one entry, the first number as typed in
        // lower case, while the field keeps the second.
        lookUp(3, "ab12345678");
        lookUp(3, "ZZ12345");
        controller.pause().resume();
        assertRestored();

        // A fully destroyed activity is replaced by a new one, which must still show the same
        // history, field text and broker, so these outlive the instance.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertRestored();
    }

    private void assertRestored() {
        AutoCompleteTextView field = activity.findViewById(R.id.searchView);
        // The history is read through the field's autocomplete adapter. Exactly one entry is
        // expected.
        assertEquals(1, field.getAdapter().getCount());
        assertEquals("ab12345678", field.getAdapter().getItem(0));
        assertEquals("ZZ12345", text(R.id.searchView));
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
    }
}
