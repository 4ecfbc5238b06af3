package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 分表 (IBaseSV)
 */
public class TableSplit implements Serializable {
}
