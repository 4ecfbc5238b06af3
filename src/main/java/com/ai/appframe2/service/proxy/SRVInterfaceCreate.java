/*
 * Builds a new interface with javassist from an existing class. Every public method of that class
 * becomes a bodiless declaration that takes a UserInfoInterface and a ClientInfo before its
 * original parameters and declares RemoteException. createInterface returns the bytecode and also
 * writes a class file under the working directory, but only when debug logging is enabled.
 * createDependDir separately creates one directory per package segment beneath that directory.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.monitor.ClientInfo;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.util.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> 生成服务接口类 </p>
 */
public class SRVInterfaceCreate 
{
	private static transient Log log =LogFactory.getLog(SRVInterfaceCreate.class );
	/**
	 * 临时目录
	 */
    protected String tmpDir = "ProxyTemp";
    /**
	 * AIF Class 共享池
	 */
    protected ClassPool pool; 

    /**
     * <CODE>构造方法</CODE>
     */
    public SRVInterfaceCreate(String aTempDir,ClassPool pool)
    {
        // The directory name passed in replaces the default "ProxyTemp".
        this.tmpDir = aTempDir ;
        this.pool = pool ;
    }
    
    
    /**
     * 生成包名对应的各级目录
     * @param packageName
     * @throws Exception
     */
    public void createDependDir(String packageName) throws Exception
    {
        //生成此ProxyClassLoader的生成代码的存放目录
        //生成ProxyPackage下的各级目录，用以存放临时文件
        File parentDir = new File(System.getProperty("user.dir") + "/" + tmpDir);
        // For example, package "a.b.c" creates user.dir/tmpDir/a, then a/b, then a/b/c, one level
        // per pass; levels that already exist are left as they are.
        String[] list = StringUtils.split(packageName,'.');
        for(int i=0;i<list.length;i++)
        {
            parentDir = new File(parentDir,list[i]);
            if(!parentDir.exists())
            {
                parentDir.mkdir();
            }
        }
        
    }
    
    public byte[] createInterface(String proxyName,Class interfaceClass) throws Exception
    {
//  	创建一个接口
        CtClass ctProxyClass = pool.makeInterface(proxyName); 
        
        //增加接口方法
        addInterfaceClass(ctProxyClass,interfaceClass);       
         
        // Turning pruning off keeps the class data after writeFile, so toBytecode can still
        // produce the bytes when debug output wrote the file first.
        ctProxyClass.stopPruning(true);
//写入文件
        if(log.isDebugEnabled())           
        {
            ctProxyClass.writeFile(System.getProperty("user.dir") + "/" + tmpDir);
        }
        return ctProxyClass.toBytecode();
    }
    
    public void addInterfaceClass(CtClass ctProxyClass,Class interfaceClass) throws Exception
    {
        //生成方法
        createMethods(ctProxyClass, interfaceClass) ;
    }
    
    
    
    private static void createMethods(CtClass ctProxyClass,Class clazz) throws Exception
	{
		//生成方法
		Method[] methods = clazz.getMethods();
						
		for (int i = 0; i < methods.length; i++)
		{
			//多加 UserInfoInterface 和 ClientInfo 参数
			//生成修饰符
			StringBuilder sb = new StringBuilder();
			sb.append(DataType.getModifyName(methods[i].getModifiers())+" ");			
			//生成返回类型
			sb.append(DataType.getClassName(methods[i].getReturnType())+" ");
			//生成方法名称
			sb.append(methods[i].getName()+"(");
			//不管 UserInfoInterface 是否传递，都在第一个位置预留一个
			Class[] parameterClazz = methods[i].getParameterTypes();
			// Both extra parameters are always added. For example, m(String s) throws IOException
			// becomes "m(<UserInfoInterface> userInfo,<ClientInfo> clientInfo,<String> var0)throws
			// java.rmi.RemoteException,java.io.IOException;". The varN names match the arguments
			// in the EJB stub calls.
			sb.append(UserInfoInterface.class.getName()).append(" userInfo") ;
			sb.append(",").append(ClientInfo.class.getName()).append(" clientInfo") ;
			for (int j = 0; j < parameterClazz.length; j++)
			{
				sb.append(",").append(DataType.getClassName(parameterClazz[j])+" var"+j);
			}
			sb.append(")");
												
			Class[] exceptionClazz = methods[i].getExceptionTypes();
			// RemoteException is always listed first. Declared exceptions whose names end in
			// "RemoteException" are skipped so it does not appear twice, and with no declared
			// exceptions it stands alone.
			sb.append("throws ").append(RemoteException.class.getName());
			if(exceptionClazz==null||exceptionClazz.length==0) 
			{
			
			}
			else
			{											
			    for(int j=0;j<exceptionClazz.length;j++)
			    {
			    	if(!exceptionClazz[j].getName().endsWith("RemoteException"))
			        {
			        	sb.append(",").append(exceptionClazz[j].getName());
			        } 	
			    }				
			}
																																
			sb.append(";\n\n");

			CtMethod ctMethod = CtMethod.make(sb.toString(), ctProxyClass);
			ctProxyClass.addMethod(ctMethod);
		}
	}
    
    

}
