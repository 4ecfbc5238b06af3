package com.ai.appframe2.privilege;

import java.io.Serializable;

/**
 * 登录用户
 */
public interface UserInfoInterface extends Serializable {
	public String getCode();

	public long getDomainId();

	/** 用户的扩展属性, 如 LOG_ID_KEY */
	public Object get(String key);
}
