/*
 * Builds runtime lookup tables on top of the parsed service configuration. Once super(in) has
 * handled the stream, EJB and web contexts are indexed by id, and each enabled module is parsed
 * into one map from service id to service definition. Modules can be added later from a resource,
 * a file or a byte stream. Removing a module clears the service map and re-parses the remaining
 * modules, reusing cached bytes for stream-added ones. Virtual modules are built as XML from a
 * service id's naming convention and added through the same stream path, while lookups turn
 * context names into JNDI contexts or strings.
 */
package com.ai.appframe2.service;

import com.ai.appframe2.common.ClassLoaderUtil;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.util.XmlUtil;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.io.IOUtils;
import org.dom4j.Element;

/**
 *
 * <p>Title:ServiceConfigRuntime </p>
 * <p>Description: 服务配置定义的运行时版本</p>
 */
public class ServiceConfigRuntime extends ServiceConfigDefine
{
    private static transient org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory
            .getLog(ServiceConfigRuntime.class);
    
    private static boolean isCreateVModule = true;

    /**
     * servicedefine装到map中便于访问
     */
    protected Map m_runtime_servicedefine = new TreeMap();
    /**
     * ejbContext装到map中便于访问
     */
    protected Map m_runtime_ejbcontext = new TreeMap();
    /**
     * webContext装到map中便于访问
     */
    protected Map m_runtime_webcontext = new TreeMap();
    /**
     * 从输入流增加的模块(如虚拟模块)的内容, 删除别的模块后重建服务时再读
     */
    protected Map m_module_content = new HashMap();

    public ServiceConfigRuntime(InputStream in) throws Exception
    {
        super(in);
        // initialServiceInfo reads the inherited ejbContexts, webContexts and modules lists, so it
        // runs only after super(in) has handled the stream.
        initialServiceInfo();
    }

    /**
     * 测试函数
     */
    public static void main(String[] args) throws Exception
    {
        // Loads the config from the thread's context class loader, prints the XML rebuilt by
        // createElement and performs one lookup whose result is discarded.
        InputStream in = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("ai-service-config.xml");
        ServiceConfigRuntime src = new ServiceConfigRuntime(in);
        StringWriter w = new StringWriter();
        XmlUtil.writerXml(w, src.createElement());
        System.out.println(w.toString());
        src.getServiceDefine("com.ai.service.TestSRV");
    }

    /**
     * 从配置文件装载配置信息
     */
    public static ServiceConfigRuntime createInstance(String configFileName)
            throws Exception
    {
        // The URL is used only for the log message; the configuration itself is read from the
        // separate stream opened below.
        URL url = Util.getResource(ServiceConfigRuntime.class, configFileName);
        log.info(AppframeLocaleFactory.getResource(
            					"com.ai.appframe2.service.ServiceConfigRuntime.load_config_info", 
            					new String[]{configFileName, url.getPath()}));
        InputStream in = Util.getResourceAsStream(ServiceConfigRuntime.class,
                configFileName);
        ServiceConfigRuntime result = new ServiceConfigRuntime(in);
        // This method opened the stream, so it closes it after the constructor returns.
        in.close();
        return result;
    }

    /**
     * 增加配置模块,从资源或文件中读取
     */
    public synchronized void addModule(String file) throws Exception
    {
        ServiceConfigDefine.Module module = new ServiceConfigDefine.Module(
                file, true);
        // Appending to modules makes this module part of later removeModule rebuilds;
        // initialModule then merges its services into the service map, where later definitions
        // replace earlier ones with the same id.
        modules.add(module);
        initialModule(module);
    }

    /**
     * 增加配置模块,从给定的输入流中读取
     */
    public void addModule(String file, InputStream in) throws Exception
    {
        ServiceConfigDefine.Module module = new ServiceConfigDefine.Module(
                file, true);
        // A stream cannot be re-read, so its bytes are kept in m_module_content under this Module
        // instance and removeModule rebuilds from them; IOUtils.toByteArray does not close the
        // passed stream, so the caller still owns it.
        byte[] content = IOUtils.toByteArray(in);
        m_module_content.put(module, content);
        modules.add(module);
        initialModule(module, new ByteArrayInputStream(content));
    }

