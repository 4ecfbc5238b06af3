/*
 * Builds FlyingContext connection settings from Env configuration and keeps them in static maps,
 * so every instance shares one set of contexts. Envs in group normal are keyed by center, or by
 * _bd_ plus big district when big-district mode is on, and each such location is also fed to a
 * round-robin picker. Envs in group cross are keyed by center. FlyingBeanCache reads these
 * contexts to fetch proxies. reconnect rebuilds from the current envs, and connect swaps in the
 * envs of a named cluster; both empty all three caches first.
 */
package com.ai.appframe2.complex.service.impl.flying;

import com.ai.appframe2.complex.service.impl.FlyingClientServiceInvokeImpl;
import com.ai.appframe2.complex.service.impl.xml.Cluster;
import com.ai.appframe2.complex.xml.cfg.defaults.Env;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.asiainfo.appframe.ext.flyingserver.client.FlyingContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FlyingEnvCache
{
    private static transient Log log = LogFactory.getLog(FlyingEnvCache.class);

    /**
     * These maps are static, so a second instance's init adds to the same maps the first one
     * filled.
     */
    private final static HashMap NORMAL_CONTEXT_CACHE = new HashMap();

    private final static HashMap CROSS_CONTEXT_CACHE = new HashMap();

    private final static FlyingRoundRobin ROUND_ROBIN = new FlyingRoundRobin();

    private Env[] env = null;

    private Cluster[] cluster = null;

    /**
     * Keeps the cluster name given to the constructor, while currentAppCluster follows each
     * successful connect.
     */
    private String oldAppCluster = null;

    private String currentAppCluster = null;

    public FlyingEnvCache(Env[] env, Cluster[] cluster, String appCluster) throws Exception
    {
        this.env = env;
        this.cluster = cluster;
        this.currentAppCluster = appCluster;
        this.oldAppCluster = appCluster;
        init();
    }

    /**
     * With no clusters, connect returns at once and listGroups returns an empty map.
     */
    public FlyingEnvCache(Env[] env) throws Exception
    {
        this.env = env;
        init();
    }

    private void init() throws Exception
    {
        for (int i = 0; i < env.length; i++)
        {
            HashMap objHashMap = new HashMap();
            List list = new ArrayList();
            String username = null;
            String password = null;

            Property[] properties = env[i].getProperties();
            for (int j = 0; j < properties.length; j++)
            {

                // Property names match case-insensitively, and address holds a comma list:
                // h1:1,h2:2 becomes two addresses. Any property other than address, username or
                // password goes into the context's extra map.
                if (properties[j].getName().equalsIgnoreCase("address"))
                {
                    String[] tmp = StringUtils.split(properties[j].getValue(), ",");
                    for (int k = 0; k < tmp.length; k++)
                    {
                        list.add(tmp[k]);
                    }
                }
                else if (properties[j].getName().equalsIgnoreCase("username"))
                {
                    username = properties[j].getValue();
                }
                else if (properties[j].getName().equalsIgnoreCase("password"))
                {
                    password = properties[j].getValue();
                }
                else
                {
                    objHashMap.put(properties[j].getName(), properties[j].getValue());
                }
            }
            FlyingContext context = new FlyingContext((String[]) list.toArray(new String[0]), objHashMap, username, password);
            if (env[i].getGroup().equalsIgnoreCase("normal"))
            {
                if (FlyingClientServiceInvokeImpl.BIG_DISTRICT_MODE)
                {
                    // In big-district mode a normal env must name a big district, or init throws;
                    // the context is stored under _bd_ plus the trimmed district, the same prefix
                    // getContextOnBigDistrict adds.
                    if(StringUtils.isBlank(env[i].getBigdistrict())){
                        throw new Exception(AppframeLocaleFactory.getResource(
                                "com.ai.appframe2.complex.service.impl.client.EnvCache.init_exception2"));
                    }
                	
                	NORMAL_CONTEXT_CACHE.put("_bd_" + env[i].getBigdistrict().trim(), context);
                	ROUND_ROBIN.put(env[i].getBigdistrict());
                }
                else
                {
                    NORMAL_CONTEXT_CACHE.put(env[i].getCenter(), context);
                    ROUND_ROBIN.put(env[i].getCenter());
                }
                
            }
            else if (env[i].getGroup().equalsIgnoreCase("cross"))
            {
                CROSS_CONTEXT_CACHE.put(env[i].getCenter(), context);
            }
            else
            {
                // Envs earlier in the array are already cached when an unknown group aborts init.
                throw new Exception(AppframeLocaleFactory.getResource(
                        "com.ai.appframe2.complex.service.impl.client.EnvCache.init_unknown", new String[] { env[i].getGroup() }));
            }
        }
        if (log.isDebugEnabled())
        {
            log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.impl.client.EnvCache.init_compelet"));
        }
    }

    /**
     * Calls the static FlyingContext.clear once per cached context, normal then cross; it has to
     * run before the maps are emptied, since it walks their values.
     */
    private synchronized void clearContext()
    {
        Collection normalContexts = NORMAL_CONTEXT_CACHE.values();
        Iterator iter = normalContexts.iterator();
        while (iter.hasNext())
        {
            FlyingContext item = (FlyingContext) iter.next();
            FlyingContext.clear();
        }

        Collection crossContexts = CROSS_CONTEXT_CACHE.values();
        Iterator crossIter = crossContexts.iterator();
        while (crossIter.hasNext())
        {
            FlyingContext item = (FlyingContext) crossIter.next();
            FlyingContext.clear();
        }
    }

    public synchronized void reconnect() throws Exception
    {
        System.out.println("====================================");
        System.out.println("==========="
                + AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.env_cache.reconnect") + "==========");
        System.out.println("====================================");
        for (int i = 0; i < env.length; i++)
        {
            System.out.println(env[i].toString());
        }
        clearContext();
        NORMAL_CONTEXT_CACHE.clear();
        CROSS_CONTEXT_CACHE.clear();
        // All three caches are emptied so that init rebuilds them from env alone.
        ROUND_ROBIN.clear();
        init();
    }

    public synchronized void connect(String group) throws Exception
    {
        Env[] tmp = null;

        if (cluster == null || cluster.length == 0)
        {
            return;
        }

        // Cluster names match case-insensitively and the first match wins; when nothing matches,
        // the method returns and no state changes.
        for (int i = 0; i < cluster.length; i++)
        {
            if (cluster[i].getName().equalsIgnoreCase(group))
            {
                tmp = cluster[i].getEnvs();
                this.currentAppCluster = group;
                break;
            }
        }

        if (tmp == null)
        {
            return;
        }

        System.out.println("===============================================");
        System.out
                .println("=========="
                        + AppframeLocaleFactory.getResource("com.ai.appframe2.complex.service.env_cache.connect_group",
                                new String[] { group }) + "=========");
        System.out.println("===============================================");
        for (int i = 0; i < tmp.length; i++)
        {
            System.out.println(tmp[i].toString());
        }

        clearContext();
        NORMAL_CONTEXT_CACHE.clear();
        CROSS_CONTEXT_CACHE.clear();
        ROUND_ROBIN.clear();

        // env is replaced before init runs, so if init throws, env and currentAppCluster already
        // refer to the new group.
        env = tmp;
        init();
    }

    /**
     * Maps each cluster name to its envs' toString values, joined by newlines.
     */
    public Map listGroups() throws Exception
    {
        Map rtn = new HashMap();
        if (cluster == null || cluster.length == 0)
        {
            return rtn;
        }

        for (int i = 0; i < cluster.length; i++)
        {
            Env[] tmp = cluster[i].getEnvs();
            List list = new ArrayList();
            for (int j = 0; j < tmp.length; j++)
            {
                list.add(tmp[j].toString());
            }
            rtn.put(cluster[i].getName(), StringUtils.join(list.iterator(), "\n"));
        }
        return rtn;
    }

    public String getCurrentAppCluster()
    {
        return currentAppCluster;
    }

    public String getOldAppCluster()
    {
        return oldAppCluster;
    }

    /**
     * Returns null for a center with no normal env, or when big-district mode stored contexts by
     * district instead of center.
     */
    public FlyingContext getContext(String center)
    {
        return (FlyingContext) NORMAL_CONTEXT_CACHE.get(center);
    }
    
    
    public FlyingContext getContextOnBigDistrict(String bigdistrict)
    {
        return (FlyingContext) NORMAL_CONTEXT_CACHE.get("_bd_" + bigdistrict);
    }

    /**
     * Only a cross env whose center is the string 0 is returned here; other cross centers are
     * stored but never read by this class.
     */
    public FlyingContext getCrossCenterContext()
    {
        return (FlyingContext) CROSS_CONTEXT_CACHE.get("0");
    }
    
    /**
     * Both getters read the same picker, which holds centers or big districts depending on the
     * mode init ran in.
     */
    public String getRoundRobinCenter(){
    	return (String)ROUND_ROBIN.getByRoundRobin();
    }
    
    public String getRoundRobinBigDistrict(){
    	return (String)ROUND_ROBIN.getByRoundRobin();
    }
    
    /**
     * Drops a big district from the rotation without touching its context; resumeBigDistrict puts
     * it back.
     */
    public static void removeBigDistrict(String bigdistrict){
    	ROUND_ROBIN.remove(bigdistrict);
    }
    
    public static void resumeBigDistrict(String bigdistrict){
    	synchronized(FlyingEnvCache.ROUND_ROBIN){
    		ROUND_ROBIN.put(bigdistrict);
    	}
    	
    }
}
