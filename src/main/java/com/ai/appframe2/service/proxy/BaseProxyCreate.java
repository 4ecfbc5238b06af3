/*
 * Generates service proxy classes at run time with javassist and returns their bytecode.
 * createProxyClass makes a new class, takes its superclass and interfaces from subclass hooks, and
 * adds four backing fields and the BaseProxy accessors. It then writes one method for each
 * non-static method of the service interface. Each generated method reports the call to the
 * ServiceManagerHandle in _handle before and after running the body that a subclass supplies
 * through fillMethodBody. Subclasses may extend addFields and addInterfaceMethods, but the
 * generated code relies on the names _serviceName, _handle and resultReal.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.service.ServiceModuleDefine;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> 生成服务代理类(javassist): 代理类实现服务接口, 每个方法在调用前后通知 ServiceManagerHandle </p>
 */
public abstract class BaseProxyCreate
{
    private static transient Log log = LogFactory.getLog(BaseProxyCreate.class);

    protected String tmpDir;
    protected ClassPool pool;

    public BaseProxyCreate(String aTempDir, ClassPool aPool)
    {
        tmpDir = aTempDir;
        pool = aPool;
    }

    public byte[] createProxyClass(String proxyName, Class interfaceClass,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        return createProxyClass(proxyName, interfaceClass, interfaceClass, define);
    }

    /**
     * @param interfaceClass 代理类实现的服务接口
     * @param serviceInterface 目标对象的接口(SRVEJBSTUB时是生成的SRV接口)
     */
    public byte[] createProxyClass(String proxyName, Class interfaceClass, Class serviceInterface,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        // The interface must be reachable from the pool's class path, or pool.get throws
        // NotFoundException.
        CtClass ctInterfaceClass = pool.get(interfaceClass.getName());
        CtClass ctProxyClass = pool.makeClass(proxyName);
        CtClass superClass = getSuperClass(ctInterfaceClass);
        // A null superclass leaves the generated class extending java.lang.Object.
        if (superClass != null)
            ctProxyClass.setSuperclass(superClass);
        CtClass[] interfaces = getInterfaces(ctInterfaceClass);
        for (int i = 0; i < interfaces.length; i++)
            ctProxyClass.addInterface(interfaces[i]);
        addFields(ctProxyClass, interfaceClass, serviceInterface, define);
        addInterfaceMethods(ctProxyClass, interfaceClass, serviceInterface, define);
        // Only when debug logging is on, a copy of the class file is written under tmpDir in the
        // working directory for inspection.
        if (log.isDebugEnabled())
            ctProxyClass.writeFile(System.getProperty("user.dir") + "/" + tmpDir);
        return ctProxyClass.toBytecode();
    }

    public abstract CtClass[] getInterfaces(CtClass ctInterfaceClass) throws Exception;

    public abstract CtClass getSuperClass(CtClass ctInterfaceClass) throws Exception;

    public void addFields(CtClass ctProxyClass, Class interfaceClass, Class serviceInterface,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        // These fields back the accessors generated in addInterfaceMethods. All start null, so a
        // proxy cannot serve calls until its creator sets at least the handle.
        ctProxyClass.addField(CtField.make("protected String _serviceName = null;", ctProxyClass));
        ctProxyClass.addField(CtField.make("protected String _transactionName = null;", ctProxyClass));
        ctProxyClass.addField(CtField.make("protected String _transactionType = null;", ctProxyClass));
        ctProxyClass.addField(CtField.make("protected " + ServiceManagerHandle.class.getName()
                + " _handle = null;", ctProxyClass));
    }

