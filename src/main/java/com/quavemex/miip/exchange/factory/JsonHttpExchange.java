/*
 * Sends GET or POST requests over HttpURLConnection through a shared singleton that holds the
 * default base URL and a bearer token. getHttpconnectGetOrPost builds the URL, sets the headers
 * and writes any body. resolveResultErrorCode then reads a 200 body as text, and asyExchange hands
 * a 200 stream to RowDeserializer; both turn other mapped status codes and I/O failures into
 * ApplicationException. exchangeGetorPost unwraps a State/ErrorMessage/ErrorCode/Data envelope,
 * and sendUserGetCookie stores the returned access_token so that later requests carry it. Requests
 * without their own host use apiUrl, so setConnectUrl must be called before them.
 */
package com.quavemex.miip.exchange.factory;

import android.util.Log;

import com.quavemex.miip.table.Resp;
import com.quavemex.util.RowDeserializer;
import com.quavemex.util.exception.ApplicationException;
import com.quavemex.util.log.FileLog;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpExchange {

	/**
	 * Used only as the connect timeout; the read timeout comes from each request.
	 */
	private final int timeOut = 20000;
	private static JsonHttpExchange instance = null;
	/**
	 * Matched by reference at the Authorization check, so a request skips the header only when its
	 * host is this same String object.
	 */
	public static String LOGINIPADDRESS  = null;
	public void setLOGINIPADDRESS(String IPADDRESS){
		LOGINIPADDRESS = IPADDRESS;
	}

	public String token = null;
	/**
	 * 单例
	 */
	public static JsonHttpExchange getInstance() {

		if (instance == null) {
			instance = new JsonHttpExchange();
	
		}
		return instance;
	}

	/**
	 * Used when a request has no host of its own; the action is appended to it directly, with no
	 * separator added.
	 */
	public String apiUrl = "";

	
	/**
	 * 以get或者post方式提交对象到相应的Url地址
	 * 
	 * @param <T>
	 * @param parameter
	 *            参数表
	 * @param clazz
	 *            请求返回的对象类型
	 * @return 返回结果对象
	 * @throws ApplicationException
	 */
	@SuppressWarnings("unchecked")
	public <T> Resp<T> exchangeGetorPost(HttpSendRequest parameter, Class<T> clazz)
			throws ApplicationException {
		FileLog.fLogDebug("发送数据：" + parameter.getPostData());
		Resp<T> resp = new Resp<T>();
		Gson gson = new Gson();
		// Writes the default host into the caller's request object, so later reuse keeps it.
		if (parameter.getHostUrl() == null) {
			parameter.setHostUrl(apiUrl);
		}

		String reponseBody = resolveResultErrorCode(parameter);

		
		// A null body also covers statuses outside the mapped list, such as 204, because
		// resolveResultErrorCode returns null for them.
		if (reponseBody == null || reponseBody.equals("")) {
			throw new ApplicationException("后台无返回数据！", HttpConstants.NODATA);
		}

		try {
			JSONObject json = new JSONObject(reponseBody);// 首先转成json对象

			// A missing or non-boolean State throws JSONException, which is reported as NOJSON
			// below.
			Boolean state = json.getBoolean("State");
			resp.setState(state);

			// A false State returns with no data; the caller must check getState before using
			// getData.
			if (!state) {// 如果后台接口返回的状态为false，则直接返回错误
				String errMsg = json.getString("ErrorMessage");
				Integer errCode = json.getInt("ErrorCode");
				resp.setErrorMessage(errMsg);
				resp.setErrorCode(errCode);
				return resp;
			}
			// Data is taken as text and parsed again below, e.g. {"State":true,"Data":"abc"} with
			// String.class gives "abc".
			reponseBody = json.getString("Data");
		} catch (JSONException e) {
			throw new ApplicationException("parameter.url="
					+ parameter.getHostUrl() + "reponseBody=" + reponseBody
					+ "返回结果数据不是Json格式:" + e.getMessage(), HttpConstants.NOJSON);
		}

		T data;
		// A String target gets the Data text unchanged, with no Gson parsing.
		if (String.class.equals(clazz)) {
			data = (T) reponseBody;
			resp.setData(data);
		} else {
			data = gson.fromJson(reponseBody, clazz);
			resp.setData(data);
		}
		return resp;
	}

	public void sendUserGetCookie(HttpSendRequest parameter)
			throws ApplicationException {
		// Switches the request to a form post with the bare payload; the flag stays set on the
		// caller's object.
		parameter.setIsContentType(true);
		if (parameter.getHostUrl() == null) {
			parameter.setHostUrl(apiUrl);
		}
		String reponseBody = resolveResultErrorCode(parameter);
		// When the body is null, the stored token stays unchanged.
		if (reponseBody != null) {
			try {
				JSONObject json = new JSONObject(reponseBody);// 首先转成json对象
				// Replaces the token that later requests send as "Bearer <token>".
				token = json.getString("access_token");
			} catch (JSONException e) {
				throw new ApplicationException("parameter.url="
						+ parameter.getHostUrl() + "reponseBody="
						+ reponseBody + "返回结果数据不是Json格式:"
						+ e.getMessage(), HttpConstants.NOJSON);
			}
		}

		Log.v("返回数据：", reponseBody + "");
	}

	/**
	 * Get、Post请求，返回HttpURLConnection、后续请求由调用方处理
	 * 
	 * @throws ApplicationException
	 */
	private HttpURLConnection getHttpconnectGetOrPost(HttpSendRequest parameter)
			throws ApplicationException {
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		int readertimeout = parameter.getTimeOut();
		// The wrapped JSON body by default; form posts replace it with the bare payload.
		String inputs = parameter.getPostData();
		FileLog.fLogException("===传递参数：" + inputs);
		try {
			String Url = new StringBuffer(parameter.getHostUrl()).append(
					parameter.getAction()).toString();
			FileLog.fLogException("===url:" + Url);
			if (parameter.getHttpType() == HttpSendRequest.HTTP_GET
					&& (parameter.getNotInputPostData() != null)) {// 如果是GET方式且Post数据不为空，则把参数追加到地址后提交
				Url = new StringBuffer(Url).append(
						parameter.getNotInputPostData()).toString();// 提供兼容，POST的obj对象直接加GET后
			}
			URL url = new URL(Url);
			con = (HttpURLConnection) url.openConnection();
			if (token != null) {
				if (parameter.getHostUrl()!= LOGINIPADDRESS)
				{
					con.setRequestProperty("Authorization", "Bearer " + token);// 设置认证令牌
					FileLog.fLogException("===cookie");
				}
			}

			if (parameter.getHttpType() == HttpSendRequest.HTTP_POST) {// 请求方式
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setUseCaches(false);
				con.setRequestProperty("Charset", "UTF-8");

				if (!parameter.getIsContentType()) {// 为false则提交json格式内容 正常接口调用
					con.setRequestProperty("Content-Type", "application/json");// 设置发出的信息格式为json
				} else {// 为true为获取cookie 登录用（进行提交字符串方式验证）
					inputs = parameter.getNotInputPostData();
					con.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");// 设置发出的信息格式为表单
				}
				con.setRequestMethod("POST");
			} else {
				con.setRequestMethod("GET");
			}

			// Connect timeout is fixed, while the read timeout is only applied when positive.
			con.setConnectTimeout(timeOut);

			if (readertimeout > 0) {// 设置阅读超时时间

				con.setReadTimeout(readertimeout);
			}
			con.connect();

			// The body is written after connect(); the response is read later by the caller
			// through the returned connection.
			if (parameter.getHttpType() == HttpSendRequest.HTTP_POST) {
				OutputStream outputStream = con.getOutputStream();
				try {
					dos = new DataOutputStream(outputStream);
					dos.write(inputs.getBytes("UTF-8"));
				} catch (Exception e) {
					throw new ApplicationException(e);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new ApplicationException(ex);
		} finally {
			// Closing the output stream here leaves the connection open for the caller to read the
			// response.
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (IOException e) {
					throw new ApplicationException(e);
				}

			}
		}
		return con;
	}

	/**
	 * 解析结果错误编号
	 * 
	 * @param parameter
	 * @throws ApplicationException
	 */
	private String resolveResultErrorCode(HttpSendRequest parameter)
			throws ApplicationException {
		HttpURLConnection httpURLConnection = null;
		InputStream input = null;
		String rtnString = null;
		try {
			httpURLConnection = getHttpconnectGetOrPost(parameter);
			// Reading the status sends the request and waits for the reply, so timeouts and socket
			// errors surface here.
			int status = httpURLConnection.getResponseCode();
			FileLog.fLogException("===status:" + status);

			switch (status) {
			case 200:
				input = httpURLConnection.getInputStream();
				// Reads in 1024-byte chunks until -1; the bytes are decoded with the platform
				// default charset.
				byte[] byData = new byte[1024];
				int iLen;
				ByteArrayOutputStream outstr = new ByteArrayOutputStream();
				while (true) {
					iLen = input.read(byData);
					if (iLen == -1) {
						break;
					}
					outstr.write(byData, 0, iLen);

				}
				outstr.flush();
				rtnString = new String(outstr.toByteArray());
				outstr.close();
				input.close();
				break;
			case 400:
				throw new ApplicationException(HttpConstants.HTTP_BAD_REQUEST,
						status);
			case 401:
				
				throw new ApplicationException(
						HttpConstants.HTTP_UNAUTHORIZED, status);
			case 404:
				throw new ApplicationException(HttpConstants.HTTP_NOT_FOUND, status);
				
			case 500:

				throw new ApplicationException(
						HttpConstants.HTTP_INTERNAL_ERROR, status);
			case 502:

				throw new ApplicationException(HttpConstants.HTTP_BAD_GATEWAY,
						status);
			case 504:

				throw new ApplicationException(
						HttpConstants.HTTP_GATEWAY_TIMEOUT, status);

			// Unlisted statuses such as 302 or 403 leave rtnString null rather than throwing.
			default:
				break;
			}

		} catch (SocketTimeoutException ex) {
			FileLog.fLogException(ex);
			ex.printStackTrace();
			throw new ApplicationException(HttpConstants.SOCKET_TIMEOUT_EXCEPTION,
					503);
		} catch (SocketException ex) {
			FileLog.fLogException(ex);
			ex.printStackTrace();
			throw new ApplicationException(HttpConstants.SOCKET_EXCEPTION, -10);
		} catch (MalformedURLException ex) {
			FileLog.fLogException(ex);
			ex.printStackTrace();
			throw new ApplicationException(HttpConstants.MALFORMED_URL_EXCEPTION);
		} catch (IOException ex) {
			FileLog.fLogException(ex);
			// HttpURLConnection can raise a 401 that has no challenge header as an IOException
			// with this message, so it is mapped back to UNAUTHORIZED.
			if ("No authentication challenges found".equals(ex.getMessage())) {
				throw new ApplicationException(HttpConstants.HTTP_UNAUTHORIZED,
						HttpConstants.UNAUTHORIZED);
			}
			throw new ApplicationException(HttpConstants.SOCKET_EXCEPTION);
		} catch (ApplicationException ex) {
			ex.printStackTrace();
			if (ex.getCause() instanceof ConnectException) {
				throw new ApplicationException(HttpConstants.NOT_NETWORK);
			}
			// 状态码异常保留信息和状态码原样抛出，调用方据此处理 401 等
			if (ex.getStatusCode() != -1) {
				throw ex;
			}
			throw new ApplicationException(HttpConstants.SOCKET_EXCEPTION);
		} catch (Exception e) {
			throw new ApplicationException(HttpConstants.OTHER_EXCEPTION);
		} finally {
			// On the 200 path the input stream is closed a second time here; the connection is
			// always disconnected.
			try {
				if (input != null) {
					input.close();
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			} catch (IOException e) {
				throw new ApplicationException(
						HttpConstants.IO_EXCEPTION);
			}

		}
		return rtnString;
	}

	
	
	/**
	 * On 200, passes a reader over the response and the request itself to RowDeserializer, then
	 * closes the reader; unlisted statuses return null without parsing.
	 */
	public BufferedReader asyExchange(HttpSendRequest parameter)
			throws ApplicationException {
		HttpURLConnection httpURLConnection = null;
		BufferedReader bf = null;
		InputStream input = null;
		try {
			httpURLConnection = getHttpconnectGetOrPost(parameter);
			int status = httpURLConnection.getResponseCode();
			switch (status) {
			case 200:
				input = httpURLConnection.getInputStream();
				bf = new BufferedReader(new InputStreamReader(input));
				break;
			
			case 400:
				throw new ApplicationException(HttpConstants.HTTP_BAD_REQUEST,
						status);
			case 401:
				throw new ApplicationException(HttpConstants.HTTP_UNAUTHORIZED,
						status);
			case 404:
				
				throw new ApplicationException(HttpConstants.HTTP_NOT_FOUND, status);
				
			case 500:
				throw new ApplicationException(
						HttpConstants.HTTP_INTERNAL_ERROR, status);

			case 502:
				throw new ApplicationException(HttpConstants.HTTP_BAD_GATEWAY,
						status);
			case 504:
				throw new ApplicationException(
						HttpConstants.HTTP_GATEWAY_TIMEOUT, status);

			default:
				// 其他状态不解析，直接返回空
				return bf;
			}
			// Only reached on status 200, because every other case throws or returns.
			RowDeserializer rowDeserializer = new RowDeserializer();
			rowDeserializer.Deserializer(bf, parameter);
			bf.close();
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			throw new ApplicationException(HttpConstants.SOCKET_TIMEOUT_EXCEPTION,
					503);
		} catch (SocketException ex) {
			ex.printStackTrace();
			throw new ApplicationException(HttpConstants.SOCKET_EXCEPTION, -10);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			throw new ApplicationException(HttpConstants.MALFORMED_URL_EXCEPTION);
		} catch (IOException ex) {
			ex.printStackTrace();
			if ("No authentication challenges found".equals(ex.getMessage())) {
				throw new ApplicationException(HttpConstants.HTTP_UNAUTHORIZED,
						HttpConstants.UNAUTHORIZED);
			}
			throw new ApplicationException(HttpConstants.SOCKET_EXCEPTION);
		} catch (ApplicationException ex) {
			ex.printStackTrace();
			if (ex.getCause() instanceof ConnectException) {
				throw new ApplicationException(HttpConstants.NOT_NETWORK);
			}
			// As in resolveResultErrorCode, status errors keep their message and code here.
			throw ex;
		} catch (Exception e) {
			throw new ApplicationException(HttpConstants.OTHER_EXCEPTION);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				}
			} catch (IOException e) {

				throw new ApplicationException(HttpConstants.IO_EXCEPTION);
			}

		}
		// On 200 the reader returned here has already been closed and its connection disconnected.
		return bf;
	}

	public void setConnectUrl(String connectUrl) {
		this.apiUrl = connectUrl;
	}

	/**
	 * Overrides the token that sendUserGetCookie would otherwise set.
	 */
	public void setToken(String cookie) {
		this.token = cookie;
	}

	public String getConnectUrl() {
		return apiUrl;
	}

	public String getToken() {
		return token;
	}

	
}
