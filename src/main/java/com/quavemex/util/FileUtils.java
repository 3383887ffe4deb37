/*
 * Static helpers for external storage checks, directory creation, recursive deletion, hex text to
 * bytes, writing bytes to a file and copying a file. The delete helpers call each other:
 * delFileExceptFoler and delFileExceptFolerExtends remove each file, also removing a same-named
 * file from the DirsUtil download photo directory, and hand subdirectories to delFolder, which
 * empties and then removes them.
 */
package com.quavemex.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.quavemex.util.constants.DirsUtil;
import com.quavemex.util.log.FileLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作的类 包括一些关于文件的常用方法
 * 
 */
public class FileUtils {
	/**
	 * SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirName
	 */
	public static void createFileDirectory(String dirName) {
		File myFilePath = new File(dirName);
		if (!myFilePath.exists()) {
			// mkdirs also creates any missing parent directories.
			myFilePath.mkdirs();
		}
	}

	/**
	 * 删除指定文件夹下面的所有文件 和其本身
	 * 
	 * @param dirPath
	 * @param cxt
	 */
	public static void delFolder(String dirPath, Context cxt) {

		// 删除文件
		delFileExceptFoler(dirPath, cxt);

		// 删除自身文件夹
		File myFilePath = new File(dirPath);
		// File.delete removes a directory only when it is empty, which is why the contents go
		// first.
		myFilePath.delete();

	}

	public static byte[] HexString2Bytes(String src) {
		// Two hex characters make one byte, so the last character of an odd-length string is
		// ignored; "1A" gives one byte 0x1A (26).
		byte[] ret = new byte[src.length() / 2];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < src.length() / 2; i++) {
			ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return ret;
	}

	private static byte uniteBytes(byte src0, byte src1) {
		// Each character is parsed as 0x plus that digit, so a non-hex character makes Byte.decode
		// throw NumberFormatException; '1' shifts to 0x10, ORed with 0x0A gives 0x1A.
		byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		return (byte) (_b0 | _b1);
	}

	/**
	 * 将字节数组转换为文件
	 * 
	 * @param b
	 * @param outputFile
	 *            文件路径
	 * @return
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			// Failures are only logged; the File is returned anyway and is null only if
			// constructing it failed.
			FileLog.fLogException(e);
		} finally {
			if (stream != null) {
				try {
					// Closing the buffered stream flushes it and closes the underlying
					// FileOutputStream.
					stream.close();
				} catch (IOException e1) {
					FileLog.fLogException(e1);
				}
			}
		}
		return file;
	}

	/**
	 * 删除指定文件夹下除指定文件外的所有文件和子目录
	 * 
	 * @param path
	 *            文件夹路径
	 * @param name
	 *            不删除的指定文件名
	 * @return 是否删除了子目录
	 * 
	 */
	public static boolean delFileExceptFolerExtends(String path,
			Activity activity, String name) {
		boolean flag = false;
		// 如果path不以文件分隔符结尾，自动添加文件分隔符
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return flag;
		}
		File[] files = dirFile.listFiles();
		// A file whose name equals name is kept; a null name keeps nothing.
		for (int i = 0; i < files.length; i++) {
			if (name != null) {
				if (name.equals(files[i].getName())) {
					continue;
				}
			}
			// 删除子文件
			if (files[i].isFile()) {
				files[i].delete();
				// A file with the same name in the download photo directory is removed as well.
				FileUtils.deleletFileExceptDcim(

				DirsUtil.getSD_DOWNLOADSPhoto(), files[i].getName(), activity);
			}
			// 删除子目录
			if (files[i].isDirectory()) {
				FileUtils.delFileExceptFoler(

				path + files[i].getName(), activity);
				// flag records that at least one subdirectory was handled.
				FileUtils.delFolder(path + files[i].getName(), activity);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 删除指定目录下的指定文件
	 * 
	 * @param path
	 * @param fileName
	 * @param cxt
	 * @return
	 */
	public static boolean deleletFileExceptDcim(String path, String fileName,
			Context cxt) {
		// Returns false on every path, so the result does not report whether anything was deleted.
		boolean flag = false;
		// 如果path不以文件分隔符结尾，自动添加文件分隔符
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return flag;
		}
		String chiPath;
		if (path.endsWith(File.separator)) {
			chiPath = path + fileName;
		} else {
			chiPath = path + File.separator + fileName;
		}
		File chiFile = new File(chiPath);
		// Only a regular file is deleted; a directory with that name is left alone.
		if (chiFile.isFile()) {
			chiFile.delete();

		}
		return flag;
	}

	/**
	 * 删除指定文件夹下所有文件和子目录
	 * 
	 * @param path
	 *            文件夹路径
	 * @return 是否删除了子目录
	 * 
	 */
	public static boolean delFileExceptFoler(String path, Context cxt) {
		boolean flag = false;
		// 如果path不以文件分隔符结尾，自动添加文件分隔符
		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}
		File dirFile = new File(path);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return flag;
		}
		File[] files = dirFile.listFiles();
		// Each subdirectory is emptied by this same method, then removed by delFolder.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				files[i].delete();
				FileUtils.deleletFileExceptDcim(

				DirsUtil.getSD_DOWNLOADSPhoto(), files[i].getName(), cxt);
			}
			// 删除子目录
			if (files[i].isDirectory()) {
				FileUtils.delFileExceptFoler(

				path + files[i].getName(), cxt);
				FileUtils.delFolder(path + files[i].getName(), cxt);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 * @return boolean
	 */
	@SuppressWarnings("unused")
	public static boolean copyFile(String oldPath, String newPath) {
		boolean isok = true;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source returns false without creating the destination.
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				// Copies in 1 KB chunks; any exception while opening, reading or writing makes the
				// result false.
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				fs.flush();
				fs.close();
				inStream.close();
			} else {
				isok = false;
			}
		} catch (Exception e) {
			isok = false;
		}
		return isok;
	}
}
