/*
 * Runs the launch path on the wall in stubs/wall.json, since it sets no vk.wall property, and
 * prints the post instead of asserting. It fails only if a step throws.
 */
package com.dorvito.reconquista;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The README's start: plays the system's part in Robolectric, launching the app, following the
 * intent into Post_view, loading its pictures, and printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// Downloads run inline, so the "image set" values printed below are final.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity launcher = Robolectric.buildActivity(Activity.class, launch).setup().get();
		Post_view post = Robolectric.buildActivity(Post_view.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		System.out.println(PostViewTest.text(post, R.id.textView2));
		System.out.println(PostViewTest.text(post, R.id.textView3));
		ViewGroup main = PostViewTest.main(post);
		// Starts at 2 to skip the date and text views.
		for (int i = 2; i < main.getChildCount(); i++) {
			View v = main.getChildAt(i);
			if (v instanceof Button) {
				System.out.println("button: " + ((Button) v).getText());
			} else {
				// Pictures carry a tagUrl and video previews a tagVideo; a view with neither
				// prints "video preview: null".
				Object url = v.getTag(R.id.tagUrl);
				System.out.println((url != null ? "picture: " + url : "video preview: " + v.getTag(R.id.tagVideo))
						+ ", image set: " + PostViewTest.loaded(v));
			}
		}
	}
}
