/*
 * Collects the numeric codes and Chinese message strings for beacon configuration. Error codes are
 * grouped in blocks of ten thousand, and info codes 6000x mark progress steps. The nested classes
 * are inner rather than static, but they hold only compile-time constants, so they are reached
 * through the class name without an instance. Nothing in the code links a code to its string; the
 * pairing exists only through similar constant names.
 */
package com.privilin.sdk.config;

public class ConfigInfoCode {
	/**
	 * The 10000 block covers connecting and GATT service discovery, numbered by stage rather than
	 * by field order; for example, CONNECT_FAILED is 10000 and CONNECT_TIMEOUT is 10001.
	 */
	public class ErrorCode{
		public static final int CODE_CONNECT_TIMEOUT = 10001;
		public static final int CODE_DISCOVER_GATT_SERVICE_TIMEOUT = 10003;
		public static final int CODE_CONNECT_FAILED = 10000;
		public static final int CODE_DISCOVER_GATT_SERVICE_FAILED = 10002;
		/**
		 * CODE_DEFAULT is 0, which lies outside every error block, so it cannot be mistaken for a
		 * real error.
		 */
		public static final int CODE_DEFAULT = 0;

		/**
		 * 20001 to 20010 cover reading the random key, writing the two parameter records and the
		 * passcode, protocol writes, and passcode and lock-state checks.
		 */
		public static final int CODE_READ_RANDOM_KEY_FAILED = 20001;
		public static final int CODE_WRITE_PARAMS_1_FAILED = 20002;
		public static final int CODE_WRITE_PARAMS_2_FAILED = 20003;
		public static final int CODE_WRITE_PASSCODE_FAILED = 20004;
		public static final int CODE_WRITE_PROTOCOL_HEADER_FALSE = 20005;
		public static final int CODE_WRITE_PROTOCOL_PAUSE_FALSE = 20006;
		public static final int CODE_PASSCODE_FALSE = 20007;
		public static final int CODE_WRITE_CHARACTERISTIC_FAILED = 20008;
		public static final int CODE_PASSCODE_EMPTY = 20009;
		public static final int CODE_BEACON_ALREADY_LOCKED = 20010;

		/**
		 * 30001 to 30009 cover recognising the beacon, reading characteristics 2 to 7, and general
		 * read problems.
		 */
		public static final int CODE_NOT_EVVILOR_BEACON = 30001;
		public static final int CODE_READ_CHARACTERISTIC_2_FAILED = 30002;
		public static final int CODE_READ_CHARACTERISTIC_3_FAILED = 30003;
		public static final int CODE_READ_CHARACTERISTIC_4_FAILED = 30004;
		public static final int CODE_READ_CHARACTERISTIC_5_FAILED = 30005;
		public static final int CODE_READ_CHARACTERISTIC_6_FAILED = 30006;
		public static final int CODE_READ_CHARACTERISTIC_7_FAILED = 30007;
		public static final int CODE_READ_CHARACTERISTIC_FAILED = 30008;
		public static final int CODE_FALSE_CHARACTERISTIC = 30009;

		/**
		 * 40001 to 40006 cover service or characteristic lookup, parsing of read data, replacing
		 * the beacon with the other ID kind, and null input.
		 */
		public static final int CODE_GATT_SERVICE_NOT_FOUND = 40001;
		public static final int CODE_CHARACTERISTIC_NOT_FOUND = 40002;
		public static final int CODE_READ_DATAS_ANALYSIS_FAILED = 40003;
		public static final int CODE_USE_MULTI_ID_BEACON_REPLACE = 40004;
		public static final int CODE_USE_SINGLE_ID_BEACON_REPLACE = 40005;
		public static final int CODE_INPUT_NULL = 40006;
		
		/**
		 * 50001 and 50002 cover LED-state changes rejected for a low version or a wrong value.
		 */
		public static final int CODE_LED_STATE_CONFIG_FAILED_VERSION_LOW = 50001;
		public static final int CODE_LED_STATE_CONFIG_FAILED_VALUE_FALSE = 50002;


	}
	/**
	 * Chinese user-facing messages, named CODE_STRING_ plus the matching ErrorCode suffix where
	 * one exists.
	 */
	public class ErrorCodeStr{
		public static final String CODE_STRING_CONNECT_TIMEOUT = "连接超时";
		public static final String CODE_STRING_DISCOVER_GATT_SERVICE_TIMEOUT = "搜索GATT Service超时";
		public static final String CODE_STRING_CONNECT_FAILED = "连接失败";
		public static final String CODE_STRING_DISCOVER_GATT_SERVICE_FAILED = "搜索GATT Service失败";
		public static final String CODE_STRING_DEFAULT = "错误吗默认值";

