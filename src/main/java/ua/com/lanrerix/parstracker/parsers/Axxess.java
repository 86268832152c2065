/*
 * Fetches the page for one cargo number by appending it to a fixed query URL, parses the HTML with
 * jsoup off the UI thread, and maps labelled elements into a PARSItem. Request supplies the wait
 * dialog and the result callback. A network failure gives null, and a status label that says the
 * number is not on file gives an item with status NOT FOUND.
 */
package ua.com.lanrerix.parstracker.parsers;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import ua.com.lanrerix.parstracker.MainActivity;
import ua.com.lanrerix.parstracker.PARSItem;

/**
 * AXXESS (http://www.axxess.itm.descartes.com/parstracker/parsInfo.aspx?pars_num=)
 */
public class Axxess extends Request {
    /**
     * The cargo number is appended to this as is, with no URL encoding.
     */
    private static final String URL = "http://www.axxess.itm.descartes.com/parstracker/parsInfo.aspx?pars_num=";
    private static final String NOT_ON_FILE = "number not on file";
    private static final String STATUS = "BodyContent_statusLabel";
    /**
     * CSS selector for the selected option of the office drop-down; that option's text becomes the
     * release office.
     */
    private static final String RELEASE_OFFICE = "select[name=ctl00$BodyContent$custOfcCodeList] option[selected]";
    private static final String TRANS_NUMBER = "BodyContent_transNumLabel";

    private final String pars;

    public Axxess(MainActivity context, String pars) {
        super(context);
        this.pars = pars;
    }

    @Override
    protected PARSItem doInBackground(Object... params) {
        PARSItem item = null;
        try {
            String url = URL + pars;
            // Waits up to TIMEOUT, 10000 ms. Timeouts and HTTP error responses surface as
            // IOException, which leaves item null.
            Connection.Response response = Jsoup.connect(url).timeout(TIMEOUT).execute();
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
        String status = doc.getElementById(STATUS).text();
        item.setNumber(pars);

        // Case-sensitive substring test on the status label's text.
        if (status.contains(NOT_ON_FILE))
            item.setStatus(NOT_FOUND);
        else {
            // This page gives no date, so an empty string is stored.
            item.setDate("");
            item.setTransactionNumber(doc.getElementById(TRANS_NUMBER).text().toUpperCase());
            item.setReleaseOffice(doc.select(RELEASE_OFFICE).text().toUpperCase());
            // Status keeps only the text before the first period: "Released. Goods may move" gives
            // "RELEASED"; a status with no period is kept whole.
            item.setStatus(status.split("\\.", 2)[0].toUpperCase());
        }
        return item;
    }
}
