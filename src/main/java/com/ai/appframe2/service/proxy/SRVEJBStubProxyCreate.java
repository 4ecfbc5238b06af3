/*
 * Generates the bytecode of an EJB stub proxy class. The class implements AOPProxy and the given
 * interface, and it keeps its target in a protected _impl field typed as the service interface.
 * getTargetObject and setTargetObject read and write that field. fillMethodBody writes each
 * forwarded call: it invokes the same-named method on _impl, passing the current user and the EJB
 * client info ahead of the original arguments.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.monitor.CallManager;
import com.ai.appframe2.service.ServiceModuleDefine;

import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

/**
 * <p> 生成服务EJB存根的代理类 </p>
 */
public class SRVEJBStubProxyCreate extends BaseProxyCreate
{
    public SRVEJBStubProxyCreate(String aTempDir, ClassPool aPool)
    {
        super(aTempDir,aPool);
    }

    public CtClass[] getInterfaces(CtClass ctInterfaceClass) throws Exception
    {
        // Exactly two interfaces are returned, with AOPProxy first and the caller's interface
        // second.
        CtClass[] interfaces = new CtClass[2];
        interfaces[0] = pool.get(AOPProxy.class.getName());
        interfaces[1] = ctInterfaceClass;
        return interfaces;
    }

    public CtClass getSuperClass(CtClass ctInterfaceClass) throws Exception
    {
        // No superclass is supplied for this proxy type.
        return null;
    }

    public void addFields(CtClass ctProxyClass, Class interfaceClass,
        Class serviceInterface, ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        super.addFields(ctProxyClass, interfaceClass, serviceInterface, define);

//增加了对_impl变量的实现
        StringBuilder sb = new StringBuilder();
        // The field is compiled from source text; for service interface a.B the text reads
        // "protected a.B _impl = null;".
        sb.append("protected ").append(serviceInterface.getName()).append(
            " _impl = null;");

        CtField ctField = CtField.make(sb.toString(), ctProxyClass);
        ctProxyClass.addField(ctField);
    }
    
    public void addInterfaceMethods(CtClass ctProxyClass, Class interfaceClass,
        Class serviceInterface, ServiceModuleDefine.ServicItemDefine define) throws Exception
        {
        StringBuilder sb = new StringBuilder();

        sb.append("public Object getTargetObject(){\n").append(
            " return _impl ; \n}\n");

        CtMethod ctMethod = CtMethod.make(sb.toString(), ctProxyClass);
        ctProxyClass.addMethod(ctMethod);

        sb.setLength(0);
        // The generated setter casts to the service interface, so an object of another type fails
        // with ClassCastException when the setter runs.
        sb.append(
            "public void setTargetObject(Object obj){\n " + " _impl =(")
            .append(serviceInterface.getName()).append(")obj; \n}\n");
        ctMethod = CtMethod.make(sb.toString(), ctProxyClass);
        ctProxyClass.addMethod(ctMethod);
        
        super.addInterfaceMethods(ctProxyClass, interfaceClass, serviceInterface, define) ;
        }

    public void fillMethodBody(StringBuilder sb, Method method,
        String parameterClassStr, String parameterObjectStr,
        Class serviceInterface) throws Exception
    {
        Class[] parameterClazz = method.getParameterTypes();
        // Void methods get a bare call; other methods assign the result to resultReal, which the
        // surrounding generated body has to declare.
        if (method.getReturnType().equals(void.class))
        {
            sb.append("_impl." + method.getName() + "(");
        }
        else
        {
            sb.append(
                " resultReal = _impl." + method.getName() + "(");
        }
        
        //rmi remote时补加上用户信息ServiceManager.getUser()和客户端信息
        sb.append(ServiceManager.class.getName()).append(".getUser()") ;
        // These two leading arguments match the signatures that SRVInterfaceCreate builds, whose
        // first two parameters are UserInfoInterface and ClientInfo. For example, a two-parameter
        // method yields
        // "_impl.m(<ServiceManager>.getUser(),<CallManager>.getClientInfoForEJBCall(),var0,var1);"
        // with the class names written out in full.
        sb.append(",").append(CallManager.class.getName()).append(".getClientInfoForEJBCall()") ;        
        
        for (int j = 0; j < parameterClazz.length; j++)
        {
            sb.append(",");
            sb.append("var" + j);
        }
        sb.append(");\n");
    }
}
