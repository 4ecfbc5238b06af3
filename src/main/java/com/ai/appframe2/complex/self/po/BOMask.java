package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 业务对象的数据掩码 (IBaseSV)
 */
public class BOMask implements Serializable {
}
