/*
 * Converts a JSON object, together with a progress entry, into a RequestConfig.
 */
package json.model;

import org.json.JSONException;
import org.json.JSONObject;

import progress.ProgressEntry;

public interface JsonParser {
    RequestConfig parse(ProgressEntry entry, JSONObject object) throws JSONException;
}
