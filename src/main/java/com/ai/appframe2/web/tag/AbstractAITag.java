package com.ai.appframe2.web.tag;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.lang.StringUtils;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

/**
 * 框架标签的基类: 标题等文字按属性 i18nres 给的资源键翻译
 */
public abstract class AbstractAITag extends BodyTagSupport {

	private String i18nres;

	public void setI18nres(String i18nres) {
		this.i18nres = i18nres;
	}

	protected String getI18nText(String text) {
		if (StringUtils.isBlank(i18nres)) {
			return text;
		}
		return AppframeLocaleFactory.getResource(i18nres, text);
	}
}
