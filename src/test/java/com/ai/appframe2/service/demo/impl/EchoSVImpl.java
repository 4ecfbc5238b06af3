/*
 * Demo echo service. It returns its prefix followed by the text and adds two ints. It rejects null
 * text with a checked exception, which the tests expect to pass through every proxy unchanged.
 */
package com.ai.appframe2.service.demo.impl;

import com.ai.appframe2.service.demo.interfaces.IEchoSV;

public class EchoSVImpl implements IEchoSV {

  /**
   * Replaced through setPrefix when a configuration sets the prefix property, for example to
   * "simple:".
   */
  private String prefix = "echo:";

  public String echo(String text) throws Exception {
    if (text == null) {
      throw new Exception("no text");
    }
    return prefix + text;
  }

  public int add(int a, int b) {
    return a + b;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

}
