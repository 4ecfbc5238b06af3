package com.ai.appframe2.monitor;

import java.io.Serializable;

/**
 * 调用方的信息, 随远程(EJB)调用传给服务端
 */
public class ClientInfo implements Serializable {

  private String clientIP;

  public String getClientIP() {
    return clientIP;
  }

  public void setClientIP(String clientIP) {
    this.clientIP = clientIP;
  }

}
