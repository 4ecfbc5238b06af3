/*
 * Adapts ordinary Java objects to JMX-style attribute access and operation calls by reflection,
 * and looks up a remote MBean server over RMI. Single reads and writes go through
 * commons-beanutils nested property paths, and the bulk getAttributes and setAttributes loop over
 * those single calls. setAttributes reads each value back after writing it, so its result shows
 * what the getter reports. The bulk methods and invoke wrap every checked failure in an unchecked
 * RuntimeException.
 */
package com.ai.appframe2.jmx;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.rmi.Naming;
import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class MBeanHelper {
	
	/**
	 * 获取一个MBeanServer 通过该方法,提供给用户另外一种远程操作方式.
	 * @param rmi url
	 * @return MBeanServer
	 */
	public static AIRemoteMBeanServer getRemoteMBeanServer(String rmiUrl) {
		try {
		    // The lookup result is cast to AIRemoteMBeanServer, so a URL bound to any other remote
		    // type fails here too. Lookup errors, malformed URLs and cast failures all leave as a
		    // RuntimeException wrapping the cause.
		    AIRemoteMBeanServer remoteServer = (AIRemoteMBeanServer)Naming.lookup(rmiUrl);
		    return remoteServer;
		}catch(Exception ex) {
            throw new RuntimeException(ex);
        }
	}    
	
	/**
     * Implementation of the getAttribute to return the value of the attribute.
     */
	public static Object getAttribute(Object source,String var_name) throws AttributeNotFoundException, MBeanException, ReflectionException {
        // Check attribute is not null to thus avoid NullPointerException 
        // later on
		if (var_name == null) {
		    // The message calls source.getClass(), so source must be non-null even on this
		    // rejection path.
		    throw new RuntimeOperationsException(new IllegalArgumentException("Attribute name cannot be null"), 
			  "Cannot invoke a getter of " + source.getClass().getName() + " with null attribute name");
		    }

        try{
        	// Dotted paths walk getters in turn, so "config.port" calls getConfig() and then
        	// getPort() on its result.
        	Object result = PropertyUtils.getNestedProperty(source,var_name);
			return result;
        }catch(Exception ex){
        	ex.printStackTrace();
            String msg = AppframeLocaleFactory.getResource(
					"com.ai.appframe2.jmx.get_attr",  new String[] { source.getClass().getName(),var_name });
            // AttributeNotFoundException takes only a message, so the cause survives only as its
            // message text, appended directly after the localized get_attr text.
            throw new AttributeNotFoundException(msg + ex.getMessage());
        }
	}

	
    /**
     * Implementation of the setAttribute method
     */
   public static void setAttribute(Object source,Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
       
       // Check attribute is not null to avoid NullPointerException later on
       if (attribute == null) {
           throw new RuntimeOperationsException(new IllegalArgumentException("Attribute cannot be null"), 
              "Cannot invoke a setter of " + source.getClass().getName() + " with null attribute");
       }

       try{
    	   // The attribute name may be a nested path, as in getAttribute, so only the last getter
    	   // in the chain is followed by a setter call.
    	   PropertyUtils.setNestedProperty(source,attribute.getName(),attribute.getValue());
       }catch(Exception ex){
       	  String msg = AppframeLocaleFactory.getResource(
       			  "com.ai.appframe2.jmx.set_attr",  new String[] { source.getClass().getName(),attribute.getName() });
       	  // Every failure, including a value of the wrong type, is reported as
       	  // AttributeNotFoundException with the localized set_attr text followed by the cause's
       	  // message.
       	  throw new AttributeNotFoundException(msg + ex.getMessage());
       }
   }

   
    /**
     * Implementation of the getAttributes method
     */
   public static AttributeList getAttributes(Object source,String[] Names) {
      if (Names == null) {
         throw new RuntimeOperationsException(new IllegalArgumentException("attributeNames[] cannot be null"), 
            "Cannot invoke a getter of " + source.getClass().getName());
      }
      AttributeList resultList = new AttributeList();
      if (Names.length == 0)
         return resultList;
      // Results keep the order of Names. The first name that cannot be read aborts the whole call,
      // so no partial list is ever returned.
      for (int i=0 ; i<Names.length ; i++) {
         try {
            Object value = getAttribute(source,Names[i]);
            resultList.add(new Attribute(Names[i],value));
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }  
      return(resultList);
   }
   
    /**
     * Implementation of the setAttributes method
     */
   public static AttributeList setAttributes(Object source,AttributeList attributes) {
      if (attributes == null) {
         throw new RuntimeOperationsException(new 
            IllegalArgumentException("AttributeList attributes cannot be null"), 
            "Cannot invoke a setter of " + source.getClass().getName());
      }
      AttributeList resultList = new AttributeList();
      if (attributes.isEmpty())
         return resultList;
      for (Iterator i = attributes.iterator(); i.hasNext();) {
         // Every element of the list must be an Attribute, or this cast throws ClassCastException.
         Attribute attr = (Attribute) i.next();
         try {
            setAttribute(source,attr);
            String name = attr.getName();
            // The value is read back rather than copied from the request, so a getter that
            // converts or normalizes the stored value is reflected in the result.
            Object value = getAttribute(source,name);
            resultList.add(new Attribute(name,value));
         } catch(Exception e) {
            // Attributes set before the failing one stay set, because nothing is rolled back.
            throw new RuntimeException(e);
         }
      }
      return(resultList);
   }
   
	/**
	 * 根据反射机制 动态调用方法
	 * @param source
	 * @param operationName
	 * @param parameterArray
	 * @param signature
	 * @return
	 * @throws MBeanException
	 * @throws ReflectionException
	 */
    public static Object invoke(Object source,String operationName, Object[] parameterArray, String[] signature) throws MBeanException , ReflectionException {
        // Check operationName is not null to avoid NullPointerException
        if (operationName == null) {
            throw new RuntimeOperationsException(new IllegalArgumentException("Operation name cannot be null"), 
               "Cannot invoke a null operation in " + source.getClass().getName());
        }
        try {
            // The method is chosen by name and the runtime classes of the arguments, so overloads
            // are resolved from the values passed. Any exception, including one thrown by the
            // target method, is wrapped in a RuntimeException.
            Object result =	MethodUtils.invokeMethod(source,operationName,parameterArray);
            return(result);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
     }
}
