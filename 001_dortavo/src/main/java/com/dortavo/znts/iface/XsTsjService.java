/*
 * Service contract that stores arrays of Tsj records and lists Tsj records for a given xsh, kmh,
 * njh and xq.
 */
package com.dortavo.znts.iface;

import com.dortavo.znts.iface.model.Tsj;

import eb.service.Service;

import java.util.List;

public interface XsTsjService extends Service {

	int addTsjs(Tsj[] tsjs) throws Exception;

	List<Tsj> getCurrTsj(String xsh, String kmh, Short njh, Short xq)
			throws Exception;

}
