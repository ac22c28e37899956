package com.galvalia.c2v.authlib.constant;

/**
 * 枚举共通接口。
 * 各枚举常量持有名称（label）与代码（code）。
 */
public interface IEnum {
	/**
	 * @return 枚举类型名
	 */
	String getEnumName();

	/**
	 * @return 名称
	 */
	String getLabel();

	/**
	 * @return 代码
	 */
	String getCode();
}
