/*
 * Loads the modules enabled in the module config file and keeps their definitions in a shared
 * cache map keyed by module file. For each module file, loadModule registers its services and
 * events, then creates each declared ModuleInitial class, sets its properties and XML config by
 * reflection, and calls initial(). After loading, initail builds a table of URL prefixes to module
 * ids, which getModuleIdByURL searches. That table is built only by initail, so initail must run
 * before any URL lookup.
 */
package com.ai.appframe2.module;

import com.ai.appframe2.common.AIRootConfig;
import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.event.EventFactory;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * 模块工厂
 */
public class ModuleFactory {

    /**
     * logger
     */
    private static transient Log log = LogFactory.getLog(ModuleFactory.class);

    /** module配置文件名称 */
    private static String S_MODULE_CONFG = "module-config.xml";

    /** 配置文件中，模块定义的起始结点名称 */
    private static String MODULE_ITEM = "modules";

    /**
     * 是否已经初始化
     */
    private static boolean S_isInitial = false;

    /**
     * 模块列表
     */
    private static Map m_modules = SessionManager.getCacheManager().getMap("com.ai.appframe2.modulelsit");

	// url前缀与moduleName的对应关系
	// 0 配置的路径；1 moduleName
    private static String[][] moduleRelates;
    /**
     * 初始化所有启用的模块
     */
    public synchronized static void initail() {
        // 已经初始化
        if (S_isInitial) {
            return;
        }
        // 设置初始化完成
        S_isInitial = true;

        InputStream in = null;
        if (in == null) {
            in = AIRootConfig.getConfigInfo(S_MODULE_CONFG);
        }
        try {
            ModuleConfigDefine module = new ModuleConfigDefine(in);
            List l = module.getModuleList();
            for (int i = 0; i < l.size(); i++) {
            	ModuleConfigDefine.Module m = (ModuleConfigDefine.Module) l.get(i);
                String moduleFile = m.getModuleFile();
                boolean isUse = m.isUse();
                if(isUse){
                	// 加载启用的模块
                    loadModule(moduleFile);
                }
            }
            ModuleDefine[] defines = getModuleDefines();
            //添加moduleName url的过滤
            moduleRelates = new String[l.size()*2][2];
            for(int i=0;i<defines.length;i++){
            	// Each module maps two prefixes to its id, e.g. package "crm" gives
            	// "/business/crm", plus its HTML directory.
            	moduleRelates[i*2][0] = "/business/"+defines[i].getJavaPackage();
            	moduleRelates[i*2][1] = defines[i].getId();
            	moduleRelates[i*2+1][0] = defines[i].getHtmlDir();
            	moduleRelates[i*2+1][1] = defines[i].getId();
            }
        }
        catch (Exception ex1) {
            // Wraps any checked failure so callers of this unchecked method see a
            // RuntimeException.
            throw new RuntimeException(ex1);
        }
    }

