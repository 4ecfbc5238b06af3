package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 主键序列 (IBaseSV)
 */
public class IdGeneratorBean implements Serializable {
}
