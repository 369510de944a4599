/*
 * Sets up one Universal Image Loader for the whole app when the process starts. It then exposes
 * the loader, its default options and its LRU memory cache through a static instance. onCreate
 * stores the instance first and then builds the loader configuration. That configuration uses the
 * device's memory class, core count and screen size, plus a disk cache directory from
 * StoragePaths. Other classes reach the loader and cached bitmaps only through getInstance, so
 * calls made before onCreate see null.
 */
package com.zallarix.lib.showlargeimage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zallarix.lib.showlargeimage.util.StoragePaths;

import java.io.File;

public class LargeImageApplication extends Application {

	private static LargeImageApplication instance;
	private ImageLoaderConfiguration loaderConfig;

	public DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	private LRULimitedMemoryCache memoryCache;
	public static LargeImageApplication getInstance() {
		return instance;
	}
    private ImageLoaderConfiguration.Builder configBuilder;
    
	
	/**
	 * Counts the entries under the kernel's cpu directory that CpuFilter accepts. Any exception
	 * gives 1, for example a NullPointerException when listFiles returns null.
	 */
	public static int getCpuCount() {
		int cpuCount;
		try {
			cpuCount = new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
		} catch (Exception e) {
			// Default to return 1 core
			e.printStackTrace();
			cpuCount = 1;
		}
		return cpuCount;
	}
	
	private void initImageLoader(){
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		// One tenth of the per-app heap limit, in bytes. For example, a memory class of 256 MB
		// gives 268435456 / 10 = 26843545 bytes, about 25.6 MB.
		int memory = 1024 * 1024 * manager.getMemoryClass() / 10;
		
		File cacheDir = new File(StoragePaths.getPictureCacheDir());
		
		//实例化配置文件
		configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
		
		configBuilder.memoryCacheSize(memory); //设置内存缓存大小
		configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO).threadPoolSize(15); //设置任务堆栈，后进先出
		// This later call replaces the pool size of 15 set just above, so the pool has one thread
		// per counted core.
		configBuilder.threadPoolSize(getCpuCount());
		configBuilder.threadPriority(3);
		// 10 MB × 40 = 419430400 bytes, i.e. 400 MB.
		configBuilder.diskCacheSize(10 * 1024 * 1024 * 40);
		memoryCache = new LRULimitedMemoryCache(memory);
		
		configBuilder.memoryCache(memoryCache);//设置内存缓存
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		// Caps the width and height of bitmaps decoded for the memory cache at the screen's pixel
		// size.
		configBuilder.memoryCacheExtraOptions(displayWidth, displayHeight);
		
		configBuilder.diskCacheFileCount(1000);
		configBuilder.diskCache(new UnlimitedDiskCache(cacheDir));//设置磁盘缓存地址
		
		configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		
		// Connect timeout of 5 seconds and read timeout of 30 seconds, both in milliseconds.
		configBuilder.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000));
		loaderConfig = configBuilder.build();
		imageLoader.init(loaderConfig); //初始化配置文件
	}
	
	public Bitmap getCachedBitmap(String uri) {
		Bitmap bitmap = null;
		if (memoryCache != null) {
			// Locks on the cache object so the lookup and the recycled check happen together. A
			// bitmap that was recycled is reported as absent (null) rather than returned.
			synchronized (getMemoryCache()) {
				bitmap = getMemoryCache().get(uri);
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initImageLoader. On devices without mounted external storage,
		// StoragePaths falls back to getInternalDir, which calls getInstance.
		instance = this;
		initImageLoader();	
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void trimMemory(int maxrate) {
	}

	public LRULimitedMemoryCache getMemoryCache() {
		return memoryCache;
	}
}
