/*
 * Keeps files under one folder on external storage and downloads URLs into it. The constructor
 * reads the storage root with getSDPath and, when storage is mounted, creates the named folder and
 * stores its path, ending in a separator, in SDCardRoot. Most methods build their paths by putting
 * SDCardRoot in front of a relative path and file name the caller supplies; the ones that check
 * for an empty SDCardRoot return null, false or an empty result early. A download goes through
 * saveURLToSDCard, which streams the response into write2SDFromInput, which in turn relies on
 * createSDCardDir and createFileInSDCard; saveURLToDrawable decodes the saved file. copyFile is
 * the exception, since it takes full paths.
 */
package com.ellanix.hungryking.Utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class KYFileUtils {
	/**
	 * Name of the folder created under the storage root; the no-argument constructor uses
	 * "TempFile".
	 */
	private String mRootPathName = "";	//生成文件的根目录名字
	/**
	 * After construction, the full path of the app folder ending in a separator, or "" when
	 * storage is not mounted.
	 */
	public String SDCardRoot; 
	public KYFileUtils() {
		mRootPathName = "TempFile";
		
		// SDCardRoot first holds the storage root so createSDCardDir can use it as a prefix, then
		// is replaced by root + "TempFile" + separator.
		SDCardRoot = getSDPath();
		if(SDCardRoot.equals("") || SDCardRoot.equals(null) || SDCardRoot == "") return;
		
		// 在SD卡上创建目录，
		SDCardRoot = this.createSDCardDir(mRootPathName);
	}
	
	public KYFileUtils(String RootPathName) {
		// An empty name leaves mRootPathName as "", so files go directly under the storage root.
		if(!RootPathName.equals("")) mRootPathName = RootPathName;
		
		SDCardRoot = getSDPath();
		if(SDCardRoot.equals("") || SDCardRoot.equals(null) || SDCardRoot == "") return;
		
		// 在SD卡上创建目录，
		SDCardRoot = this.createSDCardDir(mRootPathName);
	}
	
	/**
	 * 获取SD卡GET root的路径
	 * @return
	 */
	public String getSDPath(){ 
		
		// Returns "" when external storage is not mounted, otherwise the absolute root path with a
		// trailing separator.
		String SDdir = "";
		Boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			SDdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator; // 获取根目录
		}
		
		return SDdir;
	}
	/**
	 * 在SD卡上创建文件
	 * @param path - ex. /abc/def/7.txt
	 *        fileName - ex. 7.txt
	 * @return
	 * @throws IOException
	 */
	public File createFileInSDCard(String path,String fileName) throws IOException {
		File file = null;
		if(SDCardRoot.equals("") || SDCardRoot == null) return file;
		
		file = new File(SDCardRoot + path + File.separator + fileName);
		// createNewFile does not overwrite an existing file and returns the same File either way;
		// the parent folder must already exist or it throws IOException.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param path - ex. /abc/def/
	 * @return
	 */
	public String createSDCardDir(String path) {
		String CreatePath = "";
		if(SDCardRoot.equals("") || SDCardRoot == null) return CreatePath;
	
		
		// Returns the full folder path with a trailing separator; mkdirs also creates any missing
		// parent folders.
		CreatePath = SDCardRoot + path + File.separator;
		File dirFile = new File(CreatePath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return CreatePath;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String path,String fileName) {
		// Uses the same SDCardRoot + path + separator + name layout as the create and delete
		// methods.
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 * 
	 * @param path
	 * @param fileName
	 * @param input
	 * @return
	 */
	public File write2SDFromInput(String path,String fileName,InputStream input){
		// Copies the stream in 4 KB chunks and returns the new file, or null on any failure; the
		// caller keeps ownership of input and must close it.
		File file = null;
		if(SDCardRoot.equals("") || SDCardRoot == null) return file;
		
		
		OutputStream output = null;
		try {
			// Creates the folder first so that createNewFile has a parent to write into.
			createSDCardDir(path);
			file = createFileInSDCard(path,fileName);
			output = new FileOutputStream(file);
			byte buffer [] = new byte[4*1024];
			int temp = 0;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		}catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file, so a failed copy leaves nothing at that name.
			if (file != null) file.delete();
			file = null;
		}finally{
			try {
				// If the failure came before the output stream was opened, output is null and
				// close throws NullPointerException, which this catch absorbs.
				output.close();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获取指定文件目录的File
	 * 
	 * @param fileName - Test.txt
	 * @param path - MiCook/Download/
	 * @return
	 */
	public File getFileFromPathName(String path,String fileName) {
		// Returns null instead of a File when nothing exists at the path.
		File file = new File(SDCardRoot + path + File.separator + fileName);
		if(!file.exists()) file = null;
		return file;
	}

	/**
	 发现路径下所有文件名
	 * @param path
	 * @return
	 **/
	public List<String> getFilesPathName(String path) {
		ArrayList arrayList = null;
		// Returns null when storage is absent, but an empty list when the folder is missing; the
		// names carry no path, and their order is whatever listFiles gives.
		if(SDCardRoot.equals("") || SDCardRoot == null) return arrayList;
		
		List<String> Infos = null;
		Infos = new ArrayList<String>();
		File file = new File(SDCardRoot + path);
		// listFiles returns null for a missing path or one that is not a directory, so an empty
		// list is returned.
		File[] files = file.listFiles();
		if (files == null) return Infos;

		for (int i = 0; i < files.length; i++) {
			Infos.add(files[i].getName());
		}
		arrayList = (ArrayList) Infos;
		return Infos;
	}
	
	public boolean DeleteSDFile(String path,String fileName){
		boolean result = false;
		// Returns true only when the file existed and delete succeeded.
		if(SDCardRoot.equals("") || SDCardRoot == null) return result;
		

		File delFile = new File(SDCardRoot + path + File.separator + fileName);
        if (delFile.exists()) { 
        	result = delFile.delete();
        }
        
        return result;
	}
	
	public boolean DeleteSDDir(String path){
		boolean result = false;
		if(SDCardRoot.equals("") || SDCardRoot == null) return result;
		
		// Deletes only direct children; nonempty subdirectories cause the final delete to fail,
		// and the method then returns false.
		File delFiles = new File(SDCardRoot + path);
		if(delFiles != null){
			  String[] strPath = delFiles.list(); 
			  // list returns null when the path is not a folder, so the result stays false.
			  if(strPath == null) return result;
			  for(int i =0;i<strPath.length;i++){ 
		        	File delFile = new File(SDCardRoot + path + File.separator + strPath[i]);
		            if (delFile.exists()) { 
		            	delFile.delete();
		            }
			  } 
			  delFiles.delete(); 
			  // Success is judged by whether the folder is gone after the delete.
			  result = !delFiles.exists();
		}

        return result;
	}

	
	public File saveURLToSDCard(String tagetPath,String fileName,String UrlPath){
		
		// A malformed URL returns null before storage is touched.
		File file = null;
		URL myFileUrl = null;   
        try {   
             myFileUrl = new URL(UrlPath);   
        } catch (MalformedURLException e) {   
             e.printStackTrace();   
             return file;
        }   
        
    	if(SDCardRoot.equals("") || SDCardRoot.equals(null) || SDCardRoot == "") return file;
    	
    	// An older file of the same name is removed first, so a failed download leaves no stale
    	// copy there.
    	File deleteFile = new File(SDCardRoot + tagetPath + File.separator + fileName);
    	if(deleteFile.exists()){
    		deleteFile.delete();
    	}
    	  
        try {   
              HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection( );   
              conn.setDoInput(true);   
              conn.connect();   
              // HttpURLConnection throws IOException here for error statuses such as 404, which
              // the catch below turns into a null result.
              InputStream inputStream = conn.getInputStream();   
              file = write2SDFromInput(tagetPath,fileName,inputStream);	
              
              // The response stream is closed in both branches, since write2SDFromInput does not
              // close it.
              if(null == file) inputStream.close();   
              else{
            	  inputStream.close();   
            	  return file;
              }
              
        } catch (IOException e) {    
              e.printStackTrace();   
        }   
		
		return file;
	
	
	}
	
	
	public Drawable saveURLToDrawable(String tagetPath,String fileName,String UrlPath){
		
		Drawable dw = null;
		
		// Returns null if the download fails; Drawable.createFromPath may also return null when
		// the file cannot be decoded.
		File file = saveURLToSDCard(tagetPath,fileName,UrlPath);
		if(file == null) return dw;
		else
		{
			dw = Drawable.createFromPath(file.getPath()); 
		      
		}
		
		return dw;
	}

	  /**
	   * 以流的形式将SD文件转换为图片
	   * @param tagetPathName
	   * @return
	   */
	  public Drawable openFileToDrawable(String tagetPathName) {
	    Drawable dw = null;
	    
	    // tagetPathName is relative to SDCardRoot and includes the file name.
	    File f = new File(SDCardRoot + tagetPathName);
	    FileInputStream fis = null;
	    if(!f.exists()) return dw;
	    
        try {   
       	 	fis = new FileInputStream(f);
        } catch (FileNotFoundException e) {   
           e.printStackTrace();   
        }   
        dw = Drawable.createFromStream(fis, "src");
    
    Log.e("已从SD卡读取图片", "========return");
    return dw;
  }

	  // 复制文件
	public Boolean copyFile(String fromFilePath, String toFilePath, Boolean rewrite) {
		 
		// Takes full paths, not paths relative to SDCardRoot, and returns false for a missing,
		// non-regular or unreadable source.
		File fromFile = new File(fromFilePath);
		File toFile = new File(toFilePath);
		 
		if (!fromFile.exists()) {
		return false;
		}
		if (!fromFile.isFile()) {
			return false;
		}
		if (!fromFile.canRead()) {
			return false;
		}
		// When rewrite is false, an existing target is kept and nothing is copied.
		if (toFile.exists() && !rewrite) {
			return false;
		}
		if (toFile.exists() && rewrite) {
			toFile.delete();
		}
		 
		try {
			java.io.FileInputStream fosfrom = new java.io.FileInputStream(fromFile);
			java.io.FileOutputStream fosto = new FileOutputStream(toFile);
		 
			// Copies in 1 KB chunks; any exception is logged and reported as false.
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
			 
		} catch (Exception ex) {
			Log.e("readfile", ex.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * 将Bitmap图片保存SD卡
	 * @param PathName analte/aa.jpg
	 * @param mBitmap
	 * @return
	 */
	public Boolean saveBitmapToSDCard(String PathName,Bitmap mBitmap){
		
		Boolean result = true;

		// PathName is relative to SDCardRoot and includes the file name; its parent folder must
		// already exist.
		File f = new File(SDCardRoot + PathName);
		try {
			if(f.exists()){
				f.delete();
			}
			f.createNewFile();
		} catch (IOException e) {
			return false;
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// Writes a JPEG at quality 100, the highest setting; JPEG has no alpha channel, so
		// transparency is lost.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return result;
	}
}
