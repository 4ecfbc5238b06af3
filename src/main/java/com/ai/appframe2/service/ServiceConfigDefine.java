/*
 * Reads the service configuration XML into lists of module files, EJB contexts and web contexts,
 * plus the two default context names, and can write the same structure back out with
 * createElement. The constructor does all the parsing at once. EjbContext and WebContext share
 * ContextDefine, which keeps each item next to an enabled flag in two parallel lists and lets
 * callers pick the enabled items in document order. EJB items are JNDI property sets and web items
 * are URL strings.
 */
package com.ai.appframe2.service;

import com.ai.appframe2.util.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.dom4j.Element;

/**
 * <p>Title:ServiceConfigDefine </p>
 * <p>Description: 服务配置定义(ai-service-config.xml): 服务模块文件, EJB上下文, WEB上下文和缺省上下文</p>
 * <pre>
 * &lt;service-config default-ejb-context="..." default-web-context="..."&gt;
 *   &lt;module file="..." use="true"/&gt;
 *   &lt;ejb-context id="..."&gt;&lt;item use="true"&gt;&lt;property name="java.naming.factory.initial" value="..."/&gt;&lt;/item&gt;&lt;/ejb-context&gt;
 *   &lt;web-context id="..."&gt;&lt;item use="true" url="http://..."/&gt;&lt;/web-context&gt;
 * &lt;/service-config&gt;
 * </pre>
 */
public class ServiceConfigDefine
{
    /**
     * Service type codes; ServiceModuleDefine compares impl-define type attributes against the ejb
     * and srvejbstub codes, ignoring case.
     */
    public static final String S_SERVICE_TYPE_SELF = "self";
    public static final String S_SERVICE_TYPE_EJB = "ejb";
    public static final String S_SERVICE_TYPE_SRVEJBSTUB = "srvejbstub";
    public static final String S_SERVICE_TYPE_SIMPLE = "simple";
    public static final String S_SERVICE_TYPE_SINGLETON = "singleton";
    public static final String S_SERVICE_TYPE_ACTION = "action";
    public static final String S_SERVICE_TYPE_WEBSERVICE = "webservice";
    public static final String S_SERVICE_TYPE_XFIRE = "xfire";

    /**
     * Lists filled by the constructor in document order; createElement writes them back in that
     * order.
     */
    protected List modules = new ArrayList();
    protected List ejbContexts = new ArrayList();
    protected List webContexts = new ArrayList();
    protected String defaultEJBContextName;
    protected String defaultWebContextName;

    public ServiceConfigDefine(InputStream in) throws Exception
    {
        Element root = XmlUtil.parseXml(in);
        // Either attribute may be absent, which leaves the name null; createElement then omits it.
        defaultEJBContextName = root.attributeValue("default-ejb-context");
        defaultWebContextName = root.attributeValue("default-web-context");
        for (Iterator it = root.elementIterator("module"); it.hasNext();)
        {
            Element e = (Element) it.next();
            // A module is enabled unless its use attribute is false in any letter case, so a
            // missing use attribute counts as enabled.
            modules.add(new Module(e.attributeValue("file"), !"false".equalsIgnoreCase(e.attributeValue("use"))));
        }
        for (Iterator it = root.elementIterator("ejb-context"); it.hasNext();)
        {
            ejbContexts.add(new EjbContext((Element) it.next()));
        }
        for (Iterator it = root.elementIterator("web-context"); it.hasNext();)
        {
            webContexts.add(new WebContext((Element) it.next()));
        }
    }

    public String getDefaultEJBContextName()
    {
        return defaultEJBContextName;
    }

    public String getDefaultWebContextName()
    {
        return defaultWebContextName;
    }

