/*
 * Uploads recent log files in sections from a background task. sendLog fetches the files for the
 * given day count and starts sendLogTask. For each file, the task works out how many sections the
 * file needs. For each section it opens a fresh stream at tempSize and calls the inner sendLog.
 * That call Base64-encodes one section into a T_sendLog and queues it. After all files, the submit
 * service is started.
 */
package com.quavemex.util.breakpoint;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.quavemex.miip.app.QXTApp;
import com.quavemex.util.Base64;
import com.quavemex.util.log.FileLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class SendFileUtil {
	private long fileSize;
	private long tempSize;
	/**
	 * Each log section is 15K bytes, fixed here rather than read from config.
	 */
	private int section_len = 1024 * 15;
	private int len = 1;
	private T_sendLog log;
	private QXTApp QXTApp;
	public File[] logFiles;
	public Context mContext;

	public SendFileUtil(Context context, QXTApp QXTApp) {
		this.QXTApp = QXTApp;
		this.mContext = context;
	}

	public void sendLog(int day) {
		logFiles = FileLog.getLog(day);
		// A null or empty file list only shows a toast, and no task is started.
		if (logFiles == null||logFiles.length==0) {
			Toast.makeText(mContext, "无日志", Toast.LENGTH_LONG).show();
			return;
		}
		
		System.out.println(logFiles.length+"长度---------");
		sendLogTask logTask = new sendLogTask();
		logTask.execute();
	}

	class sendLogTask extends AsyncTask<Void, Void, Void> {
		boolean isSuccess = false;

		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			isSuccess = false;

			for (int i = 0; i < logFiles.length; i++) {
				File tempFile = logFiles[i];
				System.out.println("tempFile=" + tempFile);
				if (tempFile != null && tempFile.exists()) {
					try {
						FileInputStream fis = new FileInputStream(tempFile);
						tempSize = 0;
						// available() is taken as the file size; the section count is its ceiling
						// over section_len, so 40000 bytes give 3.
						fileSize = fis.available();
						if (fileSize > section_len) {
							if (fileSize % section_len == 0) {
								len = (int) ((fileSize) / section_len);
							} else {
								len = (int) ((fileSize) / section_len) + 1;
							}

						} else {
							len = 1;
						}
					} catch (Exception e) {
						FileLog.fLogException(e);
						return null;
					}
					for (int j = 0; j < len; j++) {
						try {
							FileInputStream fis = new FileInputStream(tempFile);
							System.out.println("tempSize=" + tempSize);
							fis.skip(tempSize);
							// A -1 result, which comes at end of file or on an exception, stops
							// the sections for this file.
							int len = sendLog(tempFile, fis, tempSize);
							if (len > -1) {
								tempSize += len;
							} else {
								break;
							}
						} catch (Exception e) {
							FileLog.fLogException(e);
						}
					}
				}
				// Set once any file in the list has been visited, whatever its sections returned.
				isSuccess = true;

			}
			// An exception while opening a file returns before this line, so the service is not
			// started then.
			QXTApp.gatewaybaseDataProviderHelper.startSubmitService();
			return null;
		}

		public int sendLog(File tempFile, FileInputStream fis,
				long pathoffset) {
			System.out.println("----tempFile 存在");
			
			T_sendLog log = new T_sendLog();
			long offset = pathoffset;
			log.setFilName(tempFile.getName());
			log.setUserID(QXTApp.userInfo
					.getUser_id());

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[section_len];
			int count = 0;
			int tempLen = 0;
			int isresult;

			try {
				// The outer loop ends after its first pass, because the read loop stops only at a
				// full section or at end of file. So postData gets exactly one section appended.
				while (true) {
					baos = new ByteArrayOutputStream();
					count = 0;

					while (count < section_len) {
						tempLen = fis.read(buffer, count, section_len - count);
						if (tempLen == -1)
							break;
						count += tempLen;
					}
					System.out.println("count=" + count);
					baos.write(buffer, 0, count);
					byte[] temp = baos.toByteArray();
					baos.close();
					fis = new FileInputStream(tempFile);
					offset += count;

					fis.skip(offset);

					String fileString = new String(Base64.encode(temp));

					fileString = log.getPostData() + fileString;
					log.setPostData(fileString);
					if (tempLen == -1 || count >= section_len) {
						break;
					}
				}

				// 这一段日志入提交队列（apiUrl/MIIP/T_sendLog/insert）
				QXTApp.gatewaybaseDataProviderHelper.callInsertBiz(log, T_sendLog.class);
				// Returns the bytes read for a full section, but -1 once end of file is hit, even
				// when that section had data. With 40000 bytes, the third call reads 9280 bytes,
				// queues them and returns -1.
				isresult = tempLen == -1 ? tempLen : count;
			} catch (Exception e) {
				FileLog.fLogException(e);
				return -1;
			}
			return isresult;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isSuccess) {
				Toast.makeText(mContext, "上传文件成功", Toast.LENGTH_LONG).show();
			}

		}
	}
}
