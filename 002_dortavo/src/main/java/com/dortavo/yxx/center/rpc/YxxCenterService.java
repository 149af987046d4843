package com.dortavo.yxx.center.rpc;

import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.entity.SC_Service;

import eb.dao.FindSqlParamGener;
import eb.service.Service;

import java.util.List;

/**
 * 服务中心（易学习考试服务中心）的远程服务：学校端通过 YxxCenterRpcFactory 调用。
 */
public interface YxxCenterService extends Service {

	/**
	 * 按条件查询考试申请
	 */
	List<SC_Kssq> queryList(FindSqlParamGener gener) throws Exception;

	/**
	 * 查询某考试申请下指定项目类型 lx、状态 zt 的服务申请
	 */
	List<SC_Service> querySC_service(String kssqid, short lx, short zt) throws Exception;

	/**
	 * 保存服务申请
	 */
	void saveSC_Service(SC_Service sv) throws Exception;

	/**
	 * 申请扫描帮助：sm 为说明，fn/datas 为附件文件名和内容（无附件时均为 null）
	 */
	void service_scan_(SC_Service sv, String sm, String fn, byte[] datas) throws Exception;

	/**
	 * 下载服务处理结果（答题卡）文件
	 */
	byte[] downLoadDtk(String kssqid, String ksfwid) throws Exception;
}
