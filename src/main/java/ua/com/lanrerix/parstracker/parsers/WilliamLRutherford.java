/*
 * Submits the cargo number as a form search and finds, in the reply, the block holding the results
 * table. It reads the last row of that table into a PARSItem. The POST runs in the background with
 * a timeout, and an IOException gives null. A table with only its header row gives an item with
 * status NOT FOUND.
 */
package ua.com.lanrerix.parstracker.parsers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import ua.com.lanrerix.parstracker.MainActivity;
import ua.com.lanrerix.parstracker.PARSItem;

/**
 * WILLIAM L RUTHERFORD (http://www.rutherfordglobal.com, http://www.rutherfordglobal.com/results.php)
 */
public final class WilliamLRutherford extends Request {
    private static final String URL = "http://www.rutherfordglobal.com/results.php";

    private static final String TRANS_NUMBER = "Transaction Number";
    private static final String REF = "Reference";
    private static final String CCN = "Cargo Control Number";

    private final String pars;

    public WilliamLRutherford(MainActivity context, String pars) {
        super(context);
        this.pars = pars;
    }

    @Override
    protected PARSItem doInBackground(Object... params) {
        PARSItem item = null;
        try {
            // Form fields: rdoSearch=CCN picks the search type, and txtNumber carries the cargo
            // number.
            Map<String, String> data = new HashMap<>();
            data.put("rdoSearch", "CCN");
            data.put("txtNumber", pars);

            Connection connection = Jsoup.connect(URL).timeout(TIMEOUT);
            connection.data(data);

            // post() sends the fields form-encoded and parses the reply into a Document.
            Document doc = connection.post();
            if (doc != null)
                item = prepareItem(doc);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item;
    }

    private PARSItem prepareItem(Document doc) {
        PARSItem item = new PARSItem();

        Elements elements = doc.getElementsByClass("text");
        // Stays 0 when no block matches, so the first "text" block is then used.
        int pos = 0;

        // last block containing the results table header
        for (int i = elements.size() - 1; i >= 0; i--) {
            // Scanning backwards means the last block whose HTML contains all three header labels
            // wins. The label match is case-sensitive.
            String html = elements.get(i).toString();
            if (html.contains(TRANS_NUMBER) && html.contains(REF) && html.contains(CCN)) {
                pos = i;
                break;
            }
        }

        // All rows of the chosen block, header row included.
        elements = elements.get(pos).getElementsByTag("tr");
        int size = elements.size();

        item.setNumber(pars);

        // A size of 1 means only the header, so no result. With several data rows, the last one is
        // read.
        if (size > 1) {
            elements = elements.get(size - 1).getElementsByTag("td");
            // The date is cells 3 and 4 joined by one space, so "A" and "B" give "A B". Other
            // columns read: 0 is the transaction number, 5 the release office and 7 the status.
            item.setDate((elements.get(3).text() + " " + elements.get(4).text()).toUpperCase());
            item.setTransactionNumber(elements.get(0).text().toUpperCase());
            item.setReleaseOffice(elements.get(5).text().toUpperCase());
            item.setStatus(elements.get(7).text().toUpperCase());
        } else
            item.setStatus(NOT_FOUND);

        return item;
    }
}
