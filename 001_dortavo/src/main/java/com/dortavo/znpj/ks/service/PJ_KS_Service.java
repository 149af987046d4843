/*
 * Declares a service contract, extending Service, with one method taking an Sj.
 */
package com.dortavo.znpj.ks.service;

import com.dortavo.znpj.ks.shared.model.Sj;

import eb.service.Service;

public interface PJ_KS_Service extends Service{

	public void createKs(Sj sj) throws Exception;
 
}
