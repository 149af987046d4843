/*
 * Client-side asynchronous twin of T_Cms_Service, through which GWT RPC calls are made. Each
 * method returns void at once. The result arrives later in the callback's onSuccess, or a thrown
 * exception in onFailure, so code that needs the result must run inside the callback. Primitive
 * and void results of the synchronous methods appear here as Integer and Void.
 */
package com.dortavo.cms.client.service;

import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.dortavo.cms.shared.model.T_Cms_Info;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.cms.shared.model.T_Cms_Recv;
import com.dortavo.cms.shared.model.XsJzJsData;
import com.dortavo.cms.shared.model.Yxx_sms;
import com.dortavo.cms.shared.model.Yxx_sms_recv;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.dortavo.znpc.userParam.shared.model.TTeachBjSet;
import com.dortavo.znpc.userParam.shared.model.TTeachLbSet;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.dao.FindSqlParamGener;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;

import java.util.List;

/**
 * Methods are matched to T_Cms_Service by name and parameter types, not by position, so their
 * order here need not follow that interface. Parameter names may differ too.
 */
public interface T_Cms_ServiceAsync {

	void getChannel(AsyncCallback<T_Cms_Channel> callback);

	void getChannelId(String yhId, AsyncCallback<String> callback);

	void doAddChannel(T_Cms_Channel t_Cms_Channel, AsyncCallback<Integer> callback);

	void doDeleteChannel(T_Cms_Channel t_Cms_Channel, boolean isForce, AsyncCallback<Integer> callback);

	void getInfos(FindSqlParamGener fsp, AsyncCallback<List<T_Cms_Info>> callback);

	void addInfos(T_Cms_Info t_Cms_Info, AsyncCallback<Integer> callback);

	void updateInfos(T_Cms_Info t_Cms_Info, String[] sqls, AsyncCallback<Integer> callback);

	void deleteInfos(T_Cms_Info t_Cms_Info, AsyncCallback<Integer> callback);

	void updateChannel(T_Cms_Channel t_Cms_Channel, AsyncCallback<Integer> callback);

	void getInfos(String subCode, int pageSize, int type, AsyncCallback<List<T_Cms_Info>> callback);

	void getInfo(String recvObjID, AsyncCallback<T_Cms_Info> callback);

	void queryInfos(PagingQueryParam pagingQueryParam, AsyncCallback<PagingRowSet> callback);

	/**
	 * The three getTreeModelList overloads here mirror the three synchronous ones, with the
	 * callback always as the last parameter.
	 */
	void getTreeModelList(BeanTreeModel loader, short lx, AsyncCallback<List<BeanTreeModel>> callback);

	void updateRecv(T_Cms_Recv selectedItem, AsyncCallback<Integer> callback);

	void getKcTreeModelList(BeanTreeModel loader, short grade, short term, AsyncCallback<List<BeanTreeModel>> callback);

	/**
	 * addRecv overloads report only completion, since onSuccess receives null for Void.
	 */
	void addRecv(String infoId, short jslb, List<DwLx> fs, short userLx, MesgBean msg,
			AsyncCallback<Void> callback);

	void addRecv(String infoId, int year, short jslb, MesgBean mseBean, AsyncCallback<Void> callback);

	void getTreeModelList(BeanTreeModel loader, short lx, String xn, AsyncCallback<List<BeanTreeModel>> callback);

	void addRecv(String infoId, short jslb, List<DwLx> fs, short userLx, String xn, List<TTeachLbSet> lb,
			List<TTeachBjSet> bj, MesgBean msg, AsyncCallback<Void> callback);

	void getKcTreeModelList(BeanTreeModel loader, short lx, short grade, short term, String xn, boolean isPub,
			AsyncCallback<List<BeanTreeModel>> callback);

	void queryYxxPushMesg(PagingQueryParam pagingQueryParam, AsyncCallback<PagingRowSet> callback);

	void doSend_FGG(MesgBean mesgBean, List<String> mjCodes, AsyncCallback<Integer> callback);

	void getTreeModelList(BeanTreeModel loader, short lx,String parentCode, int xd, AsyncCallback<List<BeanTreeModel>> callback);

	/**
	 * Names its last parameter orgCode where the synchronous method says nj; only the String type
	 * has to match.
	 */
	void queryBjKs(int xn, short userLx, short lx, short bzrOrZcr, String orgCode,
			AsyncCallback<List<XsJzJsData>> callback);

	/**
	 * Passing a list of beans selects this overload rather than the single-bean form above.
	 */
	void doSend_FGG(List<MesgBean> mesgBean, AsyncCallback<Integer> callback);

	void queryXxNrMb(String userInfoId, AsyncCallback<List<T_Cms_Nr>> callback);

	void saveXxNrMb(T_Cms_Nr selectedItem, AsyncCallback<Integer> callback);

	void queryBj(List<DwLx> dws, String yxId, AsyncCallback<List<DwLx>> callback);

	void doSend_Unite(MesgBean mesgBean, List<DwLx> dws, short jszy, AsyncCallback<Integer> callback);

	/**
	 * List form of doSend_Unite. Its parameter types and order must match the synchronous list
	 * form, or GWT rejects the pair when building the RPC proxy.
	 */
	void doSend_Unite(List<MesgBean> mesgBeans, short lx, AsyncCallback<Integer> callback);

	void queryXxNrMb(String userInfoId, String mkCode, AsyncCallback<List<T_Cms_Nr>> callback);

	void delXxNrMb(List<T_Cms_Nr> ts, AsyncCallback<Integer> callback);

	void queryYxx_sms(FindSqlParamGener fsp, AsyncCallback<List<Yxx_sms>> callback);

	void getYxx_smsProxy(PagingQueryParam pagingQueryParam, AsyncCallback<PagingRowSet> callback);

	void queryYxx_sms_recv(String fsId, AsyncCallback<List<Yxx_sms_recv>> callback);

	void shYxx_sms(Yxx_sms ts, AsyncCallback<Integer> callback);

	/**
	 * Ends the SMS group. Like shYxx_sms, its int result arrives boxed as Integer.
	 */
	void shSendYxx_sms(Yxx_sms ts, AsyncCallback<Integer> callback);

}
