package com.ai.appframe2.service.proxy;

/**
 * 把调用通过HTTP转给一个WEB上下文的代理
 */
public interface ServletProxy extends BaseProxy
{
    /**
     * @param contextName WEB上下文的名称(ai-service-config.xml), 或它的地址
     */
    public void setContextName(String contextName);
}
