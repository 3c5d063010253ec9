/*
 * Starts the app by sending Post_view the wall position to show, then finishes. Also holds static
 * values other classes read: the wall owner id, which the tests take as PUB, and a shared layout.
 */
package com.dorvito.reconquista;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The launcher: opens Post_view on the newest post of the wall and closes.
 */
public class Activity extends android.app.Activity {
	// Owner id of the VK wall that the app shows; negative for a community.
	public static String pub = "-10470001";
	// Layout of each picture and button that Post_view adds: the full width, its own height.
	public static LinearLayout.LayoutParams lParamsImage = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "id" is a position on the wall: 0 is the newest post.
		startActivity(new Intent(this, Post_view.class).putExtra("id", "0"));
		// Finishing here keeps this screen, which has no content view, out of the back stack, so
		// Back from the post leaves the app.
		finish();
	}
}
