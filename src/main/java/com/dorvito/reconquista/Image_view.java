/*
 * Shows one photo full screen: the ImageView becomes the content view first, then
 * Post_view.DownloadImageTask fetches the "img" URL and sets the picture into it.
 */
package com.dorvito.reconquista;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

/**
 * Shows the photo at the "img" extra, fitted to the screen.
 */
public class Image_view extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
		new Post_view.DownloadImageTask(image).execute(getIntent().getStringExtra("img"));
	}
}
