/*
 * Asynchronous twin of ResService that GWT client code calls. Each method repeats the synchronous
 * parameters in the same order and adds a trailing AsyncCallback. Its type argument is the boxed
 * result type, or Void when nothing is returned. Failures such as DataAccessException arrive
 * through the callback's onFailure instead of being thrown.
 */
package com.dortavo.znts.res.client.service;

import com.dortavo.zntk.jbzl.shared.model.B_Xkzsd;
import com.dortavo.znts.res.shared.model.Res_Zy;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;

import java.util.List;

public interface ResServiceAsync {

	void findXkzsdByKmhAndNjh(String kmh, int njh, AsyncCallback<List<B_Xkzsd>> callback);

	void findXkzsdByZyID(String id, AsyncCallback<List<B_Xkzsd>> callback);

	void query(PagingQueryParam queryObject, String[] columnChain, AsyncCallback<PagingRowSet> callback);

	void updateKeywords(String zyid, String keywords, AsyncCallback<Void> callback);

	void delete(List<Res_Zy> targets, AsyncCallback<Void> callback);

	void confirm(List<Res_Zy> targets, boolean pass, AsyncCallback<Void> callback);

	void recordDownload(String zyID, AsyncCallback<Void> callback);

	void recordView(String zyID, AsyncCallback<Void> callback);

	void grade(String zyID, int score, AsyncCallback<Void> callback);

	/**
	 * Boolean boxes the boolean result of notGradeYet for onSuccess.
	 */
	void notGradeYet(String zyID, AsyncCallback<Boolean> callback);

	void findMatchings(String zsdh, AsyncCallback<List<Res_Zy>> callback);

	/**
	 * Integer boxes the int returned by findNjhByXkzsd.
	 */
	void findNjhByXkzsd(String zsdh, AsyncCallback<Integer> callback);

	void findKmhByXkzsd(String zsdh, AsyncCallback<String> callback);

}
