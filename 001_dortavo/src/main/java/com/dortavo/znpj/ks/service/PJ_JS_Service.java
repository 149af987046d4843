/*
 * Declares a service contract, extending Service, built around PgDyj objects and the testh and kmh
 * pair, mostly taking a userId as well. It has query methods that return typed lists, and save,
 * commit, generate, clean and delete methods that return nothing. One method returns an Ack and
 * one returns a boolean. It has no state of its own, and any order of calls is left to the
 * implementations.
 */
package com.dortavo.znpj.ks.service;

import com.dortavo.znpj.ks.shared.model.Kgxt;
import com.dortavo.znpj.ks.shared.model.PgDyj;
import com.dortavo.znpj.ks.shared.model.Pgxs;
import com.dortavo.znpj.ks.shared.model.PgxsXt;
import com.dortavo.znpj.ks.shared.model.Pgxt;

import eb.pub.Ack;
import eb.service.Service;

import java.util.List;

public interface PJ_JS_Service extends Service {

	public List<PgDyj> queryPgDyj(String userId, String kmh,Short kfcx)throws Exception;
	
	public List<Kgxt> queryKgxt(String userId,PgDyj dyj)throws Exception;

	public List<Pgxt> queryPgxt(PgDyj dyj)throws Exception;

	public List<Pgxs> queryPgxs(String userId, PgDyj dyj)throws Exception;
	
	public List<PgxsXt> queryPgxsXt(String userId, PgDyj dyj)throws Exception;
	
	/**
	 * Returns an array of untyped lists rather than one typed list, so callers must know what each
	 * array slot holds.
	 */
	public List[] queryPgData(String userId, PgDyj dyj)throws Exception;

	public void commitPgfs(String userId, PgxsXt pgxsXt)throws Exception;

	public void genDyjAll(String userId, PgDyj dyj)throws Exception;

	public void saveKmPageFace(PgDyj bk, short dtkface,short bkface)throws Exception;

	public Ack saveZgKgValue(int testh,String kmh,List<Pgxt> listPgxt,List<Kgxt> listKgxt)throws Exception;

	public void deleteDyj(int testh,String kmh) throws Exception;

	public void cleanDyjPgData(int testh,String kmh)throws Exception;

	public boolean isCqdyOk(int testh,String kmh)throws Exception;

	public void saveKfcx(PgDyj pgDyj, short kfcx)throws Exception;

	public String getSignData(int testh, String kmh, String signType)throws Exception;

	/**
	 * Overload of the method above with an extra signUser argument; the two are paired with the
	 * saveSignData overloads below by the same signType key.
	 */
	public String getSignData(int testh, String kmh, String signType,String signUser) throws Exception;

	public void saveSignData(int testh, String kmh, String signType,String signData)throws Exception;
	
	public void saveSignData(int testh, String kmh, String signType,String signData,String signUser)throws Exception;
	
	/**
	 * The four methods from here share userId, testh, kmh, ssoUser and ssoPass; only the last adds
	 * an ssoApi string.
	 */
	public void saveSsoUserSmsj(String userId,int testh,String kmh,String ssoUser,String ssoPass)throws Exception;
	public void saveSsoUserSmkbk(String userId,int testh,String kmh,String ssoUser,String ssoPass)throws Exception;
	public void saveSsoUserSmmb(String userId,int testh,String kmh,String ssoUser,String ssoPass)throws Exception;
	public void saveSsoUser(String userId,int testh,String kmh,String ssoUser,String ssoPass,String ssoApi)throws Exception;
	
}
