/*
 * Builds, with Javassist, a proxy class that implements AOPProxy and the given service interface
 * and forwards each call to a target held in a field. It overrides hooks of BaseProxyCreate: it
 * adds the typed _impl field and the getTargetObject/setTargetObject pair, then emits for each
 * method a source line that calls the same method on _impl.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.service.ServiceModuleDefine;

import java.lang.reflect.Method;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

public class AOPProxyCreate extends BaseProxyCreate
{

    public AOPProxyCreate(String aTempDir, ClassPool aPool)
    {
        super(aTempDir, aPool);

    }

    /**
     * AOPProxy comes first, then the service interface; pool.get fails if either class is not in
     * the pool.
     */
    public CtClass[] getInterfaces(CtClass ctInterfaceClass) throws Exception
    {
        CtClass[] clazz =
        { pool.get(AOPProxy.class.getName()), ctInterfaceClass, };
        return clazz;
    }

    public CtClass getSuperClass(CtClass ctInterfaceClass) throws Exception
    {

        return null;
    }

    public void addFields(CtClass ctProxyClass, Class interfaceClass, Class serviceInterface,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        super.addFields(ctProxyClass, interfaceClass, serviceInterface, define);
        StringBuilder sb = new StringBuilder();
        // Typing the field as interfaceClass lets generated calls on _impl compile without casts;
        // it stays null until setTargetObject runs.
        sb.append("protected ").append(interfaceClass.getName()).append(" _impl = null;");
        CtField ctField = CtField.make(sb.toString(), ctProxyClass);
        ctProxyClass.addField(ctField);
    }

    public void addInterfaceMethods(CtClass ctProxyClass, Class interfaceClass, Class serviceInterface,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        sb.append("public Object getTargetObject(){\n");
        sb.append(" return _impl ; \n");
        sb.append("}\n");
        CtMethod ctMethod = CtMethod.make(sb.toString(), ctProxyClass);
        ctProxyClass.addMethod(ctMethod);
        sb.setLength(0);
        sb.append("public void setTargetObject(Object obj){\n");
        // The cast makes setTargetObject throw ClassCastException for an object that does not
        // implement interfaceClass.
        sb.append("  _impl =(").append(interfaceClass.getName()).append(")obj; \n");
        sb.append("}\n");
        ctMethod = CtMethod.make(sb.toString(), ctProxyClass);
        ctProxyClass.addMethod(ctMethod);
        super.addInterfaceMethods(ctProxyClass, interfaceClass, serviceInterface, define);
    }

    public void fillMethodBody(StringBuilder sb, Method method, String parameterClassStr, String parameterObjectStr,
            Class serviceInterface) throws Exception
    {
        Class[] parameterClazz = method.getParameterTypes();
        // Non-void calls assign to resultReal, which the surrounding generated body must already
        // declare.
        if (method.getReturnType().equals(Void.TYPE))
        {
            sb.append("_impl.").append(method.getName()).append("(");
        }
        else
        {
            sb.append(" resultReal = _impl.").append(method.getName()).append("(");
        }
        // Arguments are named var0 to varN-1, so two parameters give "_impl.foo(var0,var1);".
        for (int j = 0; j < parameterClazz.length; j++)
        {
            sb.append("var").append(j);
            if (j != parameterClazz.length - 1)
                sb.append(",");
        }
        sb.append(");\n");
    }
}
