/*
 * Checked exception carrying the message of an expression parsing or evaluation error.
 */
package com.ai.appframe2.express;

/**
 * 表达式解析和运算的错误
 */
public class ExpressException extends Exception {
	public ExpressException(String msg) {
		super(msg);
	}
}
