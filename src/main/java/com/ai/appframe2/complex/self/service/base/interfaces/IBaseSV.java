/*
 * Declares a service contract for bulk reads of configuration records: client timeouts selected by
 * a server name, plus parameterless fetches of BO masks, table split rules, mappings and
 * functions, ID generators and their wrappers, dynamic table splits, method center entries and
 * table sharding. Each method returns an array and declares Exception, so callers must handle
 * checked failures.
 */
package com.ai.appframe2.complex.self.service.base.interfaces;

import com.ai.appframe2.complex.self.po.BOMask;
import com.ai.appframe2.complex.self.po.ClientTimeout;
import com.ai.appframe2.complex.self.po.DyncTableSplit;
import com.ai.appframe2.complex.self.po.IdGeneratorBean;
import com.ai.appframe2.complex.self.po.IdGeneratorWrapperBean;
import com.ai.appframe2.complex.self.po.MethodCenter;
import com.ai.appframe2.complex.self.po.TableSharding;
import com.ai.appframe2.complex.self.po.TableSplit;
import com.ai.appframe2.complex.self.po.TableSplitMapping;

/**
 * 基础服务接口定义
 *
 */
public interface IBaseSV {
	
	/**
	 * 根据服务端名称获取ClientTimeout对象
	 * @param nodeName 服务端名称
	 */
	public ClientTimeout[] getAllClientTimeoutByServerName(String nodeName) throws Exception;

	public BOMask[] getAllBOMask() throws Exception;

	public TableSplit[] getAllTableSplit() throws Exception;

	public TableSplitMapping[] getAllTableSplitMapping() throws Exception;

	/**
	 * Returns the same element type as getAllTableSplitMapping, so callers receive function
	 * entries as TableSplitMapping objects.
	 */
	public TableSplitMapping[] getAllTableSplitFunction() throws Exception;

	
	public IdGeneratorBean[] getAllIdGenerator() throws Exception;

	public IdGeneratorWrapperBean[] getAllIdGeneratorWrapper() throws Exception;

	public DyncTableSplit[] getAllDyncTableSplit() throws Exception;

	/**
	 * Unlike the other getters, this yields plain strings rather than record objects.
	 */
	public String[] getAllDyncSplitFunction() throws Exception;

	public MethodCenter[] getAllMethodCenter() throws Exception;

	public TableSharding[] getAllTableSharding() throws Exception;
}
