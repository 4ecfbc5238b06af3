/*
 * Reads the queue configuration XML, builds a Queue for each queue element and runs their
 * schedules. initial() registers this object as a JMX MBean and then loads the configuration. The
 * configuration is either an Element given through setConfigData, which takes precedence, or the
 * file named by setConfigFile. initial(Element) stores every queue both in this instance's
 * queueMBeans list and in the static S_ALL_QUEUES map, then starts the schedules on a background
 * thread. createNewQueue adds queues at runtime through the same list and map. save2ConfigFile
 * writes the current state back to the file in the layout built by createElement.
 */
package com.ai.appframe2.queue;

import com.ai.appframe2.common.AIRootConfig;
import com.ai.appframe2.common.ServiceManager;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.jmx.AIMBeanBase;
import com.ai.appframe2.jmx.MBeanManager;
import com.ai.appframe2.module.ModuleInitial;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.util.XmlUtil;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * <p>QueueModuleInitial </p>
 * <p>Description:配置类信息,并启动消息队列的运行
 * </p>
 */

public class QueueModuleInitial extends AIMBeanBase implements ModuleInitial
{
    private static transient Log log =
        LogFactory.getLog(QueueModuleInitial.class);
    /**
     * Static map from bean name to queue, taken from the cache manager under a fixed key and
     * shared by every instance of this class. Its size when a queue is created is passed to that
     * Queue, so with three queues already stored the next one receives 3.
     */
    private static Map S_ALL_QUEUES=ServiceManager.getCacheManager().getMap("com.ai.appframe2.queue.QueueModuleInitial.S_ALL_QUEUES");
    // JMX MBeans name
    public static String name = "Appframe:name=QueueManager";
    private String configFile; //配置文件名称
    private Element configData; //配置数据
    private String datasource; //数据库连接名称
    /**
     * Queues created by this instance, in creation order. loadQueueSchedule and createElement
     * iterate it. It stays null until initial(Element), createNewQueue or setQueueMBeans sets it.
     */
    private List queueMBeans; //消息队列类信息

    /**
     * Looks up a queue by the name returned from Queue.getBeanName, across all instances.
     */
    public static IQueue getQueue(String mBeanName)
    {
        return (IQueue) S_ALL_QUEUES.get(mBeanName);        
    }
    public static IQueue[] getQueues()
    {
        // Copies the map's values into a new array, in the map's iteration order.
        return (IQueue[]) S_ALL_QUEUES.values().toArray(new IQueue[0]);
    }
    
    public QueueModuleInitial()
    {
    }

    public static void main(String[] args) throws Exception
    {
        ServiceFactory.getSeviceIds("");

    }

    /**
     * @see com.ai.appframe2.module.ModuleInitial#initial()
     */
    public void initial()
    {
        // If an MBean already uses this name, the static name gets "_" plus the absolute hash code
        // of the current name appended. Because the field is static, later instances start from
        // the changed name.
        if (MBeanManager.isExist(name))
        {
            name = name + "_" + Math.abs(name.hashCode());
        }
        MBeanManager.registerMBean(name, this);
        // An Element given through setConfigData wins over configFile. A warning is logged and the
        // file is never read.
        if (configData != null)
        {
            log.warn(AppframeLocaleFactory
                        .getResource(
                            "com.ai.appframe2.queue.QueueModuleInitial.init_warn"));
            initial(configData);
            return;
        }
        // With neither source set, the error is logged, no queues are created and the MBean stays
        // registered.
        if (this.configFile == null)
        {
        	log.error(AppframeLocaleFactory
                    .getResource(
                        "com.ai.appframe2.queue.QueueModuleInitial.queue_notset_error"));
            return;
        }

        try
        {
            // Any parse or I/O failure is rethrown unchecked with the message prefixed, so module
            // initialisation stops instead of continuing without queues.
            InputStream in = AIRootConfig.getConfigInfo(this.configFile);
            Element root = XmlUtil.parseXml(in);
            initial(root);
        }
        catch (Exception ex)
        {
            throw new RuntimeException("ERROR:QUEUE-ParseConfigXml :"
                + ex.getMessage(), ex);
        }
    }

