/*
 * Builds the app's file-system paths. A static block fixes the roots once: the external-storage
 * root, a private fallback under the package's data directory, and COMMOMDIR, which is "/Cloudy/"
 * plus the projectName property. Each getter then rechecks whether external storage is mounted,
 * stores that in hasSd, and joins the chosen root with a suffix. getSD_PHOTOS, getSD_CASE,
 * getSD_DOWNLOADS and getSD_DOWNLOADSPhoto also create the directory if it is absent.
 */
package com.quavemex.util.constants;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.quavemex.util.PropertyParse;

import java.io.File;

public class DirsUtil {
	/**
	 * Every getter rewrites this, so it reflects the most recent check rather than the state at
	 * class load.
	 */
	public static Boolean hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	public static String PROGRECTNAME="";
	public static String COMMOMDIR;// 公共路径
	public static String COMMOMDIRNO;// 公共路径
	public static String AppFileDir;// 私有路径
	public static String AppFileDirnoFile;// 私有路径
	public static String SDFileDir;//SD卡路径
	public static Context context ;
	static{
		PROGRECTNAME=PropertyParse.parse("projectName");
		 System.out.println("DirsUtil PROGRECTNAME==="+PROGRECTNAME);
		 // With projectName "Demo", COMMOMDIR is "/Cloudy/Demo", while COMMOMDIRNO drops the
		 // project segment.
		 COMMOMDIR = "/Cloudy/" + PROGRECTNAME;// 公共路径
		 COMMOMDIRNO = "/Cloudy";
		 // ComConstants.PACKAGENAME is a compile-time constant, so reading it here does not wait on
		 // ComConstants, which itself loads this class for SD_DIRS.
		 AppFileDir="/data/data/"+ComConstants.PACKAGENAME+"/files";//私有路径
		 AppFileDirnoFile="/data/data/"+ComConstants.PACKAGENAME;//私有路径
		 SDFileDir=Environment.getExternalStorageDirectory().toString() ;//SD卡路径
	}

 
	/**
	 *@param isNoDry boolean true 无COMMOMDIR路径
	 */
	public static String getSD_DIRS(boolean isNoDry) {
		// Mounted storage gives SDFileDir plus "/Cloudy" when isNoDry is true, or plus COMMOMDIR
		// otherwise. Without it the result is AppFileDir alone, with no project segment. Nothing
		// is created on disk.
		StringBuilder SD_DIRS = new StringBuilder();// 在 SD 卡创建的目录
		hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (hasSd) {
			if (isNoDry) {
				SD_DIRS = SD_DIRS.append(SDFileDir).append(COMMOMDIRNO);
			} else {
				SD_DIRS = SD_DIRS.append(SDFileDir).append(COMMOMDIR);
			}
		} else {
			SD_DIRS = SD_DIRS.append(AppFileDir);
		}
		System.out.println("SD_DIRS===" + SD_DIRS.toString());
		return SD_DIRS.toString();
	}

    public static String getSD_FILEPATH_IP(){
        StringBuilder SD_FILEPATH_IP=new StringBuilder();//IP文件路径
        hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if(hasSd){
            // This is the path of the log.txt file itself, not a directory; the fallback places it
            // directly in AppFileDir.
            SD_FILEPATH_IP =  SD_FILEPATH_IP.append(SDFileDir).append(COMMOMDIR).append("/").append(ComConstants.NATIVIEIPNAME) ;
        }else{
            SD_FILEPATH_IP =  SD_FILEPATH_IP.append(AppFileDir).append("/").append(ComConstants.NATIVIEIPNAME) ;
        }
        Log.d("SD_FILEPATH_IP", "-->"+SD_FILEPATH_IP);
        return SD_FILEPATH_IP.toString();
    }
	public static String getSD_PHOTOS(){
		StringBuilder SD_PHOTOS = new StringBuilder();// 在 SD 卡创建的目录
		hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(hasSd){
			// With SDFileDir "/storage/emulated/0" and project "Demo" this yields
			// "/storage/emulated/0/Cloudy/Demo/photos"; the fallback nests the same
			// "/Cloudy/Demo/photos" under AppFileDir.
			SD_PHOTOS =  SD_PHOTOS.append(SDFileDir).append(COMMOMDIR).append("/photos") ;
		}else{
			SD_PHOTOS =  SD_PHOTOS.append(AppFileDir).append(COMMOMDIR).append("/photos") ;
		}
	
		File filePhotos=new File(SD_PHOTOS.toString()) ;
		if(!filePhotos.exists()){filePhotos.mkdirs();}
		Log.d("SD_PHOTOS", "-->"+SD_PHOTOS);
		return SD_PHOTOS.toString();
	}
	public static String getSD_CASE(String caseid){
		StringBuilder SD_CASEID = new StringBuilder();// 在 SD 卡创建的目录
		hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(hasSd){
			// A null caseid is appended as the text "null", giving a directory named case_null.
			SD_CASEID =  SD_CASEID.append(SDFileDir).append(COMMOMDIR).append("/case_").append(caseid) ;
		}else{
			SD_CASEID =  SD_CASEID.append(AppFileDir).append(COMMOMDIR).append("/case_").append(caseid) ;
		}
	
		File fileCaseID=new File(SD_CASEID.toString()) ;
		if(!fileCaseID.exists()){fileCaseID.mkdirs();}
		Log.d("SD_CASEID", "-->"+SD_CASEID);
		return SD_CASEID.toString();
		
	}
	public static String getSD_DOWNLOADS(){
		StringBuilder SD_DOWNLOADS = new StringBuilder();// 在 SD 卡创建的目录
		hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(hasSd){
			// The trailing slash lets callers append a file name directly.
			SD_DOWNLOADS = SD_DOWNLOADS.append(SDFileDir).append(COMMOMDIR).append("/downloads/") ;
		}else{
			SD_DOWNLOADS = SD_DOWNLOADS.append(AppFileDir).append(COMMOMDIR).append("/downloads/") ;
		}
		File file = new File(SD_DOWNLOADS.toString());
		if (!file.exists()) {
			file.mkdirs();
		}
		return SD_DOWNLOADS.toString();
	}
		

	public static String getSD_DOWNLOADSPhoto(){
		StringBuilder SD_DOWNLOADS = new StringBuilder();// 在 SD 卡创建的目录
		hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(hasSd){
			// Unlike the other getters this ignores COMMOMDIR and points at the DCIM/Camera folder
			// of the chosen root.
			SD_DOWNLOADS = SD_DOWNLOADS.append(SDFileDir).append("/DCIM/Camera") ;
		}else{
			SD_DOWNLOADS = SD_DOWNLOADS.append(AppFileDir).append("/DCIM/Camera") ;
		}

		File file = new File(SD_DOWNLOADS.toString());
		if (!file.exists()) {
			file.mkdirs();
		}
		return SD_DOWNLOADS.toString();
	}
	public static String getSD_LOG(){
		StringBuilder SD_LOG = new StringBuilder();// 在 SD 卡创建的目录
		hasSd = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(hasSd){
			// Only returns the path; the Log directory is not created here.
			SD_LOG = SD_LOG.append(SDFileDir).append(COMMOMDIR).append("/Log");
		}else{
			SD_LOG = SD_LOG.append(AppFileDir).append(COMMOMDIR).append("/Log");
		}
		Log.d("SD_LOG", "-->"+SD_LOG);
		return SD_LOG.toString();
	}


}
