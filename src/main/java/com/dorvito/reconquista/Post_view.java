/*
 * Shows one post from a VK wall. onCreate reads the "id" extra and getPost asks wall.get for the
 * single post at that offset on the Activity.pub wall. When the response arrives, CreatePost fills
 * the title and text views and appends image views and buttons for photo, link and video
 * attachments to the "main" layout. onClick then uses the tags, ids and labels CreatePost set on
 * those views to open Image_view or a browser. DownloadImageTask fetches images off the UI thread,
 * and onDestroy empties the app's cache directory.
 */
package com.dorvito.reconquista;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiPost;
import com.vk.sdk.api.model.VKApiVideo;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Post_view extends ActionBarActivity implements View.OnClickListener {
    /**
     * Scope passed to VKSdk.authorize when the wall request reports an error.
     */
    private static String[] vkScope = new String[] {
            "wall"
    };
	/**
	 * Holds the "id" extra, which is sent as the wall offset, so the post is picked by its
	 * position on the wall rather than by its id.
	 */
	String offset;
	/**
	 * Layout that every attachment view is appended to.
	 */
	LinearLayout view;
	TextView Text;
	LinearLayout mWebContainer;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       
	        setContentView(R.layout.post);
	        ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.res_menu_fon));
            offset = getIntent().getExtras().getString("id");
            view = (LinearLayout) findViewById(R.id.main);
	        // The request is asynchronous, so the title, text and attachments only appear once
	        // onComplete runs.
	        getPost();

	    }
	 private void getPost()
	   {

	        // With count 1, the returned list holds at most the one post found at that offset.
	        VKRequest request = VKApi.wall().get(VKParameters.from("owner_id",Activity.pub, "offset", offset,"count","1","extended",1));
	 // Вызываем метод vkapi wall.get
		         request.executeWithListener(new VKRequest.VKRequestListener() {
		             @Override
		             public void onComplete(VKResponse response) 
		                 {
		                 super.onComplete(response);
		                 Log.d("VkDemoApp", "onComplete " + response);

		                 // Index 0 is the only entry the count of 1 allows.
		                 VKApiPost post = ((VKList<VKApiPost>) response.parsedModel).get(0);
		                 String text=post.text;
		                 Log.d("VkDemoApp", "Text: " + text);
		                // Text must be longer than one character, so a post with empty text is not
		                // rendered at all, not even its attachments.
		                if (text.length()>1){
		                  	CreatePost(post);
		                
		                }
		                 

		                 }
		 /* обрабатываем ошибку*/
		         @Override
		             public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
		                 super.attemptFailed(request, attemptNumber, totalAttempts);
		                 Log.d("VkDemoApp", "attemptFailed " + request + " " + attemptNumber + " " + totalAttempts);
		             }

		          @Override 
		   public void onError(VKError error) {
		                 super.onError(error);
		                 Log.d("VkDemoApp", "onError: " + error);
		                 // VKError содержит в себе ошибку API
                         VKSdk.authorize(vkScope, true, false);
                        
		               }

		          @Override
		         public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
		                 super.onProgress(progressType, bytesLoaded, bytesTotal);
		                 Log.d("VkDemoApp", "onProgress " + progressType + " " + bytesLoaded + " " + bytesTotal);
		             }
		        });
		        
		    
		  
	    }
	 private void CreatePost(VKApiPost post ) {
		 TextView  Title=(TextView)findViewById(R.id.textView2);
		 // Pattern letter k counts hours 1 to 24, so five past midnight prints as 24:05.
		 SimpleDateFormat timeFormatter = new SimpleDateFormat("kk:mm");
			// post.date is in Unix seconds; multiplying by 1000L gives milliseconds and keeps the
			// product in long arithmetic, for example 1400000000 becomes 1400000000000.
			String time = timeFormatter.format(new Date(post.date*1000L));
			// The leading space in the pattern separates the date from the time when the two are
			// joined on the title.
			SimpleDateFormat formatter = new SimpleDateFormat(" dd.MM.yyyy");
			String date = formatter.format(new Date(post.date*1000L));
			// Formatted dates are compared, not timestamps. Yesterday is the current time minus
			// DAY_IN_MILLIS (24 hours), and it is checked before today.
			if (date.equals(formatter.format(new Date(System.currentTimeMillis()-DateUtils.DAY_IN_MILLIS)))){
				// A space is prefixed here as well, so the title keeps its "time day" spacing.
				date=" "+getResources().getString(R.string.yesteday);
			}
			else if (date.equals(formatter.format(new Date(System.currentTimeMillis())))){
				date=" "+getResources().getString(R.string.today);
			}
			
			Title.setText(time+date);
		TextView  postText=(TextView)findViewById(R.id.textView3);
		 postText.setText(post.text);
		 VKAttachments  attachments= post.attachments;
		    // Each attachment is matched by the exact name of its runtime class; any type other
		    // than photo, link or video is skipped.
		    for (Object o : attachments.toArray()) {
		    Class cl = o.getClass();
		    Log.d("type","Знач: "+cl.getName());
		    
		    
		    
		    
		    if ("com.vk.sdk.api.model.VKApiPhoto".equals(cl.getName())) {
		    	VKApiPhoto photo = (VKApiPhoto) o;
		        
		         // The largest size is tried first and an empty string falls back to the next
		         // size, for example an empty photo_807 with a set photo_604 uses photo_604.
		         String nameValue = photo.photo_807;
		         if(nameValue.length()<1){
		        	 nameValue = photo.photo_604; 
		         }
		         if(nameValue.length()<1){
		        	 nameValue = photo.photo_130;
		         }
		         // An image view is added only when the chosen URL is longer than one character.
		         if(nameValue.length()>1){
		         
		        	  ImageView Im = new ImageView(this);
		        	  Im.setScaleType(ImageView.ScaleType.FIT_CENTER);
				        Im.setAdjustViewBounds(true);
				        Im.setPadding(0, 10, 0, 0);
				           // The download runs in the background, and the bitmap appears later
				           // when onPostExecute sets it on this view.
				           new DownloadImageTask(Im).execute(nameValue);
				           // onClick reads this tag to pass the image URL to Image_view.
				           Im.setTag(R.id.tagUrl,nameValue);
				          
				       	view.addView(Im, Activity.lParamsImage);
				       	Im.setOnClickListener(this);
				       	Log.d("type","фото: "+nameValue);
		         }
		    }
		         
		         
		    else if ("com.vk.sdk.api.model.VKApiLink".equals(cl.getName())) {
		    	VKApiLink link = (VKApiLink) o;
		    	Button Href = new Button(this);
		    	// The label is the raw URL because onClick parses the button text back into the
		    	// address it opens.
		    	Href.setText(link.url);
		    	Href.setOnClickListener(this);
		    	Href.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_more));
		    	Href.setTextColor(Color.parseColor("#ffffff"));
		    	view.addView(Href, Activity.lParamsImage);
		    }
		    else if ("com.vk.sdk.api.model.VKApiVideo".equals(cl.getName())) {
		    	VKApiVideo video = (VKApiVideo) o;
				         String nameValue = video.photo_640;
				         if(nameValue.length()<1){
				        	 nameValue = video.photo_320; 
				         }
				         if(nameValue.length()<1){
				        	 nameValue = video.photo_130;
				         }
				         if(nameValue.length()>1){
				         
				        	  ImageView Im = new ImageView(this);
				        	  Im.setScaleType(ImageView.ScaleType.FIT_CENTER);
						        Im.setAdjustViewBounds(true);
						        Im.setPadding(0, 10, 0, 0);
						           new DownloadImageTask(Im).execute(nameValue);
						           // Thumbnails carry only tagVideo and no tagUrl, which is how
						           // onClick tells them apart from photos.
						           Im.setTag(R.id.tagVideo,video.id);
						       	  Im.setOnClickListener(this);
						       	view.addView(Im, Activity.lParamsImage);
						       	Button Href = new Button(this);
						       	// onClick recognises video buttons by this exact label, and every
						       	// other button is treated as a link.
						       	Href.setText(getResources().getString(R.string.watch_video));
						       	// The video id is stored as the view id so onClick can build the
						       	// video page address from Activity.pub and getId.
						       	Href.setId(video.id);
						       	Href.setOnClickListener(this);
						       	Href.setTextColor(Color.parseColor("#ffffff"));
						       	Href.setBackgroundDrawable(getResources().getDrawable(R.drawable.load_more));
						       	view.addView(Href, Activity.lParamsImage);
						       	Log.d("type","фото: "+nameValue);
				         }
				    
				    
				   
		    }
		    
		    
		    }
		   
	 }


	/*
	 * получаем цель, на которую нажал пользователь
	 */
	@Override
	public void onClick(View v) {
		Log.d("BtnTp",
				"тип нажатого объекта: " + v.getClass().toString());
		// Views are routed by exact class name: buttons are either video or link buttons, and
		// image views are photos or video thumbnails.
		if ("class android.widget.Button".equals(v.getClass().toString())) {
			 
			if(getResources().getString(R.string.watch_video).equals(((Button) v).getText().toString())){
				Uri address = Uri
						.parse("https://vk.com/video"+Activity.pub+"_"+v.getId());
				Intent openlink = new Intent(Intent.ACTION_VIEW, address);
				startActivity(openlink);}
			else{
			Uri address = Uri.parse(((Button) v).getText().toString());
			Intent openlink = new Intent(Intent.ACTION_VIEW, address);
			startActivity(openlink);}
		} else if ("class android.widget.ImageView".equals(v.getClass()
				.toString())) {
			
			// tagUrl is checked first; a photo view carries only tagUrl and a thumbnail only
			// tagVideo.
			if(v.getTag(R.id.tagUrl)!=null){
			   Intent intent = new Intent(this, Image_view.class);
			    
		        intent.putExtra("img", v.getTag(R.id.tagUrl).toString());
		       
		        startActivity(intent);
			}
			else if(v.getTag(R.id.tagVideo)!=null){
				Uri address = Uri
						.parse("https://vk.com/video"+Activity.pub+"_"+v.getTag(R.id.tagVideo).toString());
				Intent openlink = new Intent(Intent.ACTION_VIEW, address);
				startActivity(openlink);
			}
				
		}
		
	}
	
	 /**
	  * The task is static, so it keeps no reference to the activity, only to the image view it
	  * fills.
	  */
	 public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
         ImageView bmImage;
         
         public DownloadImageTask(ImageView bmImage) {
             this.bmImage = bmImage;
         }
