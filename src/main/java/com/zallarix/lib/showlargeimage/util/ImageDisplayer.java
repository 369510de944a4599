package com.zallarix.lib.showlargeimage.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.c.a.b.a.f_2;
import com.c.a.b.e_2;
import com.c.a.c.h_2;
import com.zallarix.lib.showlargeimage.LargeImageApplication;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ImageDisplayer {

	public static com.c.a.b.d_2 displayOptions;
	public static e_2 optionsBuilder = new e_2();
	public static HashMap<String, WeakReference<Bitmap>> weakCache = new HashMap<String, WeakReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
	
	static{
		optionsBuilder.a(true);
		optionsBuilder.b(true);
		
		optionsBuilder.c(true);
		optionsBuilder.a(Bitmap.Config.RGB_565);
		optionsBuilder.a(com.c.a.b.a.e_2.EXACTLY);
		
	}
	
	
	public static void display(final String imageUrl, f_2 imageAware, int defaultImageRes, 
    		com.c.a.b.f.a_2 imageLoadingListener,
    		com.c.a.b.f.b_2 imageLoadingProgressListener){
		
		// A null or empty URL returns without touching the shared options or the loader.
		if(TextUtils.isEmpty(imageUrl)){
            return;
        }
		
		LargeImageApplication.getInstance().trimMemory(100);
		 
		 // The static builder keeps all earlier settings; each call reapplies defaultImageRes to
		 // the three resource setters and rebuilds the static displayOptions.
		 displayOptions = optionsBuilder.d(1)
	        		.b(defaultImageRes).c(defaultImageRes)
	        		.a(defaultImageRes)
	        		.a();
		 
		 // The URL goes through h_2.a(..., 1), the same transform saveImage uses for its cache
		 // key.
		 LargeImageApplication.getInstance().imageLoader.a(h_2.a(imageUrl,1), imageAware, displayOptions, imageLoadingListener, imageLoadingProgressListener);
	}
	
}
