// Stand-in for the VK SDK's sign-in, which is not rebuilt here: it signs nobody in.
package com.vk.sdk;

public class VKSdk {
    /** The scope of the last sign-in asked for, so that a run can see the request. */
    public static String[] requestedScope;

    /**
     * Only the scope is kept; revokeAccess and forceOAuth are ignored.
     */
    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        requestedScope = scope;
    }
}
