package com.ai.appframe2.common;

/**
 * 数据表单
 */
public interface DBFormInterface extends DBGFInterface {
}
