package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 动态分表 (IBaseSV)
 */
public class DyncTableSplit implements Serializable {
}
