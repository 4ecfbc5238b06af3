/*
 * Gives the concurrency limit configured for a named server.
 */
package com.ai.appframe2.complex.brief.ceiling.interfaces;

/**
 * 服务端并发控制
 */
public interface ISrvControl {
	public int getServerLimitCapicity(String serverName);
}
