// Stand-in for the VK SDK's photo model: the URL of each size, "" where absent.
package com.vk.sdk.api.model;

import org.json.JSONObject;

public class VKApiPhoto {
    public String photo_130, photo_604, photo_807;

    VKApiPhoto(JSONObject photo) {
        // Only these three sizes are read; other photo_ keys in the item are dropped.
        photo_130 = photo.optString("photo_130");
        photo_604 = photo.optString("photo_604");
        photo_807 = photo.optString("photo_807");
    }
}
