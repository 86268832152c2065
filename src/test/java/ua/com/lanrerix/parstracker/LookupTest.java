/*
 * Runs one lookup for each of the seven broker positions against the locally served pages and
 * checks the five card fields in order. Each parameter row gives the spinner position and the
 * date, release office and status that position is expected to show. The transaction is always
 * expected as "T-1001". Each run then looks up a number with no record, which must blank every
 * field except the number and show NOT FOUND.
 */
package ua.com.lanrerix.parstracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;

/** Each broker's lookup, end to end against its stand-in site. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LookupTest extends ScreenTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> brokers() {
        // Each row is position, expected date, expected release office and expected status. An
        // empty string marks a value that position leaves blank even for a found record: position
        // 2 shows no release office, and positions 3, 4 and 6 show no date.
        return Arrays.asList(new Object[][]{
                {0, "2026-12-01 10:30", "0440 SARNIA", "RELEASED"},
                {1, "2026-12-01 10:30", "0440 SARNIA", "RELEASED"},
                {2, "2026-12-01 10:30", "", "RELEASED"},
                {3, "", "0440 SARNIA", "RELEASED"},
                {4, "", "0440 SARNIA", "RELEASED"},
                {5, "2026-12-01 10:30", "0440 SARNIA", "RELEASED"},
                {6, "", "0440 SARNIA", "RELEASED"},
        });
    }

    private final int broker;
    private final String date;
    private final String releaseOffice;
    private final String status;

    public LookupTest(int broker, String date, String releaseOffice, String status) {
        this.broker = broker;
        this.date = date;
        this.releaseOffice = releaseOffice;
        this.status = status;
    }

    @Test
    public void showsTheRecordOrNotFound() {
        // The number is typed in lower case but expected back as "AB12345678", and the record's
        // "t-1001" and "Released" as "T-1001" and "RELEASED", so the card shows upper-cased text.
        lookUp(broker, NUMBER.toLowerCase());
        assertEquals(Arrays.asList(date, NUMBER, "T-1001", releaseOffice, status), card());

        lookUp(broker, "ZZ00000000");
        assertEquals(Arrays.asList("", "ZZ00000000", "", "", "NOT FOUND"), card());
    }

    /**
     * The order is date, number, transaction, release office, status, which must match both
     * expected lists in the test.
     */
    private Object card() {
        return Arrays.asList(text(R.id.parsdate), text(R.id.parsnumber), text(R.id.parstransaction),
                text(R.id.parsrelease), text(R.id.parsstatus));
    }
}
