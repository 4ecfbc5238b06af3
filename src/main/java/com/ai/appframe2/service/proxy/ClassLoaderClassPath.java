/*
 * Adapts a ClassLoader to the javassist ClassPath interface, so a class pool can read class files
 * and locate their URLs through that loader's resources.
 */
package com.ai.appframe2.service.proxy;

import java.io.InputStream;
import java.net.URL;

import javassist.ClassPath;

public class ClassLoaderClassPath implements ClassPath
{
    private ClassLoader thisClassLoader; //此类装载器。利用此类装载器所携带的类装载出原始类的二进制文件

    public ClassLoaderClassPath(ClassLoader cl)
    {
        thisClassLoader = cl;
    }

    /**
     * <p> 打开指定类名的二进制文件
     * @param classname 传入的类名格式为 a.b.c（不带.class）,可以直接传给此类装入器装入类
     */
    public InputStream openClassfile(String classname)
    {
        // A dotted name becomes a resource path, e.g. "a.b.C" turns into "a/b/C.class"; find
        // builds the same path.
        classname = classname.replace('.', '/');
        classname += ".class";
        return thisClassLoader.getResourceAsStream(classname);
    }

    public URL find(String classname)
    {
        classname = classname.replace('.', '/');
        classname += ".class";
        URL url = thisClassLoader.getResource(classname);
        return url;
    }

    public void close()
    {

    }
    public String toString()
    {
        return "ClassLoader:" + thisClassLoader.getClass().getName();
    }
}
