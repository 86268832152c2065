/*
 * Lets the user pick a broker in a spinner, type a cargo number and fetch its status from the web,
 * then shows the result in a card. A search can start from the button or from the keyboard's Enter
 * or Done. It strips whitespace from the number, passes the spinner position and the upper-cased
 * number to RequestBuilder, and runs the returned AsyncTask. That task calls showDialog before its
 * fetch, then dismissDialog and onParsed after it. The spinner choice, the typed text and the set
 * of searched numbers are loaded from SharedPreferences in onResume and saved in onPause. onPause
 * also cancels any unfinished task, so its callbacks no longer reach the screen.
 */
package ua.com.lanrerix.parstracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
    private static final String PREFS_NAME = "my_prefs";
    private static final String PREF_BROKER = "broker";
    private static final String PREF_NUMBER = "number";
    private static final String PREF_HISTORY = "history";

    /**
     * Opened once in onCreate; loadPrefs reads it and savePrefs writes it.
     */
    private SharedPreferences preferences;
    /**
     * Holds only the most recent wait dialog, because showDialog replaces this reference on every
     * call.
     */
    private AlertDialog dialog;
    private CoordinatorLayout root;

    /**
     * Last result passed to onParsed. Null hides the card, and null is also the starting value, so
     * no card shows until a search finishes.
     */
    private PARSItem pars;

    private View cardView;
    private TextView parsDateTv;
    private TextView parsNumberTv;
    private TextView parsTransactionTv;
    private TextView parsReleaseOfficeTv;
    private TextView parsStatusTv;
    /**
     * Set in onCreateOptionsMenu. onParsed needs it to exist, because it shows the item only when
     * a non-null result arrives.
     */
    private MenuItem itemShare;

    private Spinner spinner;
    private AutoCompleteTextView searchView;
    /**
     * Searched numbers longer than 7 characters, which feed the auto-complete list. It is null
     * until loadPrefs first runs in onResume.
     */
    private Set<String> history;
    /**
     * Latest task started by startRequest; onPause cancels it if it has not finished.
     */
    private AsyncTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Private preferences file shared by loadPrefs and savePrefs.
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        root = (CoordinatorLayout) findViewById(R.id.root);

        spinner = (Spinner) findViewById(R.id.spinner);
        searchView = (AutoCompleteTextView) findViewById(R.id.searchView);
        // Keyboard actions in the search field go to onEditorAction on this activity.
        searchView.setOnEditorActionListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        cardView = findViewById(R.id.parsCardView);
        parsDateTv = (TextView) findViewById(R.id.parsdate);
        parsNumberTv = (TextView) findViewById(R.id.parsnumber);
        parsTransactionTv = (TextView) findViewById(R.id.parstransaction);
        parsReleaseOfficeTv = (TextView) findViewById(R.id.parsrelease);
        parsStatusTv = (TextView) findViewById(R.id.parsstatus);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: loadPrefs must run first, because updateAutoCompleteAdapter copies
        // history and loadPrefs is what creates it.
        loadPrefs();
        updateCardViewInfo();
        updateAutoCompleteAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling makes isCancelled true, so Request.onPostExecute skips dismissDialog and
        // onParsed for this task. That is why the dialog is dismissed directly below.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }

        savePrefs();
        dismissDialog();
    }

    private void savePrefs() {
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the spinner index, not its label; loadPrefs restores it with setSelection and
        // uses 0 when nothing was saved.
        editor.putInt(PREF_BROKER, spinner.getSelectedItemPosition());
        editor.putString(PREF_NUMBER, searchView.getText().toString());
        editor.putStringSet(PREF_HISTORY, history);
        // apply writes the values in the background without blocking onPause.
        editor.apply();
    }

    private void loadPrefs() {
        spinner.setSelection(preferences.getInt(PREF_BROKER, 0));
        searchView.setText(preferences.getString(PREF_NUMBER, ""));
        // copy, the set returned by SharedPreferences must not be modified
        history = new HashSet<>(preferences.getStringSet(PREF_HISTORY, new HashSet<String>()));
    }

    /**
     * Click on the check button
     *
     * @param view button
     */
    public void onClickCheckBtn(View view) {
        doSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                shareResult();
                break;
            case R.id.addBroker:
                addBrokerRequest();
                break;
        }
        // Returns true for every item, including ids not listed, so each selection counts as
        // handled.
        return true;
    }

    private void addBrokerRequest() {
        String[] mail = {getString(R.string.email_for_requests)};
        Intent share = new Intent(Intent.ACTION_SEND);
        // Pins the send intent to one compose activity by package and class name before it is
        // wrapped in a chooser.
        share.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        share.setType("message/rfc822");
        share.putExtra(Intent.EXTRA_EMAIL, mail);
        share.putExtra(Intent.EXTRA_SUBJECT, "Add Broker");
        // Pre-filled body that the user completes with the broker and the number.
        share.putExtra(Intent.EXTRA_TEXT, "Broker: \nPARS #: ");
        startActivity(Intent.createChooser(share, "Send Email"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Kept so onParsed can show or hide the share item later.
        itemShare = menu.findItem(R.id.share);
        return true;
    }

    /**
     * Does cargo information search
     */
    private void doSearch() {
        hideSoftKeyboard();
        // Removes all whitespace, so " 12 34 " becomes "1234". Input made only of spaces ends up
        // empty and shows the snackbar instead of a request.
        String number = searchView.getText().toString().replaceAll("\\s+", "");
        if (number.isEmpty()) {
            Snackbar.make(root, R.string.field_empty, Snackbar.LENGTH_LONG).show();
        } else {
            startRequest(number);
        }
    }

    private void startRequest(String number) {
        // Only numbers of 8 or more characters are saved: "1234567" is searched but not saved.
        // History keeps the case as typed, while the request gets the upper-cased number.
        if (number.length() > 7) {
            addToHistory(number);
        }
        // The spinner position picks the broker parser; RequestBuilder maps positions 0 to 6 to
        // classes.
        task = RequestBuilder.create(this, spinner.getSelectedItemPosition(), number.toUpperCase());
        task.execute();
    }


    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    private void addToHistory(String number) {
        history.add(number);
        updateAutoCompleteAdapter();
    }

    public void showDialog() {
        // The dialog cannot be cancelled by the user, so it stays until dismissDialog runs. A new
        // dialog object is built on each call.
        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Retrieving information")
                .setMessage("Please wait...").create();
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog exists or the current one is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void updateAutoCompleteAdapter() {
        // A HashSet keeps no order, so suggestions appear in no fixed order. A fresh adapter is
        // built each time history changes.
        ArrayList<String> list = new ArrayList<>(history);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, list);
        searchView.setAdapter(adapter);
    }

    public void onParsed(PARSItem item) {
        pars = item;
        // Null means the fetch failed; the parsers return null when an IOException occurs. A
        // number that is not found still arrives as an item whose status is NOT FOUND.
        if (item == null) {
            itemShare.setVisible(false);
            Snackbar.make(root, R.string.toast_failed_retrieve, Snackbar.LENGTH_LONG).show();
        } else {
            itemShare.setVisible(true);
        }
        updateCardViewInfo();
    }

    private void shareResult() {
        // Relies on pars being non-null, since the share item is shown only after a non-null
        // result.
        String result = "Broker: " + spinner.getSelectedItem().toString() + "\n" + pars.toString();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, result);
        startActivity(share);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A search starts on an Enter key event or on the IME Done action. Returning false lets
        // the system also run its default handling.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
            doSearch();
        }
        return false;
    }

    private void updateCardViewInfo() {
        if (pars != null) {
            cardView.setVisibility(View.VISIBLE);
            parsDateTv.setText(pars.getDate());
            parsNumberTv.setText(pars.getNumber());
            parsTransactionTv.setText(pars.getTransactionNumber());
            parsReleaseOfficeTv.setText(pars.getReleaseOffice());
            parsStatusTv.setText(pars.getStatus());
        } else {
            cardView.setVisibility(View.GONE);
        }
    }
}
