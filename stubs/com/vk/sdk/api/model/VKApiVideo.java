// Stand-in for the VK SDK's video model: its id and the URL of each preview size, "" where absent.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiVideo {
    public int id;
    public String photo_130, photo_320, photo_640;

    VKApiVideo(JSONObject video) {
        // An absent id becomes 0.
        id = video.optInt("id");
        photo_130 = video.optString("photo_130");
        photo_320 = video.optString("photo_320");
        // Only three preview sizes are read; other keys in the item are dropped.
        photo_640 = video.optString("photo_640");
    }
}
