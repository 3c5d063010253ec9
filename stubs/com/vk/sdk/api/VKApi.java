// Stand-in for the VK SDK's API methods: only wall.get, answered by VKRequest from a local file.
package com.vk.sdk.api;

public class VKApi {
    public static VKApi wall() {
        return new VKApi();
    }

    /**
     * The parameters go nowhere; VKRequest filters the local wall by them.
     */
    public VKRequest get(VKParameters parameters) {
        return new VKRequest(parameters);
    }
}
