/*
 * Base AsyncTask for broker lookups. It shows the wait dialog on the UI thread before the
 * background fetch, and afterwards dismisses the dialog and hands the PARSItem, or null, to the
 * activity. Subclasses override doInBackground only.
 */
package ua.com.lanrerix.parstracker.parsers;

import android.os.AsyncTask;

import ua.com.lanrerix.parstracker.MainActivity;
import ua.com.lanrerix.parstracker.PARSItem;

public class Request extends AsyncTask<Object, Void, PARSItem> {
    /**
     * Milliseconds, passed to jsoup's timeout by the subclasses.
     */
    protected static final int TIMEOUT = 10000;
    protected static final String NOT_FOUND = "NOT FOUND";
    protected final MainActivity context;

    protected Request(MainActivity context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        context.showDialog();
    }

    @Override
    protected PARSItem doInBackground(Object... params) {
        // The default result is null, which onParsed treats as a failed lookup.
        return null;
    }

    @Override
    protected void onPostExecute(PARSItem parsItem) {
        // A cancelled task skips both callbacks. onPause, which cancels the task, dismisses the
        // dialog itself.
        if (!isCancelled()) {
            context.dismissDialog();
            context.onParsed(parsItem);
        }
    }
}
