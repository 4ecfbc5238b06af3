package com.ai.appframe2.service;

/**
 * 服务工厂
 */
public interface ServiceFactoryInterface {
}
