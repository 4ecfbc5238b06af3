/*
 * Read-only view of one submitted column, implemented by the XML Col element.
 */
package com.ai.appframe2.web.RowSetXml;

/**
 * 客户端提交的一列：名称、新值(ID)、原值(OldID)和显示值
 */
public interface ColInterface
{
    public String getName();

    public String getID();

    public String getOldID();

    public String getData();
}
