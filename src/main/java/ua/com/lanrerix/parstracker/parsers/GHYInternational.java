/*
 * Fetches a cargo number's page by appending the number to a fixed query URL, parses the HTML with
 * jsoup in the background, and fills a PARSItem from elements found by id and by a selector. A
 * network failure gives null. A status label that contains the not-on-file text gives an item with
 * status NOT FOUND, and otherwise the date stays empty.
 */
package ua.com.lanrerix.parstracker.parsers;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import ua.com.lanrerix.parstracker.MainActivity;
import ua.com.lanrerix.parstracker.PARSItem;

/**
 * GHY INTERNATIONAL (http://pars.ghy.com/parsInfo.aspx?pars_num=)
 */
public class GHYInternational extends Request {
    private static final String URL = "http://pars.ghy.com/parsInfo.aspx?pars_num=";
    private static final String NOT_ON_FILE = "number not on file";
    private static final String STATUS = "BodyContent_statusLabel";
    /**
     * Selects the chosen option of the office drop-down; that option's text becomes the release
     * office.
     */
    private static final String RELEASE_OFFICE = "select[name=ctl00$BodyContent$custOfcCodeList] option[selected]";
    private static final String TRANS_NUMBER = "BodyContent_transNumLabel";

    private final String pars;

    public GHYInternational(MainActivity context, String pars) {
        super(context);
        this.pars = pars;
    }

    @Override
    protected PARSItem doInBackground(Object... params) {
        PARSItem item = null;
        try {
            String url = URL + pars;
            // Waits up to TIMEOUT, 10000 ms; errors surface as IOException and leave item null.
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

        if (status.contains(NOT_ON_FILE))
            item.setStatus(NOT_FOUND);
        else {
            // This page gives no date, so an empty string is stored.
            item.setDate("");
            item.setTransactionNumber(doc.getElementById(TRANS_NUMBER).text().toUpperCase());
            item.setReleaseOffice(doc.select(RELEASE_OFFICE).text().toUpperCase());
            // Keeps the whole status text, upper-cased, without cutting it at the first period.
            item.setStatus(status.toUpperCase());
        }
        return item;
    }
}
