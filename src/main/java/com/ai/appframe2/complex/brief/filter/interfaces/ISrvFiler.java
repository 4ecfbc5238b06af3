/*
 * Defines a data-permission check on a row. The operation type is 1 for insert, 2 for delete and 3
 * for update.
 */
package com.ai.appframe2.complex.brief.filter.interfaces;

import com.ai.appframe2.common.DataContainerInterface;

/**
 * 数据权限过滤, type: 1 新增, 2 删除, 3 修改
 */
public interface ISrvFiler {
	public boolean innerDataGate(int type, DataContainerInterface dc);

	public boolean innerDataSecurityControl(int type, DataContainerInterface dc);
}
