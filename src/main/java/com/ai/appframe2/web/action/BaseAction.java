package com.ai.appframe2.web.action;

/**
 * 动作类的基类: 其方法 public void m(HttpServletRequest, HttpServletResponse) 由 {@link com.ai.appframe2.web.BaseServer}
 * 按请求调用。缺省要求已登录的用户，子类可用 setCheckUserValid(false) 放开
 */
public class BaseAction {

	private boolean checkUserValid = true;

	public BaseAction() {
	}

	public void setCheckUserValid(boolean checkUserValid) {
		this.checkUserValid = checkUserValid;
	}

	public boolean isCheckUserValid() {
		return checkUserValid;
	}
}
