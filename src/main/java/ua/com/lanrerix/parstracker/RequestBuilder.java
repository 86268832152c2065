/*
 * Maps a spinner position to the parser task for one broker, passing the activity for callbacks
 * and the cargo number for the query. Each of positions 0 to 6 creates one Request subclass; any
 * other position returns null.
 */
package ua.com.lanrerix.parstracker;

import android.os.AsyncTask;

import ua.com.lanrerix.parstracker.parsers.Axxess;
import ua.com.lanrerix.parstracker.parsers.Frontier;
import ua.com.lanrerix.parstracker.parsers.GHYInternational;
import ua.com.lanrerix.parstracker.parsers.NearNorthCustomsBrokers;
import ua.com.lanrerix.parstracker.parsers.ParserPCB;
import ua.com.lanrerix.parstracker.parsers.SMHewittSarnia;
import ua.com.lanrerix.parstracker.parsers.WilliamLRutherford;

public final class RequestBuilder {

    /**
     * The case order must follow the broker order in the spinner, because MainActivity passes
     * getSelectedItemPosition straight in.
     */
    public static AsyncTask create(MainActivity context, int pos, String pars) {
        AsyncTask<Object, Void, PARSItem> task = null;
        switch (pos) {
            case 0://FRONTIER
                task = new Frontier(context, pars);
                break;
            case 1://PCB
                task = new ParserPCB(context, pars);
                break;
            case 2://S M HEWITT SARNIA
                task = new SMHewittSarnia(context, pars);
                break;
            case 3://NEAR NORTH CUSTOMS BROKERS
                task = new NearNorthCustomsBrokers(context, pars);
                break;
            case 4:// AXXESS
                task = new Axxess(context, pars);
                break;
            case 5://WILLIAM L RUTHERFORD
                task = new WilliamLRutherford(context, pars);
                break;
            case 6://GHY INTERNATIONAL
                task = new GHYInternational(context, pars);
                break;
        }

        return task;
    }
}