    /**
     * 删除配置模块
     */
    public void removeModule(String file) throws Exception
    {
        // Removal rebuilds rather than deletes: the whole service map is cleared, then each
        // remaining module goes through initialModule again in list order, so id conflicts resolve
        // the same way as at startup.
        this.m_runtime_servicedefine.clear();
        for (int i = 0; i < modules.size(); i++)
        {
            ServiceConfigDefine.Module m = (ServiceConfigDefine.Module) modules
                    .get(i);
            // Matching ignores case and removes every module with that file, not just the first.
            if (m.file.equalsIgnoreCase(file))
            {
                // remove returns the dropped Module, whose cached bytes, if any, are discarded;
                // i-- keeps the index on the element that slid into its place. Example: with
                // modules [A, B, C], removing B at i=1 leaves [A, C], i drops to 0 and the loop
                // raises it to 1, so C is still visited.
                m_module_content.remove(modules.remove(i--));
            }
            else
            {
                initialModule(m);
            }
        }
    }

    /**
     * 删除所有配置模块
     */
    public void removeAllModule()
    {
        // Unlike removeModule, nothing is rebuilt, so no service definitions remain; the EJB and
        // web context maps are left as they are.
        this.m_runtime_servicedefine.clear();
        modules.clear();
        m_module_content.clear();
    }

    protected void initialModule(ServiceConfigDefine.Module module, InputStream in) throws Exception
    {
        // Parses one module and merges its services; the stream is consumed here but closed by the
        // caller.
        ServiceModuleDefine defineModule = new ServiceModuleDefine(in);
        List l = defineModule.getServics();
        for (int j = 0; j < l.size(); j++)
        {
            ServiceModuleDefine.ServicItemDefine n = (ServiceModuleDefine.ServicItemDefine) l.get(j);
            // A duplicate id is logged as a conflict naming the later module, but the put below
            // still overwrites, so the module loaded last wins.
            if (m_runtime_servicedefine.containsKey(n.getServiceId()))
            {
                log.error(AppframeLocaleFactory
                        .getResource(
                        					"com.ai.appframe2.service.ServiceConfigRuntime.srv_def_conflict", 
                        					new String[]{n.getServiceId(), module.file}));
            }
            m_runtime_servicedefine.put(n.getServiceId(), n);
        }
    }

    protected void initialModule(ServiceConfigDefine.Module module)
            throws Exception
    {
        // Disabled modules contribute nothing, both at startup and during removeModule rebuilds.
        if (!module.isUse)
        {
            return;
        }

        byte[] content = (byte[]) m_module_content.get(module);
        // Sources are tried in order: cached bytes from addModule(String, InputStream), then a
        // resource resolved relative to this class, then, below, a plain file path.
        InputStream in = content != null ? new ByteArrayInputStream(content) : Util.getResourceAsStream(
                ServiceConfigRuntime.class, module.file);

        // With no cached bytes and no resource, the file system is tried; FileInputStream throws
        // FileNotFoundException if the path does not exist.
        if (in == null)
        {
            //从文件加载
            in = new FileInputStream(module.file);
            if (in == null)
            {
                throw new RuntimeException("Cannot load service file: "
                        + module.file);
            }
            log.info(AppframeLocaleFactory
            							.getResource(
                    								"com.ai.appframe2.service.ServiceConfigRuntime.srv_load_success", 
                    								new String[]{module.file}));
        }
        else
        {
            log.info(AppframeLocaleFactory
					.getResource(
										"com.ai.appframe2.service.ServiceConfigRuntime.srv_load_success", 
										new String[]{module.file}));
        }

        // The finally closes whichever stream was opened even when parsing throws, and the
        // exception still reaches the caller.
        try
        {
            initialModule(module, in);
        }
        finally
        {
            in.close();
        }
    }

    protected void initialServiceInfo() throws Exception
    {
        // Contexts are indexed by id; a repeated id keeps the last entry.
        for (int i = 0; i < ejbContexts.size(); i++)
        {
            ServiceConfigDefine.EjbContext e = (ServiceConfigDefine.EjbContext) ejbContexts
                    .get(i);
            m_runtime_ejbcontext.put(e.id, e);
        }

        for (int i = 0; i < webContexts.size(); i++)
        {
            ServiceConfigDefine.WebContext e = (ServiceConfigDefine.WebContext) webContexts
                    .get(i);
            m_runtime_webcontext.put(e.id, e);
        }

        for (int i = 0; i < modules.size(); i++)
        {
            ServiceConfigDefine.Module module = (ServiceConfigDefine.Module) modules
                    .get(i);
            // Each module loads on its own: any Throwable is logged with the module file and
            // swallowed, so one bad module leaves the others loaded and construction still
            // succeeds.
            try
            {
                initialModule(module);
            }
            catch (Throwable ex)
            {
                log.error(AppframeLocaleFactory
                							.getResource(
                                    			"com.ai.appframe2.service.ServiceConfigRuntime.init_srv_error", 
                                    			new String[]{module.file})
                        					, ex);
            }
        }
    }

