/*
 * Evaluates check expressions against one Order. A shared OperatorManager registers two named
 * functions backed by SampleCheckFuncs. Parsed expressions are cached per expression text in a map
 * shared by all instances. Named attributes are read from the order as Long values, matched
 * case-insensitively, and unknown names throw. Callers parse with getParseResult, then evaluate
 * with executeByCResult, as main does.
 */
package com.ai.appframe2.express;

import com.ai.appframe2.common.ServiceManager;

import java.util.Map;

public class SOFrameCheckOperation extends Operation {	
	Order m_order;
	
	/**
	 * Shared by every instance and filled once by the static block below.
	 */
	private static OperatorManager m_operatorManager = new OperatorManager();
	
	/**
	 * Cache map obtained from the ServiceManager cache manager under this class's name plus
	 * ".OPERATOR_CACHE".
	 */
	private static Map m_operatorCashe = ServiceManager.getCacheManager().getMap(SOFrameCheckOperation.class.getName()+".OPERATOR_CACHE");
	
	static {
		// A registration failure is rethrown unchecked, so the class fails to initialize rather
		// than running without its functions.
		try{
			// Each registration maps a function name to a static method and its parameter type
			// names, which must match the SampleCheckFuncs signatures.
			m_operatorManager.addFunctionOfClassMethod("品牌检查",SampleCheckFuncs.class.getName(),"checkPP",new String[]{"long","long"});
			m_operatorManager.addFunctionOfClassMethod("积分校验",SampleCheckFuncs.class.getName(),"checkJF",new String[]{"int","long","long","long"});
		}
		catch(Exception ex){ throw new RuntimeException(ex); }
	}
	
	public static void main(String[] args)throws Exception{
		SOFrameCheckOperation check = new SOFrameCheckOperation(new Order(300,400));
		// The first call passes the order's brand id and 200 to checkPP. The second passes type 1,
		// the order's points and bounds 200 and 500 to checkJF, and the two results are joined by
		// and.
		String expressStr = "品牌检查(用户品牌,200) and 积分校验(1,用户积分,200,500)";
		Object[] m = check.getParseResult(expressStr);
		Object obj = check.executeByCResult(m);
		System.out.println("【"+expressStr+"】 = " + obj);
	}
	
	public SOFrameCheckOperation(Order aOrder){
		super(m_operatorManager);
		m_order=aOrder;
	}

	/**
	 * 获得解析结果集
	 */
	public Object[] getParseResult(String str) throws Exception
	{
		// The cache is read once without the lock and again inside it. Concurrent callers
		// therefore parse a given string only once, and later calls reuse the stored result.
		Object[] operations = (String[])m_operatorCashe.get(str);
		if(operations==null){
			//指令解析
			synchronized(m_operatorCashe){
				operations = (String[])m_operatorCashe.get(str);
				if(operations==null){
					operations = getOpObjectList(str);
					m_operatorCashe.put(str,operations);
				}
			}
		}
		return operations;
	}
	
	/**
	 * 由表达式名称获得表达式的值
	 */
	public Object getAttrValue(String name) throws Exception {
		//品牌类型
		if(name.equalsIgnoreCase("用户品牌")) return new Long(m_order.getPPId());
		//用户积分
		else if(name.equalsIgnoreCase("用户积分")) return new Long(m_order.getJF());
		else throw new ExpressException("没有实现方法getAttrValue: name = " + name);
	}


	/**
	 * Assignment is not supported; every call throws.
	 */
	public void setAttrValue(String s, Object obj) throws Exception{
		throw new ExpressException("没有实现方法setAttrValue");
	}
	
	

}