    /**
     * Order is services, events, then initial classes, then registration. A failing service or
     * event is logged and skipped, but a failing initial class ends the load: later classes are
     * not run, the module is not registered, and the error is logged instead of thrown.
     */
    public static void loadModule(String moduleFile) throws Exception{
        try {
        	ModuleDefine define = new ModuleDefine(AIRootConfig.getConfigInfo(moduleFile));
            // read service
            List l = define.getServiceList();
            for (int i = 0; i < l.size(); i++) {
                try {
                    ServiceFactory.addModule(l.get(i).toString());
                }
                catch (Exception ex) {
                    log.error(
                        AppframeLocaleFactory.getResource("com.ai.appframe2.module.ModuleFactory.init_service_module_error",
                            new String[] { moduleFile, l.get(i).toString() }), ex);
                }
            }

            // read event
            l = define.getEventList();
            for (int i = 0; i < l.size(); i++) {
                try {
                    EventFactory.addModule(l.get(i).toString());
                }
                catch (Exception ex) {
                    log.error(
                        AppframeLocaleFactory.getResource("com.ai.appframe2.module.ModuleFactory.init_event_module_error",
                            new String[] { moduleFile, l.get(i).toString() }), ex);
                }
            }

            // read initial class
            List tmpInitialList = define.getInitialClass();
            for (int i = 0; i < tmpInitialList.size(); i++) {
                ModuleDefine.InitialClass initialClass = (ModuleDefine.InitialClass) tmpInitialList.get(i);

                // setup class
                ModuleInitial obj = (ModuleInitial) Class.forName(initialClass.className).newInstance();

                // setup properties
                setProperties(obj, (ModuleDefine.PropertyDefine[]) initialClass.properties.toArray(new ModuleDefine.PropertyDefine[0]));

                // setup configxml
                if (initialClass.configData != null) {
                    // Requires a public setConfigData(Element) method on the instance.
                    setConfigData(obj, initialClass.configData);
                }

                // do the module initial method
                obj.initial();

            }
            m_modules.put(moduleFile, define);
            if (log.isInfoEnabled()) {
                log.info(AppframeLocaleFactory.getResource("com.ai.appframe2.module.ModuleFactory.init_module_success",
                    new String[] { moduleFile }));
            }
        }
        catch (Exception e) {
            log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.module.ModuleFactory.init_module_error",
                new String[] { moduleFile }), e);
        }
        
	}

    /**
     * Returns the loaded definitions in the cache map's iteration order, which also sets the
     * priority of URL prefixes.
     */
    public static ModuleDefine[] getModuleDefines() {
        return (ModuleDefine[]) m_modules.values().toArray(new ModuleDefine[0]);
    }
    
    public static ModuleDefine[] getModuleDefines(String moduleId) {
        ModuleDefine define = (ModuleDefine) m_modules.get(moduleId); // 模块列表以模块文件为键
        return define == null ? null : new ModuleDefine[] { define };
    }
    
    /**
     * Returns the id of the first row whose prefix starts the URL, in table order, or an empty
     * string when none matches.
     */
    public static String getModuleIdByURL(String url){
    	for(int i=0;i<moduleRelates.length;i++){
    		if(moduleRelates[i][0] !=null&& url.startsWith(moduleRelates[i][0])){
    			return moduleRelates[i][1];
    		}
    	}
		return "";
    }

    protected static void setConfigData(Object result, Element e) throws Exception {
        Method m = result.getClass().getMethod("setConfigData", new Class[] { Element.class });
        m.invoke(result, new Object[] { e });
    }

    /**
     * For each property, builds the setter name by upper-casing the first letter, e.g. "timeout"
     * gives "setTimeout". It takes the first public method with that name, converts the string
     * value to that method's first parameter type with DataType.transfer, then looks the setter up
     * by that type and invokes it. An empty name throws from substring.
     */
    protected static void setProperties(Object result, ModuleDefine.PropertyDefine[] properties) throws Exception {
        for (int i = 0; i < properties.length; i++) {
            String methodName = properties[i].getName();

            methodName = "set" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

            Class[] parameterTypes = new Class[1];
            Object[] parameterData = new Object[1];

            Method[] methods = result.getClass().getMethods();
            for (int k = 0; k < methods.length; k++) {
                if (methodName.equals(methods[k].getName())) {
                    parameterTypes[0] = methods[k].getParameterTypes()[0];
                    parameterData[0] = DataType.transfer(properties[i].getValue(), parameterTypes[0].getName());
                    break;
                }
            }
            // method object
            Method setMethod = result.getClass().getMethod(methodName, parameterTypes);
            setMethod.invoke(result, parameterData);
        }
    }

    /**
     * Loads all modules and prints each loaded definition.
     */
    public static void main(String[] args) throws Exception {
        initail();
        ModuleDefine[] defines = getModuleDefines();
        for (int i = 0 ; i < defines.length; i++) {
            System.out.println(defines[i]);
        }

    }

}
