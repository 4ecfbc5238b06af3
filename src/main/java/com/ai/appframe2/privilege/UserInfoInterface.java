package com.ai.appframe2.privilege;

import java.io.Serializable;

/**
 * 登录用户
 */
public interface UserInfoInterface extends Serializable {
	public long getID();

	public String getName();

	public long getDomainId();

	public void setSessionID(String sessionID);

	public void setLoginTime(java.sql.Timestamp loginTime);

	public String getCode();

	/** 用户的扩展属性, 如 LOG_ID_KEY */
	public Object get(String key);

	public void set(String key, Object value);

	public long getOrgId();

	public String getSessionID();

	public String getSerialID();

	public void setSerialID(String serialID);
}
