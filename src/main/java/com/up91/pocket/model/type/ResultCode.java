package com.up91.pocket.model.type;

/*
 * 表示用户答题结果的代码
 */
public class ResultCode {
	public static final int DEFULE = 0; // 默认值
	public static final int CORRECT = 1; // 正确
	/**
	 * Only wrong answers are negative, so the sign separates correct, default and wrong.
	 */
	public static final int ERROR = -1; // 错误
}
