package com.ai.appframe2.common;

/**
 * 数据树(XML数据岛)
 */
public interface DBTreeInterface extends DBGFInterface {
}
