/*
 * Carries a service call over HTTP between two web contexts using Java serialization. On the
 * client, invoke writes the service name, method name, parameter types and arguments in that
 * order. It posts them to the target context's PATH and turns the returned pair back into a value
 * or a thrown exception. On the server, doPost reads the same four objects in the same order,
 * finds the local service through the shared factory and invokes the method. It always answers
 * with a two-element array: a Boolean, then the result or the throwable. ContextObjectInputStream
 * limits which classes the server will resolve, and its allow call must come after the method name
 * is read and before the parameter types and arguments.
 */
package com.ai.appframe2.service.proxy;

import com.ai.appframe2.service.ServiceFactoryNewImpl;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> SERVLET(action)类型服务的两端: invoke 由生成的 ServletProxy 调用, 把服务名, 方法, 参数类型和参数
 * (java序列化)POST到WEB上下文地址下的 {@link #PATH}; 服务端的本servlet取本地的服务执行, 回送
 * {Boolean 成功, 返回值或异常} </p>
 */
public class ServiceProxyServlet extends HttpServlet
{
    private static transient Log log = LogFactory.getLog(ServiceProxyServlet.class);

    /**
     * 本servlet在WEB上下文中的路径
     */
    public static final String PATH = "/ServiceProxyServlet";

    private static ServiceFactoryNewImpl factory = null;

    /**
     * Creates the factory on first use; synchronized so concurrent first calls from the client and
     * server paths share one instance.
     */
    private static synchronized ServiceFactoryNewImpl getFactory()
    {
        if (factory == null)
            factory = new ServiceFactoryNewImpl();
        return factory;
    }

    /**
     * 客户端: 调用WEB上下文中的服务
     * @param contextName WEB上下文的名称, 或地址(http://...)
     */
    public static Object invoke(String contextName, String serviceName, String methodName, Class[] parameterTypes,
            Object[] args) throws Throwable
    {
        String url = contextName != null && contextName.indexOf("://") > 0 ? contextName
                : getFactory().getWebContext(contextName);
        if (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        HttpURLConnection conn = (HttpURLConnection) new URL(url + PATH).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
        // The write order must match the reads in doPost; swapping any two makes the server's
        // casts fail.
        ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
        out.writeObject(serviceName);
        out.writeObject(methodName);
        out.writeObject(parameterTypes);
        out.writeObject(args);
        // Closing the stream completes the request body before the response is opened.
        out.close();
        Object[] reply;
        // Here types stays null, so check accepts every class and this stream only adds the
        // context class loader lookup.
        ObjectInputStream in = new ContextObjectInputStream(conn.getInputStream());
        try
        {
            reply = (Object[]) in.readObject();
        }
        finally
        {
            in.close();
            conn.disconnect();
        }
        // A false flag means reply[1] is the service's exception or the server's own failure,
        // rethrown to the caller; true returns reply[1], which may be null.
        if (!((Boolean) reply[0]).booleanValue())
            throw (Throwable) reply[1];
        return reply[1];
    }

    /**
     * 服务端: 执行本地的服务
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException
    {
        Object[] reply;
        try
        {
            ContextObjectInputStream in = new ContextObjectInputStream(request.getInputStream());
            // A non-null list turns filtering on; while it is empty only primitives, com.ai
            // classes and the listed packages pass, which is enough for the two String reads.
            in.types = new ArrayList();
            String serviceName = (String) in.readObject();
            String methodName = (String) in.readObject();
            // Adds the parameter types of every public overload with this name, so the arrays read
            // next may hold those types; a failed interface lookup here ends in the outer catch.
            in.allow(getFactory().getSeviceInterface(serviceName), methodName);
            Class[] parameterTypes = (Class[]) in.readObject();
            Object[] args = (Object[]) in.readObject();
            ServiceFactoryNewImpl f = getFactory();
            Object service = f.getService(serviceName);
            // A service that is itself a ServletProxy here would forward the call over HTTP again,
            // so the implementation class is used locally instead.
            if (service instanceof ServletProxy)
            { //此服务在本上下文中也定义为action, 直接用其实现类
                service = f.getSeviceOfLocal(f.getImplClassName(serviceName));
            }
            // Needs an exact match on the parameter types; NoSuchMethodException falls to the
            // outer catch and is sent back.
            Method method = f.getSeviceInterface(serviceName).getMethod(methodName, parameterTypes);
            try
            {
                reply = new Object[] { Boolean.TRUE, method.invoke(service, args) };
            }
            catch (InvocationTargetException ex)
            {
                // Unwraps the invocation wrapper so the client rethrows the service's own
                // exception.
                reply = new Object[] { Boolean.FALSE, ex.getTargetException() };
            }
        }
        catch (Exception ex)
        {
            // Failures other than the service's own are logged here, and the exception object
            // itself is sent back.
            log.error(ex.getMessage(), ex);
            reply = new Object[] { Boolean.FALSE, ex };
        }
        response.setContentType("application/x-java-serialized-object");
        OutputStream os = response.getOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(os);
        out.writeObject(reply);
        // Only flushes; the container ends the response.
        out.flush();
    }

    /**
     * 用上下文类装载器解析类; 服务端(types不为null)只解析调用所带的类: 基本类型, java.lang, java.util,
     * java.math, java.sql 和 com.ai 的类, 所调方法参数里声明的类型及其子类, 父类, 以及它们的数组
     */
    private static class ContextObjectInputStream extends ObjectInputStream
    {
        /**
         * Names are wrapped in commas so only whole package names match: "java.util" gives
         * ",java.util," which is found, while ",java.util.concurrent," is not.
         */
        private static final String VALUE_PACKAGES = ",java.lang,java.util,java.math,java.sql,";

        /**
         * Null means client mode, where every class is accepted.
         */
        List types = null;

        ContextObjectInputStream(InputStream in) throws IOException
        {
            super(in);
        }

        /**
         * Requires types to be set first.
         */
        void allow(Class serviceInterface, String methodName)
        {
            Method[] methods = serviceInterface.getMethods();
            for (int i = 0; i < methods.length; i++)
                if (methods[i].getName().equals(methodName))
                    types.addAll(Arrays.asList(methods[i].getParameterTypes()));
        }

        /**
         * Strips array levels first, so String[][] is checked as String. A class in the default
         * package gives an empty package name, and ",," is not found. Otherwise a declared
         * parameter type t, also stripped of arrays, admits e when they are the same class, or
         * when t is outside java.* and e is a subtype or supertype of t. The refusal message names
         * the class as read, array included.
         */
        private Class check(Class c) throws InvalidClassException
        {
            Class e = c;
            while (e.isArray())
                e = e.getComponentType();
            String name = e.getName();
            boolean carried = types == null || e.isPrimitive() || name.startsWith("com.ai.")
                    || VALUE_PACKAGES.indexOf("," + name.substring(0, Math.max(name.lastIndexOf('.'), 0)) + ",") >= 0;
            for (int i = 0; !carried && i < types.size(); i++)
            {
                Class t = (Class) types.get(i);
                while (t.isArray())
                    t = t.getComponentType();
                carried = t == e || !t.getName().startsWith("java.") && (t.isAssignableFrom(e) || e.isAssignableFrom(t));
            }
            if (!carried)
                throw new InvalidClassException(AppframeLocaleFactory.getResource(
                        "com.ai.appframe2.service.proxy.ServiceProxyServlet.not_carried", new String[] { c.getName() }));
            return c;
        }

        /**
         * Loads without initializing so the class's static initializer does not run before check;
         * the fallback uses ObjectInputStream's own resolution, which also covers primitive types,
         * and both paths go through check.
         */
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
            try
            {
                return check(Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader()));
            }
            catch (ClassNotFoundException ex)
            {
                return check(super.resolveClass(desc));
            }
        }
    }
}
