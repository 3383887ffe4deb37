/*
 * Queues outgoing HTTP submissions by inserting rows into a content provider whose authority comes
 * from shared configuration. Each row, built by getContentValues, carries a target URL, the POST
 * method code, the request body, a submit type (1 for business data, 2 for attachments) and a host
 * URL. Business objects are turned into JSON before queuing, while attachment entries are stored
 * as given. Sending is separate: startSubmitService and startSubmitLogService only start
 * SubmitService.
 */
package com.quavemex.util.gatewaybase.submitservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.util.AnnotationUtil;
import com.quavemex.util.JsonUtil;

import java.util.ArrayList;

public class MiipDataProviderHelper {
    public final static int BUSSINESSTTYPE = 1;
    public final static int ATTACHMENTTYPE = 2;
    private String apiUrl = "", webUrl = "";
    private String ACTION = "";
    public final static String SUMBMITATTACHMENT = "Attachment/BreakPointTransmission";
    private Context context;
    private QXTApp qxtApp;

    /**
     * 构造函数
     * 
     * @param ctx
     */
    public MiipDataProviderHelper(Context ctx) {
        context = ctx;
        // The cast assumes the Application class is QXTApp; any other class throws
        // ClassCastException here.
        qxtApp = ((QXTApp) ctx.getApplicationContext());
        apiUrl = SharedConfiger.getString(qxtApp, "apiShared");
        webUrl = SharedConfiger.getString(qxtApp, "webShared");
        ACTION = SharedConfiger.getString(qxtApp, "submitUrlAction");
        ACTION ="content://"+ACTION+"/submitData";
    }
    /**
     * 开启提交事务日志的服务
     */
    public void startSubmitLogService(){
        Intent intent = new Intent();
        intent.setClass(context, SubmitService.class);
        // The isLog extra is the only difference from startSubmitService.
        intent.putExtra("isLog", true);
        context.startService(intent);
}

    /**
     * 开启提交方法
     */
    public void startSubmitService(){
        Intent intent = new Intent();
        intent.setClass(context, SubmitService.class);
        context.startService(new Intent(intent));
    }
    public void callInsertBiz(Object gatewaybase, Class<?> cls) {
        // The class-derived path from AnnotationUtil gets "insert" appended and apiUrl prefixed.
        // With apiUrl "A/" and path "Foo/", the queued URL is "A/Foo/insert".
        StringBuilder sb = AnnotationUtil.getApiUrl(cls);
        sb.append("insert");
        String methodPath = sb.toString();
        String url = apiUrl + methodPath;
        insertSubmitAllData(gatewaybase, url);
    }

    public void callUpdateBiz(Object gatewaybase, Class<?> cls) {
        StringBuilder sb = AnnotationUtil.getApiUrl(cls);
        // Same as callInsertBiz except for the "update" suffix; both queue one row through
        // insertSubmitAllData.
        sb.append("update");
        String methodPath = sb.toString();
        String url = apiUrl + methodPath;
        insertSubmitAllData(gatewaybase, url);
    }



    /**
     * 批量插入数据
     * 
     */
    public void bulkInsertArraylList(ArrayList<Object> list, Class<?> cls) {
        // 通过类名的操作拿到路径
        StringBuilder sb = AnnotationUtil.getApiUrl(cls);
        sb.append("insert");
        String url = apiUrl + sb.toString();
        // A null or empty list returns without touching the content resolver. Otherwise each
        // element becomes one row, and all rows go in a single bulkInsert call.
        if (list != null && list.size() > 0) {
            ContentValues[] values = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String data = JsonUtil.convertObjtoJson(list.get(i));
                values[i] = getContentValues(data, HttpSendRequest.HTTP_POST,
                        MiipDataProviderHelper.BUSSINESSTTYPE, false, 0, url,
                        url);
            }
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse(ACTION);
            cr.bulkInsert(uri, values);
        } else {
            return;
        }
    }

    /**
     * 批量插入Attachment数据
     * 
     */
    public void bulkInsertAttachmentData(ArrayList<String> list) {
        // Attachments target webUrl rather than apiUrl, yet record apiUrl as hostUrl. Each list
        // string is queued as the body without JSON conversion.
        String url = webUrl + MiipDataProviderHelper.SUMBMITATTACHMENT;
        if (list != null && list.size() > 0) {
            ContentValues[] values = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                values[i] = getContentValues(list.get(i),
                        HttpSendRequest.HTTP_POST,
                        MiipDataProviderHelper.ATTACHMENTTYPE, false, 0, url,
                        apiUrl);
            }
            ContentResolver cr = context.getContentResolver();
            System.out.println("ACTION" + ACTION);
            Uri uri = Uri.parse(ACTION);
            cr.bulkInsert(uri, values);
        } else {
            return;
        }
    }

    /**
     * 提交批量服务的方法
     * @param list
     */
    public void bulkInsertData(ArrayList<Object> list){
        // Every object goes to the one generic endpoint, ApiCommon/OperationBaseEntityList,
        // whatever its class.
        String url = apiUrl + "ApiCommon/OperationBaseEntityList";
        if (list != null && list.size() > 0) {
            ContentValues[] values = new ContentValues[list.size()];
            for (int i = 0; i < list.size(); i++) {
                String data = JsonUtil.convertObjtoJson(list.get(i));
                values[i] = getContentValues(data, HttpSendRequest.HTTP_POST,
                        MiipDataProviderHelper.BUSSINESSTTYPE, false, 0, url,
                        url);
               
            }
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.parse(ACTION);
            System.out.println("ACTION===" + ACTION);
            cr.bulkInsert(uri, values);
        } else {
            return;
        }
    }

    /**
     * 获取数据库需要的参数
     */
    public ContentValues getContentValues(String data, int httpType,
            int SubmitType, boolean isResp, long ObjectId, String url,
            String hostUrl) {
        // These keys share their names with NativeOperatorParam's fields. Every caller here passes
        // isResp false and ObjectId 0.
        ContentValues uvalues = new ContentValues();
        uvalues.put("url", url);
        uvalues.put("httpType", httpType);
        uvalues.put("Data", data);
        uvalues.put("isResp", isResp);
        uvalues.put("ObjectId", ObjectId);
        uvalues.put("SubmitType", SubmitType);
        uvalues.put("hostUrl", hostUrl);
        return uvalues;
    }

    /**
     * insertSubmitAllData from Object
     * 
     * @param gatewaybaseEntity
     * @param url
     */
    private void insertSubmitAllData(Object gatewaybaseEntity, String url) {
        String data = JsonUtil.convertObjtoJson(gatewaybaseEntity);
        System.out.println("insertSubmitAllData===" + data);
        ContentValues uvalues = getContentValues(data,
                HttpSendRequest.HTTP_POST,
                MiipDataProviderHelper.BUSSINESSTTYPE, false, 0, url, url);
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(ACTION);
        // Queues one row, with url as both target and hostUrl, through the same URI the bulk
        // methods use.
        cr.insert(uri, uvalues);
    }
}
