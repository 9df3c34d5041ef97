// Stand-in for the Facebook SDK's GraphResponse (the real SDK is not available here).
// The app reads only the JSONObject handed beside it, so it carries nothing.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
