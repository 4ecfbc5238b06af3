/*
 * Adds Cache-Control and Expires headers to requests whose path, taken after the context path,
 * matches a configured rule. init reads the HttpExpireConfig items once and sorts each key into
 * one of three groups: suffix rules for keys starting with "*.", exact-path rules for keys
 * starting with "/", and wildcard pattern rules for everything else. doFilter tries suffix rules,
 * then exact rules, then pattern rules, and uses the first match. Within a group the order is the
 * HashMap's key iteration order. Each rule value is A (expiry counted from now) or M (counted from
 * the served file's last-modified time) followed by a number of seconds.
 */
package com.ai.appframe2.web.filter.expire;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NewExpireResponseHeaderFilter implements Filter {
	private static transient Log log = LogFactory.getLog(NewExpireResponseHeaderFilter.class);

	/**
	 * Set from the first request that reaches the matching code and reused for all later ones.
	 * Being static, it is shared by every instance of this filter.
	 */
	private static String CONTEXT_PATH = null;
	
	/**
	 * Suffix rules; e.g. key "*.js" is stored as ".js". Stays null if init returns early or fails.
	 */
	private NewExpireSuffixConfig[] suffixConfig = null;
	/**
	 * Rules that match only when the path equals the key exactly, e.g. "/index.jsp".
	 */
	private NewExpireEqConfig[] eqConfig = null;
	/**
	 * Rules whose key is turned into a regex by tranformUrl2RegExp.
	 */
	private NewExpirePatternConfig[] patternConfig = null;

	/**
	 * Set only when init built at least one rule. While it is false, doFilter never reads the
	 * three arrays, so arrays left null are never touched.
	 */
	private boolean isPorcess = false;
	
	/**
	 * Expiry counted from the time of the request (value prefix A).
	 */
	private static final int EXPIRE_TYPE_ACCESS = 1;
	/**
	 * Expiry counted from the file's last-modified time (value prefix M).
	 */
	private static final int EXPIRE_TYPE_MODIFY = 2;
	
	/**
	 * When this key's value is OFF in any letter case, init returns before building any rule.
	 */
	private static final String ON_OFF_SWITCH = "EXPIRE_ON_OFF_SWITCH";
	private static final String SWITCH_ON = "ON";
	private static final String SWITCH_OFF = "OFF";
	
	/**
	 * 缓存Header过滤的过程
	 * 与过滤配置的匹配顺序如下：
	 * 1、后缀名+相等   从上到下
	 * 2、正则表达式   从上到下
	 * 
	 * 但要注意的是：一个文件对于匹配的任何配置而言，在HTTP响应的头信息中只会输出最先匹配的那条配置信息，且这个东西不能被后面的配置所覆盖
	 */	
	public void doFilter(ServletRequest req, ServletResponse res,FilterChain chain) throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		String requestURI = request.getRequestURI();
		// Stays -1 unless a matched rule has type A or M; headers are added only when it is
		// positive.
		long timeMillis = -1;
		if (isPorcess) {
			try {
				// 第一次调用时，设置contextPath
				if(CONTEXT_PATH == null)
					CONTEXT_PATH = request.getContextPath();
								
				// 得到调用abc.do的这个路径串
				String path = "";
				try {
					// Strips the context path prefix; e.g. URI "/app/js/a.js" with context "/app"
					// gives "/js/a.js". If this fails, the request is passed on without headers.
					path = StringUtils.substring(requestURI, CONTEXT_PATH.length());
				} catch (Exception e) {
					log.error(AppframeLocaleFactory.getResource(
							"com.ai.appframe2.web.filter.expire.ExpireResponseHeaderFilter.cache_call_error", 
							new String [] {requestURI, CONTEXT_PATH}), e);
					e.printStackTrace();
					// Runs the chain here and returns at once, so the chain is not run a second
					// time at the end of the method.
					chain.doFilter(req, res);
					return;
				}
					
				// Set when a suffix or exact rule matches so the later groups are skipped. The
				// pattern loop stops at its first match through break instead.
				boolean isOk = false;
				if(!isOk){
					for(int i=0;i<suffixConfig.length;i++){
						// The first suffix rule whose suffix ends the path wins; e.g. "/js/a.js"
						// matches ".js".
						if(path.endsWith(suffixConfig[i].suffix)){
							isOk = true;
							if(suffixConfig[i].expireType==EXPIRE_TYPE_ACCESS){
								Calendar cal = new GregorianCalendar();
								cal.setTimeInMillis(System.currentTimeMillis());
								// The configured count is added as seconds: with value A3600, a
								// request at 10:00:00 expires at 11:00:00.
								cal.add(Calendar.SECOND, suffixConfig[i].expireMillisTime);
								timeMillis = cal.getTimeInMillis();
							}else if(suffixConfig[i].expireType==EXPIRE_TYPE_MODIFY){
								Calendar cal = new GregorianCalendar();
								// For M rules the base time is the disk file's last-modified time.
								// If no file is found, the current time is used instead.
								File f = getRequestURLAbsoluteFile(request);
								if(f!=null)
									cal.setTimeInMillis(f.lastModified());
								else
									cal.setTimeInMillis(System.currentTimeMillis());
								cal.add(Calendar.SECOND, suffixConfig[i].expireMillisTime);
								timeMillis = cal.getTimeInMillis();
							}
							break;
						}
					}
				}
				if(!isOk){
					for(int i=0;i<eqConfig.length;i++){
						// Tried only when no suffix rule matched, and compared with the path after
						// the context path.
						if(path.equals(eqConfig[i].eq)){
							isOk = true;
							if(eqConfig[i].expireType==EXPIRE_TYPE_ACCESS){
								Calendar cal = new GregorianCalendar();
								cal.setTimeInMillis(System.currentTimeMillis());
								cal.add(Calendar.SECOND, eqConfig[i].expireMillisTime);
								timeMillis = cal.getTimeInMillis();
							}else if(eqConfig[i].expireType==EXPIRE_TYPE_MODIFY){
								Calendar cal = new GregorianCalendar();
								File f = getRequestURLAbsoluteFile(request);
								if(f!=null)
									cal.setTimeInMillis(f.lastModified());
								else
									cal.setTimeInMillis(System.currentTimeMillis());
								cal.add(Calendar.SECOND, eqConfig[i].expireMillisTime);
								timeMillis = cal.getTimeInMillis();
							}
							break;
						}
					}
				}
				if(!isOk){
					for(int i=0;i<patternConfig.length;i++){
						if(patternConfig[i].urlRegExp.matcher(path).matches()){
							if(patternConfig[i].expireType==EXPIRE_TYPE_ACCESS){
								Calendar cal = new GregorianCalendar();
								cal.setTimeInMillis(System.currentTimeMillis());
								cal.add(Calendar.SECOND, patternConfig[i].expireMillisTime);
								timeMillis = cal.getTimeInMillis();
							}else if(patternConfig[i].expireType==EXPIRE_TYPE_MODIFY){
								Calendar cal = new GregorianCalendar();
								File f = getRequestURLAbsoluteFile(request);
								if(f!=null)
									cal.setTimeInMillis(f.lastModified());
								else
									cal.setTimeInMillis(System.currentTimeMillis());
								cal.add(Calendar.SECOND, patternConfig[i].expireMillisTime);
								timeMillis = cal.getTimeInMillis();
							}
							break;
						}
					}
				}
			}catch (Exception exception) {
			}
		}
		
		HttpServletResponse response = (HttpServletResponse) res;
		// Headers are added before the chain runs, so they are set before any response body is
		// written. The Expires date is timeMillis.
		if (timeMillis>0){					
			response.addHeader("Cache-Control", "Private");
			response.addDateHeader("Expires", timeMillis);
			if (log.isDebugEnabled()) {
				log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.web.filter.expire.ExpireResponseHeaderFilter.head", 
						new String[] {requestURI, String.valueOf(timeMillis)}));
			}
		}		
		// Reached on every path except the early return in the context-path step.
		chain.doFilter(req, res);		
	}
	
	/**
	 * 从配置文件中读取配置文件，在应用启动时初始化
	 */
	public void init(FilterConfig filterConfig) {
		try {
			// 读取类别为“HttpExpireConfig”的配置项。
			// 配置值以A(按访问时间)或M(按文件修改时间)开头，后跟缓存时间(以秒为单位)。
			HashMap map = AIConfigManager.getConfigItemsByKind("HttpExpireConfig");
			
			//如果配置中发现“EXPIRE_ON_OFF_SWITCH”这个开关的值是“OFF”，则表示可以不用初始化了，也就是说当未启动任何配置时，这个Filter的日常开销就是一次HashMap的get方法的开销
			if(SWITCH_OFF.equalsIgnoreCase((String)map.get(ON_OFF_SWITCH))){
				// Returning here leaves isPorcess false and every array null, so doFilter only
				// passes requests through.
				return;
			}
			
			List suffixList = new ArrayList();
			List eqList = new ArrayList();
			List paraList = new ArrayList();
			Set configSet = map.keySet();
			Iterator iter = configSet.iterator();
			while (iter.hasNext()) {
				String paraName = (String) iter.next();
				// An empty value makes charAt(0) throw. The outer catch logs it, and isPorcess
				// stays false for the whole filter.
				String paraValue = ((String) map.get(paraName)).trim();
				if(ON_OFF_SWITCH.equalsIgnoreCase(paraName)){
					//已经判断过了。如果为OFF，则根本不会跑到这里
				}
				else if (paraName.startsWith("*.")) {
					NewExpireSuffixConfig config = new NewExpireSuffixConfig();
					// Turns "*.js" into ".js" so that matching is a plain endsWith.
					config.suffix = StringUtils.replace(paraName.trim(), "*.", ".");
					if(paraValue.charAt(0)=='A'){
						config.expireType = EXPIRE_TYPE_ACCESS;
						// E.g. "A3600" gives type A and 3600 seconds. A non-numeric remainder
						// throws NumberFormatException and ends init through the outer catch.
						config.expireMillisTime = Integer.parseInt(StringUtils.substring(paraValue, 1));
					}else if(paraValue.charAt(0)=='M'){
						config.expireType = EXPIRE_TYPE_MODIFY;
						config.expireMillisTime = Integer.parseInt(StringUtils.substring(paraValue, 1));
					}
					suffixList.add(config);
				} else if (paraName.startsWith("/")) {
					NewExpireEqConfig config = new NewExpireEqConfig();
					// The key is kept as given and compared with the path after the context path.
					config.eq = paraName.trim();
					if(paraValue.charAt(0)=='A'){
						config.expireType = EXPIRE_TYPE_ACCESS;
						config.expireMillisTime = Integer.parseInt(StringUtils.substring(paraValue, 1));
					}else if(paraValue.charAt(0)=='M'){
						config.expireType = EXPIRE_TYPE_MODIFY;
						config.expireMillisTime = Integer.parseInt(StringUtils.substring(paraValue, 1));
					}
					eqList.add(config);
				} else {
					NewExpirePatternConfig patternConf = new NewExpirePatternConfig();
					// Any key that starts with neither "*." nor "/" is treated as a wildcard
					// pattern.
					patternConf.urlRegExp = tranformUrl2RegExp(paraName);
					// 判断缓存的条件
					if(paraValue.charAt(0)=='A'){
						patternConf.expireType = EXPIRE_TYPE_ACCESS;
						patternConf.expireMillisTime = Integer.parseInt(StringUtils.substring(paraValue, 1));
					}else if(paraValue.charAt(0)=='M'){
						patternConf.expireType = EXPIRE_TYPE_MODIFY;
						patternConf.expireMillisTime = Integer.parseInt(StringUtils.substring(paraValue, 1));
					}
					paraList.add(patternConf);
				}
			}
			
			//转成数组
			suffixConfig = (NewExpireSuffixConfig[]) suffixList.toArray(new NewExpireSuffixConfig[0]);
			eqConfig = (NewExpireEqConfig[]) eqList.toArray(new NewExpireEqConfig[0]);
			patternConfig = (NewExpirePatternConfig[]) paraList.toArray(new NewExpirePatternConfig[0]);
			//如果有任何配置，就标记有效
			if(suffixConfig.length>0 || eqConfig.length>0 || patternConfig.length>0)
				isPorcess = true;
			
			if (log.isDebugEnabled()) {
				log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.web.filter.expire.ExpireResponseHeaderFilter.finish"));
			}
		} catch (Exception ex) {
			// After any failure isPorcess stays false, so no headers are added, even for rules
			// parsed before the failure.
			log.error(AppframeLocaleFactory.getResource("com.ai.appframe2.web.filter.expire.ExpireResponseHeaderFilter.init"), ex);
		}
	}

	/**
	 * 在调用该方法前，容器会将所有Filter中的doFilter方法执行完毕
	 */
	public void destroy() {
		// Only patternConfig is checked. init assigns all three arrays one after another, so when
		// this one is set the other two are as well.
		if (patternConfig == null)
			return;
		// Clears each entry and then the array itself.
		for (int i = 0; i < suffixConfig.length; i++) {
			suffixConfig[i] = null;
		}
		suffixConfig = null;
		for (int i = 0; i < eqConfig.length; i++) {
			eqConfig[i] = null;
		}
		eqConfig = null;
		for (int i = 0; i < patternConfig.length; i++) {
			patternConfig[i] = null;
		}
		patternConfig = null;
		if (log.isDebugEnabled()) {
			log.debug(AppframeLocaleFactory.getResource("com.ai.appframe2.web.filter.expire.ExpireResponseHeaderFilter.destory"));
		}
	}

	/**
	 * 将abc/*转换为正则表达式。 加上\b，表示只匹配以abc为参数到结束
	 */
	private Pattern tranformUrl2RegExp(String pStr) {
		// Only * is rewritten. Other characters keep their regex meaning, so a "." in a key
		// matches any character.
		String tmp = StringUtils.replace(pStr, "*", ".*");
		// With matches(), \b must hold at the very end of the path. A path that ends in a non-word
		// character such as "/" therefore does not match "/js/.*\b".
		tmp += "\\b";
		return Pattern.compile(tmp);
	}

	/**
	 * 根据请求连接构造出磁盘上对应文件的绝对文件，用于获取文件的最后修改时间。
	 * 
	 * @param request
	 *                  HttpServletRequest 请求连接
	 * @return File 磁盘上对应文件
	 */
	private File getRequestURLAbsoluteFile(HttpServletRequest request) {
		File rtn = null;
		try {
			// Maps the servlet path, not the full URI, to a disk path. getRealPath can return
			// null, and new File then throws; the exception is caught, so callers get null and
			// fall back to the current time.
			rtn = new File(request.getServletContext().getRealPath(request.getServletPath()));
		} catch (Exception ex) {
			log.error("Error:", ex);
		}
		return rtn;
	}
}
