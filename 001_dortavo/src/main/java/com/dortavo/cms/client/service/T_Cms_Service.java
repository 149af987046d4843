/*
 * Declares the synchronous GWT RPC contract for channels, info records, receivers, tree models,
 * message sending, content templates and SMS records. CmsRpcFactory creates its proxy through
 * GWT.create. Every method here needs a twin in T_Cms_ServiceAsync with the same parameter types
 * plus a trailing callback.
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

import eb.dao.FindSqlParamGener;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.GWTService;

import java.util.List;

public interface T_Cms_Service extends GWTService {
	/**
	 * First of three getTreeModelList overloads. They are told apart by their parameter lists
	 * (short; short and String; short, String and int), and each async twin must keep the same
	 * types in the same order.
	 */
	public List<BeanTreeModel> getTreeModelList(BeanTreeModel loader, short type) throws Exception;

	public T_Cms_Channel getChannel() throws Exception;

	public String getChannelId(String userId) throws Exception;

	public int doAddChannel(T_Cms_Channel channel) throws Exception;

	public int doDeleteChannel(T_Cms_Channel channel, boolean isForce) throws Exception;

	public int updateChannel(T_Cms_Channel channel) throws Exception;

	public List<T_Cms_Info> getInfos(FindSqlParamGener fsp) throws Exception;

	public int addInfos(T_Cms_Info info) throws Exception;

	public int updateInfos(T_Cms_Info info, String[] sqls) throws Exception;

	public int deleteInfos(T_Cms_Info info) throws Exception;

	/**
	 * Unlike most methods here, it declares no checked exception, so an implementation cannot
	 * throw one from it.
	 */
	public List<T_Cms_Info> getInfos(String subCode, int pageSize, int type);

	public int updateRecv(T_Cms_Recv t_Cms_Recv) throws Exception;

	public T_Cms_Info getInfo(String recvObjID);

	public PagingRowSet queryInfos(PagingQueryParam pagingQueryParam) throws Exception;

	public List<BeanTreeModel> getTreeModelList(BeanTreeModel loader, short lx, String xn) throws Exception;

	public List<BeanTreeModel> getKcTreeModelList(BeanTreeModel loader, short grade, short term) throws Exception;

	/**
	 * The three addRecv overloads return nothing. Their async twins take AsyncCallback<Void>, so
	 * callers learn only whether the call completed or failed.
	 */
	public void addRecv(String userInfoID, short jslb, List<DwLx> fs, short userLx, MesgBean mseBean)
			throws Exception;

	public void addRecv(String userInfoID, int year, short jslb, MesgBean mseBean) throws Exception;

	public List<BeanTreeModel> getKcTreeModelList(BeanTreeModel loader, short lx, short grade, short term, String xn,
			boolean isPub) throws Exception;

	/**
	 * Written without public, but interface methods are public anyway, so it is exposed like the
	 * others.
	 */
	void addRecv(String userInfoID, short jslb, List<DwLx> fs, short userLx, String xn, List<TTeachLbSet> lb,
			List<TTeachBjSet> bj, MesgBean selectedItem) throws Exception;

	public List<BeanTreeModel> getTreeModelList(BeanTreeModel loader, short typeLx, String parentCode, int xd)
			throws Exception;

	public PagingRowSet queryYxxPushMesg(PagingQueryParam pagingQueryParam) throws Exception;

	/**
	 * doSend_FGG takes either one bean with a list of code strings or, in the overload below, a
	 * list of beans. Both return Integer, which unlike int can be null.
	 */
	public Integer doSend_FGG(MesgBean mesgBean, List<String> mjCodes) throws Exception;

	public List<XsJzJsData> queryBjKs(int xn, short userLx, short lx, short bzrOrZcr, String nj) throws Exception;

	public Integer doSend_FGG(List<MesgBean> mesgBean) throws Exception;

	public List<T_Cms_Nr> queryXxNrMb(String userInfoId) throws Exception;

	public Integer saveXxNrMb(T_Cms_Nr selectedItem) throws Exception;

	public List<DwLx> queryBj(List<DwLx> dws, String yxId) throws Exception;

	/**
	 * doSend_Unite likewise has a single-bean form, taking DwLx entries and a short, and a list
	 * form taking a short.
	 */
	public Integer doSend_Unite(MesgBean mesgBean, List<DwLx> dws, short jszy) throws Exception;;

	public Integer doSend_Unite(List<MesgBean> mesgBeans, short lx) throws Exception;

	public List<T_Cms_Nr> queryXxNrMb(String userInfoId, String mkCode) throws Exception;

	public Integer delXxNrMb(List<T_Cms_Nr> ts) throws Exception;

	public List<Yxx_sms> queryYxx_sms(FindSqlParamGener fsp) throws Exception;

	public PagingRowSet getYxx_smsProxy(PagingQueryParam pagingQueryParam) throws Exception;

	public List<Yxx_sms_recv> queryYxx_sms_recv(String fsId) throws Exception;

	/**
	 * shYxx_sms and shSendYxx_sms take the same Yxx_sms argument and return int, which the async
	 * side boxes to Integer.
	 */
	public int shYxx_sms(Yxx_sms ts) throws Exception;

	public int shSendYxx_sms(Yxx_sms ts) throws Exception;
}
