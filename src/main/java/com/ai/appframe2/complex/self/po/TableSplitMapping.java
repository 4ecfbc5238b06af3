package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 分表映射 (IBaseSV)
 */
public class TableSplitMapping implements Serializable {
}
