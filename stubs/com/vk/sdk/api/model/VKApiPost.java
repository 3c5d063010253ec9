// Stand-in for the VK SDK's wall post model; an absent text is "".
package com.vk.sdk.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VKApiPost {
    public String text;
    /** Unix time, in seconds. */
    public long date;
    public VKAttachments attachments;

    public VKApiPost(JSONObject post) throws JSONException {
        // Only text, date and attachments are read; owner_id is used by VKRequest for filtering
        // and not kept.
        text = post.optString("text");
        date = post.optLong("date");
        // A post without an attachments array gets an empty list, not null.
        attachments = new VKAttachments(post.optJSONArray("attachments"));
    }
}
