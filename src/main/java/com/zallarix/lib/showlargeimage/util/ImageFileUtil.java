/*
 * Reads bitmaps from assets and saves images from the loader's caches into the app's storage
 * folders. saveImage first tries the disk-cache file for the URL and copies its bytes into the
 * picture cache folder with copyFile. Failing that, it takes the bitmap from the memory cache and
 * writes it as JPEG to the image folder with saveBitmap. After a successful save, both paths ask
 * the media scanner to index the new file and return its path.
 */
package com.zallarix.lib.showlargeimage.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;

import com.zallarix.lib.showlargeimage.LargeImageApplication;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：文件工具类 如存文件到本地，或赋值文件。<br>
 */
public class ImageFileUtil {

	private static String defaultImageName = "defaultImage";
	
	private static ImageSize maxTextureSize;
	
	static {
		final int[] maxTextureSizeBuffer = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeBuffer, 0);
		// Floored at 2048, so a reported value of 0 or less gives 2048x2048.
		int max = Math.max(maxTextureSizeBuffer[0], 2048);
		maxTextureSize = new ImageSize(max, max);
	}
	
	
	/**
	 * 加载assets目录下的图片
	 * @param context
	 * @param assetName
	 * @return
	 */
	public static Bitmap loadAssetBitmap(Context context, String assetName) {
		// Returns null if the asset can't be opened or can't be decoded.
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(assetName);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(in != null){
				try{
					in.close();
					in = null;
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 保存图片到本地目录，如果图片缓存存在，则取缓存；否则取全局的变量；
	 * @param context
	 * @param info
	 * @return 返回保存的路径
	 */
	public static String saveImage(Context context, ImageInfo info) {
		if(info == null || info.url == null){
			return null;
		}
		// Same BitmapUtils.resolvePath(url, 1) transform that ImageDisplayer passes to the loader, so the key
		// matches what the caches stored.
		String key = BitmapUtils.resolvePath(info.url, 1);
		File cachedFile = LargeImageApplication.getInstance().imageLoader.getDiskCache().get(key);
		// The file name is a timestamp to the second, so two saves within the same second get the
		// same name and the later one writes over the earlier.
		if(cachedFile!=null && cachedFile.exists() && cachedFile.isFile()){
			SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = mDateFormat.format(new Date());
			String picName = date + ".png";
			String filePath = StoragePaths.getPictureCacheDir()+File.separator + picName;
			if(copyFile(context, cachedFile,filePath,picName)){
				return filePath;
			}else{
				return null;
			}
		}else{
			try {
				// Any Throwable in the memory-cache branch is swallowed and falls through to
				// return null.
				LargeImageApplication app = LargeImageApplication.getInstance();
				Bitmap mBitmap = app.getCachedBitmap(key);
				if (mBitmap != null && !mBitmap.isRecycled()) {
					SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					String date = mDateFormat.format(new Date());
					// saveBitmap writes JPEG data.
					String picName = date + ".jpg";
					// 保存路径
					String filePath = StoragePaths.getImageDir()+File.separator + picName;
					if (ImageFileUtil.saveBitmap(mBitmap, StoragePaths.getImageDir(),picName) == null) {
						return null;
					}
					// Asks the media scanner to add the new file to the media store.
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
					return filePath;
				}
			} catch (Throwable e) {
			}
		}
		return null;
	}
	
	
	/**
	 * 保存为本地图片
	 * @param bitmap 图片
	 * @param directory 存放路径
	 * @param fileName
	 * @return 保存的路径，创建文件失败时为null
	 */
	public static String saveBitmap(Bitmap bitmap, String directory,String fileName){
		// The directory is created if missing. If createNewFile throws or the file can't be opened,
		// the method returns null; an existing file is written over.
		File dirFile = new File(directory);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		String targetPath = directory + File.separator + fileName;
		File targetFile = new File(targetPath);
		
		try {
			targetFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(targetFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Quality 100 is the highest JPEG quality.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return targetPath;
	}
	
	
	
	/**
	 * 将源图片的文件拷贝到目标目录
	 * @param source
	 * @param targetPath
	 * @param fileName
	 * @return  是否拷贝成功 true:拷贝成功：false:拷贝失败；
	 */
	public static boolean copyFile(Context context, File source, String targetPath,String fileName) {
		FileInputStream in = null;
		FileOutputStream out = null;
		boolean copied = false;
		try {
			if (source.exists()) {
				in = new FileInputStream(source.getPath());
				out = new FileOutputStream(targetPath);
				int c;
				// Copies in chunks of 5120 bytes until read returns -1.
				byte buffer[] = new byte[1024 * 5];
				while ((c = in.read(buffer)) != -1) {
					out.write(buffer, 0, c);
				}
				out.flush();
				out.close();
				in.close();
			}
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetPath)));
			copied = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try{
				in.close();
			}catch(Throwable e){
				e.printStackTrace();
			}
			try{
				out.close();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
		return copied;
	}
}
