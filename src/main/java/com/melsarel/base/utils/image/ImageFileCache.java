/*
 * Keeps bitmaps as PNG files in one folder on external storage, each named from a hash of its
 * address plus the address's last path segment. Construction trims that folder once. getImage
 * decodes a stored file, optionally downsampled toward a requested size, and refreshes its
 * modification time so that recently read files survive trimming. saveBitmap writes a new file
 * only when enough card space is free. Trimming sorts files by modification time and deletes the
 * oldest share when the folder is over its limit or the card is low.
 */
package com.melsarel.base.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {
    
    private static final String CACHDIR = "ImgCach";//图片缓存文件祖宗目录
    private static final int MB = 1024*1024;//一兆容量
    /**
     * Counted in megabytes and compared as CACHE_SIZE * MB bytes against the summed file lengths.
     */
    private static final int CACHE_SIZE = 10;//图片缓存文件大小值10M
    /**
     * Megabytes, compared with the whole megabytes that freeSpaceOnSdCard returns.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
    
    public ImageFileCache(){
        // Trimming runs once for each new instance, and its result is ignored.
        removeCache(getDirectory());
    }

    public Bitmap getImage(final String url, ImageSize imagesize){ 
        final String path = getDirectory();           
        final File file = new File(path, convertUrlToFileName(url));
        Bitmap bmp = null;    
        
        if (file.exists()) {    
            BitmapFactory.Options options = new BitmapFactory.Options();
            if(imagesize != null)
            {            
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(file.getPath(), options);
                // Example: a stored 1000x800 image with a requested size of 250x400 gives hScale 4
                // and wScale 2, so inSampleSize becomes 4.
                int hScale = (int) Math.ceil(options.outHeight / imagesize.height);
                int wScale = (int) Math.ceil(options.outWidth / imagesize.width);
                // When neither scale is above 1, inSampleSize keeps its default and the image
                // decodes at full size.
                if (hScale > 1 || wScale > 1) {
                    if (hScale > wScale) {
                        options.inSampleSize = hScale;
                    } else {
                        options.inSampleSize = wScale;
                    }
                }
            }
            
            // The bounds-only pass returns no bitmap, so the flag must be cleared before the real
            // decode.
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(file.getPath(), options);
            if (bmp != null) { 
                // A newer modification time moves this file to the end of the oldest-first order
                // that trimming uses.
                updateFileTime(file.getPath());
            }
            else
            {
                // A file that cannot be decoded is removed, so later calls with the same address
                // return null without trying again.
                file.delete();
                bmp = null;
            }
        }    
        return bmp;
    }

    public void saveBitmap(Bitmap bm,  String url) {    
        if(bm == null){    
            return;    
        }    
        //判断sdcard上的空间    
        if(FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSdCard()){    
            return;    
        }    
        // This is the same name getImage builds, so a bitmap saved here is found again under the
        // same address.
        String filename = convertUrlToFileName(url);    
        String dir = getDirectory();  
        File dirFile = new File(dir);  
        
        if(!dirFile.exists())  
            dirFile.mkdirs();  
        
        File file = new File(dir, filename);    
        OutputStream outStream = null;    
        try{    
            file.createNewFile();    
            outStream = new FileOutputStream(file);    
            // PNG is lossless, so the quality value of 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);    
            
            outStream.flush();    
        }catch (FileNotFoundException e) {  
            // Failures are only printed, and the caller gets no signal that nothing or only part
            // of the file was written.
            e.printStackTrace();    
        } catch (IOException e) {    
             e.printStackTrace();    
        }
        finally 
        {
        	if(outStream != null){
	        	try { 
					outStream.close();    
				} catch (IOException e) {
					e.printStackTrace();
				} 
            }
        } 
    }
    
    //删除文件  
    private boolean removeCache(String dirPath) {  
        File dir = new File(dirPath);  
        File[] files = dir.listFiles();  
        // A missing folder gives null from listFiles, and this counts as success.
        if (files == null || files.length == 0) {  
            return true;  
        }  
          
        // If storage is not mounted, nothing is deleted and the result is false.
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
            long dirSize = 0;  
            for (int i = 0; i < files.length; i++) {  
                    dirSize += files[i].length();  
            }  

            if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSdCard()){
                // Example: 10 files give (int) 5.0, so the five oldest are deleted, and 1 file
                // gives (int) 1.4, which deletes that one.
                int removeFactor = (int) ((0.4 * files.length) + 1);  
                // The comparator sorts by ascending modification time, so the oldest files come
                // first.
                Arrays.sort(files, new FileLastModifSort());  
                for (int i = 0; i < removeFactor; i++) {  
                    files[i].delete();  
                }  
            }  
              
            // The result is true only when more than 10 MB remain free after any deletion.
            if (freeSpaceOnSdCard() > CACHE_SIZE){  
                return true;  
            } else {  
                return false;  
            }  
        }  
        return false;
    }  
  
    //更新文件修改时间  
    public void updateFileTime(String path) {   
        File file = new File(path);
        long newModifiedTime = System.currentTimeMillis();   
        file.setLastModified(newModifiedTime);   
    }
    
    //计算sdcard上的剩余空间  
    private int freeSpaceOnSdCard() {  
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());  
        // The multiplication is done in doubles because the byte count can exceed int range;
        // 2,000,000 blocks of 4096 bytes give 7812.5, which is truncated to 7812.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat  
                .getBlockSize()) / MB;  
        return (int) sdFreeMB;    
    }    

    //将url转成文件名  
    private String convertUrlToFileName(String url) {
        
        // The whole address's hash goes before the last segment, so two addresses that end alike
        // keep two files.
        String [] strName = url.split("/");
        return Integer.toHexString(url.hashCode()) + "_" + strName[strName.length-1];
    }    

    //获得缓存目录  
    public String getDirectory() {   
        // When storage is not mounted, getSDPath returns "", so the path becomes "/ImgCach".
        return getSDPath() + "/" + CACHDIR;
    }   
    
    /**  
     * 取SD卡路径  
     * **/  
    private String getSDPath(){
        File sdDir = null;   
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在   
        if   (sdCardExist)   
        {  
            sdDir = Environment.getExternalStorageDirectory();//获取根目录   
        }   
        if (sdDir != null){
            return sdDir.toString();   
        }
        else{
            return "";
        }

    }  
    
    /**
     * Orders files by ascending last-modified time, returning 0 when the times are equal.
     */
    private class FileLastModifSort implements Comparator<File> {    
        @Override
        public int compare(File file1, File file2) {    
            if (file1.lastModified() > file2.lastModified()) {    
                return 1;    
            } else if (file1.lastModified() == file2.lastModified()) {    
                return 0;    
            } else {    
                return -1;    
            }    
        }     
    } 
}
