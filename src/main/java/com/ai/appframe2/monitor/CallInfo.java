package com.ai.appframe2.monitor;

/**
 * 一次被监控的调用: 名称和发起它的上一级调用
 */
public class CallInfo {

  private String name;
  private CallInfo parent;

  public CallInfo(String name, CallInfo parent) {
    this.name = name;
    this.parent = parent;
  }

  public CallInfo getParent() {
    return parent;
  }

  public String toString() {
    return name;
  }

}
