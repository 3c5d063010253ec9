// Stand-in for the VK SDK's request parameters: names and values of a VK API call.
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
    /** Takes name, value, name, value, ... */
    public static VKParameters from(Object... pairs) {
        VKParameters parameters = new VKParameters();
        // A trailing name with no value is dropped, because the loop needs i + 1 inside the array;
        // names are turned into strings.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            parameters.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return parameters;
    }
}
