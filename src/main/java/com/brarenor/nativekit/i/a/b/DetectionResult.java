/*
 * Binds the rooted field of a JSON object to a boolean through the Google API client's @Key
 * mapping.
 */
package com.brarenor.nativekit.i.a.b;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class DetectionResult extends GenericJson {
    @Key
    private boolean rooted;


    public boolean getRooted() { return rooted; }
}
