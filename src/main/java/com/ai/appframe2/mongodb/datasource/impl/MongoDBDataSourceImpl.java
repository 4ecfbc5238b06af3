/*
 * Builds one MongoClient and one DB handle for every configured pool when constructed, and keeps
 * them in static maps keyed by pool name. getConnectionFromDataSource later wraps the DB stored
 * for a name in a MongoDBConnection. The constructor requires exactly one pool marked primary and
 * records its name. A static block reads system properties that choose which data source names log
 * the caller's stack on each connection request, and until when. The reload, URL map and
 * DataSource methods are not supported and only throw.
 */
package com.ai.appframe2.mongodb.datasource.impl;

import com.ai.appframe2.complex.datasource.interfaces.IDataSource;
import com.ai.appframe2.complex.xml.XMLHelper;
import com.ai.appframe2.complex.xml.cfg.defaults.Pool;
import com.ai.appframe2.complex.xml.cfg.defaults.Property;
import com.ai.appframe2.mongodb.connection.MongoDBConnection;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.ReadPreference;
import com.mongodb.ServerAddress;
import com.mongodb.WriteConcern;

import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MongoDB connection datasource提供类
 *
 */
public class MongoDBDataSourceImpl implements IDataSource {
    private static transient Log LOG = LogFactory.getLog(MongoDBDataSourceImpl.class);
    /**
     * Stays null unless the dsList property yields at least one entry; both keys and values are
     * the trimmed data source names.
     */
    private static Map PRINT_STACK_DS_MAP = null;
    /**
     * Overwritten by the static block, so the end time counts from class loading.
     */
    private static long PRINT_ENDTIME = System.currentTimeMillis();
    private String primaryDataSource = null;
    /**
     * Static, so every instance shares these maps, and a later instance replaces entries that have
     * the same pool names. initDBClientFromPool writes them and getConnectionFromDataSource reads
     * them.
     */
    private static final HashMap<String, MongoClient> MONGO_CLIENT_MAP = new HashMap<String, MongoClient>();
    private static final HashMap<String, DB> DB_MAP = new HashMap<String, DB>();


    static {
		  /** -Dappframe.printStack.dsList=MEM,MEM2 指定需要打印调用栈的数据源 */
		 String[] printStackDs = null;
		  String dsList = System.getProperty("appframe.printStack.dsList");
		  if (!StringUtils.isBlank(dsList)) {
			  // Commons-lang split treats adjacent commas as one, so "MEM,,MEM2" yields two names;
			  // surrounding spaces are trimmed at insertion.
			  printStackDs = StringUtils.split(dsList.trim(), ",");
		  }
		  
		  /** -Dappframe.printStack.durationSeconds=300  打印持续多长时间，默认为300秒  */
		  String durationSeconds = System.getProperty("appframe.printStack.durationSeconds");
		  long tmpDurationSeconds = 300;
		  // isNumeric accepts digits only, so "-5" or "1.5" keep the default of 300 seconds.
		  if (!StringUtils.isBlank(durationSeconds) && StringUtils.isNumeric(durationSeconds))
		  {
			  tmpDurationSeconds = Long.parseLong(durationSeconds);
		  }
		  // For example, 300 seconds gives an end time 300000 ms after class loading.
		  PRINT_ENDTIME = System.currentTimeMillis() + tmpDurationSeconds * 1000;
		  
		  if (printStackDs != null && printStackDs.length>0)
		  {
			  PRINT_STACK_DS_MAP = new HashMap();
			  for (int i = 0; i <printStackDs.length; i++) {
				  if (!StringUtils.isBlank(printStackDs[i]))
				  {
					  PRINT_STACK_DS_MAP.put(printStackDs[i].trim(), printStackDs[i].trim());
				  }
			  }
			  LOG.error(new StringBuilder().append("use appframe.printStack.dsList=").append(StringUtils.join(printStackDs,",")).append(",endTime=").append(new Date(PRINT_ENDTIME)).toString());
		  }
	}

	/**
     * 初始化MongoDB datasource
     *
     * @throws Exception
     */
    public MongoDBDataSourceImpl() throws Exception {
        Pool[] pool = XMLHelper.getInstance().getDefaults().getDatasource().getPools();
        Pool primary = null;
        for (int i = 0; i < pool.length; i++) {
            // Matches "true" case-insensitively; any other value or a blank value means not
            // primary.
            if (!StringUtils.isBlank(pool[i].getPrimary()) && pool[i].getPrimary().equalsIgnoreCase("true")) {
                // A second primary pool aborts construction.
                if (primary != null) {
                    String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.complex.datasource.impl.multiple_dspool");
                    throw new Exception(msg);
                }
                primary = pool[i];
            }
        }
        // Having no primary also aborts, with the same message key as having two.
        if (primary == null) {
            String msg = AppframeLocaleFactory.getResource("com.ai.appframe2.complex.datasource.impl.multiple_dspool");
            throw new Exception(msg);
        }
        this.primaryDataSource = primary.getName();
        // The primary is chosen first, then a client is built for every pool, the primary
        // included.
        for (Pool p : pool) {
            initDBClientFromPool(p);
        }
    }

