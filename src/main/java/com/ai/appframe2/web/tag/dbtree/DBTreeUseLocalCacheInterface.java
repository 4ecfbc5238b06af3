package com.ai.appframe2.web.tag.dbtree;

/**
 * 标记: 数据模型由客户端按类名重建, 树不登记在会话里
 */
public interface DBTreeUseLocalCacheInterface {
}
