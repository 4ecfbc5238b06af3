/*
 * Echo contract that ServiceFactoryTest resolves by class and by id.
 */
package com.ai.appframe2.service.test.interfaces;

public interface IEchoSV {
	String echo(String s);
}
