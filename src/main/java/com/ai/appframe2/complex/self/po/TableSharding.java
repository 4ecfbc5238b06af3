package com.ai.appframe2.complex.self.po;

import java.io.Serializable;

/**
 * 分库 (IBaseSV)
 */
public class TableSharding implements Serializable {
}
