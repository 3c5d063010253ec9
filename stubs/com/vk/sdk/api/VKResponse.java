// Stand-in for the VK SDK's response: the models built from the VK API's answer.
package com.vk.sdk.api;

public class VKResponse {
    /**
     * In this class it is always a VKList of VKApiPost.
     */
    public Object parsedModel;

    VKResponse(Object parsedModel) {
        this.parsedModel = parsedModel;
    }
}
