package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 服务方法所在的中心 (IBaseSV)
 */
public class MethodCenter implements Serializable {
}
