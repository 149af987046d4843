package com.dortavo.znts.base.client.service;

import eb.gwt.GWTService;

/**
 * 文件下载服务
 * 
 */
public interface Znts_DownloadService extends GWTService {

}