// переопределяем фоновый поток  
         protected Bitmap doInBackground(String... urls) {
           
             String urldisplay = urls[0];
             
             Bitmap bitmap = null;
             // try-with-resources closes the stream; on any failure the exception is logged and
             // bitmap stays null.
             try (InputStream in = new URL(urldisplay).openStream()) {
                 bitmap = BitmapFactory.decodeStream(in);
             } catch (Exception e) {
                 Log.e("Error", e.getMessage());
                 e.printStackTrace();
             }
             return bitmap;
         }
// по окончанию фонового потока показываем рисунок          
         protected void onPostExecute(Bitmap result) {
             // Runs on the UI thread; a null result leaves the view without an image.
             bmImage.setImageBitmap(result);
          
     }
         
  }
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch(item.getItemId()) {
	            // The up arrow in the action bar closes this screen like back.
	            case android.R.id.home:
	                finish();
	                break;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	    public void onDestroy()
	    {
	        super.onDestroy();

	        // The cache is emptied every time this screen is destroyed.
	        clearApplicationCache();

	    }

	    private void clearApplicationCache()
	    {
	        File dir = getCacheDir();

	        if (dir!=null && dir.isDirectory())
	        {
	            try
	            {
	                // The list works as a stack: the loop always takes its last element, giving a
	                // depth-first delete.
	                ArrayList<File> queue = new ArrayList<File>();

	                File[] rootFilesAndDirectories = dir.listFiles();

	                for (File file : rootFilesAndDirectories)
	                {
	                    queue.add(file);
	                }

	                while (queue.size()>0)
	                {
	                    Log.v("TAG", "Браузер Clearing the stack - " + queue.size());

	                    File file = queue.get(queue.size()-1);

	                    if (file.isDirectory())
	                    {
	                        // File.delete fails on a non-empty directory, so a failed delete
	                        // pushes the directory's children above it, and the directory is tried
	                        // again once they are gone.
	                        boolean isEmpty = file.delete();

	                        if (!isEmpty)
	                        {
	                            File[] filesAndDirectories = file.listFiles();

	                            // Example with cache/a holding b.txt: [a], the delete of a fails,
	                            // so b.txt is pushed to give [a, b.txt]; b.txt is deleted and
	                            // popped to give [a]; a is now deleted and popped to give [].
	                            if (filesAndDirectories.length!=0)
	                            {
	                                for (File tmp : filesAndDirectories)
	                                {
	                                    queue.add(tmp);
	                                }
	                            }
	                        } else
	                        {
	                            queue.remove(queue.size()-1);
	                        }
	                    } else
	                    {
	                        // A plain file is popped whatever delete returns.
	                        file.delete();

	                        queue.remove(queue.size()-1);
	                    }
	                }
	            } catch (Exception e)
	            {
	                // Any exception stops the loop, so the remaining entries are left in place.
	                Log.e("TAG", "Браузер Failed to clean the cache");
	            }
	        }
	    }

}
