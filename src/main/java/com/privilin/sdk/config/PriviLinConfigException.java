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
	 * This is a plain value holder, not a Throwable, so it is passed around rather than thrown.
	 * Here code stays 0 and message stays "".
	 */
	public PriviLinConfigException() {
	}
	
	/**
	 * The message is derived from the code here and in setCode, so the two always change together.
	 */
	public PriviLinConfigException(int code) {
		super();
		this.code = code;
		this.message = getMessage(code);
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
		this.message = getMessage(code);
	}
	public String getMessage() {
		return message;
	}
	
	/**
	 * Codes not in the switch, 0 included, give "". Several codes share one text (20002-20004 and
	 * 30002-30007), so only the code tells them apart.
	 */
	private String getMessage(int code) {
		String text = "";
		switch (code) {
		case 10000: 
			text = "连接设备失败";
			break;
		case 10001: 
			text = "连接设备超时";
			break;
		case 10002: 
			text = "获取GATT Service失败";
			break;
		case 10003: 
			text = "获取GATT Service超时";
			break;
		case 20001: 
			text = "连接验证失败";
			break;
		case 20002: 
			text = "写入失败";
			break;
		case 20003: 
			text = "写入失败";
			break;
		case 20004: 
			text = "写入失败";
			break;
		case 20005: 
			text = "写入错误";
			break;
		case 20006: 
			text = "写入错误";
			break;
		case 20007: 
			text = "防篡改密钥错误";
			break;
		case 20008: 
			text = "写Characteristic失败";
			break;
		case 20009: 
			text = "开启防篡改模式请填写防篡改密钥";
			break;
		case 20010: 
			text = "EvvilorBeacon当前已经处于防篡改模式下";
			break;
		case 30001: 
			text = "非SeekcyBeacon";
			break;
		case 30002: 
			text = "读取信息失败";
			break;
		case 30003: 
			text = "读取信息失败";
			break;
		case 30004: 
			text = "读取信息失败";
			break;
		case 30005: 
			text = "读取信息失败";
			break;
		case 30006: 
			text = "读取信息失败";
			break;
		case 30007: 
			text = "读取信息失败";
			break;
		case 30008: 
			text = "读Characteristic失败";
			break;
		case 40001: 
			text = "Gatt Service没有找到";
			break;
		case 40002: 
			text = "Characteristic没有找到";
			break;
		case 40003: 
			text = "读取的数据解析失败";
			break;
		case 40006: 
			text = "输入的数据为空";
			break;
		case 50001: 
			text = "改变led状态失败，iBeacon版本不支持";
			break;
		case 50002: 
			text = "改变led状态失败，设置的值有错";
			break;
		}
		return text;
	}
}
