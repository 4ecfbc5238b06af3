package com.ai.appframe2.web;

/**
 * 客户端提交的一个RowSet的行, 按BO分开
 */
public class DataContainerList {
}
