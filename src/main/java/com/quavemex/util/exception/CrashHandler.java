/*
 * Process-wide crash logger. init on the eager singleton must run before any crash: it records the
 * Context and installs the instance as the default uncaught-exception handler, keeping the
 * previous handler. On an uncaught exception, handleException renders the stack trace to a string.
 * writeErrorToLOG then passes it, prefixed with epoch milliseconds and a formatted local time, to
 * FileLog. exitApp then waits two seconds and kills the process.
 */
package com.quavemex.util.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavemex.util.log.FileLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * CrashHandler
 * 
 * 功能：
 *      （1）处理应用中未捕获的异常信息
 * 使用：
 *      （1）在Application中调用init加载CrashHandler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private static CrashHandler crashHandler = new CrashHandler() ;
    private Context context;
    private String Erroraction="";
    private int isWriteLog=-1;
    private CrashHandler(){
        
    }
  
    public static CrashHandler getInstanceMyCrashHandler(){
        return crashHandler;
    }
    public void init(Context context) {
        this.context = context;
        // The previous handler is captured before it is replaced, so uncaughtException can hand
        // crashes to it.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    
        // The crash is delegated only if handleException reports false and an earlier handler
        // exists; every other case ends in exitApp.
        if (!handleException(thread, ex) && defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(thread, ex);
        }else{
            exitApp();
            
        }
    }
    private void exitApp(){
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
        Intent intent=new Intent(Erroraction);//启动的自定义的action
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("autoLogin", true);
        context.startActivity(intent);
    }
    /**
     * Erroraction starts empty; exitApp builds its Intent from this value.
     */
    public void setAction(String action){
        this.Erroraction=action;
    }
    private boolean handleException(Thread thread, Throwable ex) {

        //获取log信息
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // Printing into a StringWriter captures the whole trace, including cause chains, as one
        // string.
        ex.printStackTrace(pw);
        String errorresult = writer.toString();
        //log的提交地址
        String path=null;
        writeErrorToLOG(errorresult,context,path,"/error.log");
        if(context instanceof Activity){
        	System.out.println("-------Activity-----------");
        }
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
        return true;
    }

    /**
     * 把异常信息写入LOG
     */
    public void writeErrorToLOG(String errorresult, Context context,String path ,String fileName) {
        System.out.println("异常log提交  巡检项目" + path+errorresult);
        StringBuilder sb = new StringBuilder();
        // 获得系统时间
        long startTimer = System.currentTimeMillis();
        //把日期格式化
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
        // java.sql.Date extends java.util.Date, so the formatter still renders hours, minutes and
        // seconds from it.
        Date firstDate = new Date(System.currentTimeMillis()); 
        String formattedDate = formatter.format(firstDate);
        sb.append(startTimer);
        sb.append("\n");
        sb.append(formattedDate);
        sb.append("\n");
        sb.append(errorresult); 
        sb.append("\n");
        System.out.println("sb="+sb.toString());
        FileLog.fLogException("未捕获的异常"+sb.toString());
    }
    public int getIsWriteLog() {
        return isWriteLog;
    }
    public void setIsWriteLog(int isWriteLog) {
        this.isWriteLog = isWriteLog;
    }
}
