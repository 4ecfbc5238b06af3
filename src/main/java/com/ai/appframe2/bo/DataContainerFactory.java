/*
 * Creates row objects and row arrays for a business-object bean class, using DataContainer when no
 * class is given.
 */
package com.ai.appframe2.bo;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.ObjectType;

import java.lang.reflect.Array;

/**
 * 按BO的Bean类(为null时用DataContainer)创建数据行和数组
 */
public class DataContainerFactory {

	public static DataContainerInterface[] createDataContainerArray(Class aClass, int aSize) {
		return (DataContainerInterface[]) Array.newInstance(aClass == null ? DataContainer.class : aClass, aSize);
	}

	public static DataContainerInterface createDataContainerInstance(Class aClass, ObjectType aType) throws AIException {
		try {
			// The class needs a no-argument constructor and must extend DataContainer, or the cast
			// fails; any failure is rethrown as AIException with the original message. A type
			// already set by the bean's own constructor is kept over aType.
			DataContainer result = (DataContainer) (aClass == null ? DataContainer.class : aClass).newInstance();
			if (result.m_type == null) {
				result.m_type = aType;
			}
			return result;
		} catch (Exception e) {
			throw new AIException(e.getMessage(), e);
		}
	}

}
