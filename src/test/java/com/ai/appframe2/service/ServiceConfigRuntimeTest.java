/*
 * Checks how the service configuration changes at runtime. One test adds and removes module files.
 * The other registers a service from its name alone and checks that this virtual service survives
 * when a module file is removed.
 */
package com.ai.appframe2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ai.appframe2.service.demo.interfaces.IEchoSV;

public class ServiceConfigRuntimeTest {

  @Test
  public void addsAndRemovesModuleFiles() throws Exception {
    ServiceConfigRuntime config = ServiceConfigRuntime.createInstance("ai-service-config.xml");
    // After adding this module, the id under the extra package resolves to the demo IEchoSV
    // interface, so a second file can define services over an existing interface.
    config.addModule("service/extra-services.xml");
    assertEquals(IEchoSV.class, config.getServiceInterface("com.ai.appframe2.service.extra.Echo"));
    // Removing the echo module drops the services it defined, such as SelfEcho, and keeps the ones
    // from extra-services.xml.
    config.removeModule("service/echo-services.xml");
    assertNull(config.getServiceDefine("com.ai.appframe2.service.demo.SelfEcho"));
    assertNotNull(config.getServiceDefine("com.ai.appframe2.service.extra.Echo"));
  }

  @Test
  public void registersAVirtualServiceByTheNamingConvention() throws Exception {
    ServiceConfigRuntime config = ServiceConfigRuntime.createInstance("ai-service-config.xml");
    // The impl class is derived from the id: the package gets ".impl.", then the last segment plus
    // "Impl". For example, demo.EchoSV gives demo.impl.EchoSVImpl, with the singleton type and the
    // "join" transaction type.
    config.createVModule2("com.ai.appframe2.service.demo.EchoSV");
    ServiceModuleDefine.ServicItemDefine define = config.getServiceDefine("com.ai.appframe2.service.demo.EchoSV");
    assertEquals(ServiceConfigRuntime.S_SERVICE_TYPE_SINGLETON, define.getUseServicImplDefine().getType());
    assertEquals("join", define.getUseServicImplDefine().getTransactionType());
    assertEquals("com.ai.appframe2.service.demo.impl.EchoSVImpl",
        ((ServiceModuleDefine.ServicImplPojoDefine) define.getUseServicImplDefine()).getImplClass());
    assertEquals(IEchoSV.class, config.getServiceInterface("com.ai.appframe2.service.demo.EchoSV"));
    // The interface follows the same convention with ".interfaces." and an "I" prefix, so
    // listdatasource.DemoSV gives listdatasource.interfaces.IDemoSV.
    config.createVModule2("com.ai.appframe2.listdatasource.DemoSV");
    assertEquals("com.ai.appframe2.listdatasource.interfaces.IDemoSV",
        config.getServiceInterface("com.ai.appframe2.listdatasource.DemoSV").getName());
    // The virtual define is not tied to echo-services.xml, so it is still found after that file is
    // removed.
    config.removeModule("service/echo-services.xml");
    assertNotNull(config.getServiceDefine("com.ai.appframe2.service.demo.EchoSV"));
  }

}
