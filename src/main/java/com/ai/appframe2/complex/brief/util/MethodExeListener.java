/*
 * Builds lookup maps between service implementation class names, interface names and service IDs
 * from the service definitions, and loads optional control, filter and daemon classes named in
 * configuration. It also builds an executor from the METHOD_EXE_TIMEOUT_POOL setting, all while
 * the class loads. The lookup methods read those maps and fall back to the impl/interfaces.I
 * naming convention. The data gate methods turn a data container's state into a code (1 new, 2
 * deleted, 3 modified) and pass it to the configured filter. The capacity helpers share one
 * counter and compare it with a capacity fetched once from the control instance.
 */
package com.ai.appframe2.complex.brief.util;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.complex.brief.ceiling.interfaces.ISrvControl;
import com.ai.appframe2.complex.brief.filter.interfaces.ISrvFiler;
import com.ai.appframe2.complex.util.MiscHelper;
import com.ai.appframe2.complex.util.RuntimeServerUtil;
import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;
import com.ai.appframe2.complex.xml.cfg.services.Service;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MethodExeListener {
  private static transient Log log = LogFactory.getLog(MethodExeListener.class);

  // 按METHOD_EXE_TIMEOUT_POOL配置创建的线程池
  private static ExecutorService EXEPOOL = null;
  
  /**
   * Only the class name is kept; getControlInstance creates a new instance from it on every call.
   */
  private static String _CONTROL_INSTANCE_CLASS = null;
  /**
   * Created once at class load; while it is null, innerDataGate and innerDataGatePloy return true
   * for every container.
   */
  private static ISrvFiler _FILTER_FACTORY=null;
  
  private static boolean IS_ENABLE_SERVER_CONCURRENT=false;
  private static AtomicInteger CONCURRENT_LIMIT_ATO=new AtomicInteger(0);
  private static String OVERLOAD_MESSAGE="服务端调用并发超过负荷";
  //存储service服务配置信息部分：
  //实现类到服务ID，接口到ID，ID到接口的映射关系
  private static Map _SERVICE_IMPL_INTERFACE=Collections.synchronizedMap(new HashMap());
  /**
   * Filled only in the static block; getIdFromInterface and getInterfaceFromId read these two maps
   * afterwards.
   */
  private static Map _SERVICE_INTERFACE_ID=new HashMap();
  private static Map _SERVICE_ID_INTERFACE=new HashMap();
  
  /**
   * Incremented by acquireClientConcurrentLimit and decremented by releaseClientConcurrentLimit,
   * so every acquire needs a matching release or the count keeps rising.
   */
  private final static AtomicInteger SERVER_CONCURRENT_LIMIT=new AtomicInteger(0);
  /**
   * Zero means not fetched yet; getSERVER_TOTAL_CAPACITY queries again on each call while the
   * control instance returns 0.
   */
  private static int SERVER_TOTAL_CAPACITY=0;
  //方法缓存
  private static final Map METHOD_CACHE=new ConcurrentHashMap();
  
  public static IDaemonThreadLocal _DAEMON_CLASS=null;
  
  static {
    try{
     // Any exception here or in the next block is rethrown, so the class fails to load and no
     // method of it can be used.
     Service[] services= XMLHelper.getInstance().getServices();
     for(int i=0;i<services.length;i++){
      Service service = services[i];
      Property[] properties =service.getPropertys();
      String interfaceClass = MiscHelper.getInterfaceClassByPropertyAndServiceId(service.getId(),
          properties);
      String implClass = MiscHelper.getImplClassByPropertyAndServiceId(service.getId(),
          properties);
      
      // When two services name the same impl or interface class, the later one overwrites the
      // earlier mapping.
      _SERVICE_IMPL_INTERFACE.put(implClass, service.getId());
      _SERVICE_INTERFACE_ID.put(interfaceClass, service.getId());
      _SERVICE_ID_INTERFACE.put(service.getId(), interfaceClass);
     }
    }catch (Exception ex){
      log.error("获取服务control类异常",ex);
      throw new RuntimeException("获取服务control类异常",ex);
    }
    try{
        String srv_factory=AIConfigManager.getConfigItem("SRV_CONTROL_FACTORY");
        if (StringUtils.isNotBlank(srv_factory)){
          _CONTROL_INSTANCE_CLASS=srv_factory;
        }
        String authority_factory=AIConfigManager.getConfigItem("SRV_AUTHORITY_FACTORY");
        if (StringUtils.isNotBlank(authority_factory)){
          // The named class needs an accessible no-arg constructor and must implement ISrvFiler,
          // or class loading fails.
          _FILTER_FACTORY=(ISrvFiler) Class.forName(authority_factory).newInstance();
        }
        //获取扩展自定义类
        String _DAEMON_CUST_OBJECT_CLASS=AIConfigManager.getConfigItem("_DAEMON_CUST_OBJECT_CLASS");
        if (StringUtils.isNotBlank(_DAEMON_CUST_OBJECT_CLASS)){
          _DAEMON_CLASS=(IDaemonThreadLocal) Class.forName(_DAEMON_CUST_OBJECT_CLASS).newInstance();
        }
        
      }catch (Exception ex){
        log.error("获取服务control或authority类异常",ex);
        
        throw new RuntimeException("获取服务control或authority类异常",ex);
      }
    boolean isPoolOk = true;
    // 在这里新建一个线程池，配置格式为 key=value;key=value
    try {
      // Expected form is key=value pairs separated by ';', for example
      // "type=pool;min=2;max=10;bufferSize=100;keepAliveSecond=60" or "type=fixed;size=8".
      String strPool = AIConfigManager.getConfigItem("METHOD_EXE_TIMEOUT_POOL");
      if (!StringUtils.isBlank(strPool)) {
        Map map = new HashMap();

        String[] entries = strPool.split(";");
        if (entries != null && entries.length > 0) {
          for (int i = 0; i < entries.length; i++) {
            // An entry is dropped unless it splits into exactly two non-blank parts; "size="
            // splits to one part and is ignored.
            String[] keyValue = entries[i].split("=");
            if (keyValue != null && keyValue.length == 2) {
              if (!StringUtils.isBlank(keyValue[0]) && !StringUtils.isBlank(keyValue[1])) {
                map.put(keyValue[0], keyValue[1]);
              }
            }
          }
        }

        
        
        // A missing type key gives null here, and the NullPointerException is swallowed by the
        // Throwable handler below, leaving EXEPOOL null.
        String type = (String) map.get("type");
        if (type.equalsIgnoreCase("fixed")) {
          // 固定线程池
          EXEPOOL = Executors.newFixedThreadPool(Integer.parseInt((String) map.get("size")),
              new TimeoutExecThreadFactory());
          log.error("线程池的配置为：" + map.toString());
        } else if (type.equalsIgnoreCase("pool")){
          // 线程池
          int min = Integer.parseInt((String) map.get("min"));
          int max = Integer.parseInt((String) map.get("max"));
          int bufferSize = Integer.parseInt((String) map.get("bufferSize"));
          int keepAliveSecond = Integer.parseInt((String) map.get("keepAliveSecond"));

          // Threads beyond min are only started once the bounded queue of bufferSize tasks is
          // full.
          EXEPOOL = new ThreadPoolExecutor(min, max, keepAliveSecond, TimeUnit.SECONDS,
              new LinkedBlockingQueue(bufferSize), new TimeoutExecThreadFactory());
          log.error("线程池的配置为：" + map.toString());
        }else{
          throw new RuntimeException("线程池类型不合法！");
        }
      } else {
        isPoolOk = false;
        log.error("未能创建线程池！");
      }
    } catch (Throwable ex) {
      // Unlike the earlier blocks, a bad pool setting such as a non-numeric size does not stop the
      // class from loading; EXEPOOL just stays null.
      isPoolOk = false;
      ex.printStackTrace();
    }
  }
  
  
  /**
   * 不支持，始终抛出异常
   * @param object
   * @param method
   * @param objectArray
   * @return 不返回
   * @throws Exception
   */
  public static Object methodExecute(Object object, Method method, Object[] objectArray)
      throws Exception {
    throw new Exception("function not support");
  }
  
  
  public static ISrvControl getControlInstance(){
    ISrvControl rtn=null;
    // Returns null when SRV_CONTROL_FACTORY is not configured.
    if ( StringUtils.isNotBlank(_CONTROL_INSTANCE_CLASS)){
    try{
      rtn=(ISrvControl)Class.forName(_CONTROL_INSTANCE_CLASS).newInstance();
    }catch(Exception ex){
      throw new RuntimeException("类型转换出错",ex);
    }
    }
    return rtn;
  }
  
  public static ISrvFiler getFilterInstance(){
    return _FILTER_FACTORY;
  }
  
  
  /**
   * Increments first and returns the shared counter, so the caller can judge it and later release
   * that same counter.
   */
  private static AtomicInteger acquireClientConcurrentLimit() throws Exception{
      SERVER_CONCURRENT_LIMIT.incrementAndGet();
    return SERVER_CONCURRENT_LIMIT;
  }
  
  private static void judgeClientConcurrentLimit(AtomicInteger ai)throws Exception{
    int currentCapacity=ai.get();
        // The check is strictly greater: with capacity 100, the 100th concurrent call passes and
        // the 101st throws, while the counter stays incremented until released.
        if (currentCapacity>getSERVER_TOTAL_CAPACITY()){
          String serverName=RuntimeServerUtil.getServerName();
          String capacity=String.valueOf(SERVER_TOTAL_CAPACITY);
          String msg=OVERLOAD_MESSAGE;
          msg=StringUtils.replace(msg, "{server_name}",serverName );
          msg=StringUtils.replace(msg, "{capacity}",capacity);
          throw new Exception(msg);        	
        }
  }
  private static int getSERVER_TOTAL_CAPACITY(){
    if (SERVER_TOTAL_CAPACITY!=0)
      return SERVER_TOTAL_CAPACITY;
    String serverName=RuntimeServerUtil.getServerName();
    // With no SRV_CONTROL_FACTORY configured, getControlInstance returns null and this line throws
    // a NullPointerException.
    SERVER_TOTAL_CAPACITY=getControlInstance().getServerLimitCapicity(serverName);
    return SERVER_TOTAL_CAPACITY;
  }
  
  private static void releaseClientConcurrentLimit(AtomicInteger ai){
    // A null counter is tolerated so release can run even when acquire did not complete.
    if (ai!=null){
        ai.decrementAndGet();
    }
  }
  
  public static String getInterfaceFromImpl(Class sv_class){
    // Configured impl classes are answered from the map; others are derived once and cached in the
    // same synchronized map.
    if (_SERVICE_IMPL_INTERFACE.containsKey(sv_class.getName())){
      return (String)_SERVICE_IMPL_INTERFACE.get(sv_class.getName());
    }else{
      StringBuffer sb=new StringBuffer();
      // Derives the interface by convention: package com.x.impl and class UserSVImpl give
      // "com.x.interfaces.I" + "UserSV" = "com.x.interfaces.IUserSV"; every "impl" in the package
      // name is replaced.
      sb.append(StringUtils.replace(sv_class.getPackage().getName(),"impl","interfaces.I"));
      sb.append(StringUtils.replace(sv_class.getSimpleName(), "Impl", ""));
      _SERVICE_IMPL_INTERFACE.put(sv_class.getName(),sb.toString());
      return (String)_SERVICE_IMPL_INTERFACE.get(sv_class.getName());
    }
  }
  public static String getIdFromInterface(String inter_name){
    if (_SERVICE_INTERFACE_ID.containsKey(inter_name)){
      return (String)_SERVICE_INTERFACE_ID.get(inter_name);
    }else if (inter_name.indexOf("interfaces.I")>-1){
      return inter_name;
    }else{
      throw new RuntimeException("无法找到接口"+inter_name+"对应的ID");
    }
  }
  public static String getInterfaceFromId(String id){
    if (_SERVICE_ID_INTERFACE.containsKey(id)){
      return (String)_SERVICE_ID_INTERFACE.get(id);
    }else if (id.indexOf("interfaces.I")>-1){
      return id;
    }else{
      throw new RuntimeException("无法找到ID:"+id+"对应的接口");
    }
  }
  
  private static Method wrapMethod(Object object,Method interMethod)throws Exception{
    Class[] parameterType = interMethod.getParameterTypes();
    StringBuffer key = new StringBuffer();
    key.append(object.getClass().getName()).append("^").append(interMethod.getName());
    for (int i = 0; i < parameterType.length; i++) {
      key.append("^").append(parameterType[i].getSimpleName());
    }
    String cacheKey = key.toString();
    // Lock-free read first; the synchronized block with a second containsKey check makes sure only
    // one thread resolves and stores a given key.
    Method rtn = (Method) METHOD_CACHE.get(cacheKey);
    if (rtn == null) {
      synchronized (METHOD_CACHE) {
        if (!METHOD_CACHE.containsKey(cacheKey)) {
          // getMethod finds only public methods, inherited ones included, and throws
          // NoSuchMethodException when there is no match, which propagates to the caller.
          Method method = object.getClass().getMethod(interMethod.getName(), parameterType);
          
          if (method == null) {
              String[] classesName = new String[parameterType.length];
  
              for (int i = 0; i < classesName.length; i++) {
                  classesName[i] = parameterType[i].getName();
              }
              log.error("方法没找到："+object.getClass().getName()+":"
              +interMethod.getName());
          }
          METHOD_CACHE.put(cacheKey, method);
          if (log.isDebugEnabled())
              log.debug("key=" + key + " not found in METHOD_CACHE");
        }
        // Read back from the cache, so concurrent callers for one key share the same Method
        // object.
        rtn = (Method) METHOD_CACHE.get(cacheKey);
          
      }
    }
    return rtn;
  }
  
  /**
   * 根据传入对象的类名判断是否是服务对象
   * @param obj
   * @return
   */
  public static boolean ifSrvObject(Object obj){
    boolean rtn=false;
    String cla_name=obj.getClass().getName();
    try{
    // Matches any class whose name contains "SVImpl", or any name in the impl map, which includes
    // names cached by getInterfaceFromImpl.
    if (StringUtils.isNotBlank(cla_name)&&StringUtils.contains(cla_name, "SVImpl")){
      rtn=true;
    }else if (_SERVICE_IMPL_INTERFACE.containsKey(cla_name)){
      rtn=true;
    }
    }catch (Exception ex){
      log.error("获取对象"+cla_name+"的类型失败");
    }catch (Throwable e){
    }
    
    return rtn;
  }

	/**
	 * 检验目标数据对象的内容的合法性
	 * @param dc
	 * @return 是否允许作插入、删除或修改操作
	 */
	public static boolean innerDataGate(DataContainerInterface dc){
		// With no filter configured, every insert, delete or update is allowed.
		if(_FILTER_FACTORY == null)
			return true;
		Boolean rtn = true;
		// States are tested in order, so a new record that also reports modified is sent as 1; a
		// container that is none of the three returns true.
		if(dc.isNew())
			rtn = _FILTER_FACTORY.innerDataGate(1, dc);
		else if(dc.isDeleted())
			rtn = _FILTER_FACTORY.innerDataGate(2, dc);
		else if(dc.isModified())
			rtn = _FILTER_FACTORY.innerDataGate(3, dc);
		return rtn;
	}

	/**
	 * 检验目标数据对象的内容，用于增加指定策略
	 * @param dc
	 * @return 是否允许作插入、删除或修改操作
	 */
	public static boolean innerDataGatePloy(DataContainerInterface dc){
		// Uses the same state codes as innerDataGate but asks the filter's
		// innerDataSecurityControl policy instead.
		if(_FILTER_FACTORY == null)
			return true;
		Boolean rtn = true;
		if(dc.isNew())
			rtn = _FILTER_FACTORY.innerDataSecurityControl(1, dc);
		else if(dc.isDeleted())
			rtn = _FILTER_FACTORY.innerDataSecurityControl(2, dc);
		else if(dc.isModified())
			rtn = _FILTER_FACTORY.innerDataSecurityControl(3, dc);
		return rtn;
	}
  /**
   * Loads a class by name, instantiates it, and prints what ifSrvObject returns for the resulting
   * Class object.
   */
  public static void main(String[] arg) throws Exception {

        Class c=Class.forName("com.ai.secframe.hn.service.pubapi.impl.SysLoginImpl").newInstance().getClass();
        Boolean isSrvObject=ifSrvObject(c);
        System.out.println(isSrvObject);
  }


}
