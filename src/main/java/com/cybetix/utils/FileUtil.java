/*
 * Resolves and creates the app's directories on external storage, deletes files, and writes a
 * Bitmap to a fixed JPEG path. getAppPath is built on getSDCardPath, and newFile builds subfolders
 * of that app directory, creating them before returning.
 */
package com.cybetix.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

	private static final String appPath = "/XL_IM";

	public static File getAppPath() {
		String path = getSDCardPath() + "//XL_IM";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	/**
	 * 获得sd卡路径
	 * @return
	 */
	public static String getSDCardPath(){  
        // sdDir stays null unless the storage state is MEDIA_MOUNTED, so callers rely on mounted
        // storage.
        File sdDir = null;
        if (isSDCardExist()) {           
        	sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();  
    } 
	/**
	 * 判断SD卡是否存在
	 * @return
	 */
    public static boolean isSDCardExist(){  
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   
    }  
    
    public static void deleteTempFile(String path) {
		deleteTempFile(new File(path));
	}
    public static void deleteTempFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
    
    public static File newFile(String path, String name){
    	// Only the folder is created; the named file inside it is returned without being created.
    	return new File(newFile(path), name);
    }

	public static File newFile(String path) {
		File file = null;
		try {
			file = new File(getAppPath(), path);
		} catch (Exception e) {
			Log.e("创建相册文件夹失败", e.getMessage());
		}
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		return file;
	}
    /**
     * 保存图片到磁盘
     * @param bitmap
     */
	public static void saveBitmap(Bitmap bitmap) {
		// Every call writes to the same hasuserhead.jpg, replacing the previous image, at JPEG
		// quality 100.
		File file = new File(Environment.getExternalStorageDirectory() + "/jiamei");
		try {
			//如果文件夹不存在 创建文件夹
			if (!file.exists()) {
				file.mkdirs();
			}
			File jpgFile = new File(
					Environment.getExternalStorageDirectory() + "/jiamei/", "hasuserhead.jpg");
			if(!jpgFile.exists()){
				//文件不存在时 创建文件
				jpgFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(jpgFile);
			//压缩图片
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			//清除输出缓存
			fos.flush();
			//关闭流
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
