package ua.com.lanrerix.parstracker;

/**
 * The result of one lookup: shown in the card and shared. A "NOT FOUND" item holds only its
 * number and status, so the other values stay blank.
 */
public class PARSItem {
    private String number;
    private String date;
    private String transactionNumber;
    private String releaseOffice;
    private String status;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public String getReleaseOffice() {
        return releaseOffice;
    }

    public void setReleaseOffice(String releaseOffice) {
        this.releaseOffice = releaseOffice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The shared text after the broker line: each value on its own line after its label.
     */
    @Override
    public String toString() {
        return "PARS #: " + blank(number) + "\nDate: " + blank(date)
                + "\nTransaction #: " + blank(transactionNumber)
                + "\nRelease office: " + blank(releaseOffice) + "\nStatus: " + blank(status);
    }

    private static String blank(String value) {
        return value == null ? "" : value;
    }
}