    public ServiceModuleDefine.ServicItemDefine getServiceDefine(
            String serviceid)
    {
        // Returns null for an unknown id; getServiceInterface turns that case into an exception.
        ServiceModuleDefine.ServicItemDefine d = (ServiceModuleDefine.ServicItemDefine) m_runtime_servicedefine
                .get(serviceid);
        return d;
    }
    
    public void createVModule2(String serviceId)
    {
		// Class names come from the id's naming convention, e.g. com.x.srv.OrderSRV gives
		// interface com.x.interfaces.OrderSRV and impl com.x.impl.OrderSRVImpl.
		String sImplClassName = getImplClassName(serviceId);
		String sInterfaceClassName = getInterfaceName(serviceId);
		Element eModule, eservice, eImplDefine;

		// Splits at the last dot: for com.x.srv.OrderSRV the module id is com.x.srv and the
		// service id OrderSRV. The id must contain a dot, since getImplClassName above already
		// throws when it does not.
		int i = serviceId.lastIndexOf(".");
		String module_id = serviceId.substring(0, i);
		String service_id = serviceId.substring(i + 1);

		StringBuffer sbtmp = new StringBuffer();

		eModule = XmlUtil.createElement("module", "");
		eModule.addAttribute("id", module_id);
		eModule.addAttribute("name", "VirtualModule:"
				+ module_id);

		eservice = eModule.addElement("service");
		eservice.addAttribute("id", service_id);
		eservice.addAttribute("name", "VirtualService:"
				+ service_id);
		eservice.addAttribute("interface", sInterfaceClassName);

		eImplDefine = eservice.addElement("impl-define");
		eImplDefine.addAttribute("type", "singleton");
		eImplDefine.addAttribute("use", "true");
		eImplDefine.addAttribute("impl-class", sImplClassName);
		String joinType = "";
		// Ids ending in SRV get no transaction-type attribute; any other ending, e.g. OrderDAO,
		// gets transaction-type join, and joinType carries the same word into the log message.
		if (!serviceId.endsWith("SRV")) {
			joinType = "join";
			eImplDefine.addAttribute("transaction-type", "join");
		}

		StringWriter w = new StringWriter();
		try
        {
            XmlUtil.writerXml(w, eModule);
            String sContent = w.getBuffer().toString();
            // The XML is turned back into bytes so the module goes through addModule(String,
            // InputStream) and is cached like any stream module; getBytes uses the platform
            // default charset.
            InputStream in = new ByteArrayInputStream(sContent.getBytes());
            log.info(AppframeLocaleFactory
                    .getResource(
                                "com.ai.appframe2.service.ServiceConfigRuntime.construct_virtual_srv", 
                                new String[]{serviceId,sInterfaceClassName,sImplClassName,joinType}));
            // module_id is passed as the module's file name, which is the value removeModule
            // compares against.
            this.addModule(module_id, in);
        }
        catch (Exception e)
        {
            // Checked exceptions are wrapped; runtime ones are rethrown unchanged so their type is
            // kept.
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
    }

    public Class getServiceInterface(String serviceid)
    {
        // Two failures, both as RuntimeException: no definition for the id, or a definition whose
        // interface class cannot be loaded, the latter keeping the cause.
        ServiceModuleDefine.ServicItemDefine define = this
                .getServiceDefine(serviceid);
        if (define == null)
        {
            String msg = AppframeLocaleFactory
            			.getResource("com.ai.appframe2.service.ServiceConfigRuntime.no_service", new String[]{serviceid});
            throw new RuntimeException(msg);
        }
        try
        {
            return ClassLoaderUtil.loadClass(define.getInterfaceName());
        }
        catch (Exception ex)
        {
            String msg = AppframeLocaleFactory
                .getResource("com.ai.appframe2.service.ServiceConfigRuntime.no_interface", new String[]{serviceid,define.getInterfaceName()});
            throw new RuntimeException(msg, ex);
        }
    }

    /**
     * 得到一个EJB开发中用于get bean的ejbContext
     */
    public javax.naming.Context getEJBContext(String contextName)
    {
        // Null or empty names fall back to the default EJB context name.
        if (contextName == null || contextName.length() == 0)
        {
            contextName = getDefaultEJBContextName();
        }

        javax.naming.Context result = null;

        if (result == null)
        {
        	// The name must be registered; an unknown name leaves ejbContext null and the next
        	// line fails with NullPointerException. A new InitialContext is built on every call
        	// from the context's properties.
        	ServiceConfigDefine.EjbContext ejbContext = (ServiceConfigDefine.EjbContext) m_runtime_ejbcontext.get(contextName); 
            Properties p = ejbContext.getEjbContextItem();
            try
            {
                result = new InitialContext(p);
            }
            catch (NamingException ex)
            {
                throw new RuntimeException(ex);
            }
        }

        return result;
    }

    /**
     * 得到指定上下文的所有启动使用的上下文
     */
    public javax.naming.Context[] getEjbContexts(String contextName)
    {
        if (contextName == null || contextName.length() == 0)
        {
            contextName = getDefaultEJBContextName();
        }

        ServiceConfigDefine.EjbContext ejbContextProperty = (ServiceConfigDefine.EjbContext) m_runtime_ejbcontext
                .get(contextName);
        // One InitialContext is created per use-item property set, in array order; an empty array
        // yields an empty result.
        Properties[] ejbContextProterties = ejbContextProperty.getUseItems();
        javax.naming.Context[] result = new javax.naming.Context[ejbContextProterties.length];

        for (int i = 0; i < ejbContextProterties.length; ++i)
        {
            try
            {
                result[i] = new InitialContext(ejbContextProterties[i]);
            }
            catch (Exception ex)
            {
                // The first failure is logged with the context name and the failing properties,
                // and it aborts the whole call, so no partial array is returned.
                String msg = AppframeLocaleFactory.getResource(
                                                    "com.ai.appframe2.service.ServiceConfigRuntime.init_err")
                             + contextName + String.valueOf(ejbContextProterties[i]);
                log.error(msg, ex);
                throw new RuntimeException(msg, ex);
            }
        }

        return result;
    }

    /**
     * 得到一个WebSercice的地址串
     */
    public String getWebContext(String contextName)
    {
        // Same default rule as the EJB lookups; the name must exist in the web context map.
        if (contextName == null || contextName.length() == 0)
        {
            contextName = getDefaultWebContextName();
        }

        ServiceConfigDefine.WebContext webContext = (ServiceConfigDefine.WebContext) m_runtime_webcontext
                .get(contextName);
        return webContext.getWebContextItem();
    }

    /**
     * 得到指定上下文的所有启动使用的上下文
     */
    public String[] getWebContexts(String contextName)
    {
        if (contextName == null || contextName.length() == 0)
        {
            contextName = getDefaultWebContextName();
        }

        ServiceConfigDefine.WebContext webContext = (ServiceConfigDefine.WebContext) m_runtime_webcontext
                .get(contextName);
        // Copies the use items into a new String array; toArray throws ArrayStoreException if any
        // item is not a String.
        return (String[]) webContext.getUseItems().toArray(new String[0]);
    }

    /**
     * 根据对象建的一部分得到对象的所有serviceId
     */
    public String[] getSeviceIds(String namelike)
    {
        List list = new ArrayList();
        String key = "";
        // Case-sensitive substring match over all registered ids; an empty namelike matches every
        // id. The TreeMap returns results sorted: with ids a.OrderSRV and b.UserSRV and namelike
        // Order, only a.OrderSRV is returned.
        for (Iterator it = m_runtime_servicedefine.keySet().iterator(); it
                .hasNext();)
        {
            key = (String) it.next();
            if(key.indexOf(namelike) >= 0)
                list.add(key);
        }

        return (String[]) list.toArray(new String[0]);
    }

    /**
     * 根据serivceId返回serviceId对应的interface名称
     */
    private String getInterfaceName(String serviceId)
    {
		if(serviceId.indexOf(".srv.")>0)
			return serviceId.replaceAll(".srv.", ".interfaces.");
		else
		{
			int index = serviceId.lastIndexOf(".");
			return serviceId.substring(0,index) + ".interfaces.I" + serviceId.substring(index + 1);
		}
	}
    
    private String getImplClassName(String serviceId)
    {
		// Mirrors getInterfaceName: .srv. becomes .impl. and Impl is appended; otherwise impl is
		// inserted before the last segment, so com.x.OrderDAO becomes com.x.impl.OrderDAOImpl,
		// because substring(index) keeps the leading dot.
		if(serviceId.indexOf(".srv.")>0)
			return serviceId.replaceAll(".srv.", ".impl.") + "Impl";
		else
		{
			try
			{
				int index = serviceId.lastIndexOf(".");
				return serviceId.substring(0,index) + ".impl" + serviceId.substring(index) + "Impl";
			}
			catch(Throwable ex)
			{
				// A serviceId without a dot gives index -1, so substring throws; the trace is
				// printed and the exception rethrown as a RuntimeException.
				ex.printStackTrace();
				if (ex instanceof RuntimeException)
				{
					throw (RuntimeException) ex;
				}
				throw new RuntimeException(ex);
			}
		}
	}
}