    public void addInterfaceMethods(CtClass ctProxyClass, Class interfaceClass, Class serviceInterface,
            ServiceModuleDefine.ServicItemDefine define) throws Exception
    {
        String handle = ServiceManagerHandle.class.getName();
        String[] accessors = {
            "public void setServiceName(String s){ _serviceName = s; }",
            "public String getServiceName(){ return _serviceName; }",
            "public void setTransactionName(String s){ _transactionName = s; }",
            "public void setTransactionType(String s){ _transactionType = s; }",
            "public " + handle + " getServiceManagerHandle(){ return _handle; }",
            "public void setServiceManagerHandle(" + handle + " h){ _handle = h; }", };
        for (int i = 0; i < accessors.length; i++)
            ctProxyClass.addMethod(CtMethod.make(accessors[i], ctProxyClass));

        // getMethods on an interface returns its public methods, including inherited ones; static
        // methods are skipped because a class cannot implement them.
        Method[] methods = interfaceClass.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (Modifier.isStatic(methods[i].getModifiers()))
                continue;
            ctProxyClass.addMethod(CtMethod.make(createMethod(methods[i], interfaceClass, serviceInterface),
                    ctProxyClass));
        }
    }

    /**
     * 生成一个接口方法: 参数为 var0..varN, 返回值放在 resultReal 中
     */
    protected String createMethod(Method method, Class interfaceClass, Class serviceInterface) throws Exception
    {
        // Builds the source of one method. For two parameters, params becomes "T0 var0,T1 var1",
        // classes becomes "new Class[]{T0.class,T1.class}" and objects becomes "new
        // Object[]{($w)var0,($w)var1}". Here $w is the javassist wrapper cast, which boxes
        // primitives and leaves references alone. With no parameters the empty-array forms are
        // used instead.
        Class[] parameterClazz = method.getParameterTypes();
        Class returnType = method.getReturnType();
        StringBuilder params = new StringBuilder();
        StringBuilder classes = new StringBuilder("new Class[]{");
        StringBuilder objects = new StringBuilder("new Object[]{");
        for (int j = 0; j < parameterClazz.length; j++)
        {
            String sep = j == 0 ? "" : ",";
            params.append(sep).append(DataType.getClassName(parameterClazz[j])).append(" var").append(j);
            classes.append(sep).append(DataType.getClassName(parameterClazz[j])).append(".class");
            objects.append(sep).append("($w)var").append(j);
        }
        String parameterClassStr = parameterClazz.length == 0 ? "new Class[0]" : classes.append("}").toString();
        String parameterObjectStr = parameterClazz.length == 0 ? "new Object[0]" : objects.append("}").toString();

        StringBuilder sb = new StringBuilder();
        sb.append("public ").append(DataType.getClassName(returnType)).append(" ").append(method.getName())
                .append("(").append(params).append(")");
        Class[] exceptions = method.getExceptionTypes();
        for (int j = 0; j < exceptions.length; j++)
            sb.append(j == 0 ? " throws " : ",").append(exceptions[j].getName());
        sb.append("{\n");
        boolean isVoid = returnType.equals(Void.TYPE);
        // resultReal is declared before the try so that the body can assign it inside the try and
        // the return after the try can read it.
        if (!isVoid)
            sb.append(DataType.getClassName(returnType)).append(" resultReal = ").append(defaultValue(returnType))
                    .append(";\n");
        // The reflected Method is looked up again on every call, by name and parameter classes, so
        // handlers receive the interface method rather than the proxy's own method.
        sb.append("java.lang.reflect.Method _method = ").append(interfaceClass.getName())
                .append(".class.getMethod(\"").append(method.getName()).append("\",").append(parameterClassStr)
                .append(");\n");
        // _handle must be non-null here, or every call throws NullPointerException;
        // NullServiceManagerHandleImpl serves services that need no notification. The returned
        // token ties this before call to the later ok or exception call.
        sb.append("Object _call = _handle.before(this, _method, ").append(parameterObjectStr).append(");\n");
        sb.append("try {\n");
        fillMethodBody(sb, method, parameterClassStr, parameterObjectStr, serviceInterface);
        // Any failure from the body is reported to exception and rethrown unchanged. ok runs
        // outside the try, so it is reached only when the body completes, and errors thrown by ok
        // itself are not reported as call failures.
        sb.append("} catch (Throwable _ex) {\n _handle.exception(_call, _ex);\n throw _ex;\n}\n");
        sb.append("_handle.ok(_call, ").append(isVoid ? "null" : "($w)resultReal").append(");\n");
        if (!isVoid)
            sb.append("return resultReal;\n");
        sb.append("}\n");
        return sb.toString();
    }

    /**
     * Initial value for resultReal: null for references, false for boolean, and otherwise zero
     * cast to the primitive type, such as (int)0 or (double)0. Void never reaches here, because
     * createMethod skips the declaration for void methods.
     */
    private static String defaultValue(Class type)
    {
        if (!type.isPrimitive())
            return "null";
        if (type.equals(Boolean.TYPE))
            return "false";
        return "(" + type.getName() + ")0";
    }

    /**
     * Appends the statements that make the real call inside the try block; for non-void methods
     * these statements must assign resultReal.
     */
    public abstract void fillMethodBody(StringBuilder sb, Method method, String parameterClassStr,
            String parameterObjectStr, Class serviceInterface) throws Exception;
}
