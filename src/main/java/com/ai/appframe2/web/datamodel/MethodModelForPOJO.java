package com.ai.appframe2.web.datamodel;

/**
 * 表格的 invoke_type=pojo 时的数据模型: implservice_name 为普通类(不是服务),
 * 方法经 TagInvokerManager 在该类的新实例上调用
 */
public class MethodModelForPOJO extends MethodModelForService {
}
