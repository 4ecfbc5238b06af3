/*
 * Collects error text for each component in one HashMap stored under the request attribute
 * AI_AppFrame_Initial_Error, keyed by component type and id.
 */
package com.ai.appframe2.web.tag;

import java.util.HashMap;

import javax.servlet.ServletRequest;

/**
 * 自定义HTML组件异常信息存放容器
 *
 */
public class  AITAGExceptionData
{

    /**
     * putReq:将http请求中的异常信息保存。
     * @param componentType 组件名称（table,tab,listbox等的type属性）
     * @param componentId 组件名称的id属性
     * @param excepContent 异常信息
     * @param req Http请求
     */
    public static void putReq(String componentType, String componentId, String excepContent, ServletRequest req)
    {
        // For example, type "table" and id "t1" give the key "table_t1". A second error for the
        // same key replaces the first.
        String componentName = componentType + "_" + componentId;
        HashMap hm = (HashMap)req.getAttribute("AI_AppFrame_Initial_Error");
        if(hm == null)
        {
            hm = new HashMap();
        }
        hm.put(componentName, excepContent);
        // Needed when the map was created just above. For an existing map it stores the same
        // object again.
        req.setAttribute("AI_AppFrame_Initial_Error", hm);
    }
}
