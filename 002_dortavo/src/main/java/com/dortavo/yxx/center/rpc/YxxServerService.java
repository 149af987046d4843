/*
 * Server-side remote calls: list the tkmbase rows, create a test from an SC_Kssq and xxh values,
 * and delete a test.
 */
package com.dortavo.yxx.center.rpc;

import com.dortavo.yxx.center.entity.SC_Kssq;

import eb.dao.ResultSetData;
import eb.service.Service;

import java.util.List;

public interface YxxServerService extends Service {

	ResultSetData listKm() throws Exception;

	SC_Kssq centerAddTest(SC_Kssq sq, List<Integer> vXx) throws Exception;

	int delTest(int testh) throws Exception;

}
