/*
 * Read-only view of a submitted RowSet, consumed by DataContainerList.
 */
package com.ai.appframe2.web.RowSetXml;

/**
 * 客户端提交的一组数据行：名称、全名(BO名，多个BO时以逗号分隔)和各行
 */
public interface RowSetInterface
{
    public String getName();

    public String getFullName();

    public RowInterface[] getRows();
}
