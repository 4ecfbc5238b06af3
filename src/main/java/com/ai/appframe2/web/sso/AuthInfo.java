package com.ai.appframe2.web.sso;

import java.io.Serializable;

/**
 * 单点登录的鉴权信息: 认证服务器登录时生成，应用服务器凭SSO cookie取得
 */
public class AuthInfo implements Serializable {
	/** 用户属性 k=v&amp;k=v */
	public String userAttrs;

	/** 登录时间(毫秒) */
	public long loginTime;
}
