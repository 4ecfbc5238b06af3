package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 主键序列的包装 (IBaseSV)
 */
public class IdGeneratorWrapperBean implements Serializable {
}
