/*
 * Defines where analytics events are sent, plus a static helper that replaces chosen optional
 * arguments with null by bit mask.
 */
package app.survey;

import java.util.Date;
import java.util.Map;

public interface AnalyticsSink {

    // Each set bit of mask (2, 4, 8, 16) passes null for the matching optional argument.
    static void logEvent(AnalyticsSink analyticsSink, String event, String category, Map eventProperties, Map userId, Map appProperties, int mask) {
        // For example, mask 6 (2 | 4) sends null category and eventProperties but keeps userId and
        // appProperties. Bit 1 has no effect, and the last two send arguments are always null.
        analyticsSink.send(event, (mask & 2) != 0 ? null : category, (mask & 4) != 0 ? null : eventProperties, (mask & 8) != 0 ? null : userId, (mask & 16) != 0 ? null : appProperties, null, null);
    }

    void send(String event, String category, Map eventProperties, Map userId, Map appProperties, Map withStartTime, Date dateOfBirth);
}
