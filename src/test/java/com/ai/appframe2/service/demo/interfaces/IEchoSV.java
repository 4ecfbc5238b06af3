/*
 * Contract of the demo echo service, used by every service kind.
 */
package com.ai.appframe2.service.demo.interfaces;

public interface IEchoSV {

  public String echo(String text) throws Exception;

  public int add(int a, int b);

  public void setPrefix(String prefix);

}
