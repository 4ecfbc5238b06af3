/*
 * Serializable view of a logged-in user. Identity fields (id, code, name, domain, org) are
 * read-only here, while session id, login time, serial id and key-value extensions can be set.
 */
package com.ai.appframe2.privilege;

import java.io.Serializable;

/**
 * 登录用户
 */
public interface UserInfoInterface extends Serializable {
	public long getID();

	public void setSessionID(String sessionID);

	public void setLoginTime(java.sql.Timestamp loginTime);

	public String getCode();

	public String getName();

	public long getDomainId();

	/** 用户的扩展属性, 如 LOG_ID_KEY */
	public Object get(String key);

	public void set(String key, Object value);

	public long getOrgId();

	public String getOrgName();

	public String getSessionID();

	public String getSerialID();

	public void setSerialID(String serialID);
}
