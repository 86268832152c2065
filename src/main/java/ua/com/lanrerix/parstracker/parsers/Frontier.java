/*
 * Looks up a cargo number on a search page that lists results as rows. It finds the row whose
 * third cell matches the number and copies the other cells into a PARSItem. The GET runs in
 * doInBackground with a timeout. An IOException gives null, and no matching row gives an item with
 * status NOT FOUND.
 */
package ua.com.lanrerix.parstracker.parsers;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ua.com.lanrerix.parstracker.MainActivity;
import ua.com.lanrerix.parstracker.PARSItem;

/**
 * FRONTIER (https://www.borderconnect.com/borderconnect/search/Frontier.htm?parsShipment=)
 */
public class Frontier extends Request {
    private static final String URL = "https://www.borderconnect.com/borderconnect/search/Frontier.htm?parsShipment=";
    /**
     * Class name that marks each result row in the listing.
     */
    private static final String ROW = "ListingRow";

    public Frontier(MainActivity context, String pars) {
        super(context);
        this.pars = pars;
    }

    private final String pars;

    @Override
    protected PARSItem doInBackground(Object... params) {
        PARSItem item = null;
        try {
            String link = URL + pars;
            Connection connection = Jsoup.connect(link).timeout(TIMEOUT);
            // get() sends the request and parses the reply in one step; a failed or non-OK
            // response throws IOException.
            Document doc = connection.get();
            if (doc != null)
                item = prepareItem(doc);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item;
    }

    private PARSItem prepareItem(Document doc) {
        PARSItem item = new PARSItem();
        Elements data = doc.getElementsByClass(ROW);
        Elements cells = null;
        // The fields are read below only when found is true. cells alone is not a guide, because
        // without a match it still holds the last row checked.
        boolean found = false;

        // Each row's children are cells, and cell 2 holds the cargo number, compared ignoring
        // case. The first match stops the loop, leaving cells on that row.
        for (Element e : data) {
            cells = e.children();
            if (cells.get(2).text().equalsIgnoreCase(pars)) {
                found = true;
                break;
            }
        }

        item.setNumber(pars);

        if (found) {
            // Cell layout read here: 1 is the date, 3 the transaction number, 4 the release office
            // and 5 the status. Cell 0 is not used.
            item.setDate(cells.get(1).text().toUpperCase());
            item.setTransactionNumber(cells.get(3).text().toUpperCase());
            item.setReleaseOffice(cells.get(4).text().toUpperCase());
            item.setStatus(cells.get(5).text().toUpperCase());
        } else
            item.setStatus(NOT_FOUND);

        return item;
    }
}
