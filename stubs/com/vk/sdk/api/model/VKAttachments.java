// Stand-in for the VK SDK's attachments of a post: photos, links and videos as their models.
package com.vk.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class VKAttachments extends ArrayList<Object> {
    VKAttachments(JSONArray items) throws JSONException {
        // A null array, from a post without attachments, gives an empty list instead of an
        // exception.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Types other than photo, link and video are skipped, so positions here need not match
            // the JSON array; an item with no type or no matching body throws JSONException out of
            // the constructor.
            switch (item.getString("type")) {
                case "photo": add(new VKApiPhoto(item.getJSONObject("photo"))); break;
                case "link": add(new VKApiLink(item.getJSONObject("link"))); break;
                case "video": add(new VKApiVideo(item.getJSONObject("video"))); break;
            }
        }
    }
}
