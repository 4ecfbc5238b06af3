/*
 * Parses one service module XML file into a module record that holds deploy-server names and a
 * list of service definitions. Each service definition carries its implementation choices,
 * properties and listener class names. The constructor reads the module attributes first and then
 * builds each ServicItemDefine with a back reference to this module, whose id prefixes the service
 * id. Each impl-define becomes an EJB or a local-class definition according to its type attribute,
 * and callers ask a service for its first enabled one.
 */
package com.ai.appframe2.service;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;
import com.ai.appframe2.util.XmlUtil;

/**
 * <p>Title:ServiceModuleDefine </p>
 * <p>Description: 一个服务模块文件的定义</p>
 * <pre>
 * &lt;module id="..." name="..." ejb-deploy-server="" action-deploy-server="" webservice-deploy-server=""&gt;
 *   &lt;service id="..." name="..." interface="..."&gt;
 *     &lt;impl-define type="singleton" use="true" impl-class="..." transaction-type="join" transaction-name=""/&gt;
 *     &lt;impl-define type="ejb" use="false" jndi="..." home-interface="..."/&gt;
 *     &lt;property name="..." value="..." ref="..."/&gt;
 *     &lt;listener class="an AOPHandle"/&gt;
 *   &lt;/service&gt;
 * &lt;/module&gt;
 * </pre>
 */
public class ServiceModuleDefine
{
    protected String id;
    protected String name;
    protected String ejbDeployServer;
    protected String actionDeployServer;
    protected String webserviceDeployServer;
    /**
     * Services in document order; getServics returns this list itself, not a copy.
     */
    protected List servics = new ArrayList();

    public ServiceModuleDefine(InputStream in) throws Exception
    {
        Element root = XmlUtil.parseXml(in);
        // Must be set before the service loop below, because each ServicItemDefine reads module.id
        // to build its service id.
        id = root.attributeValue("id");
        name = root.attributeValue("name");
        ejbDeployServer = root.attributeValue("ejb-deploy-server");
        actionDeployServer = root.attributeValue("action-deploy-server");
        webserviceDeployServer = root.attributeValue("webservice-deploy-server");
        for (Iterator it = root.elementIterator("service"); it.hasNext();)
        {
            servics.add(new ServicItemDefine(this, (Element) it.next()));
        }
    }

    public List getServics()
    {
        return servics;
    }

    public String getEjbDeployServer()
    {
        return ejbDeployServer;
    }

    public String getActionDeployServer()
    {
        return actionDeployServer;
    }

    public String getWebserviceDeployServer()
    {
        return webserviceDeployServer;
    }

    /**
     * 一个服务: 接口, 各种实现定义, 属性, 监听类
     */
    public static class ServicItemDefine
    {
        protected ServiceModuleDefine module;
        protected String serviceId;
        protected String interfaceName;
        protected List implDefines = new ArrayList();
        protected List properties = new ArrayList();
        protected List listeners = new ArrayList();

        public ServicItemDefine(ServiceModuleDefine module, Element e)
        {
            this.module = module;
            // Service ids are qualified by the module id: module crm and service CustSV give
            // crm.CustSV. A missing id on either side shows up as the text null in the result.
            serviceId = module.id + "." + e.attributeValue("id");
            interfaceName = e.attributeValue("interface");
            for (Iterator it = e.elementIterator("impl-define"); it.hasNext();)
            {
                Element impl = (Element) it.next();
                String type = impl.attributeValue("type");
                // The type is matched ignoring case. ejb and srvejbstub get the jndi and
                // home-interface form; any other value, including a missing type, is read as a
                // local implementation class.
                if (ServiceConfigDefine.S_SERVICE_TYPE_EJB.equalsIgnoreCase(type)
                        || ServiceConfigDefine.S_SERVICE_TYPE_SRVEJBSTUB.equalsIgnoreCase(type))
                    implDefines.add(new ServicImplEjbDefine(impl));
                else
                    implDefines.add(new ServicImplPojoDefine(impl));
            }
            for (Iterator it = e.elementIterator("property"); it.hasNext();)
            {
                properties.add(new PropertyDefine((Element) it.next()));
            }
            for (Iterator it = e.elementIterator("listener"); it.hasNext();)
            {
                // Only the class name is kept, in document order; a listener element without a
                // class attribute adds null, and isListen still turns true.
                listeners.add(((Element) it.next()).attributeValue("class"));
            }
        }

        public String getServiceId()
        {
            return serviceId;
        }

        public String getInterfaceName()
        {
            return interfaceName;
        }

        public ServiceModuleDefine getModule()
        {
            return module;
        }

        /**
         * 有监听类时服务调用要经过监听
         */
        public boolean isListen()
        {
            return !listeners.isEmpty();
        }

        /**
         * 监听类(AOPHandle)的类名
         */
        public List getListeners()
        {
            return listeners;
        }

        /**
         * Returns the first definition marked use, in document order, or null when none is marked;
         * later enabled definitions are ignored.
         */
        public ServicImplDefine getUseServicImplDefine()
        {
            for (int i = 0; i < implDefines.size(); i++)
            {
                ServicImplDefine d = (ServicImplDefine) implDefines.get(i);
                if (d.use)
                    return d;
            }
            return null;
        }

        public PropertyDefine[] getPropertiesArray()
        {
            // Builds a new array on each call, in document order.
            return (PropertyDefine[]) properties.toArray(new PropertyDefine[0]);
        }

        public String toString()
        {
            return "service " + serviceId + " (" + interfaceName + ")";
        }
    }

    /**
     * 服务的一种实现定义
     */
    public static class ServicImplDefine
    {
        protected String type;
        protected boolean use;
        protected String transactionName;
        protected String transactionType;

        public ServicImplDefine(Element e)
        {
            type = e.attributeValue("type");
            // Unlike modules and context items, an implementation is enabled only by an explicit
            // use="true" in any case; a missing use attribute means disabled.
            use = "true".equalsIgnoreCase(e.attributeValue("use"));
            transactionName = e.attributeValue("transaction-name");
            transactionType = e.attributeValue("transaction-type");
        }

        public String getType()
        {
            return type;
        }

        public String getTransactionName()
        {
            return transactionName;
        }

        public String getTransactionType()
        {
            return transactionType;
        }
    }

    /**
     * 本地类实现
     */
    public static class ServicImplPojoDefine extends ServicImplDefine
    {
        protected String implClass;

        public ServicImplPojoDefine(Element e)
        {
            super(e);
            implClass = e.attributeValue("impl-class");
        }

        public String getImplClass()
        {
            return implClass;
        }
    }

    /**
     * EJB实现
     */
    public static class ServicImplEjbDefine extends ServicImplDefine
    {
        protected String jndi;
        protected String homeInterface;

        public ServicImplEjbDefine(Element e)
        {
            super(e);
            jndi = e.attributeValue("jndi");
            homeInterface = e.attributeValue("home-interface");
        }

        public String getJndi()
        {
            return jndi;
        }

        public String getHomeInterface()
        {
            return homeInterface;
        }
    }

    /**
     * 服务的属性: name, datatype, value, ref
     */
    public static class PropertyDefine extends com.ai.appframe2.util.PropertyDefine
    {
        public PropertyDefine(Element e)
        {
            super(e);
        }
    }
}
