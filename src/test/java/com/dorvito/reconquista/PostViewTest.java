/*
 * Robolectric tests that run the real Post_view and Image_view against the VK classes under stubs.
 * Each test writes a wall of JSON posts to a temp file and points the system property vk.wall at
 * it, and VKRequest reads that file. open then builds Post_view for one wall position, and the
 * test inspects the views under R.id.main or the intents a click starts. AsyncTasks run inline, so
 * pictures have loaded by the time setup returns. The property is cleared after each test.
 */
package com.dorvito.reconquista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PostViewTest {
	static final String PUB = Activity.pub;
	/**
	 * A file: URL of a readable picture on disk, relative to the working directory, so loading it
	 * needs no network; "file:none" below names no picture.
	 */
	static final String PICTURE = "file:stubs/photo.png";

	@Before
	public void loadPicturesAtOnce() {
		// Runs every AsyncTask on the calling thread, so picture downloads finish inside setup()
		// and a test can check the bitmap at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void forgetWall() {
		// System properties last for the whole JVM, so a wall left set would leak into the next
		// test; unset, VKRequest reads stubs/wall.json.
		System.clearProperty("vk.wall");
	}

	/** Points the VK stand-in at a wall of these posts. */
	static void wall(String... posts) throws Exception {
		// Builds the API's response shape with single quotes, then turns every single quote into a
		// double one, so post texts and URLs must contain no quote of either kind. wall(a, b)
		// gives {"response":{"count":2,"items":[a,b]}}.
		String body = "{'response':{'count':" + posts.length + ",'items':[" + String.join(",", posts) + "]}}";
		File file = File.createTempFile("wall", ".json");
		// The file is removed only when the JVM exits; the vk.wall property is the only path to
		// it.
		file.deleteOnExit();
		Files.write(file.toPath(), body.replace('\'', '"').getBytes("UTF-8"));
		System.setProperty("vk.wall", file.getPath());
	}

	/**
	 * The owner is spliced in unquoted, so it becomes a JSON number; VKRequest compares owners by
	 * their text, so "-1" and PUB both match as written.
	 */
	static String post(String owner, long date, String text, String... attachments) {
		return "{'owner_id':" + owner + ",'date':" + date + ",'text':'" + text
				+ "','attachments':[" + String.join(",", attachments) + "]}";
	}

	/** A photo or video attachment, id 7, with these sizes and URLs. */
	static String sized(String type, String... sizeAndUrl) {
		String body = "'id':7";
		// Reads the varargs as size, URL pairs: sized("photo", "604", "b.png") gives
		// {'type':'photo','photo':{'id':7,'photo_604':'b.png'}}. With no pairs only the id is set,
		// and an odd count throws on the last pair.
		for (int i = 0; i < sizeAndUrl.length; i += 2) {
			body += ",'photo_" + sizeAndUrl[i] + "':'" + sizeAndUrl[i + 1] + "'";
		}
		return "{'type':'" + type + "','" + type + "':{" + body + "}}";
	}

	static ActivityController<Post_view> open(String id) {
		// setup() drives create, start and resume, so the wall request and the views it adds are
		// done on return; the id extra is a String, as the launcher sends it.
		return Robolectric.buildActivity(Post_view.class, new Intent().putExtra("id", id)).setup();
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The post's container: its two TextViews, then the views Post_view added. */
	static ViewGroup main(Post_view activity) {
		return (ViewGroup) activity.findViewById(R.id.main);
	}

	/** Whether an ImageView's picture was loaded: a failed load sets a null bitmap. */
	static boolean loaded(View image) {
		// Assumes a BitmapDrawable was set; a view with no drawable throws a NullPointerException
		// instead of returning false.
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() != null;
	}

	static void assertOpens(Post_view activity, String url) {
		// Takes and removes a started intent, so each click in a test is checked against its own
		// intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void startOpensTheNewestPostOfThePublicWall() throws Exception {
		// The first item has another owner and is skipped, so position 0 is "newest"; this shows
		// the wall is filtered by Activity.pub.
		wall(post("-1", 0, "another wall"), post(PUB, 0, "newest"), post(PUB, 0, "older"));
		Activity launcher = Robolectric.setupActivity(Activity.class);
		assertTrue(launcher.isFinishing());
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// Replays the launcher's intent into a new Post_view, as the system would.
		assertEquals("newest", text(Robolectric.buildActivity(Post_view.class, started).setup().get(), R.id.textView3));
	}

	@Test
	public void showsThePostAtItsPositionWithTimeAndDate() throws Exception {
		// Fixes the zone so the old post's time formats the same on any machine: the assertion
		// below expects 15:05 on 12.03.2015 in UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis() / 1000;
		wall(post(PUB, now, "today"), post(PUB, now - 86400, "yesterday"),
				post(PUB, 1426172700, "old"), post(PUB, 1426172700, "x"));
		Post_view today = open("0").get();
		// Posts from today and yesterday show HH:mm plus a word; older posts show HH:mm
		// dd.MM.yyyy.
		assertTrue(text(today, R.id.textView2).matches("\\d\\d:\\d\\d сегодня"));
		assertEquals("today", text(today, R.id.textView3));
		assertTrue(text(open("1").get(), R.id.textView2).matches("\\d\\d:\\d\\d вчера"));
		Post_view old = open("2").get();
		assertEquals("15:05 12.03.2015", text(old, R.id.textView2));
		assertEquals("old", text(old, R.id.textView3));
		Post_view tooShort = open("3").get();
		assertEquals("", text(tooShort, R.id.textView2) + text(tooShort, R.id.textView3));
	}

	@Test
	public void linkIsAButtonThatOpensItsUrl() throws Exception {
		wall(post(PUB, 0, "link", "{'type':'link','link':{'url':'https://example.org/a'}}"));
		Post_view activity = open("0").get();
		// Child 2 is the first view after the date and text views; a link adds one clickable
		// TextView showing its URL.
		TextView link = (TextView) main(activity).getChildAt(2);
		assertEquals("https://example.org/a", link.getText().toString());
		link.performClick();
		// The click must start an ACTION_VIEW intent on the URL, so the system picks the app that
		// opens it.
		assertOpens(activity, "https://example.org/a");
	}

	@Test
	public void videoShowsItsBiggestPreviewAndBothViewsOpenIt() throws Exception {
		// Each video's largest size holds PICTURE (640, then 320, then 130) and its smaller one
		// file:none, so all three load only if the largest size present is used.
		wall(post(PUB, 0, "videos", sized("video", "640", PICTURE, "320", "file:none"),
				sized("video", "320", PICTURE, "130", "file:none"), sized("video", "130", PICTURE)));
		Post_view activity = open("0").get();
		// The date and text views plus a preview and a Смотреть видео button for each video: 2 + 3
		// × 2 = 8.
		assertEquals(8, main(activity).getChildCount());
		for (int i = 2; i < 8; i += 2) {
			assertTrue(loaded(main(activity).getChildAt(i)));
			assertEquals("Смотреть видео", ((TextView) main(activity).getChildAt(i + 1)).getText().toString());
		}
		main(activity).getChildAt(2).performClick();
		assertOpens(activity, "https://vk.com/video" + PUB + "_7");
		main(activity).getChildAt(3).performClick();
		assertOpens(activity, "https://vk.com/video" + PUB + "_7");
	}

	@Test
	public void photoShowsItsBiggestSizeAndOpensImageView() throws Exception {
		// The largest sizes are 807, 604 and 130; the fourth photo has no size and adds no view,
		// so there are 2 + 3 = 5 children.
		wall(post(PUB, 0, "photos", sized("photo", "807", PICTURE, "604", "b.png"),
				sized("photo", "604", "b.png", "130", "c.png"), sized("photo", "130", "c.png"), sized("photo")));
		Post_view activity = open("0").get();
		assertEquals(5, main(activity).getChildCount());
		assertTrue(loaded(main(activity).getChildAt(2)));
		// Later pictures are checked only by their tagUrl, the URL chosen: b.png wins over 130,
		// and c.png is the only size.
		assertEquals("b.png", main(activity).getChildAt(3).getTag(R.id.tagUrl));
		assertEquals("c.png", main(activity).getChildAt(4).getTag(R.id.tagUrl));
		main(activity).getChildAt(2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A picture click opens Image_view in this app, with the chosen URL as the "img" extra.
		assertEquals(Image_view.class.getName(), intent.getComponent().getClassName());
		assertEquals(PICTURE, intent.getStringExtra("img"));
	}

	@Test
	public void imageViewShowsThePictureItIsGivenAndClosesItsStream() {
		boolean[] closed = {false};
		// Routes the made-up spy: scheme to a connection that serves the same picture and records
		// when its stream closes; returning null for other schemes leaves Java's own handlers. The
		// factory can be set only once per JVM; a second call throws an Error.
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("spy") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				return new URLConnection(url) {
					@Override
					public void connect() {}

					@Override
					public InputStream getInputStream() throws IOException {
						return new FileInputStream("stubs/photo.png") {
							@Override
							public void close() throws IOException {
								closed[0] = true;
								super.close();
							}
						};
					}
				};
			}
		});
		Image_view activity = Robolectric.buildActivity(Image_view.class,
				new Intent().putExtra("img", "spy:photo")).setup().get();
		// android.R.id.content holds the content view, so child 0 is the ImageView that Image_view
		// set.
		assertTrue(loaded(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)));
		// The download must close its input stream after reading the picture.
		assertTrue(closed[0]);
	}

	@Test
	public void wallThatCannotBeHadAsksForSignIn() throws Exception {
		// With no file at this path the read fails and VKRequest calls onError.
		System.setProperty("vk.wall", "no-such-wall.json");
		// The field is static, so it is reset to see only a request made by this test.
		VKSdk.requestedScope = null;
		open("0");
		// A failed wall request makes Post_view ask for sign-in with the wall scope.
		assertArrayEquals(new String[] {"wall"}, VKSdk.requestedScope);
	}

	@Test
	public void upArrowClosesThePost() throws Exception {
		wall(post(PUB, 0, "post"));
		Post_view activity = open("0").get();
		// The action bar's Up item has id android.R.id.home; selecting it must finish the post.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingEmptiesTheCache() throws Exception {
		wall(post(PUB, 0, "post"));
		ActivityController<Post_view> controller = open("0");
		File cache = controller.get().getCacheDir();
		// Nested folders and files check that the cleanup empties the cache recursively; the cache
		// folder itself must stay, since list() is called on it.
		File nested = new File(cache, "a/b");
		assertTrue(nested.mkdirs());
		assertTrue(new File(nested, "c.txt").createNewFile());
		assertTrue(new File(cache, "d.txt").createNewFile());
		// destroy() drives pause, stop and destroy, so cleanup in any of them is covered.
		controller.destroy();
		assertEquals(0, cache.list().length);
	}
}
