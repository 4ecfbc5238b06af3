/*
 * Checked exception with a message only; UserManager.loginOut declares it.
 */
package com.ai.appframe2.privilege;

/**
 * 登录或退出失败
 */
public class LoginException extends Exception {
	public LoginException(String msg) {
		super(msg);
	}
}
