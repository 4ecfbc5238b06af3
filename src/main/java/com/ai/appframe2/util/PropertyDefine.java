/*
 * Holds one named property (name, datatype, value and an optional service ref) that can be read
 * from or written to a dom4j "property" element, and applies arrays of such properties to a target
 * object by reflection. setProperties turns each name into a setter name, then either converts the
 * stored value to the setter's parameter type or, when a ref is given, looks up a service through
 * ServiceFactory and passes that. Any failure stops the loop and surfaces as a RuntimeException.
 */
package com.ai.appframe2.util;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

public class PropertyDefine
{
	private static transient Log log = LogFactory.getLog(PropertyDefine.class);
	protected String name;
	protected String dataType;
	protected Object value;
	protected String ref;

	public PropertyDefine(String aName, String aDataType, Object aValue, String aRef)
	{
		name = aName;
		dataType = aDataType;
		value = aValue;
		ref = aRef;
	}

	/**
	 * Attributes absent from the element leave the matching field null, and the value is kept as
	 * the raw attribute string until setProperties converts it.
	 */
	public PropertyDefine(Element e)
	{
		name = e.attributeValue("name");
		dataType = e.attributeValue("datatype");
		value = e.attributeValue("value");
		ref = e.attributeValue("ref");
	}

	public Element createElement()
	{
		Element e = XmlUtil.createElement("property", "");
		e.addAttribute("name", name);
		e.addAttribute("datatype", dataType);
		// A null value is left off the element rather than written as text.
		if (value != null)
			e.addAttribute("value", value.toString());
		e.addAttribute("ref", ref);
		return e;
	}

	public String toString()
	{
		return XmlUtil.formatElement(createElement());
	}

	public String getDataType()
	{
		return dataType;
	}

	public String getName()
	{
		return name;
	}

	public String getRef()
	{
		return ref;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public void setRef(String ref)
	{
		this.ref = ref;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	/**
	 * Properties are applied in array order, so an earlier exception leaves later properties unset
	 * on the target.
	 */
	public static void setProperties(Object result, PropertyDefine[] properties)
	{
		for (int i = 0;i < properties.length; i++)
			try
			{
				// 构造set方法的方法名
				String methodName = properties[i].getName();
				// For example, the name "maxSize" becomes "setMaxSize". An empty name makes
				// substring throw, which is rethrown below as the same RuntimeException.
				methodName = "set" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
				Class[] parameterTypes = new Class[1];
				Object[] parameterData = new Object[1];
				if (org.apache.commons.lang.StringUtils.isBlank(properties[i].getRef()))
				{
					// Only the first public method with the matching name is used, and its first
					// parameter type decides what DataType.transfer converts the value into.
					Method[] methods = result.getClass().getMethods();
					for (int k = 0; k < methods.length; k++)
						if (methodName.equals(methods[k].getName()))
							try
							{
								parameterTypes[0] = methods[k].getParameterTypes()[0];
								parameterData[0] = DataType.transfer(properties[i].getValue(), parameterTypes[0].getName());
								break;
							}
							catch (Exception e)
							{
								log.error(e.getMessage(), e);
								String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.util.PropertyDefine.set_prop_value_fail");
								throw new Exception(msg + ":" + methodName + " " + e.getMessage());
							}
				}
				else
				{
					// With a ref, the setter is looked up by the service's interface type and
					// receives the service object, so the stored value is ignored.
					parameterTypes[0] = ServiceFactory.getSeviceInterface(properties[i].getRef());
					parameterData[0] = ServiceFactory.getService(properties[i].getRef());
				}

				Method setMethod = result.getClass().getMethod(methodName, parameterTypes);
				try
				{
					setMethod.invoke(result, parameterData);
				}
				catch (Exception ex)
				{
					log.error(ex.getMessage(), ex);
					String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.util.PropertyDefine.invoke_method_fail");
					throw new Exception(msg + ":" + methodName + " " + ex.getMessage());
				}
			}
			catch (Exception ex)
			{
				log.error(ex.getMessage(), ex);
				// Checked exceptions are wrapped, while runtime ones pass through unchanged, so
				// callers only ever see unchecked exceptions.
				if (ex instanceof RuntimeException)
					throw (RuntimeException) ex;
				else
					throw new RuntimeException(ex);
			}
	}
}
