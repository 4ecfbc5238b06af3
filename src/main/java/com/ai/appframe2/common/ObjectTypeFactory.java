package com.ai.appframe2.common;

/**
 * 按 BO 名称取 BO 的元数据
 */
public interface ObjectTypeFactory {
	public ObjectType getInstance(String boName) throws Exception;
}
