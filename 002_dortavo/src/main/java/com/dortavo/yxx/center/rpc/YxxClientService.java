package com.dortavo.yxx.center.rpc;

import com.dortavo.pj.xx.entity.Tkm_data;
import com.dortavo.yxx.center.entity.SC_Kssq;

import eb.service.Service;

import java.util.Collection;
import java.util.List;

/**
 * Remote service for managing tests: create and delete a test, query its subjects, and upload or
 * download its scan templates.
 */
public interface YxxClientService extends Service {
	/**
	 * 根据考试申请列表新建考试(Ttest_Txx_Tkm统一在这里新建)
	 * 
	 * @param sq
	 * @return
	 * @throws Exception
	 */
	SC_Kssq centerAddTest(SC_Kssq sq, List<Integer> vXx) throws Exception;

	/**
	 * 删除考试
	 * 
	 * @param testh
	 * @return
	 * @throws Exception
	 */
	int delTest(int testh) throws Exception;

	/**
	 * 查询考试科目
	 * 
	 * @param testh
	 * @param kmh
	 * @return
	 */
	List<Tkm_data> queryKm(int testh, String kmh) throws Exception;

	/**
	 * 上传扫描模板
	 * 
	 * @param testh
	 * @param kmh
	 * @param datas
	 * @throws Exception
	 */
	void uploadScanMb(int testh, String kmh, byte[] datas) throws Exception;

	/**
	 * 获取扫描模板
	 * 
	 * @return
	 * @throws Exception
	 */
	Collection downloadBlanksrcPic(int testh, String kmh, short dtkface,
			String fix) throws Exception;
}
