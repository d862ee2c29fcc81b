/*
 * Formats a millisecond duration as zero-padded hours:minutes:seconds. For example, 3725000 ms is
 * 3725 s, which gives 1 h, 2 min and 5 s, so the result is "01:02:05". Hours above 99 are printed
 * with all their digits.
 */
package com.miriria.mindyablox;

public class MiscUtils {
    private MiscUtils() {
        // never called
    }

    public static String timeFormat(long elapsedTime) {
        long secs = elapsedTime / 1000;
        long nbHour = secs / (60 * 60);
        long nbMin = (secs - nbHour * 60 * 60) / 60;
        long nbSec = secs - (nbMin * 60) - (nbHour * 60 * 60);
        StringBuffer sbuf = new StringBuffer();
        if (nbHour < 10) {
            sbuf.append('0');
        }
        sbuf.append(nbHour).append(':');
        if (nbMin < 10) {
            sbuf.append('0');
        }
        sbuf.append(nbMin).append(':');
        if (nbSec < 10) {
            sbuf.append('0');
        }
        sbuf.append(nbSec);

        return sbuf.toString();
    }

}
