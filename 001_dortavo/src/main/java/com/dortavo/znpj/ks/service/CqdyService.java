/*
 * Declares a service contract, extending Service, whose four methods are keyed by an integer testh
 * and a string kmh and exchange DyjCq and DyjCqk lists or a collection.
 */
package com.dortavo.znpj.ks.service;

import com.dortavo.znpj.ks.shared.model.DyjCq;
import com.dortavo.znpj.ks.shared.model.DyjCqk;

import eb.service.Service;

import java.util.Collection;
import java.util.List;

public interface CqdyService extends Service {

	public Collection getBlankImage(int testh, String kmh)throws Exception;

	/**
	 * Takes both lists together, so one call carries both row types for the same testh and kmh.
	 */
	public void saveCq(int testh,String kmh,List<DyjCq> listCq,List<DyjCqk> listCqk)throws Exception;

	public List<DyjCq> queryCq(int testh,String kmh) throws Exception;

	public List<DyjCqk> queryCqk(int testh,String kmh) throws Exception;
 
}
