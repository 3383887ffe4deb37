/*
 * Writes messages to the Android log and appends timestamped lines to a daily file named
 * fLog-<yyyy-MM-dd>.log in the ComConstants.SD_LOG directory. Both fLogException overloads write
 * through flog, while fLogDebug reaches only the Android log and only while isDebug is true.
 * clrLog and getLog rebuild the same daily names from a day offset to delete or list files.
 * fLogDebugTime keeps its start time in static fields, so a start call must come before the
 * matching end call.
 */
package com.quavemex.util.log;

import android.util.Log;

import com.quavemex.util.constants.ComConstants;
import com.quavemex.util.constants.DirsUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileLog {
	/**
	 * Time format for each line inside the file, shared by every flog call.
	 */
	public static SimpleDateFormat fmtLogTime = new SimpleDateFormat(
			"yyyy-MM-dd-HH:mm:ss");
	/**
	 * Gates fLogDebug only; flog always writes.
	 */
	public static boolean isDebug = true;
	private FileLog instance;
	// 写日志文件目录
	public static String path;

	public FileLog getInstance() {
		if (instance == null) {
			instance = new FileLog();
		}
		return instance;
	}

	public static boolean isDebug() {
		return isDebug;
	}

	static long startTime, endTime;

	/**
	 * Start wins when both flags are true. Example: a start call at 1000 ms and an end call at
	 * 1250 ms log the state text followed by 250.
	 */
	public static void fLogDebugTime(Boolean start, Boolean end, String state) {
		if (start) {
			startTime = System.currentTimeMillis();
		} else if (end) {
			endTime = System.currentTimeMillis();
			fLogDebug(state + "所花时间:" + (endTime - startTime));
		}
	}

	/**
	 * Gives the day part of the log file name, so each calendar day gets its own file.
	 */
	public static String fnmDate() {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return fmt.format(curDate);
	}

	public static void fLogDebug(String message) {
		if (isDebug()) {
			Log.d("flogDebug", message);
		}

	}

	/**
	 * Writes the exception text, then one timestamped line per stack frame.
	 */
	public static void fLogException(Exception ex) {
		FileLog.flog(ex.toString());
		StackTraceElement[] ext = ex.getStackTrace();
		if (ext != null) {
			int len = ext.length;
			for (int i = 0; i < len; i++) {
				flog("ClassName=" + ext[i].getClassName() + "\n FileName="
						+ ext[i].getFileName() + "\n LineNumber="
						+ ext[i].getLineNumber() + "\n MethodName="
						+ ext[i].getMethodName());
			}
		}
	}

	public void setSDLOG(String sdLogPath) {
		path = sdLogPath;
	}

	/**
	 * Mirrors the message to the Android log, creates the directory when missing and appends to
	 * today's file.
	 */
	public static void flog(String message) {
		Log.d("fLogException", message);
		String fnm = ComConstants.SD_LOG + File.separator + "fLog-" + fnmDate()
				+ ".log";
		System.out.println("fnm===" + fnm);
		File logDir = new File(ComConstants.SD_LOG);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		FileWriter stream = null;
		try {
			stream = new FileWriter(fnm, true);
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String strDate = fmtLogTime.format(curDate);
			// Messages shorter than two characters write only a blank separator, with no
			// timestamp.
			if (message.length() < 2) {
				stream.write("\r\n\r\n");
				stream.flush();
				stream.close();
				return;
			}
			// Line layout is time##project name##message followed by CRLF.
			stream.write(strDate);
			stream.write("##");
			stream.write(DirsUtil.PROGRECTNAME);
			stream.write("##");
			stream.write(message);
			stream.write("\r\n");
			stream.flush();
			stream.close();
		} catch (Exception e) {
			// Write failures reach only the Android error log, and the caller is not told.
			Log.e("ActMap2 Err=", e.toString());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void fLogException(String message) {
		FileLog.flog(message);
	}

	/**
	 * Deletes the ten daily files from keepDays to keepDays+9 days back and returns how many were
	 * removed. Example: keepDays 7 tries days 7 through 16 ago, and older files are left.
	 */
	public int clrLog(int keepDays) {
		int delCnt = 0;
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = -1 * keepDays; i > -1 * (keepDays + 10); i--) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, i);

			String dateText = fmt.format(calendar.getTime());
			String fnm = ComConstants.SD_LOG + File.separator + "fLog-"
					+ dateText + ".log";
			Log.i("del logfile", fnm);

			File logFile = new File(fnm);
			if (logFile.delete()) {
				delCnt++;
			}
		}
		return delCnt;
	}

	/**
	 * Returns files for today and the keepDays-1 days before it, newest first, whether or not they
	 * exist. Example: keepDays 3 gives today, yesterday and the day before; a negative value
	 * throws NegativeArraySizeException.
	 */
	public static File[] getLog(int keepDays) {

		File[] logFiles = new File[keepDays];
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < keepDays; i++) {
			Calendar calendar = Calendar.getInstance();

			calendar.add(Calendar.DATE, -i);

			String dateText = fmt.format(calendar.getTime());
			String fnm = ComConstants.SD_LOG + File.separator + "fLog-"
					+ dateText + ".log";
			Log.i("del logfile", fnm);

			File logFile = new File(fnm);
			logFiles[i] = logFile;
		}
		return logFiles;
	}
}
