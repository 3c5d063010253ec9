// Stand-in for the VK SDK's list of models.
package com.vk.sdk.api.model;

import java.util.ArrayList;

/**
 * The response's count field is not carried over; size() is the number of posts handed on.
 */
public class VKList<T> extends ArrayList<T> {
}
