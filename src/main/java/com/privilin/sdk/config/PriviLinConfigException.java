/*
 * Pairs a numeric error code with a readable message. The message is always derived from the code,
 * at construction or in setCode, so the two stay in step. The class extends only Object, so it is
 * passed around as a value and cannot be thrown.
 */
package com.privilin.sdk.config;

/**
 * 功能描述：EvvilorBeacon配置异常错误
 */
public class PriviLinConfigException {
	/** 错误码 */
	private int code = 0;
	/** 错误消息 */
	private String message = "";
	
	/**
	 * Keeps code 0 and an empty message; only setCode fills them in afterwards.
	 */
	public PriviLinConfigException() {
	}
	
	public PriviLinConfigException(int code) {
		super();
		this.code = code;
		// Filled from the code here, so getMessage needs no lookup later.
		this.message = getMessage(code);
	}
	
	public int getCode() {
		return code;
	}
	/**
	 * The message is recomputed on every code change; there is no separate message setter.
	 */
	public void setCode(int code) {
		this.code = code;
		this.message = getMessage(code);
	}
	public String getMessage() {
		return message;
	}
	
	/**
	 * Maps each known ConfigInfoCode.ErrorCode constant to its text. Any code not listed here,
	 * such as the default 0 if no constant matches it, gives an empty string rather than null.
	 */
	private String getMessage(int code) {
		String text = "";
		switch (code) {
		case ConfigInfoCode.ErrorCode.CODE_CONNECT_FAILED: 
			text = "连接设备失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_CONNECT_TIMEOUT: 
			text = "连接设备超时";
			break;
		case ConfigInfoCode.ErrorCode.CODE_DISCOVER_GATT_SERVICE_FAILED: 
			text = "获取GATT Service失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_DISCOVER_GATT_SERVICE_TIMEOUT: 
			text = "获取GATT Service超时";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_RANDOM_KEY_FAILED: 
			text = "连接验证失败";
			break;
		// The three write failures share one text, so the message alone cannot tell which write
		// step failed; the code can.
		case ConfigInfoCode.ErrorCode.CODE_WRITE_PARAMS_1_FAILED: 
			text = "写入失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_WRITE_PARAMS_2_FAILED: 
			text = "写入失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_WRITE_PASSCODE_FAILED: 
			text = "写入失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_WRITE_PROTOCOL_HEADER_FALSE: 
			text = "写入错误";
			break;
		case ConfigInfoCode.ErrorCode.CODE_WRITE_PROTOCOL_PAUSE_FALSE: 
			text = "写入错误";
			break;
		case ConfigInfoCode.ErrorCode.CODE_PASSCODE_FALSE: 
			text = "防篡改密钥错误";
			break;
		case ConfigInfoCode.ErrorCode.CODE_WRITE_CHARACTERISTIC_FAILED: 
			text = "写Characteristic失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_PASSCODE_EMPTY: 
			text = "开启防篡改模式请填写防篡改密钥";
			break;
		case ConfigInfoCode.ErrorCode.CODE_BEACON_ALREADY_LOCKED: 
			text = "EvvilorBeacon当前已经处于防篡改模式下";
			break;
		case ConfigInfoCode.ErrorCode.CODE_NOT_EVVILOR_BEACON: 
			text = "非SeekcyBeacon";
			break;
		// All six numbered read failures share this text; only the code tells them apart.
		case ConfigInfoCode.ErrorCode.CODE_READ_CHARACTERISTIC_2_FAILED: 
			text = "读取信息失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_CHARACTERISTIC_3_FAILED: 
			text = "读取信息失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_CHARACTERISTIC_4_FAILED: 
			text = "读取信息失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_CHARACTERISTIC_5_FAILED: 
			text = "读取信息失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_CHARACTERISTIC_6_FAILED: 
			text = "读取信息失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_CHARACTERISTIC_7_FAILED: 
			text = "读取信息失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_CHARACTERISTIC_FAILED: 
			text = "读Characteristic失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_GATT_SERVICE_NOT_FOUND: 
			text = "Gatt Service没有找到";
			break;
		case ConfigInfoCode.ErrorCode.CODE_CHARACTERISTIC_NOT_FOUND: 
			text = "Characteristic没有找到";
			break;
		case ConfigInfoCode.ErrorCode.CODE_READ_DATAS_ANALYSIS_FAILED: 
			text = "读取的数据解析失败";
			break;
		case ConfigInfoCode.ErrorCode.CODE_INPUT_NULL: 
			text = "输入的数据为空";
			break;
		case ConfigInfoCode.ErrorCode.CODE_LED_STATE_CONFIG_FAILED_VERSION_LOW: 
			text = "改变led状态失败，iBeacon版本不支持";
			break;
		case ConfigInfoCode.ErrorCode.CODE_LED_STATE_CONFIG_FAILED_VALUE_FALSE: 
			text = "改变led状态失败，设置的值有错";
			break;
		}
		return text;
	}
}
