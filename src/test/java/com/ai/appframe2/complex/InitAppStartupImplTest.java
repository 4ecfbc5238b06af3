package com.ai.appframe2.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.service.ServiceFactory;
import com.ai.appframe2.service.test.impl.WarmSVImpl;
import com.ai.appframe2.service.test.interfaces.IWarmSV;

import java.util.HashMap;

import org.junit.Test;

/** SV2: start-up warm-up over sv_class.txt and sv_id.txt */
public class InitAppStartupImplTest {

	@Test
	public void warmUp() throws Exception {
		// This test expects that no service has been created yet in this JVM.
		assertEquals(0, WarmSVImpl.CREATED.get());
		// the class entry and the id entry resolve one instance; the unknown id is only logged
		new InitAppStartupImpl().onStartup(new HashMap());
		assertEquals(1, WarmSVImpl.CREATED.get());
		// getService returns the warmed instance instead of creating another, so the count stays
		// 1.
		assertTrue(ServiceFactory.getService(IWarmSV.class) instanceof WarmSVImpl);
		assertEquals(1, WarmSVImpl.CREATED.get());
	}
}
