// Stand-in for the VK SDK's link model.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiLink {
    public String url;

    VKApiLink(JSONObject link) {
        // A missing url gives "", never null.
        url = link.optString("url");
    }
}
