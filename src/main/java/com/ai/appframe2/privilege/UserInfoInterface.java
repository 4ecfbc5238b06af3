package com.ai.appframe2.privilege;

import java.io.Serializable;

/**
 * 登录用户
 */
public interface UserInfoInterface extends Serializable {
}
