// Stand-in for the VK SDK's error: why a request failed.
package com.vk.sdk.api;

public class VKError {
    private final String errorMessage;

    VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Only the message is kept, so toString is the one way to read it.
        return "VKError: " + errorMessage;
    }
}
