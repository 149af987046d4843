package com.dortavo.znts.res.client.activity;

/**
 * 资源搜索：与资源浏览相同，条件来自 SearchingViewImpl 的关键字。
 */
public class SearchingActivity extends FindingActivity {
}
