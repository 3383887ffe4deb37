/*
 * Uploads rows queued in three local tables (business data, media attachments and error logs) to a
 * server, with one background thread per type. The _id of the last row handled for each type is
 * kept in SharedConfiger. onStart picks the types, and isThreadStart starts a SubmitThread when
 * rows are pending and no thread of that type is flagged running. The thread's doInBackground
 * reads a batch and hands it to sendRequest, which sends it row by row through sendReq. saveNative
 * advances the saved id and broadcasts non-log outcomes, while insertErrorTable copies failed
 * business and attachment rows into ErrorTable, which feeds the log upload.
 */
package com.quavemex.util.gatewaybase.submitservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;

import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.ErrorTable;
import com.quavemex.miip.table.NativeOperatorMedia;
import com.quavemex.miip.table.NativeOperatorTable;
import com.quavemex.miip.table.Resp;
import com.quavemex.util.JsonUtil;
import com.quavemex.util.log.FileLog;

import java.util.ArrayList;

public class SubmitService extends Service {
	/**
	 * Provides dbHelper for the queries and qxtExchange for sending; onCreate fills it from
	 * getApplication() when it is still null.
	 */
	public QXTApp app;

	/**
	 * Per-type holder, created by isThreadStart on the first start of that type and reused for
	 * every later start.
	 */
	private SubmitThreadParam bussinessSubmitParam ;
	private SubmitThreadParam attachmentSubmitParam ;
	private SubmitThreadParam logSubmitParam;
	/**
	 * Context passed to SharedConfiger; it is set in onCreate, so it is null before that.
	 */
	private SubmitService service;
	/**
	 * Type codes that select the source table, the saved-id key and the batch size: 10 rows for
	 * business, 5 for attachments, 10 for logs.
	 */
	public static final int BUSSINESSTTYPE =1;
	public static final int ATTACHMENTTYPE =2;
	public static final int LOGTYPE =3;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service only runs through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
		if(app == null){
			app = (QXTApp) getApplication();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent, as when the system restarts the service, is handled like a non-log
		// request.
		if(intent==null){
			isThreadStart(BUSSINESSTTYPE);
			isThreadStart(ATTACHMENTTYPE);
		}else{
			// With isLog true only the log upload is tried; otherwise business and attachment
			// uploads are both tried.
			boolean isLog = intent.getBooleanExtra("isLog", false);
			if(!isLog){
				isThreadStart(BUSSINESSTTYPE);
				isThreadStart(ATTACHMENTTYPE);
			}else{
				isThreadStart(LOGTYPE);
			}
		}
	}

