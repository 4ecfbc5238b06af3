/*
 * Warms up services at startup by asking a service invoker for each one listed in classpath
 * property files. onStartup reads a class-name list and a service-id list, then passes each key to
 * ejbCall, which resolves it through one shared DefaultServerServiceInvokeImpl. Errors are logged
 * and never rethrown, so startup continues.
 */
package com.ai.appframe2.complex;

import com.ai.appframe2.complex.service.impl.DefaultServerServiceInvokeImpl;
import com.ai.appframe2.complex.service.interfaces.IServiceInvoke;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InitAppStartupImpl implements IStartup
{
	private static transient Log log= LogFactory.getLog(InitAppStartupImpl.class);
	private static final String CLASS_TYPE="CLASS";
	private static final String ID_TYPE="ID";	

	public InitAppStartupImpl()
	{
	}
	
	/**
	 * @see IStartup#onStartup
	 **/
	public void onStartup(Map m) throws java.lang.Exception
	{
		try
		{
			//调用类名		
			Properties classProperties=new Properties();
			// The init file takes precedence; when it exists, sv_class.txt is not read at all, so
			// the two files are never merged.
			InputStream inputClass=Thread.currentThread().getContextClassLoader().getResourceAsStream("sv_init_class.txt");
			if (inputClass!=null){
				log.error("使用sv_init_class.txt文件");
				// Only the keys are used later and values are ignored; a key repeated in the file
				// is loaded once.
				classProperties.load(inputClass);
			}else{
				inputClass = Thread.currentThread().getContextClassLoader().getResourceAsStream("sv_class.txt");
				if ( inputClass!=null){
					classProperties.load(inputClass);
				}			
			}
			
			//调用服务标识
			Properties  idProperties=new Properties();
			InputStream inputId=Thread.currentThread().getContextClassLoader().getResourceAsStream("sv_init_id.txt");
			if (inputId!=null){
				log.error("使用sv_init_id.txt文件");
				idProperties.load(inputId);			
			}else{
				inputId = Thread.currentThread().getContextClassLoader().getResourceAsStream("sv_id.txt");
				if (inputId!=null){
					idProperties.load(inputId);			
				}						
			}	

        	IServiceInvoke objIServiceInvoke= new DefaultServerServiceInvokeImpl();  
			//调用实现业务服务的配置文件为:sv_init_class.txt或sv_init_id.txt或sv_class.txt或sv_id.txt
			//sv_init_class.txt与sv_init_id.txt存在时优先于sv_class.txt与sv_id.txt
        	long start=System.currentTimeMillis();          	
			// Keys come back in hash order, not file order, so the lookup order is not
			// predictable.
			if (classProperties.size()!=0){
        		Set s=classProperties.keySet();  
        		Iterator iter=s.iterator();   
        		while (iter.hasNext()){
        			String key=(String)iter.next(); 
        			ejbCall(objIServiceInvoke,CLASS_TYPE,key);        			
        		}
			} 
			// The time covers every class lookup, including ones that failed and were only logged.
			log.error("装载sv_init_class.txt或sv_class.txt文件,共"+classProperties.size()+"服务,耗时"+(System.currentTimeMillis()-start)+":ms");
			start=System.currentTimeMillis();   
			if (idProperties.size()!=0){
				Set s=idProperties.keySet();  
        		Iterator iter=s.iterator();   
        		while (iter.hasNext()){
        			String key=(String)iter.next(); 
		            ejbCall(objIServiceInvoke,ID_TYPE,key);   
        		}    
			} 		
			log.error("装载sv_init_id.txt或sv_id.txt文件,共"+idProperties.size()+"服务,耗时"+(System.currentTimeMillis()-start)+":ms");
		}catch(Throwable ex){
            // Reached only by failures outside ejbCall, such as a read error, which skip all
            // remaining lookups.
            log.error("初始化ejb失败",ex);
        }
		
	}	
	
	/**
	 * Keys are trimmed before use, so " a.B " resolves as "a.B"; a type other than CLASS or ID
	 * does nothing.
	 */
	private static void ejbCall(IServiceInvoke objIServiceInvoke,String type,String obj){
		try{		            
			if (type.equalsIgnoreCase(CLASS_TYPE))
			{
				// Class.forName with one argument uses this class's loader, not the context loader
				// that found the files.
				objIServiceInvoke.getService(Class.forName(obj.trim()));
				if (log.isDebugEnabled()){
					log.debug("调用ejb:"+obj.trim()+"成功");	
				}			
			}else if (type.equalsIgnoreCase(ID_TYPE)){
				objIServiceInvoke.getService(obj.trim());
				if (log.isDebugEnabled()){
					log.debug("调用ejb:"+obj.trim()+"成功");	
				}				
			}		
		}catch(Throwable ex){
			// Each key fails on its own, so one bad entry does not stop the rest.
			log.error("调用ejb:"+obj.trim()+"失败",ex);
		}
	}
}
