package com.ai.appframe2.common;

/**
 * 可远程使用的数据存取
 */
public interface RemoteDataStore {

  public java.sql.Timestamp getSysDate() throws Exception;

}
