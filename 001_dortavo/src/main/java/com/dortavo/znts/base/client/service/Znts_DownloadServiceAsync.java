package com.dortavo.znts.base.client.service;

/**
 * 文件下载服务-异步接口
 * 
 */
public interface Znts_DownloadServiceAsync {
}
