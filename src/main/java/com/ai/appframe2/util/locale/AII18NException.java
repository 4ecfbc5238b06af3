/*
 * Exception whose message comes from AppframeLocaleFactory. Each constructor looks up pKey, either
 * formats the text with pParams or appends pMsg directly after it with no separator, and passes
 * that text plus any cause to AIException.
 */
package com.ai.appframe2.util.locale;

import com.ai.appframe2.common.AIException;

/**
 * 支持多语言的异常
 *
 */
public class AII18NException extends AIException {

  public AII18NException(String pKey) {
    super(AppframeLocaleFactory.getResource(pKey));
  }

  public AII18NException(String pKey, String pMsg) {
    super(AppframeLocaleFactory.getResource(pKey) + pMsg);
  }

  public AII18NException(String pKey, Object[] pParams) {
    super(AppframeLocaleFactory.getResource(pKey, pParams));
  }

  public AII18NException(String pKey, Throwable e) {
    super(AppframeLocaleFactory.getResource(pKey), e);
  }

  public AII18NException(String pKey, String pMsg, Throwable e) {
    super(AppframeLocaleFactory.getResource(pKey) + pMsg, e);
  }

  public AII18NException(String pKey, Object[] pParams, Throwable e) {
    super(AppframeLocaleFactory.getResource(pKey, pParams), e);
  }

}
