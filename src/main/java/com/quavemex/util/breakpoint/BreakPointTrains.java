/*
 * Splits one attachment file into sections of a configured size and queues them for upload.
 * UploadAllFile reads the file one section at a time. For each section it Base64-encodes the data
 * into the attachment, records the running position, and adds a JSON snapshot of the attachment to
 * a list. At end of file it bulk-inserts the whole list and starts the submit service. Results go
 * to the optional Handler as UploadFail or UploadSucess messages.
 */
package com.quavemex.util.breakpoint;

import android.os.Handler;
import android.os.Message;

import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.table.T_Attachment;
import com.quavemex.util.Base64;
import com.quavemex.util.ImageZoom;
import com.quavemex.util.JsonUtil;
import com.quavemex.util.log.FileLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;

public class BreakPointTrains {
	// 默认分片大小为10K
	public static final int STARTBREAKLEN = 1024 * 10;
	// 列车上次结束位置
	private int offset = 0;

	private int fileSize = 0;

	private boolean isFileSizeEmpty = false;

	private QXTApp etomApp;

	/**
	 * Section size in bytes, read from the shared config key breakPointLen with STARTBREAKLEN as
	 * fallback; it sizes the read buffer and every section.
	 */
	private int section_len;

	private Handler mHandler;

	public static final int UploadFail = 0;
	public static final int UploadSucess = 1;

	public BreakPointTrains(QXTApp etomApp, int len, Handler mHandler) {
		this.etomApp = etomApp;
		this.mHandler = mHandler;
		section_len = SharedConfiger.getIntValue(etomApp
				.getApplicationContext(), "breakPointLen",
				BreakPointTrains.STARTBREAKLEN);
        
	}

	public BreakPointTrains(QXTApp etomApp, int len) {
		this.etomApp = etomApp;
		section_len = SharedConfiger.getIntValue(etomApp
				.getApplicationContext(), "breakPointLen",
				BreakPointTrains.STARTBREAKLEN);
	}

	public BreakPointTrains(QXTApp etomApp, Handler mHandle) {
		this(etomApp, 0, mHandle);
	}

	/**
	 * Uploads each attachment in turn and returns the value from the last one; an empty list gives
	 * false.
	 */
	public boolean UploadAllFile(ArrayList<T_Attachment> attachmentList)
			throws IOException, HttpException {

		boolean blnflag = false;
		int lenlist = attachmentList.size();
		for (int i = 0; i < lenlist; i++) {
			blnflag = UploadAllFile(attachmentList.get(i));
		}
		return blnflag;
	}

	public boolean UploadAllFile(T_Attachment attachment) {
		String fileString = "";
		boolean flag = false;
		if (attachment == null) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(UploadFail);
			}
			return flag;
		}
		// Per-call state is reset here because one instance may upload several attachments one
		// after another.
		offset = 0;
		fileSize = 0;
		isFileSizeEmpty = true;

		String fileName = attachment.getMobilefilepath();
		
		// 获取文件名与文件扩展名
		if (attachment.getDisplayname().contains(".")) {
			attachment.setFilename(attachment.getDisplayname());
			int len = attachment.getDisplayname().lastIndexOf(".");
			attachment.setFileextension(attachment.getDisplayname().substring(
					len + 1, attachment.getDisplayname().length()));
			attachment.setFileSize(null);
		}
		
		// 压缩图片
		ImageZoom zoom = new ImageZoom();
		// Source and target are the same path, so any compression replaces the file before it is
		// read below.
		zoom.imageZoom(fileName, fileName);

		ArrayList<String> newAttachment = new ArrayList<String>();
		 
		File file = new File(fileName);
		if (!file.exists()) {
			if (mHandler != null) {
				Message message = new Message();
				message.what = UploadFail;
				message.obj = "附件不存在，上传失败！";
				mHandler.sendMessage(message);
			}
			return flag;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[section_len];
			int count = 0;
			int tempLen = 0;
			while (true) {
				baos = new ByteArrayOutputStream();
				count = 0;

				// A single read may return fewer bytes than asked, so this loops until the buffer
				// is full or the stream ends. With section_len 10240 and a 25000-byte file, the
				// passes get 10240, 10240 and 4520 bytes, and the last pass ends with tempLen -1.
				while (count < section_len) {
					tempLen = fis.read(buffer, count, section_len - count);
					if (tempLen == -1)
						break;
					count += tempLen;
				}
				
				fileSize = fileSize + count;
				baos.write(buffer, 0, count);
				byte[] temp = baos.toByteArray();
				
				// The stream is closed, reopened and skipped past offset bytes, so the next pass
				// starts right after this section.
				fis.close();
				baos.close();
				
				fis = new FileInputStream(file);
				
				attachment.setCurrentposition(fileSize);
				
				offset = offset + count;
				fis.skip(offset);
				
				fileString = new String(Base64.encode(temp));
				
				attachment.setFiledata(fileString);

				// Only the pass that reaches end of file sets the total size. If the length is an
				// exact multiple of section_len, that pass reads 0 bytes. An empty file leaves
				// offset at 0, so it reports failure and nothing is queued.
				if (tempLen == -1) {
					
					// 上次上传的位置
					attachment.setCurrentposition(offset);
					
					if (isFileSizeEmpty) {
						if (offset == 0) {
							if (mHandler != null) {
								Message message = new Message();
								message.what = UploadFail;
								message.obj = "附件上传大小长度为0，不需要上传！";
								mHandler.sendMessage(message);
							}
							return flag;
						}
						// 保存数据库时候，文件大小要传进去
						attachment.setFileSize(offset);
						System.out.println("offset============" + offset);
					}
				}
				
				String filePath = attachment.getMobilefilepath();
				// The path is cleared before serialization, so this entry and every later pass see
				// null here.
				attachment.setMobilefilepath(null);
				
				// 操作数据库表：每一段都加入列表，最后一次一起入队
				System.out.println("JsonUtil----"
								+ JsonUtil.convertObjtoJson(attachment));
				// Each entry is a snapshot of the attachment at this pass, holding that section's
				// Base64 data and position.
				newAttachment.add(JsonUtil.convertObjtoJson(attachment));

				FileLog.fLogException("=====断点上传过程中："
						+ (attachment.getCurrentposition()));
				if (tempLen == -1) {
					FileLog.fLogException("=====断点上传结束："
							+ attachment.getFilesize());

					// Every section collected above is queued, and the submit service started,
					// on the final pass.
					etomApp.gatewaybaseDataProviderHelper.bulkInsertAttachmentData(newAttachment);
					etomApp.gatewaybaseDataProviderHelper.startSubmitService();
					break;
				}
			}
		} catch (Exception e) {
			FileLog.fLogDebug("=====断点上传抛异常");
			FileLog.fLogException(e);
			// A failure sends two UploadFail messages, first an empty one and then one with text.
			if (mHandler != null) {
				// 上传失败
				mHandler.sendEmptyMessage(UploadFail);

				Message message = new Message();
				message.what = UploadFail;
				message.obj = "附件上传失败！";
				mHandler.sendMessage(message);
			}
			return flag;
		} finally {
			FileLog.fLogException("finally处理");
		}
		
		// Reached only through the break after the final section has been queued.
		if (mHandler != null) {
			//附件上传完执行
			FileLog.fLogException("=====断点上传handle处理===成功");
			Message message = new Message();
			message.what = UploadSucess;
			message.obj = "附件上传成功！";
			mHandler.sendMessage(message);

		}// 成功
		return flag;

	}

}
