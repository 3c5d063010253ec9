// Stand-in for the VK SDK's request, since VK's API server can't be reached here. It answers
// wall.get from a wall in the API's own response shape, {"response":{"count":N,"items":[...]}},
// read from the file that the system property vk.wall names (stubs/wall.json by default).
package com.vk.sdk.api;

import com.vk.sdk.api.model.VKApiPost;
import com.vk.sdk.api.model.VKList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class VKRequest {
    private final VKParameters parameters;

    VKRequest(VKParameters parameters) {
        this.parameters = parameters;
    }

    /** Keeps the posts of owner_id, skips offset of them and hands on at most count. */
    public void executeWithListener(VKRequestListener listener) {
        VKList<VKApiPost> posts = new VKList<VKApiPost>();
        try {
            // The file is read again on every request, so a test can change vk.wall between
            // requests; a missing file goes to the IOException branch and then to onError.
            JSONObject body = new JSONObject(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("vk.wall", "stubs/wall.json"))), StandardCharsets.UTF_8));
            // A top-level "error" object, the API's error shape, goes to onError instead of a
            // response.
            if (body.has("error")) {
                listener.onError(new VKError(body.getJSONObject("error").toString()));
                return;
            }
            JSONArray items = body.getJSONObject("response").getJSONArray("items");
            // Owners are compared as text, so a number or a string parameter matches the item's
            // owner_id by its decimal form; a missing parameter becomes "null" and matches
            // nothing.
            String owner = String.valueOf(parameters.get("owner_id"));
            int skip = number("offset", 0);
            int count = number("count", 20);
            // With offset 1 and count 2 over items A (owner), B (other), C (owner) and D (owner),
            // A uses up the skip, B is passed over, C and D are kept, and the loop stops at count.
            for (int i = 0; i < items.length() && posts.size() < count; i++) {
                JSONObject item = items.getJSONObject(i);
                // skip-- runs only for matching posts, so offset counts posts of owner_id, not
                // items.
                if (owner.equals(item.optString("owner_id")) && skip-- <= 0) {
                    posts.add(new VKApiPost(item));
                }
            }
        } catch (IOException | JSONException e) {
            listener.onError(new VKError("wall.get failed: " + e));
            return;
        }
        // onComplete runs on the calling thread before this method returns, unlike the SDK, which
        // runs the request in the background.
        listener.onComplete(new VKResponse(posts));
    }

    private int number(String name, int absent) {
        // A value that is not a whole number throws NumberFormatException, which the catch above
        // does not take.
        return Integer.parseInt(String.valueOf(parameters.getOrDefault(name, absent)));
    }

    public enum VKProgressType { Download, Upload }

    /**
     * This class only ever calls onComplete and onError; attemptFailed and onProgress never fire.
     */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }

        public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }
}
