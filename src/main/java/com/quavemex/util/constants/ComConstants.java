/*
 * Shared app constants. SD_DIRS, SD_LOG and SD_DOWNLOADS are computed once, when the class loads,
 * from DirsUtil's project directory, so they keep whatever storage state held at that moment.
 */
package com.quavemex.util.constants;

public class ComConstants {
	public final static String DBNAME = "qxt.db";
	public final static int DataBaseVersion = 1;
	public final static int WIFI= 1;						//WIFI模式
	public final static int THREEG = 0;					//3G模式
	public static String SD_DIRS = DirsUtil.getSD_DIRS(false);
	public final static String SUBMITLOGURL="http://203.0.113.10:1001/ApiCommon/OperationBaseEntityListLog";
	public static String SD_LOG = SD_DIRS + "/Log";
	public static String SD_DOWNLOADS = SD_DIRS + "/downloads/";
	public final static String PACKAGENAME="com.quavemex.horticulture";// 常量，DirsUtil 加载时不依赖本类初始化
	public final static String NATIVIEIPNAME = "log.txt";// log日志文件名
	public static final String LOGINSKIPACTION = "loginAction";
	public static final String LOGINACTION = "token";
 
}