    /**
     * Rebuilds the element from the current lists rather than from the parsed document, so changes
     * made to the lists show up. Properties keys come from a hash table, so the property elements
     * inside an item may come out in a different order than they were read.
     */
    public Element createElement()
    {
        Element root = XmlUtil.createElement("service-config", "");
        if (defaultEJBContextName != null)
            root.addAttribute("default-ejb-context", defaultEJBContextName);
        if (defaultWebContextName != null)
            root.addAttribute("default-web-context", defaultWebContextName);
        for (int i = 0; i < modules.size(); i++)
        {
            Module m = (Module) modules.get(i);
            root.addElement("module").addAttribute("file", m.file).addAttribute("use", String.valueOf(m.isUse));
        }
        for (int i = 0; i < ejbContexts.size(); i++)
        {
            EjbContext c = (EjbContext) ejbContexts.get(i);
            Element e = root.addElement("ejb-context").addAttribute("id", c.id);
            for (int j = 0; j < c.items.size(); j++)
            {
                // uses and items are parallel lists, so index j pairs each item with its own flag;
                // the flag is written out as true or false even when the source omitted it.
                Element item = e.addElement("item").addAttribute("use", String.valueOf(c.uses.get(j)));
                Properties p = (Properties) c.items.get(j);
                for (Iterator it = p.keySet().iterator(); it.hasNext();)
                {
                    String name = (String) it.next();
                    item.addElement("property").addAttribute("name", name).addAttribute("value", p.getProperty(name));
                }
            }
        }
        for (int i = 0; i < webContexts.size(); i++)
        {
            WebContext c = (WebContext) webContexts.get(i);
            Element e = root.addElement("web-context").addAttribute("id", c.id);
            for (int j = 0; j < c.items.size(); j++)
            {
                e.addElement("item").addAttribute("use", String.valueOf(c.uses.get(j))).addAttribute("url", (String) c.items.get(j));
            }
        }
        return root;
    }

    /**
     * 服务模块文件
     */
    public static class Module
    {
        public String file;
        public boolean isUse;

        public Module(String file, boolean isUse)
        {
            this.file = file;
            this.isUse = isUse;
        }
    }

    /**
     * 一个名称的上下文: 集群里的各个条目, 有的启用
     */
    static abstract class ContextDefine
    {
        public String id;
        protected List items = new ArrayList();
        protected List uses = new ArrayList();

        /**
         * Reads the id and every item child. readItem is a subclass hook called from this super
         * constructor, so any field initialisers a subclass declares have not run yet when it is
         * called.
         */
        ContextDefine(Element e)
        {
            id = e.attributeValue("id");
            for (Iterator it = e.elementIterator("item"); it.hasNext();)
            {
                Element item = (Element) it.next();
                items.add(readItem(item));
                // Same default as for modules: only an explicit false disables an item. For
                // example, items with use absent, use="false" and use="TRUE" get the flags true,
                // false, true.
                uses.add(Boolean.valueOf(!"false".equalsIgnoreCase(item.attributeValue("use"))));
            }
        }

        abstract Object readItem(Element item);

        /**
         * Returns the enabled items in document order as a new list; with the flags above, the
         * result holds the first and third items.
         */
        protected List getUsed()
        {
            List result = new ArrayList();
            for (int i = 0; i < items.size(); i++)
            {
                if (((Boolean) uses.get(i)).booleanValue())
                    result.add(items.get(i));
            }
            return result;
        }
    }

    /**
     * EJB上下文: 每个条目是一组JNDI属性
     */
    public static class EjbContext extends ContextDefine
    {
        EjbContext(Element e)
        {
            super(e);
        }

        Object readItem(Element item)
        {
            Properties p = new Properties();
            for (Iterator it = item.elementIterator("property"); it.hasNext();)
            {
                Element prop = (Element) it.next();
                // A property without a name or value attribute makes setProperty throw
                // NullPointerException, because Properties rejects null keys and values; a
                // repeated name keeps its last value.
                p.setProperty(prop.attributeValue("name"), prop.attributeValue("value"));
            }
            return p;
        }

        public Properties getEjbContextItem()
        {
            // First enabled item. With no enabled item the list is empty and get(0) throws
            // IndexOutOfBoundsException.
            return (Properties) getUsed().get(0);
        }

        public Properties[] getUseItems()
        {
            return (Properties[]) getUsed().toArray(new Properties[0]);
        }
    }

    /**
     * WEB上下文: 每个条目是一个地址
     */
    public static class WebContext extends ContextDefine
    {
        WebContext(Element e)
        {
            super(e);
        }

        Object readItem(Element item)
        {
            return item.attributeValue("url");
        }

        public String getWebContextItem()
        {
            // First enabled URL, with the same IndexOutOfBoundsException when no item is enabled.
            return (String) getUsed().get(0);
        }

        public List getUseItems()
        {
            return getUsed();
        }
    }
}
