/*
 * A counter held in a static int, which starts again at zero in a new process.
 */
package app.dev.watermark.common.ads;

/** How many times the share screens were shown; they keep it as "EXTRA_ADS" in "save_rate". */
public class AdsCounter {
    public static int count;
}
