/*
 * Encodes bytes as single-line Base64, and appends bytes to a file: either decoded Base64 text or
 * raw bytes as given. The target is a directory prefix plus a file name, so setSD_DOWNLOADS has to
 * be called before base64OrBytetoFile.
 */
package com.quavemex.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 编码，以及把（Base64 或原始）字节追加写入下载目录下的文件
 */
public class Base64 {
	private String SD_DOWNLOADS;

	public Base64() {
	}

	/** 不换行的 Base64 编码 */
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public void setSD_DOWNLOADS(String sdDownloads) {
		SD_DOWNLOADS = sdDownloads;
	}

	/**
	 * isBase64 为 true 时把 base64Data 解码后追加，否则追加 bytes；文件为 SD_DOWNLOADS + fileName
	 */
	public void base64OrBytetoFile(String base64Data, byte[] bytes, boolean isBase64, String fileName)
			throws IOException {
		byte[] data = isBase64 ? android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT) : bytes;
		// The prefix and fileName are joined by plain concatenation, so the prefix must end with a
		// path separator. Append mode true adds to an existing file rather than replacing it.
		FileOutputStream out = new FileOutputStream(SD_DOWNLOADS + fileName, true);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
