/*
 * Appends the cargo number to a fixed path, parses the returned page with jsoup in the background,
 * and reads cells of one class inside the main panel by position. Exactly two cells mean not
 * found. Otherwise the transaction number, status and date come from cells 1, 2 and 3, and the
 * office stays empty.
 */
package ua.com.lanrerix.parstracker.parsers;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import ua.com.lanrerix.parstracker.MainActivity;
import ua.com.lanrerix.parstracker.PARSItem;

/**
 * S M HEWITT SARNIA (http://www.parscheck.com/pars/)
 *
 */
public class SMHewittSarnia extends Request {
    private static final String URL = "http://www.parscheck.com/pars/";
    private final String pars;

    public SMHewittSarnia(MainActivity context, String pars) {
        super(context);
        this.pars = pars;
    }

    @Override
    protected PARSItem doInBackground(Object... params) {
        PARSItem item = null;
        try {
            String url = URL + pars;
            // No timeout is set on this connection, so jsoup's default timeout applies.
            Connection.Response response = Jsoup.connect(url).execute();
            Document doc = response.parse();
            if (doc != null)
                item = prepareItem(doc);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item;
    }

    private PARSItem prepareItem(Document doc) {
        PARSItem item = new PARSItem();
        Elements cells = doc.getElementById("mainPanel").getElementsByClass("content_noline");
        item.setNumber(pars);

        // Exactly two cells is the not-found layout; any other count is read as a result, with
        // cell 1 the transaction number, cell 2 the status and cell 3 the date.
        if (cells.size() == 2)
            item.setStatus(NOT_FOUND);
        else {
            item.setDate(cells.get(3).text().toUpperCase());
            item.setTransactionNumber(cells.get(1).text().toUpperCase());
            // This page gives no office, so an empty string is stored.
            item.setReleaseOffice("");
            item.setStatus(cells.get(2).text().toUpperCase());
        }
        return item;
    }
}
