/*
 * Queries a web service endpoint with GET parameters naming a method and the cargo number. It then
 * reads the reply's elements by tag name into a PARSItem. A network failure gives null, and a
 * status that contains the not-on-file text gives NOT FOUND. Otherwise the date, transaction,
 * office and status tags are all copied, upper-cased.
 */
package ua.com.lanrerix.parstracker.parsers;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import ua.com.lanrerix.parstracker.MainActivity;
import ua.com.lanrerix.parstracker.PARSItem;

/**
 * PCB (http://www.pcb.ca/ws/pars.cfc?wsdl)
 */
public final class ParserPCB extends Request {
    private static final String URL = "http://www.pcb.ca/ws/pars.cfc?wsdl";
    private static final String NOT_ON_FILE = "number not on file";
    private static final String STATUS = "returnstatus";
    private static final String DATE = "requestdate";
    private static final String TRANS_NUMBER = "transno";
    private static final String RELEASE_OFFICE_TAG = "portno";

    private final String pars;

    public ParserPCB(MainActivity context, String pars) {
        super(context);
        this.pars = pars;

    }

    @Override
    protected PARSItem doInBackground(Object... params) {
        PARSItem item = null;
        try {
            // data() adds method=CheckPars and CargoNum=<number> as query parameters on the GET,
            // which waits up to TIMEOUT.
            Connection.Response response = Jsoup.connect(URL).timeout(TIMEOUT)
                    .data("method", "CheckPars", "CargoNum", pars)
                    .method(Connection.Method.GET).execute();
            Document doc = response.parse();
            if (doc != null) {
                item = prepareItem(doc);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return item;
    }

    private PARSItem prepareItem(Document doc) {
        PARSItem item = new PARSItem();
        // Elements.text() joins the text of all matching tags with spaces and returns an empty
        // string when there are none, so a missing tag gives "" rather than an error.
        String status = doc.getElementsByTag(STATUS).text();
        item.setNumber(pars);

        if (status.contains(NOT_ON_FILE))
            item.setStatus(NOT_FOUND);
        else {
            // Unlike the page-scraping parsers, this service returns a request date, which is
            // stored.
            item.setDate(doc.getElementsByTag(DATE).text().toUpperCase());
            item.setTransactionNumber(doc.getElementsByTag(TRANS_NUMBER).text().toUpperCase());
            item.setReleaseOffice(doc.getElementsByTag(RELEASE_OFFICE_TAG).text().toUpperCase());
            item.setStatus(status.toUpperCase());
        }
        return item;
    }
}
