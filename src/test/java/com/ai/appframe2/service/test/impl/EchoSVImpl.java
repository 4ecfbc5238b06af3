/*
 * Local echo implementation returning "echo:" followed by the text.
 */
package com.ai.appframe2.service.test.impl;

import com.ai.appframe2.service.test.interfaces.IEchoSV;

public class EchoSVImpl implements IEchoSV {
	public String echo(String s) {
		return "echo:" + s;
	}
}
