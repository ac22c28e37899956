/*
 * Groups the library's enumerations as nested enums, each implementing IEnum so any constant's
 * type name, display label and string code can be read through one interface. Every nested enum
 * stores its label and code in two fields set by a private constructor. Its getEnumName returns a
 * fixed literal that matches the enum's simple name; the name is not derived from the class. The
 * codes are strings, matching the String fields of AuthResultDto that point to these enums.
 */
package com.galvalia.c2v.authlib.constant;

/**
 * 标签认证库的枚举。
 * 各枚举的构造参数依次为名称（label）、代码（code）。
 */
public final class AuthEnum {
	/**
	 * The private constructor stops the holder class from being instantiated, so only its nested
	 * enums are ever used.
	 */
	private AuthEnum() {
	}

	/**
	 * WebService处理结果
	 */
	public static enum WEBSERVICE_RESULT implements IEnum {
		/**
		 * SUCCESS is "0" and FAIL is "1" here. AUTH_RESULT below uses the opposite sense, where
		 * "1" means genuine and "0" means undetermined.
		 */
		SUCCESS("处理成功", "0"),
		FAIL("处理失败", "1");

		private String label;
		private String code;

		private WEBSERVICE_RESULT(String label, String code) {
			this.label = label;
			this.code = code;
		}

		@Override
		public String getEnumName() {
			// This is a literal, so renaming the enum leaves this value unchanged.
			return "WEBSERVICE_RESULT";
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getCode() {
			return code;
		}
	}

	/**
	 * 真伪鉴别结果
	 */
	public static enum AUTH_RESULT implements IEnum {
		/**
		 * Code "0" is NONE (undetermined), not a failure, so a test for a genuine item must
		 * compare with "1".
		 */
		SUCCESS("真品", "1"),
		FAKE("伪品", "2"),
		NONE("真伪不明", "0");

		private String label;
		private String code;

		private AUTH_RESULT(String label, String code) {
			this.label = label;
			this.code = code;
		}

		@Override
		public String getEnumName() {
			return "AUTH_RESULT";
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getCode() {
			return code;
		}
	}

	/**
	 * 标签类型
	 */
	public static enum TAG_TYPE implements IEnum {
		/**
		 * TAG_TYPE, DEVICE_TYPE and AUTH_TYPE each hold a single constant, and all three use code
		 * "1".
		 */
		PUF("PUF", "1");

		private String label;
		private String code;

		private TAG_TYPE(String label, String code) {
			this.label = label;
			this.code = code;
		}

		@Override
		public String getEnumName() {
			return "TAG_TYPE";
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getCode() {
			return code;
		}
	}

	/**
	 * 设备类型
	 */
	public static enum DEVICE_TYPE implements IEnum {
		ANDROID("Android", "1");

		private String label;
		private String code;

		private DEVICE_TYPE(String label, String code) {
			this.label = label;
			this.code = code;
		}

		@Override
		public String getEnumName() {
			return "DEVICE_TYPE";
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getCode() {
			return code;
		}
	}

	/**
	 * 认证方式
	 */
	public static enum AUTH_TYPE implements IEnum {
		RFID("RFID", "1");

		private String label;
		private String code;

		private AUTH_TYPE(String label, String code) {
			this.label = label;
			this.code = code;
		}

		@Override
		public String getEnumName() {
			return "AUTH_TYPE";
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getCode() {
			return code;
		}
	}

	/**
	 * 认证失败的详细代码
	 */
	public static enum AUTH_DETAIL_INFO implements IEnum {
		/**
		 * The specific failure causes take codes 101 to 107, and UNKNOW sits apart at 199.
		 */
		NFC_CONNECT_ERROR("NFC连接失败", "101"),
		TAG_TYPE_ERROR("标签类型错误", "102"),
		RESPONSE_ERROR("响应数据错误", "103"),
		REDERAUTHFAILDED("挑战应答读取失败", "104"),
		READ_FAILED("标签读取失败", "105"),
		WRITE_FAILED("标签写入失败", "106"),
		AUTH_CUSTOMER_ERROR("厂商代码错误", "107"),
		UNKNOW("未知错误", "199");

		private String label;
		private String code;

		private AUTH_DETAIL_INFO(String label, String code) {
			this.label = label;
			this.code = code;
		}

		@Override
		public String getEnumName() {
			return "AUTH_DETAIL_INFO";
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getCode() {
			return code;
		}
	}
}
