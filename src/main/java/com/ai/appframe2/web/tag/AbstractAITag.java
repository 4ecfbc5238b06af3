/*
 * Base class for the framework's JSP tags. Loading it sets up Velocity once for the JVM with a
 * classpath resource loader and commons-logging output. It also gives subclasses getI18nText,
 * which translates display text through the resource named by the i18nres attribute.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.velocity.app.Velocity;

import com.ai.appframe2.util.locale.AppframeLocaleFactory;

/**
 * 框架标签的基类: 标题等文本按属性 i18nres 取多语言资源
 */
public abstract class AbstractAITag extends BodyTagSupport {

	/** 框架标签的 Velocity 模板在 classpath 的 template/ 下 */
	static {
		// Runs once when the class loads. A failure becomes a RuntimeException, so the class fails
		// to initialize and no framework tag can be used.
		try {
			Velocity.setProperty("resource.loader", "class");
			Velocity.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
			Velocity.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.CommonsLogLogChute");
			Velocity.init();
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private String i18nres = null;

	public void setI18nres(String i18nres) {
		this.i18nres = i18nres;
	}

	/** i18nres 是资源包或框架资源的键时返回其中的文本, 否则原样返回 */
	protected String getI18nText(String text) {
		// A null text, or an i18nres that is null or empty, returns the text unchanged without
		// looking up any resource.
		if (text == null || i18nres == null || i18nres.length() == 0) {
			return text;
		}
		return AppframeLocaleFactory.getResource(i18nres, text);
	}
}