    /**
     * 初始化数据
     *
     * @param aConfigData Element
     */
    public void initial(Element aConfigData)
    {
        // The datasource element is optional. When it is absent, the value from setDatasource, or
        // null, goes to every Queue.
        Element e = aConfigData.element("datasource");
        if (e != null)
            this.datasource = e.getTextTrim();
        List l = aConfigData.elements("queue");

        // The list is replaced rather than appended to. Queues from an earlier call drop out of
        // this instance's scheduling and saving, but their map entries stay. A queue whose bean
        // name is already a key overwrites that entry.
        this.queueMBeans = new ArrayList();
        for (int i = 0; i < l.size(); i++)
        {
            Queue queue=new Queue(this.datasource, 
                    S_ALL_QUEUES.size(), (Element) l.get(i));
            this.queueMBeans.add(queue);
            S_ALL_QUEUES.put(queue.getBeanName(),queue);
        }

        // Schedules start only after every queue has been built and put in the map.
        loadQueueSchedule();
        log.info(this);
    }

    /**
     * 新建消息队列
     * @param  taskTypeName   任务类型
     * @param  aCenterId       Multi-Center ID
     * @return 新建后的消息队列名称
     */
    public String createNewQueue(String taskTypeName, String aCenterId)
    {
        // Lazy creation lets the JMX operation add queues even when no configuration was loaded.
        if (this.queueMBeans == null)
        {
            this.queueMBeans = new ArrayList();
        }
        // A null or blank task type returns an error string instead of throwing, because the
        // string is the JMX operation's result.
        if (taskTypeName == null
            || taskTypeName.trim().length() == 0)
        {
            String msg =
                AppframeLocaleFactory
                    .getResource(
                        "com.ai.appframe2.queue.QueueModuleInitial.no_tasktype");
            return ("ERROR:QUEUE-NullTaskTypeName " + msg);
        }
        
        // The new queue uses the current datasource and the map size as its index.
        // loadQueueSchedule is not called here.
        Queue queue = new Queue(this.datasource, taskTypeName,
                aCenterId, S_ALL_QUEUES.size());
        this.queueMBeans.add(queue);
        S_ALL_QUEUES.put(queue.getBeanName(),queue);
        return AppframeLocaleFactory
        .getResource(
            "com.ai.appframe2.queue.QueueModuleInitial.new_queue",new String[]
                                             {queue.getBeanName()});
    }

    /**
     * 把当前参数更新至配置文件
     * @return <li>成功:更新的文件路径
     *            <li>失败:ERROR:
     */
    public String save2ConfigFile()
    {
        // Configuration given as an Element has no file behind it, so saving is refused.
        if (this.configData != null)
            return (
                "ERROR:QUEUE-CannotSaveConfigInfo:configData cannot persisted ");
        if (this.configFile == null)
            return ("ERROR:QUEUE-CannotSaveConfigInfo: not set configFile");

        URL configFileURL = null;
        String tmpFileName;
        FileWriter writer=null;
        try
        {
            // The name is first resolved on the class path. If that finds nothing, configFile is
            // opened as a plain path, relative to the working directory when not absolute.
            configFileURL = Util.getResource(QueueModuleInitial.class, configFile);
       
            if (configFileURL==null)
            {
                writer =
                    new FileWriter(configFile);
                tmpFileName=configFile;
            }
            else
            {
                writer =
                    new FileWriter(configFileURL.getFile());
                tmpFileName=configFileURL.getFile();
            }
            // FileWriter without append truncates the file, so the whole tree from createElement
            // replaces the previous content.
            XmlUtil.writerXml(writer , createElement());
            writer.close();
        }
        catch (Exception ex)
        {
            String msg =
                AppframeLocaleFactory
                    .getResource(
                        "com.ai.appframe2.queue.QueueModuleInitial.save_error");
            // the resource lookup may have failed, so fall back to the configured name
            String failedFile = (configFileURL == null) ? configFile : configFileURL.getFile();
            log.error(
                AppframeLocaleFactory
                    .getResource(
                        "com.ai.appframe2.queue.QueueModuleInitial.queue_save_error",new String[]
                                                         {msg + failedFile}),
                ex);

            // The error string joins the localized message with the path that could not be
            // written.
            return (
                "ERROR:QUEUE-Save2ConfigFile " + msg + failedFile);
        }
        finally
        {
            // Closes the writer on every path, including when the write throws.
            if (writer!=null)
                try { writer.close(); } catch (Exception ex) {}
        }
        // The success message carries the path actually written.
        return AppframeLocaleFactory
            .getResource(
                "com.ai.appframe2.queue.QueueModuleInitial.save_ok",new Object[]
                                                                               {tmpFileName});
    }