		public static final String CODE_STRING_BEACON_ALREADY_LOCKED = "AcmeBeacon当前已经处于防篡改模式下";
		public static final String CODE_STRING_PASSCODE_EMPTY = "开启防篡改模式请填写防篡改密钥";
		public static final String CODE_STRING_PASSCODE_FALSE = "防篡改密钥错误";
		public static final String CODE_STRING_READ_RANDOM_KEY_FAILED = "读取随机密钥失败";
		public static final String CODE_STRING_WRITE_PARAMS_1_FAILED = "配置参数写入第一条数据失败";
		public static final String CODE_STRING_WRITE_PARAMS_2_FAILED = "配置参数写入第二条数据失败";
		public static final String CODE_STRING_WRITE_PASSCODE_FAILED = "配置密钥写入数据失败";

		/**
		 * These two messages describe a wrong write order and wrong protocol content.
		 */
		public static final String CODE_STRING_WRITE_PROTOCOL_ORDER_FALSE = "写入的顺序错误";
		public static final String CODE_STRING_WRITE_PROTOCOL_CONTENT_FALSE = "写入的协议错误";
		public static final String CODE_STRING_WRITE_CHARACTERISTIC_FAILED = "写CHARACTERISTIC失败";

		public static final String CODE_STRING_NOT_EVVILOR_BEACON = "不是AcmeBeacon";
		public static final String CODE_STRING_READ_CHARACTERISTIC_2_FAILED = "读取CHARACTERISTIC2失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_3_FAILED = "读取CHARACTERISTIC3失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_4_FAILED = "读取CHARACTERISTIC4失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_5_FAILED = "读取CHARACTERISTIC5失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_6_FAILED = "读取CHARACTERISTIC6失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_7_FAILED = "读取CHARACTERISTIC7失败";
		public static final String CODE_STRING_READ_CHARACTERISTIC_FAILED = "读取CHARACTERISTIC失败";

		public static final String CODE_STRING_CHARACTERISTIC_NOT_FOUND = "Characteristic没有找到";
		public static final String CODE_STRING_GATT_SERVICE_NOT_FOUND = "Gatt Service没找到";
		public static final String CODE_STRING_READ_DATAS_ANALYSIS_FAILED = "读取的数据解析失败";
		public static final String CODE_STRING_INPUT_NULL = "输入的数据为空";
		
		public static final String CODE_STRING_LED_STATE_CONFIG_FAILED_VERSION_LOW = "改变led状态失败，iBeacon版本不支持";
		public static final String CODE_STRING_LED_STATE_CONFIG_FAILED_VALUE_FALSE = "改变led状态失败，设置的值有错";

	}
	/**
	 * Progress codes 60001 to 60006, rising in the order of the named steps: start connecting,
	 * connected, services found, authenticated, device info read, configured.
	 */
	public class InfoCode{
		public static final int CODE_START_CONNECT_DEVICE = 60001;
		public static final int CODE_CONNECT_SUCCESS = 60002;
		public static final int CODE_DISCOVER_GATT_SERVICE_SUCCESS = 60003;
		public static final int CODE_AUTHENTICATION_SUCCESS = 60004;
		public static final int CODE_READ_DEVICE_INFO_SUCCESS = 60005;
		public static final int CODE_CONFIG_SUCCESS = 60006;
	}
	/**
	 * Chinese messages for InfoCode, matched only by constant name.
	 */
	public class InfoCodeStr{
		public static final String CODE_STRING_START_CONNECT_DEVICE = "开始连接设备";
		public static final String CODE_STRING_CONNECT_SUCCESS = "连接设备成功";
		public static final String CODE_STRING_DISCOVER_GATT_SERVICE_SUCCESS = "发现GATT Service成功";
		public static final String CODE_STRING_AUTHENTICATION_SUCCESS = "鉴权成功";
		public static final String CODE_STRING_READ_DEVICE_INFO_SUCCESS = "读取设备信息成功";
		public static final String CODE_STRING_CONFIG_SUCCESS = "配置成功";
	}
}
