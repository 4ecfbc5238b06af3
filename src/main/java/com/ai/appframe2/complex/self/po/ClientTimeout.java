package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 客户端的服务调用超时 (IBaseSV)
 */
public class ClientTimeout implements Serializable {
}
