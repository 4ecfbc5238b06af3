/*
 * Generates proxy classes whose methods forward each call to ServiceProxyServlet.invoke, passing
 * the context name, the service name, the method name, the parameter classes and the boxed
 * arguments. The proxy implements ServletProxy and the service interface. It adds a _contextName
 * field and its setter on top of the base fields and accessors.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.service.ServiceModuleDefine;

import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

/**
 * <p> 生成SERVLET(action)类型服务的代理类: 每个调用经 HTTP 转给WEB上下文中的 ServiceProxyServlet </p>
 */
public class ServletProxyCreate extends BaseProxyCreate
{
    public ServletProxyCreate(String aTempDir, ClassPool aPool)
    {
        super(aTempDir, aPool);
    }

    public CtClass[] getInterfaces(CtClass ctInterfaceClass) throws Exception
    {
        return new CtClass[] { pool.get(ServletProxy.class.getName()), ctInterfaceClass };
    }

    public CtClass getSuperClass(CtClass ctInterfaceClass) throws Exception
    {
        return null;
    }

    public void addFields(CtClass ctProxyClass, Class interfaceClass, Class serviceInterface,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        super.addFields(ctProxyClass, interfaceClass, serviceInterface, define);
        // Calls super first so that the base fields exist; _contextName stays null until
        // setContextName is called.
        ctProxyClass.addField(CtField.make("protected String _contextName = null;", ctProxyClass));
    }

    public void addInterfaceMethods(CtClass ctProxyClass, Class interfaceClass, Class serviceInterface,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        ctProxyClass.addMethod(CtMethod.make("public void setContextName(String s){ _contextName = s; }",
                ctProxyClass));
        super.addInterfaceMethods(ctProxyClass, interfaceClass, serviceInterface, define);
    }

    public void fillMethodBody(StringBuilder sb, Method method, String parameterClassStr, String parameterObjectStr,
            Class serviceInterface) throws Exception
    {
        // ($r) is the javassist cast to the method's return type, which unboxes the Object result
        // for primitive returns; void methods only make the call.
        if (!method.getReturnType().equals(Void.TYPE))
            sb.append(" resultReal = ($r)");
        sb.append(ServiceProxyServlet.class.getName()).append(".invoke(_contextName, _serviceName, \"")
                .append(method.getName()).append("\", ").append(parameterClassStr).append(", ")
                .append(parameterObjectStr).append(");\n");
    }
}