	/**
	 * Returns the type unchanged when its table holds rows whose _id is above the saved id, else
	 * -1, and also -1 for an unknown type. Example: saved NativeOperatorId 40 and rows 41 to 45
	 * give a count of 5, so 1 is returned.
	 */
	public int getTableNumType(int type) {
		long submitId = 0;
		String tableName = "";
		switch (type) {
		case BUSSINESSTTYPE:
			submitId = SharedConfiger.getLongValue(service, "NativeOperatorId", 0);
			tableName = " NativeOperatorTable ";
			break;
		case ATTACHMENTTYPE:
			submitId=SharedConfiger.getLongValue(service, "NativeOperatorMediaId", 0);
			tableName = " NativeOperatorMedia ";
			break;
		case LOGTYPE:
			submitId=SharedConfiger.getLongValue(service, "currentLogId", 0);
			tableName = " ErrorTable ";
			break;
		default:
			return -1;
		}
		long total = app.dbHelper.getCount(tableName, " where _id>" + submitId);
		if(total<=0){
			return -1;
		}
		return type;
	}
	/**
	 * Returns whether a thread was started, which requires pending rows and no running thread of
	 * that type. The running flag is read here but only set inside SubmitThread.run.
	 */
	public boolean isThreadStart(int type) {
		if(getTableNumType(type)<0){
			return false;
		}
		boolean result = false ;
		switch (type) {
		case BUSSINESSTTYPE:
			if(bussinessSubmitParam != null){
				if (!bussinessSubmitParam.executeState) {
					bussinessSubmitParam.submitThread = new SubmitThread(bussinessSubmitParam,BUSSINESSTTYPE);
					bussinessSubmitParam.submitThread.start();
					return true ;
				} else {
					return false;
				}
			}else{
				bussinessSubmitParam= new SubmitThreadParam();
				bussinessSubmitParam.submitThread = new SubmitThread(bussinessSubmitParam,BUSSINESSTTYPE);
				bussinessSubmitParam.submitThread.start();
				return true ;
			}
		case ATTACHMENTTYPE:
			if(attachmentSubmitParam != null){
				if (! attachmentSubmitParam.executeState) {
					attachmentSubmitParam.submitThread = new SubmitThread(attachmentSubmitParam,ATTACHMENTTYPE);
					attachmentSubmitParam.submitThread.start();
					result = true ;
				}
			}else{
				attachmentSubmitParam = new SubmitThreadParam();
				attachmentSubmitParam.submitThread = new SubmitThread(attachmentSubmitParam,ATTACHMENTTYPE);
				attachmentSubmitParam.submitThread.start();
				result = true ;
			}
			break;
		case LOGTYPE:
			if(logSubmitParam != null){
				if (! logSubmitParam.executeState) {
					logSubmitParam.submitThread = new SubmitThread(logSubmitParam,LOGTYPE);
					logSubmitParam.submitThread.start();
					result = true ;
				}
			}else{
				logSubmitParam = new SubmitThreadParam();
				logSubmitParam.submitThread = new SubmitThread(logSubmitParam,LOGTYPE);
				logSubmitParam.submitThread.start();
				return true ;
			}
			break;

		default:
			break;
		}
		return result ;
	}
	/**
	 * Worker bound to one holder and one type, whose executeState marks it busy for isThreadStart.
	 */
	class SubmitThread extends Thread {
		public SubmitThreadParam submitParam;
		public int businessType;

		public SubmitThread(SubmitThreadParam submitParam, int businessType) {
			this.submitParam = submitParam;
			this.businessType = businessType;
		}

		@Override
		public void run() {
			super.run();
			// Raised before the upload and lowered only after the provider call below, so
			// isThreadStart refuses a second thread of this type meanwhile.
			submitParam.executeState = true;
			doInBackground(businessType, submitParam);
			// 已送达的行由 provider 的 submitData 删除（删到保存的 id 为止）
			if (businessType != LOGTYPE) getContentResolver().delete(Uri.parse("content://" + SharedConfiger.getString(service, "submitUrlAction") + "/submitData"), null, null);
			submitParam.executeState = false;

		}
	}

