package com.ai.appframe2.web.RowSetXml;

/**
 * 客户端提交的一行：状态(Sts：O 未改，N 新增，U 修改，D 删除)和各列
 */
public interface RowInterface
{
    public String getSts();

    public ColInterface[] getCols();
}
