/*
 * Starts asynchronous image loads through the app's shared ImageLoader. A static options builder
 * carries memory and disk caching, EXIF handling, RGB_565 and exact scaling. display adds the
 * placeholder, empty-URI and failure images to that builder on each call, builds the options and
 * passes them with the target size and listeners to loadImage.
 */
package com.zallarix.lib.showlargeimage.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zallarix.lib.showlargeimage.LargeImageApplication;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageDisplayer {

	public static DisplayImageOptions displayOptions;
	/**
	 * Shared by every call to display, so each call's placeholder settings overwrite the previous
	 * call's on this builder.
	 */
	public static DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
	public static HashMap<String, WeakReference<Bitmap>> weakCache = new HashMap<String, WeakReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	
	static{
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		
		optionsBuilder.considerExifParams(true);
		// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha channel.
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		
	}
	
	
	/**
	 * targetSize is the Universal Image Loader ImageSize, not the showimage ImageSize that
	 * BitmapUtils uses. Results arrive through the listeners, not as a return value.
	 */
	public static void display(final String imageUrl, ImageSize targetSize, int defaultImageRes, 
    		ImageLoadingListener imageLoadingListener,
    		ImageLoadingProgressListener imageLoadingProgressListener){
		
		// A null or empty URL returns before any loader call, so no listener is notified.
		if(TextUtils.isEmpty(imageUrl)){
            return;
        }
		
		LargeImageApplication.getInstance().trimMemory(100);
		 
		 displayOptions = optionsBuilder.delayBeforeLoading(1)
	        		.showImageForEmptyUri(defaultImageRes).showImageOnFail(defaultImageRes)
	        		.showImageOnLoading(defaultImageRes)
	        		.build();
		 
		 // The URL goes through BitmapUtils.resolvePath(..., 1), the same transform saveImage uses for its cache
		 // key.
		 LargeImageApplication.getInstance().imageLoader.loadImage(BitmapUtils.resolvePath(imageUrl,1), targetSize, displayOptions, imageLoadingListener, imageLoadingProgressListener);
	}
	
}