    /**
     * Options are a 10 s connect timeout, socket timeout 0, reads preferring secondaries and a
     * default WriteConcern. Property names are matched case-insensitively, and unknown names are
     * logged rather than rejected. If dbname is absent, dbName stays ""; if clusterList is absent,
     * addressList stays null.
     */
    private void initDBClientFromPool(Pool pool) throws UnknownHostException {
        Property[] ps = pool.getProperties();
        MongoClientOptions.Builder builder = new MongoClientOptions.Builder();
        builder.connectTimeout(10000);
        builder.readPreference(ReadPreference.secondaryPreferred());
        builder.socketTimeout(0);
        WriteConcern writeConcern = new WriteConcern();
        builder.writeConcern(writeConcern);
        List<ServerAddress> addressList = null;
        String dbName = "";
        for (Property p : ps) {
            String propName = p.getName();
            if (StringUtils.equalsIgnoreCase(MongoConnectConstants.CLUSTER_LIST, propName)) {
                addressList = getClusterList(StringUtils.trim(p.getValue()));
            } else if (StringUtils.equalsIgnoreCase(MongoConnectConstants.DB_NAME, propName)) {
                dbName = StringUtils.trim(p.getValue());
            } else if (StringUtils.equalsIgnoreCase(MongoConnectConstants.CONN_PER_DB, propName)) {
                //每个DB可使用的连接连接数
                builder.connectionsPerHost(Integer.parseInt(StringUtils.trim(p.getValue())));
            } else {
                LOG.error(new StringBuilder().append("unknown property[name=").append(p.getName()).append("]").toString());
            }
        }
        MongoClientOptions options = builder.build();
        MongoClient client = new MongoClient(addressList, options);
        // put replaces any client already stored under this pool name.
        MONGO_CLIENT_MAP.put(pool.getName(), client);
        DB db = client.getDB(dbName);
        DB_MAP.put(pool.getName(), db);
    }

    /**
     * 将"ip:port,ip:port"形式的服务器列表解析为ServerAddress列表
     *
     * @param clusterString
     * @return
     * @throws UnknownHostException
     */
    private List<ServerAddress> getClusterList(String clusterString) throws UnknownHostException {
        // For example, "hostA:27017,hostB:27018" gives two ServerAddress entries. An entry without
        // ":" fails at parts[1] with ArrayIndexOutOfBoundsException, and a port with spaces fails
        // in parseInt.
        String servers[] = StringUtils.split(clusterString, ",");
        List<ServerAddress> addressList = new ArrayList<ServerAddress>();
        String ip = null;
        int port = 0;
        for (String server : servers) {
            String[] parts = server.split(":");
            ip = parts[0];
            port = Integer.parseInt(parts[1]);
            addressList.add(new ServerAddress(ip, port));
        }
        return addressList;
    }

    /**
     * @see IDataSource#start
     */
    public void start() throws Exception {
        // Only logs; the clients were already created in the constructor.
        if (LOG.isInfoEnabled()) {
            LOG.info("MongoDb datasource start.");
        }
    }

    /**
     * @see IDataSource#stop
     */
    public void stop() throws Exception {
        // Only logs a localized message and leaves the stored clients as they are.
        if (LOG.isInfoEnabled()) {
            LOG.info(AppframeLocaleFactory.getResource("com.ai.appframe2.complex.datasource.impl.ds_start_warn"));
        }
    }

    /**
     * 获取指定的数据库连接
     *
     * @param ds
     * @return
     * @throws Exception
     */
    public Connection getConnectionFromDataSource(String ds) throws Exception {
    	/**排查异常时打印指定数据源的调用栈 */
    	if(PRINT_STACK_DS_MAP != null && PRINT_STACK_DS_MAP.containsKey(ds) && System.currentTimeMillis() <= PRINT_ENDTIME)
    	{
    		// The new Exception is never thrown; it only carries the current call stack into the
    		// log for the listed names until PRINT_ENDTIME.
    		LOG.error("DataSoutcePrintStack",new Exception(new StringBuilder().append("DataSoutcePrintStack=").append(ds).toString()));
    	}
        // A name with no configured pool throws instead of returning null.
        DB rtn = DB_MAP.get(ds);
        if (rtn == null) {
            throw new Exception(new StringBuilder().append("get datasource of ").append(ds).append(" error.").toString());
        }
        // Each call returns a new wrapper around the same shared DB handle.
        return new MongoDBConnection(rtn);
    }

    /**
     * 返回配置中标记为primary的数据源名称
     */
    public String getPrimaryDataSource() throws Exception {
        return primaryDataSource;
    }

    /**
     * <b>暂不支持</b>
     */
    public DataSource getDataSource(String ds) throws Exception {
        throw new Exception("getDataSource() method unsupported in MongoDB context");
    }

    /**
     * <b>暂不支持</b>
     */
    public HashMap getURLMap() throws Exception {
        throw new Exception("getURLMap() method unsupported in MongoDB context");
    }

    /**
     * <b>该方法暂不支持</b>
     */
    public void reload(Integer seconds) throws Exception {
        throw new Exception("reload() method is currently unsupported in MongoDB context");
    }

    /**
     * <b>该方法暂不支持</b>
     */
    public boolean fetchReloadResult() throws Exception {
        throw new Exception("fetchReloadResult() method is currently unsupported in MongoDB context");
    }

    /**
     * Names of pool properties, compared case-insensitively in initDBClientFromPool.
     */
    private interface MongoConnectConstants {
        public static final String CLUSTER_LIST = "clusterList";
        public static final String DB_NAME = "dbname";
        public static final String CONN_PER_DB = "connperdb";
    }
}
