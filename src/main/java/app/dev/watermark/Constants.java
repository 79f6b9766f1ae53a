/*
 * Fixed values shared across the app: the developer mail recipients.
 */
package app.dev.watermark;

public class Constants {
    /** Where the "mail us" and "report a problem" mails go. */
    public static final String[] DEVELOPER_EMAILS = {"support@watermark-maker.example"};
}
