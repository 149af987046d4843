package com.dortavo.znts.res.client.ui;

/**
 * 资源搜索（350004）：按关键字（名称或关键词）查找资源，操作同资源浏览。
 */
public interface SearchingView extends FindingView {
}
