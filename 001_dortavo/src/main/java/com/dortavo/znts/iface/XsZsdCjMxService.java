/*
 * Service contract that inserts an array of ZsdCjmx records together with one shared ZsdCjLy and
 * returns an int.
 */
package com.dortavo.znts.iface;

import com.dortavo.znts.iface.model.ZsdCjLy;
import com.dortavo.znts.iface.model.ZsdCjmx;

import eb.dao.DataAccessException;
import eb.service.Service;

public interface XsZsdCjMxService extends Service {

	int insert(ZsdCjmx[] cjmxs, ZsdCjLy ly) throws DataAccessException;

}
