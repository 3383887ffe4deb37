/*
 * Downloads a URL over HTTP GET on a new background thread and reports the outcome to a caller's
 * Handler. Each variant opens the connection and makes sure the SDFileDir directory exists. It
 * then recreates an empty file of the target name and reads the stream in 1024-byte chunks,
 * passing each chunk with that name to Base64.base64OrBytetoFile. On success it sends a message
 * with what = 2, carrying a path, a view or an attachment id depending on the variant. On any
 * exception it deletes the file, if one was created, and sends what = -11 with
 * comConstant.noNetwork.
 */
package com.quavemex.horticulture.amap;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quavemex.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class DownLoadFile {
	/**
	 * Shared by every variant and by each Base64 helper they create; built once from the external
	 * storage root plus "/Cloudy/download/". The trailing slash lets a file name be appended
	 * directly.
	 */
	public static String SDFileDir = Environment.getExternalStorageDirectory().toString() + "/Cloudy/download/";
	/**
	 * Built in the constructor and read only for its noNetwork value, which becomes the obj of
	 * every -11 failure message.
	 */
	ComConstant comConstant;

	public DownLoadFile() {
		comConstant = new ComConstant();
	}

	/**
	 * The synchronized lock covers only setting up and starting the thread, so concurrent calls
	 * still download in parallel. For filename "a.mp3" the target is SDFileDir + "jsybya.mp3". On
	 * success dataSourcePath is returned unchanged as message.obj.
	 */
	public synchronized void downFile(final String urlString, final String filename, final Handler myHandler,
			final String dataSourcePath) {
		final String name = "jsyby" + filename;
		Base64 b = new Base64();
		b.setSD_DOWNLOADS(SDFileDir);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File tempFile = null;
				try {
					URL url = new URL(urlString); // 取得资源对象
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only the connect phase is limited, to ten seconds; no read timeout is set
					// here.
					conn.setConnectTimeout(10 * 1000);
					// 设置请求的方法类型
					conn.setRequestMethod("GET");
					// The GET is actually sent here. Connection failures and HTTP error statuses
					// surface as IOException before tempFile is assigned, so the catch blocks find
					// it null and delete nothing.
					InputStream is = conn.getInputStream();
					if (is != null) {
						File rootFile = new File(SDFileDir);
						Log.d("zkf", "SDFileDir===" + SDFileDir);
						// The directory is created, with any missing parents, only when no entry
						// exists at that path.
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							Log.d("zkf", "x需要创建");
							rootFile.mkdirs();
						} else {
							Log.d("zkf", "BU 需要创建");
						}
						rootFile.setWritable(Boolean.TRUE);

						tempFile = new File(SDFileDir + name);
						// Deleting and recreating means each download begins from an empty file of
						// this name rather than from content left by an earlier run.
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						Log.d("zkf", "1111");
						// 读取大文件
						byte[] tmp = new byte[1024];
						int bytesReaded = 0;
						ByteArrayOutputStream out = null;
						while (true) {
							// read returns up to 1024 bytes, or -1 at end of stream, which is the
							// only exit from this loop.
							int bytesRead = is.read(tmp);
							if (bytesRead == -1) {
								break;
							}
							// Running byte count used only for logging; for reads of 1024, 1024
							// and 300 bytes it goes 1024, 2048, 2348.
							bytesReaded += bytesRead;
							out = new ByteArrayOutputStream();
							out.write(tmp, 0, bytesRead);
							out.flush();
							Base64 b = new Base64();
							b.setSD_DOWNLOADS(SDFileDir);
							// Only the bytesRead valid bytes are copied into the stream, so the
							// final short chunk carries no stale bytes from the earlier read. The
							// helper is given the directory before each call.
							b.base64OrBytetoFile(null, out.toByteArray(), false, name);

							Log.d("zkf", "bytesReaded" + bytesReaded);
						}
						// Sent from the worker thread; the Handler delivers it on its own looper's
						// thread, where the caller reacts to what = 2.
						Message message = new Message();
						message.what = 2;
						message.obj = dataSourcePath;
						myHandler.sendMessage(message);
					}
				} catch (ProtocolException e) {
					// ProtocolException is a subclass of IOException, so this catch must come
					// first to be reachable; unlike the later branches it prints no stack trace.
					Log.d("zkf", "ProtocolException" + e.getMessage());
					// tempFile stays null if the failure came before the file was created, which
					// skips the delete.
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					// All three failure branches send the same -11 message, so the receiver cannot
					// tell which kind of exception occurred.
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
				} catch (IOException e) {
					Log.d("zkf", "IOException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				} catch (Exception e) {
					// Catches anything not derived from IOException, such as a runtime exception
					// during the chunk writes, with the same cleanup and message.
					Log.d("zkf", "Exception" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same download as the path variant, with a ten-second connect timeout, but the success
	 * message carries the given ImageView instead of a path.
	 */
	public synchronized void downFile(final String urlString, final String filename, final Handler myHandler,
			final ImageView assetpic_iv) {
		final String name = "jsyby" + filename;
		Log.d("zkf", "jsyby===" + filename);
		Base64 b = new Base64();
		b.setSD_DOWNLOADS(SDFileDir);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File tempFile = null;
				try {
					URL url = new URL(urlString); // 取得资源对象
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					// 设置请求的方法类型
					conn.setRequestMethod("GET");
					InputStream is = conn.getInputStream();
					if (is != null) {
						File rootFile = new File(SDFileDir);
						Log.d("zkf", "SDFileDir===" + SDFileDir);
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							Log.d("zkf", "x需要创建");
							rootFile.mkdirs();
						} else {
							Log.d("zkf", "BU 需要创建");
						}
						rootFile.setWritable(Boolean.TRUE);

						tempFile = new File(SDFileDir + name);
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						Log.d("zkf", "1111");
						// 读取大文件
						byte[] tmp = new byte[1024];
						int bytesReaded = 0;
						ByteArrayOutputStream out = null;
						while (true) {
							int bytesRead = is.read(tmp);
							if (bytesRead == -1) {
								break;
							}
							bytesReaded += bytesRead;
							out = new ByteArrayOutputStream();
							out.write(tmp, 0, bytesRead);
							out.flush();
							Base64 b = new Base64();
							b.setSD_DOWNLOADS(SDFileDir);
							b.base64OrBytetoFile(null, out.toByteArray(), false, name);

							Log.d("zkf", "bytesReaded" + bytesReaded);
						}
						Message message = new Message();
						// The view is tagged with the downloaded URL before it reaches the
						// Handler, so the receiver can read from the view which URL was fetched.
						assetpic_iv.setTag(urlString);
						message.what = 2;
						message.obj = assetpic_iv;
						myHandler.sendMessage(message);
					}
				} catch (ProtocolException e) {
					Log.d("zkf", "ProtocolException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
				} catch (IOException e) {
					Log.d("zkf", "IOException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("zkf", "Exception" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Names the file from the attachment id instead of a caller filename: for id 42 the target is
	 * SDFileDir + "juyby42.jpg". The connect timeout here is five seconds.
	 */
	public synchronized void downFile(final String urlString, final int attachmentId, final Handler myHandler,
			final ImageView assetpic_iv) {
		final String name = "juyby" + attachmentId + ".jpg";
		Log.d("zkf", "name===" + name);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File tempFile = null;
				try {
					URL url = new URL(urlString); // 取得资源对象
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// 设置请求的连接时间
					conn.setConnectTimeout(5 * 1000);
					// 设置请求的方法类型
					conn.setRequestMethod("GET");
					InputStream is = conn.getInputStream();
					if (is != null) {
						File rootFile = new File(SDFileDir);
						Log.d("zkf", "SDFileDir===" + SDFileDir);
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							Log.d("zkf", "x需要创建");
							rootFile.mkdirs();
						} else {
							Log.d("zkf", "BU 需要创建");
						}
						rootFile.setWritable(Boolean.TRUE);

						tempFile = new File(SDFileDir + name);
						Log.d("zkf", "SDFileDir + name===" + SDFileDir + name);
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						Log.d("zkf", "1111");
						// 读取大文件
						byte[] tmp = new byte[1024];
						int bytesReaded = 0;
						ByteArrayOutputStream out = null;
						while (true) {
							int bytesRead = is.read(tmp);
							if (bytesRead == -1) {
								break;
							}
							bytesReaded += bytesRead;
							out = new ByteArrayOutputStream();
							out.write(tmp, 0, bytesRead);
							out.flush();
							Base64 b = new Base64();
							b.setSD_DOWNLOADS(SDFileDir);
							b.base64OrBytetoFile(null, out.toByteArray(), false, name);

							Log.d("zkf", "bytesReaded" + bytesReaded);
						}
						Message message = new Message();
						message.what = 2;
						// The attachment id travels in arg1 next to the view in obj, so the
						// receiver can rebuild the "juyby" + id + ".jpg" file name.
						message.arg1 = attachmentId;
						message.obj = assetpic_iv;
						myHandler.sendMessage(message);
					}
				} catch (ProtocolException e) {
					Log.d("zkf", "ProtocolException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
				} catch (IOException e) {
					Log.d("zkf", "IOException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("zkf", "Exception" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Identical in naming, timeout and message fields to the attachment-id downFile, but it
	 * accepts any View, not only an ImageView, and logs no per-chunk byte count.
	 */
	public synchronized void downImageFile(final String urlString, final int attachmentId, final Handler myHandler,
			final View assetpic_iv) {
		final String name = "juyby" + attachmentId + ".jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				File tempFile = null;
				try {
					URL url = new URL(urlString); // 取得资源对象
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// 设置请求的连接时间
					conn.setConnectTimeout(5 * 1000);
					// 设置请求的方法类型
					conn.setRequestMethod("GET");
					InputStream is = conn.getInputStream();
					if (is != null) {
						File rootFile = new File(SDFileDir);
						Log.d("zkf", "SDFileDir===" + SDFileDir);
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							Log.d("zkf", "x需要创建");
							rootFile.mkdirs();
						} else {
							Log.d("zkf", "BU 需要创建");
						}
						rootFile.setWritable(Boolean.TRUE);

						tempFile = new File(SDFileDir + name);
						Log.d("zkf", "SDFileDir + name===" + SDFileDir + name);
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						Log.d("zkf", "1111");
						// 读取大文件
						byte[] tmp = new byte[1024];
						int bytesReaded = 0;
						ByteArrayOutputStream out = null;
						while (true) {
							int bytesRead = is.read(tmp);
							if (bytesRead == -1) {
								break;
							}
							bytesReaded += bytesRead;
							out = new ByteArrayOutputStream();
							out.write(tmp, 0, bytesRead);
							out.flush();
							Base64 b = new Base64();
							b.setSD_DOWNLOADS(SDFileDir);
							b.base64OrBytetoFile(null, out.toByteArray(), false, name);

						}
						Message message = new Message();
						message.what = 2;
						message.arg1 = attachmentId;
						message.obj = assetpic_iv;
						// what = 2 with arg1 set to the id, as in the ImageView variant, so one
						// handler can serve both callers.
						myHandler.sendMessage(message);
					}
				} catch (ProtocolException e) {
					Log.d("zkf", "ProtocolException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
				} catch (IOException e) {
					Log.d("zkf", "IOException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("zkf", "Exception" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Uses the "jsyby" + filename naming and the ten-second connect timeout. The assetpic_iv
	 * argument is never read.
	 */
	public synchronized void downmusicFile(final String urlString, final String filename, final Handler myHandler,
			final ImageView assetpic_iv) {
		final String name = "jsyby" + filename;
		Base64 b = new Base64();
		b.setSD_DOWNLOADS(SDFileDir);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File tempFile = null;
				try {

					URL url = new URL(urlString); // 取得资源对象
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);

					// 设置请求的方法类型
					conn.setRequestMethod("GET");
					InputStream is = conn.getInputStream();
					if (is != null) {
						File rootFile = new File(SDFileDir);
						Log.d("zkf", "SDFileDir===" + SDFileDir);
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							Log.d("zkf", "x需要创建");
							rootFile.mkdirs();
						} else {
							Log.d("zkf", "BU 需要创建");
						}
						rootFile.setWritable(Boolean.TRUE);

						tempFile = new File(SDFileDir + name);
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						Log.d("zkf", "1111");
						// 读取大文件
						byte[] tmp = new byte[1024];
						int bytesReaded = 0;
						ByteArrayOutputStream out = null;
						while (true) {
							int bytesRead = is.read(tmp);
							if (bytesRead == -1) {
								break;
							}
							bytesReaded += bytesRead;
							out = new ByteArrayOutputStream();
							out.write(tmp, 0, bytesRead);
							out.flush();
							Base64 b = new Base64();
							b.setSD_DOWNLOADS(SDFileDir);
							b.base64OrBytetoFile(null, out.toByteArray(), false, name);

						}
						// The success message carries only what = 2, with no obj or arg1, so the
						// receiver must already know which file was fetched.
						Message message = new Message();
						message.what = 2;
						myHandler.sendMessage(message);
					}
				} catch (ProtocolException e) {
					Log.d("zkf", "ProtocolException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
				} catch (IOException e) {
					Log.d("zkf", "IOException" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				} catch (Exception e) {
					Log.d("zkf", "Exception" + e.getMessage());
					if (tempFile != null) {
						if (tempFile.exists()) {
							tempFile.delete();
						}
					}
					Message m2 = new Message();
					m2.what = -11;
					m2.obj = comConstant.noNetwork;
					myHandler.sendMessage(m2);
					e.printStackTrace();
				}
			}
		}).start();
	}
}