    /**
     * 启动消息队列
     */
    protected void loadQueueSchedule()
    {
        // Starting schedules on a separate thread lets initial() return without waiting for any
        // startSchedule call. The thread reads queueMBeans when it runs, not when it is created.
        new Thread(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < queueMBeans.size(); i++)
                {
                    Queue p = (Queue) queueMBeans.get(i);
                    // Queues whose isStart is false are logged by task type and skipped, and the
                    // loop continues with the next queue.
                    if (!p.isStart())
                    {
                        log.info(
                            AppframeLocaleFactory
                                .getResource(
                                     "com.ai.appframe2.queue.QueueModuleInitial.queue_not_start",new String[]
                                                                        {p
                                        .getTaskTypeName()}));
                        continue;
                    }
                    p.startSchedule();
                }
            }

        }).start();

    }

    /**
     * 生成xml格式字符串
     * @return xml格式字符串
     */
    public Element createElement()
    {
        // The root configdata element always gets a datasource child, left empty when datasource
        // is null. Each queue's own element follows in list order.
        Element e =
            XmlUtil.createElement("configdata", "");
        Element tmpe = XmlUtil.createElement("datasource", "");
        if (datasource != null)
            tmpe.setText(this.datasource);
        e.add(tmpe);
        if (queueMBeans != null)
        {
            for (int i = 0; i < this.queueMBeans.size(); i++)
            {
                e.add(((Queue) queueMBeans.get(i)).createElement());
            }
            return e;
        }

        return e;
    }

    /**
     * 格式化消息队列信息
     * @return 格式化后的消息队列信息
     */
    public String toString()
    {
        // initial(Element) logs this formatted XML after loading.
        return XmlUtil.formatElement(createElement());
    }

    public String getDatasource()
    {
        // Returns the description QueueUtil derives from the stored name, not the raw value passed
        // to setDatasource.
        return QueueUtil.getDataSourceInfo(this.datasource);
    }

    public List getQueueMBeans()
    {
        return queueMBeans;
    }

    public String getConfigFile()
    {
        return this.configFile;
    }

    public URL getConfigFileURL()
    {
        // Resolved again on each call, with the same lookup save2ConfigFile uses first.
        return Util.getResource(QueueModuleInitial.class, configFile); 
    }

    public void setDatasource(String datasource)
    {
        this.datasource = datasource;
    }

    public void setQueueMBeans(List queueMBeans)
    {
        this.queueMBeans = queueMBeans;
    }

    public void setConfigFile(String configFile)
    {
        this.configFile = configFile;
    }

    public void setConfigData(Element aConfigData)
    {
        this.configData = aConfigData;
    }

    // JMX MBeans ----------------------------------------------------------

    protected void buildDynamicMBeanInfo()
    {
        // dynamical MBeanAttributeInfo array
        MBeanAttributeInfo[] dAttributes = new MBeanAttributeInfo[]
        {
            new MBeanAttributeInfo("datasource", "java.lang.String",
                                   "DataSource", true, true,
                                   // isIs
                                   false),
        };

        // dynamical MBeanOperationInfo array
        MBeanOperationInfo[] dOperations = new MBeanOperationInfo[]
        {
            new MBeanOperationInfo("createNewQueue",
                                   "create new queue",
                                   new MBeanParameterInfo[]
            {
                new MBeanParameterInfo("taskTypeName", "java.lang.String",
                                       "task type"),
                new MBeanParameterInfo("aCenterId", "java.lang.String",
                                       "center id")
            }, "String", // returnType
                MBeanOperationInfo.ACTION),
               
        };
        // Describes one read-write attribute, datasource, and one action operation,
        // createNewQueue, with two String parameters. Constructors and notifications are left
        // null.
        dMBeanInfo = new MBeanInfo(getClass().getName(), "queue define",
                                   dAttributes, null, // dynamical Constructors
                                   dOperations,
                                   null); // dynamical Notifications
    }

}