	class SubmitThreadParam {
		public Thread submitThread;
		public boolean executeState = false;
		public int errorNum = 0;
	}
	/**
	 * When no network is available, broadcasts a home-screen failure with type 2 and a network
	 * error message, then returns false.
	 */
	private boolean isConnect(){
		boolean isConnect = isConnectInternet();
		if(!isConnect){
			Intent intent = new Intent();
			intent.setAction("com.homeActivity");
			intent.putExtra("result", false);
			intent.putExtra("type", 2);
			intent.putExtra("errorMessage", "网络异常，请查看网络！");
			app.getApplicationContext().sendBroadcast(intent);
		}
		return isConnect;
	}
	/**
	 * Sends the next batch of pending rows of the given type and keeps
	 * going while every batch is sent successfully.
	 */
	private void doInBackground(int type, SubmitThreadParam submitParam) {
		String sqlString = "select * from ";
		ArrayList<NativeOperatorParam> nListResultData = new ArrayList<NativeOperatorParam>();
		// Stops without sending when offline or when nothing is pending past the saved id.
		if(!isConnect()){
			return ;
		}
		if(getTableNumType(type)<0){
			return ;
		}
		long offset =0;
		switch (type) {
		case BUSSINESSTTYPE:
			offset=  SharedConfiger.getLongValue(service, "NativeOperatorId", 0);
			// Reads up to 10 rows above the saved id, each converted to a NativeOperatorParam by
			// setObject.
			sqlString = sqlString+ "NativeOperatorTable "+" where _id>" + offset+" limit 10";
			ArrayList<NativeOperatorTable> listBussiness = app.dbHelper.queryFirtBySql(
					sqlString, NativeOperatorTable.class);
			if (listBussiness != null && listBussiness.size() != 0) {
				for (int i = 0; i < listBussiness.size(); i++) {
					nListResultData.add(listBussiness
							.get(i).setObject());
				}
			}
			break;
		case ATTACHMENTTYPE:
			offset=  SharedConfiger.getLongValue(service, "NativeOperatorMediaId", 0);
			sqlString = sqlString+ "NativeOperatorMedia "+" where _id>" + offset+" limit 5";
			ArrayList<NativeOperatorMedia> listAttachment = app.dbHelper.queryFirtBySql(
					sqlString, NativeOperatorMedia.class);
			if (listAttachment != null && listAttachment.size() != 0) {
				for (int i = 0; i < listAttachment.size(); i++) {
					nListResultData.add(listAttachment
							.get(i).setObject());
				}
			}
			break;
		case LOGTYPE:
			offset=  SharedConfiger.getLongValue(service, "currentLogId", 0);
			sqlString = sqlString+ "ErrorTable "+" where _id>" + offset+" limit 10";
			ArrayList<ErrorTable> list = app.dbHelper.queryFirtBySql(
					sqlString, ErrorTable.class);
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					nListResultData.add(list.get(i)
							.setObject());
				}
			}
		default:
			break;
		}
		// On success the saved id has moved past the batch, so the recursive call reads the next
		// one. Once nothing is left, getTableNumType passes -1, which fails the pending check
		// above and ends the chain.
		if (sendRequest(nListResultData, submitParam, type)) {
			doInBackground(getTableNumType(type), submitParam);
		}
		return;
	}
	/**
	 * Stores the row's id as the type's new saved id when result is true, so later queries start
	 * after it. Non-log outcomes are broadcast to the home screen with result and type.
	 */
	public boolean saveNative(int type,long id,boolean result){
		String tag = null;
		switch(type){
		case BUSSINESSTTYPE:
			tag ="NativeOperatorId";
			// Business rows always count as done, so the saved id advances even when the server
			// rejected the row, whose copy is already in ErrorTable. Attachment and log failures
			// leave the id in place and make sendReq return false, so that row is retried on a
			// later start.
			result = true;
			break;
		case ATTACHMENTTYPE:
			tag ="NativeOperatorMediaId";
			break;
		case LOGTYPE:
			tag ="currentLogId";
			break;
		}
		if(result){
			SharedConfiger.saveLongValue(service,tag,id);
		}
		if(type!=LOGTYPE){
			Intent intent = new Intent();
			intent.setAction("com.homeActivity");
			intent.putExtra("result", result);
			intent.putExtra("type", type);
			app.getApplicationContext().sendBroadcast(intent);
		}
		return result;
	}
	/**
	 * 
	 * <p>
	 * @param nListResultData
	 * @param submitParam
	 * @return false when the network is lost or a request fails
	 * <p>
	 */
	private boolean sendRequest(ArrayList<NativeOperatorParam> nListResultData,
			SubmitThreadParam submitParam, int type) {
		boolean result = false;
		// A null or empty list counts as success.
		if (nListResultData != null&& nListResultData.size() > 0) {
			for (int i = 0; i < nListResultData.size(); i++) {
				// Connectivity is checked before each row, and losing it ends the batch with
				// false.
				if(!isConnect()){
					return result;
				}
				if (i < 0) {
					return result;
				}
				NativeOperatorParam paramItem = nListResultData.get(i);
				// Rows without data are marked done and copied to ErrorTable instead of being
				// sent, so they do not hold up the queue.
				if (null == paramItem || null == paramItem.getData()) { 
					saveNative(type,paramItem.get_id(),true);
					insertErrorTable(200, "paramItem.getData() 为空", paramItem,type);
					continue;
				}

				// The first failed row ends the batch.
				if (!sendReq(paramItem, type)) {
					return false;
				}
			}
			return true;
		}
		return true;
	}
	/**
	 * Returns saveNative's value, which is true even for a failed business row. Before that, a
	 * failure is written to the file log and recorded in ErrorTable.
	 */
	public boolean sendReq(NativeOperatorParam paramItem, int type) {
		boolean result = true;
		System.out.println("paramItem===" + paramItem);
		Resp<String> resp = app.qxtExchange.sendNativeParam(
				paramItem, String.class);
		if (!resp.getState()) {
			FileLog.fLogException("submitService State 等于false 我就不提交了 ErrorCode " + resp.ErrorCode);
			FileLog.fLogException("paramItemget Data"+paramItem.getData()+"paramItemget" + paramItem.getUrl());
			insertErrorTable(200, resp.getErrorMessage(), paramItem, type);
			result = saveNative(type,paramItem.get_id(),false);
		} else if (resp.getState()) {
			result = saveNative(type,paramItem.get_id(),true);
		}
		return result;
	}

	/**
	 * Turns a failed row into a log-type upload job and starts the log thread to send it. Log rows
	 * are skipped, so a failed log upload adds no further log rows.
	 */
	private void insertErrorTable(int ErrorCode, String ErrorMessage,NativeOperatorParam paramItem, int type) {
		if(type==LOGTYPE){
			return ;
		}
		StringBuffer stringBuffer = new StringBuffer();
		// Only one ErrorTable row is kept per source id and original type; a repeat failure of the
		// same row only prints a message.
		stringBuffer.append("where ").append("Submit_id="+paramItem.get_id()).append(
				" and "+"originalType ="+type);
		if (app.dbHelper.getCount(
				"ErrorTable", stringBuffer.toString()) == 0) {
			ErrorTable error = new ErrorTable();
			error.setErrorCode(ErrorCode);
			error.setErrorMessage(ErrorMessage);
			paramItem.setSubmitUserCompanyName(SharedConfiger.getString(app, "CompanyName"));
			paramItem.setSubmitUserId(SharedConfiger.getLongValue(app, "userId", 0));
			paramItem.setErrorCode(ErrorCode);
			paramItem.setErrorMessage(ErrorMessage);
			error.setSubmitUserCompanyName(paramItem.getsubmitUserCompanyName());
			error.setSubmitUserId(paramItem.getSubmitUserId());
			if(type==ATTACHMENTTYPE){
				error.setData(toJsonData(paramItem,"媒体数据"));
			}else{
				error.setData(toJsonData(paramItem,"业务数据"));
			}
			error.setHttpType(HttpSendRequest.HTTP_POST);
			// 日志地址来自配置 submitLogUrl（AppPerProvider 存为 submitLogShared）
			String logUrl = SharedConfiger.getString(app, "submitLogShared");
			error.setHostUrl(logUrl);
			error.setUrl(logUrl);
			// SubmitType LOGTYPE puts the row in the log upload queue, while OriginalType keeps
			// the source type for the duplicate check.
			error.setSubmitType(LOGTYPE);
			error.setOriginalType(type);
			error.setSubmit_id(paramItem.get_id());
			app.dbHelper.insert(error);
			isThreadStart(LOGTYPE);
		}else{
			System.out.println("已经插入一次 不需要再次插入" + paramItem.getData());
		}
	}
	/**
	 * Strings, and calls with a null label, come back unchanged; otherwise the JSON is put in
	 * single quotes. Example: label L and JSON {"a":1} give
	 * {"EntityName":"L","PostData":'{"a":1}'}.
	 */
	private String toJsonData(Object data, String tableName) {
		if (data instanceof String || tableName == null) {
			return (String) data;
		} else {
			StringBuffer tempBuffer = new StringBuffer();
			tempBuffer.append("{").append("\"EntityName\":").append("\"")
					.append(tableName).append("\",").append("\"PostData\":");
			tempBuffer.append("'");
			tempBuffer.append(JsonUtil.convertObjtoJson(data));
			tempBuffer.append("'}");
			return tempBuffer.toString();
		}
	}
	/**
	 * True only when an active network exists and reports itself available.
	 */
	public boolean isConnectInternet() {
		final ConnectivityManager conManager = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		} else {
			return false;
		}

	}
}
