/*
 * Serves a content and messaging backend. It keeps a tree of T_Cms_Channel rows, stores and pages
 * T_Cms_Info items, resolves message recipients, and hands push tasks to IMManagerService,
 * optionally queuing an SMS. Recipient resolution fills two parallel lists, SQL strings and
 * SqlParam arrays, either inline in addRecv or through doDwJsrSql, runs them in one execMultiQuery
 * call and keeps the first row per key. The send paths save an info row when ty is 1 or 2, write
 * SMS rows through doCreateYxx_sms and call addPushTask; only a non-null task result leads to a
 * push record through doSaveYxxPush and saveMessage. The static channelMap caches channel name to
 * id for getChannelId and is cleared whenever a channel write reports a changed row, and multi-row
 * writes run inside TransactionManager in the order open, commit or rollback, close.
 */
package com.dortavo.cms.server.service;

import com.dortavo.cms.client.service.T_Cms_Service;
import com.dortavo.cms.shared.model.MesgBean;
import com.dortavo.cms.shared.model.T_Cms_Channel;
import com.dortavo.cms.shared.model.T_Cms_Info;
import com.dortavo.cms.shared.model.T_Cms_Nr;
import com.dortavo.cms.shared.model.T_Cms_Recv;
import com.dortavo.cms.shared.model.XsJzJsData;
import com.dortavo.cms.shared.model.Yxx_sms;
import com.dortavo.cms.shared.model.Yxx_sms_recv;
import com.dortavo.yxx.im.entity.YXXPushMessage;
import com.dortavo.yxx.im.service.IMManagerService;
import com.dortavo.yxx.sms.impl.SmsServiceImpl;
import com.dortavo.znfx.xscx.shared.BeanTreeModel;
import com.dortavo.znfx.xscx.shared.model.DwLx;
import com.dortavo.znpc.userParam.shared.model.TTeachBjSet;
import com.dortavo.znpc.userParam.shared.model.TTeachLbSet;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParam;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.ResultSetData;
import eb.dao.RowSet;
import eb.dao.ServerBeanDAO;
import eb.dao.SqlParam;
import eb.dao.impl.BeanDAOImpl;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.dao.paging.server.PagingRowSetDAO;
import eb.dao.utils.TransactionManager;
import eb.pub.UUID32;
import eb.service.ServiceFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T_Cms_ServiceImpl implements T_Cms_Service {
	/**
	 * Optional preset DAOs; each getter below falls back to a new DAO when its field is null.
	 */
	ServerBeanDAO<T_Cms_Info> infoDao;
	ServerBeanDAO<T_Cms_Channel> channelDao;
	ServerBeanDAO<T_Cms_Recv> recvDao;

	/**
	 * When infoDao is null a new ServerBeanDAO bound to T_Cms_Info is built on every call and not
	 * stored, so two calls may return different objects.
	 */
	public ServerBeanDAO<T_Cms_Info> getDaoInfo() {
		if (infoDao != null) {
			return infoDao;
		}
		return new ServerBeanDAO<T_Cms_Info>(T_Cms_Info.class);
	}
	/**
	 * Same fallback as getDaoInfo: a null channelDao yields a fresh DAO per call.
	 */
	public ServerBeanDAO<T_Cms_Channel> getDaoChannel() {
		if (channelDao != null) {
			return channelDao;
		}
		return new ServerBeanDAO<T_Cms_Channel>(T_Cms_Channel.class);
	}
	/**
	 * Same fallback as getDaoInfo: a null recvDao yields a fresh DAO per call.
	 */
	public ServerBeanDAO<T_Cms_Recv> getDaoRecv() {
		if (recvDao != null) {
			return recvDao;
		}
		return new ServerBeanDAO<T_Cms_Recv>(T_Cms_Recv.class);
	}
	@Override
	public T_Cms_Channel getChannel() throws Exception {
		// One self-join loads every channel with its parent's mc as parentmc; ordering by a.px
		// makes each sibling list built below keep px order, because rows are appended in query
		// order.
		String sql = " select a.id,a.mc,a.parentId,a.cj,a.lb,a.picUrl,a.gotoUrl,a.zt,a.px,a.bz,b.mc as parentmc from T_Cms_Channel a left join T_Cms_Channel b on a.parentid=b.id order by a.px" ;
				//1.所有节点
				BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, null);
				//2.按父id存放每层节点到HashMap中
				HashMap<String,List<T_Cms_Channel>> hsMap = new HashMap<String,List<T_Cms_Channel>>();
				// Groups rows by parentId, with null or empty parentId filed under the key "root".
				// Example: rows A (no parent) and B (parent A) give the map root -> [A], A -> [B];
				// every row becomes a new bean in exactly one list.
				while(rs.next()){
					String keyString = rs.getString("parentId");
					if (keyString==null || "".equals(keyString)) {
						keyString = "root";
					}
					if (!hsMap.containsKey(keyString)) {
						List<T_Cms_Channel> lsChannels = new ArrayList<T_Cms_Channel>();
						hsMap.put(keyString, lsChannels);
					}
					T_Cms_Channel bean = new T_Cms_Channel();
					bean.setId(rs.getString("id"));
					bean.setMc(rs.getString("mc"));
					bean.setParentId(rs.getString("parentId"));
					bean.setCj(rs.getShort("cj"));
					bean.setLb(rs.getShort("lb"));
					bean.setPicUrl(rs.getString("picUrl"));
					bean.setGotoUrl(rs.getString("gotoUrl"));
					bean.setZt(rs.getShort("zt"));
					bean.setPx(rs.getShort("px"));
					bean.setBz(rs.getString("bz"));
					bean.setParentMc(rs.getString("parentmc"));
					hsMap.get(keyString).add(bean);
				}
				//3.递归添加子节点
				T_Cms_Channel channel = new T_Cms_Channel("root", "root");
				if (hsMap.containsKey("root")) {
					List<T_Cms_Channel> lsChannels = hsMap.get("root");
					// Each top-level channel is expanded depth first; rows whose parentId names an
					// id that is not in the result are never reached from here and so never appear
					// in the tree.
					for (T_Cms_Channel bean : lsChannels) {
						processChannel(bean, hsMap);
					}
					// The children list is the same list object stored in the map, not a copy.
					channel.setChildren(lsChannels);
					return channel;
				}
				return channel;
	}
	/**
	 * Attaches the map's list for the parent's id as its children and recurses into each child; a
	 * parent with no map entry keeps its children unset. Depth of recursion equals the depth of
	 * the parentId chain, and a chain that loops back to an earlier id would keep recursing until
	 * the stack is exhausted.
	 */
	private void processChannel(T_Cms_Channel parent, HashMap<String,List<T_Cms_Channel>> hsMap){
		if (hsMap.containsKey(parent.getId())) {
			parent.setChildren(hsMap.get(parent.getId()));
			for (T_Cms_Channel bean : hsMap.get(parent.getId())) {
				processChannel(bean, hsMap);
			}
		}else {
			return;
		}
	}
	@Override
	public int doAddChannel(T_Cms_Channel channel) throws Exception{
		// Names must be unique: any existing row with the same mc returns -1 without inserting.
		int num = 0;
		String sql1 = "select count(1) as num from t_cms_channel where mc=?";
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql1, SqlParam.genParams(channel.getMc()));
		if (rs.next()) {
			num = rs.getInt("num");
		}
		if (num>0) {
			return -1;
		}
		// The id comes from the database's sys_guid(), so the caller's bean does not learn the new
		// id.
		String sql = "insert into t_cms_channel(id, mc, parentid, cj, lb, picurl, gotourl, zt, px, bz) values(sys_guid(), ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		SqlParam[] sps = SqlParam.genParams(channel.getMc(),
				channel.getParentId(), channel.getCj(), channel.getLb(),
				channel.getPicUrl(), channel.getGotoUrl(), channel.getZt(),
				channel.getPx(), channel.getBz());
		int r =GeneralDAO.getInstance().execute(sql, sps);
		if (r > 0) {
			// Clearing the static cache forces the next getChannelId call to reload names and ids,
			// so a new channel becomes findable by name.
			channelMap.clear();
		}
		return r;
	}
	@Override
	public int updateChannel(T_Cms_Channel channel) throws Exception{
		int num = 0;
		// The id!=? clause excludes the row being edited, so saving a channel under its current
		// name is allowed while taking another channel's name returns -1.
		String sql1 = "select count(1) as num from t_cms_channel where id!=? and mc=?";
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql1, SqlParam.genParams(channel.getId(),channel.getMc()));
		if (rs.next()) {
			num = rs.getInt("num");
		}
		if (num>0) {
			return -1;
		}
		// Only on a reported change (r > 0) is the name cache dropped; a save that touches no row
		// leaves channelMap as it was.
		int r =getDaoChannel().save(channel,null);
		if (r > 0) {
			channelMap.clear();
		}
		return r;
	}
	@Override
	public int doDeleteChannel(T_Cms_Channel channel, boolean isDelChild) throws Exception{
		
		// Delete goes through the channel DAO by the bean; a positive count clears channelMap so
		// removed names stop resolving.
		int r = getDaoChannel().delete(channel);
		if (r > 0) {
			channelMap.clear();
		}
		return r;
	}
	@Override
	public List<T_Cms_Info> getInfos(FindSqlParamGener gener) throws Exception{
		List<T_Cms_Info> lsCms_Infos = new ArrayList<T_Cms_Info>();
		// The initial empty list is replaced by the DAO result; rows are filtered by gener and
		// ordered by xgsj descending, then cjsj descending for ties.
		lsCms_Infos = getDaoInfo().find(new String[]{"id", "bt", "gy",
				"nrgs", "lmh", "picUrl", "cllx", "yxj", "sfts", "sfzd", "zt", "fblx",
				"cjr","cjsj","xgr","xgsj","nr"}, new String[]{"xgsj desc","cjsj desc"}, gener);
		return lsCms_Infos;
	}
	@Override
	public int addInfos(T_Cms_Info info) throws Exception{
		String sql = "insert into t_cms_info(id, bt, gy, nrgs, lmh, picUrl, cllx, yxj, sfts, sfzd, zt, fblx, cjr, cjsj, nr) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// A missing id is generated with UUID32 and written back into the caller's bean before the
		// insert, so the caller can read it afterwards.
		if (info.getId()==null) {
			info.setId(UUID32.gen());
		}
		// Fifteen values bound in the same order as the column list; xgr and xgsj are not part of
		// this insert.
		SqlParam[] sps = SqlParam.genParams(info.getId(),info.getBt(),info.getGy(),
				info.getNrgs(),info.getLmh(),info.getPicUrl(),
				info.getCllx(),info.getYxj(),info.getSfts(),
				info.getSfzd(),info.getZt(),info.getFblx(),
				info.getCjr(),info.getCjsj(),
				info.getNr());
		return GeneralDAO.getInstance().execute(sql, sps);
	}
	@Override
	public int updateInfos(T_Cms_Info info, String[] cols) throws Exception {
		
		// A null cols means the default editable set, which leaves id, cjr and cjsj out so
		// creation data is not overwritten.
		if (cols==null) {
			cols = new String[]{"bt","gy",
				"nrgs","lmh","picUrl","cllx","yxj","sfts","sfzd","zt","fblx",
				"xgr","xgsj","nr"};
		}
		return getDaoInfo().save(info,cols);
	}
	@Override
	public int deleteInfos(T_Cms_Info info) throws Exception {
		return getDaoInfo().delete(info);
	}
	@Override
	public void addRecv(String id,short xdh, List<DwLx> lsDwLxs, short type, MesgBean msg)
			throws Exception {

		// A null unit list returns silently without sending; an empty list reaches doSendMesg,
		// which throws because no recipient was found.
		if (lsDwLxs==null) {
			return;
		}
		
		List<T_Cms_Recv> lsRecvs = new ArrayList<T_Cms_Recv>();
		
		List<String> lsSql = new ArrayList<String>();
		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		T_Cms_Recv recv = null;
		HashMap<String, String>  hsMap = new HashMap<String, String>();
		
		HashMap<String, String>  hsDw = new HashMap<String, String>();//存放一些模糊查询过的单位，用于缩小查询范围xs,js,jz
		
		// Passing id, hsMap and lsRecvs lets doDwJsrSql add units that name one ksh, teacherid or
		// jzh straight to lsRecvs; those keys then sit in hsMap, so query rows for the same person
		// are skipped below.
		doDwJsrSql(lsDwLxs,hsDw,lsSql,vSpd,xdh,type,id,hsMap,lsRecvs);
		if (!lsSql.isEmpty()) {
			String[] sqls = new String[lsSql.size()];
			lsSql.toArray(sqls);
			// lsSql and vSpd are index-aligned: the i-th parameter array binds the i-th statement,
			// which is why every builder adds to both lists together.
			ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(sqls, vSpd);
			RowSet rs = null;
			for (ResultSetData resultSet : rsd) {
				rs = resultSet.toRowSet();
				while (rs.next()) {
					// The first row seen for a key wins, keeping that row's mobi; a later row for
					// the same key, even one carrying a mobile number, is dropped. Example: a
					// person returned by both a school query and a class query is added once.
					if (!hsMap.containsKey(rs.getString("key"))) {
						
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(rs.getString("key"));//接收人
						recv.setMobi(rs.getString("mobi"));
						lsRecvs.add(recv);
						hsMap.put(rs.getString("key"), rs.getString("key"));
					}
				}
			}
		}
		
		System.out.println("推送消息指定接收人数："+lsRecvs.size());
		
		doSendMesg(id, lsRecvs, msg);
	}
	
	@Override
	public void addRecv(String id, short xdh, List<DwLx> lsDwLxs, short type, String teacherid,
			List<TTeachLbSet> lsLbset, List<TTeachBjSet> lsBjset, MesgBean mesg) throws Exception {
		// Without a teacherid there is no scope to restrict by, so the unrestricted overload
		// handles the call.
		if (teacherid==null) {
			addRecv(id, xdh, lsDwLxs, type, mesg);
			return;
		}
		if (lsDwLxs==null) {
			return;
		}
		List<T_Cms_Recv> lsRecvs = new ArrayList<T_Cms_Recv>();
		List<String> lsSql = new ArrayList<String>();
		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		T_Cms_Recv recv = null;
		HashMap<String, String>  hsMap = new HashMap<String, String>();
		// The keys here have no sxh part ("xs_"+xxh, then +"_"+njh, then +"_"+bjh), so a wider key
		// found in hsDw suppresses narrower queries for the same role.
		HashMap<String, String>  hsDw = new HashMap<String, String>();//存放一些模糊查询过的单位，用于缩小查询范围xs,js,jz
		for (DwLx dwLx : lsDwLxs) {
			// For a school unit each selected role scans lsLbset: lb 0 or 9 queries the whole
			// school and stops the scan with isXx true; lb 1 or 2 with matching xdh queries that
			// njh; lb 3 queries njh and bjh; any other lb adds nothing. lsBjset is consulted only
			// when no whole-school entry was found.
			if (dwLx.isXx()) {//单位为校，按教师的类别设置和班级设置限定范围
				// type is read as a bit set: 1 selects the js query, 2 the xs query, 4 the jz
				// query. Example: type 6 (2+4) builds xs and jz queries but no js query.
				if (type == 2 || type == 3 || type == 6 || type == 7) {
					boolean isXx = false;
					if (lsLbset!=null) {
						for (TTeachLbSet lbset : lsLbset) {
							if (lbset.getLb().shortValue()!=0 && lbset.getLb().shortValue()!=9) {
								// Java binds && before ||, so this reads (lb not 1 and not 2) or
								// (xdh differs): only an lb 1 or 2 entry for this xdh falls
								// through to the grade query below.
								if (lbset.getLb().shortValue()!=1 && lbset.getLb().shortValue()!=2 || lbset.getXdh().shortValue()!=xdh) {
									// Example: lb 3, njh 7, bjh 2 adds a class query keyed
									// "xs_<xxh>_7_2" unless the school key or "xs_<xxh>_7" is
									// already present, because those wider queries already return
									// that class.
									if (lbset.getLb().shortValue()==3&&(!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+lbset.getNjh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh()))) {
										lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
										vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh,lbset.getNjh(),lbset.getBjh()));
										hsDw.put("xs_"+dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh(), dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh());
									}
									continue;
								}
								// A grade query is skipped when the school key exists; an earlier
								// class query for the same grade does not stop it, and hsMap later
								// removes the people both return.
								if ((!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+lbset.getNjh()))) {
									lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? ");
									vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh,lbset.getNjh()));
									hsDw.put("xs_"+dwLx.getXxh()+"_"+lbset.getNjh(), dwLx.getXxh()+"_"+lbset.getNjh());
								}
								continue;
							}
							// Reached only for lb 0 or 9; the whole-school key also blocks every
							// later grade or class query for this role and school.
							if (!hsDw.containsKey("xs_"+dwLx.getXxh())) {
								lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh));
								hsDw.put("xs_"+dwLx.getXxh(), String.valueOf(dwLx.getXxh()));
							}
							isXx = true;
							break;
						}
					}
					// Each class setting adds a class query unless the school, its grade or the
					// same class was already queried for this role.
					if (lsBjset!=null && !isXx) {
						for (TTeachBjSet bjset : lsBjset) {
							if ((!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+bjset.getNjh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh()))) {
								lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh,bjset.getNjh(),bjset.getBjh()));
								hsDw.put("xs_"+dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh(), dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh());
							}
						}
					}
				}
				if (type == 1 || type == 3 || type == 5 || type == 7) {
					boolean isXx = false;
					if (lsLbset!=null) {
						for (TTeachLbSet lbset : lsLbset) {
							if (lbset.getLb().shortValue()!=0 && lbset.getLb().shortValue()!=9) {
								// Same lb rules as the xs block, but the xdh test and the bound
								// parameters use the unit's own xdh instead of the xdh argument.
								if (lbset.getLb().shortValue()!=1 && lbset.getLb().shortValue()!=2 || lbset.getXdh().shortValue()!=dwLx.getXdh()) {
									if (lbset.getLb().shortValue()==3&&(!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+lbset.getNjh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh()))) {
										lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=? ");
										vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),lbset.getNjh(),lbset.getBjh()));
										hsDw.put("js_"+dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh(), dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh());
									}
									continue;
								}
								if ((!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+lbset.getNjh()))) {
									lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? ");
									vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),lbset.getNjh()));
									hsDw.put("js_"+dwLx.getXxh()+"_"+lbset.getNjh(), dwLx.getXxh()+"_"+lbset.getNjh());
								}
								continue;
							}
							if (!hsDw.containsKey("js_"+dwLx.getXxh())) {
								lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),lbset.getXdh()));
								hsDw.put("js_"+dwLx.getXxh(), String.valueOf(dwLx.getXxh()));
							}
							isXx = true;
							break;
						}
					}
					if (lsBjset!=null && !isXx) {
						for (TTeachBjSet bjset : lsBjset) {
							if ((!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+bjset.getNjh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh()))) {
								lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),bjset.getNjh(),bjset.getBjh()));
								hsDw.put("js_"+dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh(), dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh());
							}
						}
					}
				}
				// For the jz role an lb 3 entry, and each lsBjset entry, counts only when its xdh
				// equals the xdh argument; other entries add nothing.
				if (type == 4 || type == 5 || type == 6 || type == 7) {
					boolean isXx = false;
					if (lsLbset!=null) {
						for (TTeachLbSet lbset : lsLbset) {
							if (lbset.getLb().shortValue()!=0 && lbset.getLb().shortValue()!=9) {
								if (lbset.getLb().shortValue()!=1 && lbset.getLb().shortValue()!=2 || lbset.getXdh().shortValue()!=xdh) {
									if (lbset.getLb().shortValue()==3&&lbset.getXdh().shortValue()==xdh&&(!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+lbset.getNjh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh()))) {
										// Joins through tjzks and tjz to return each jzh with its
										// mobi for the class; the filter on xxh uses the tks
										// alias.
										lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? ");
										vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh,lbset.getNjh(),lbset.getBjh()));
										hsDw.put("jz_"+dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh(), dwLx.getXxh()+"_"+lbset.getNjh()+"_"+lbset.getBjh());
									}
									continue;
								}
								if ((!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+lbset.getNjh()))) {
									lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? ");
									vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh,lbset.getNjh()));
									hsDw.put("jz_"+dwLx.getXxh()+"_"+lbset.getNjh(), dwLx.getXxh()+"_"+lbset.getNjh());
								}
								continue;
							}
							if (!hsDw.containsKey("jz_"+dwLx.getXxh())) {
								lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh));
								hsDw.put("jz_"+dwLx.getXxh(), String.valueOf(dwLx.getXxh()));
							}
							isXx = true;
							break;
						}
					}
					if (lsBjset!=null && !isXx) {
						for (TTeachBjSet bjset : lsBjset) {
							if (bjset.getXdh().shortValue()==xdh&&(!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+bjset.getNjh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh()))) {
								lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=?");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh,bjset.getNjh(),bjset.getBjh()));
								hsDw.put("jz_"+dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh(), dwLx.getXxh()+"_"+bjset.getNjh()+"_"+bjset.getBjh());
							}
						}
					}
				}
			}else if (dwLx.isNj()) {//单位为年级
				if (type == 2 || type == 3 || type == 6 || type == 7) {
					// isNj keeps its false value in this block, so whenever lsBjset is non-null
					// the class settings are scanned too; hsDw keys stop them repeating a grade
					// already queried.
					boolean isNj = false;
					if (lsLbset!=null) {
						for (TTeachLbSet lbset : lsLbset) {
							if (lbset.getLb().shortValue()!=0 && lbset.getLb().shortValue()!=9 && (lbset.getLb().shortValue()!=1 && lbset.getLb().shortValue()!=2 || lbset.getXdh().shortValue()!=dwLx.getXdh() || lbset.getNjh().shortValue()!=dwLx.getNjh())) {
								if (lbset.getLb().shortValue()==3&&lbset.getXdh().shortValue()==dwLx.getXdh()&&lbset.getNjh().shortValue()==dwLx.getNjh()&&(!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh()))) {
									lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
									vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),lbset.getBjh()));
									hsDw.put("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh());
								}
								continue;
							}
							if ((!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()))) {
								lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh()));
								hsDw.put("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh(), dwLx.getXxh()+"_"+dwLx.getNjh());
							}
						}
					}
					if (lsBjset!=null && !isNj) {
						for (TTeachBjSet bjset : lsBjset) {
							// Only class settings inside this unit's xdh and njh count, so
							// settings for other grades add nothing.
							if (bjset.getXdh().shortValue()==dwLx.getXdh()&&bjset.getNjh().shortValue()==dwLx.getNjh()&&(!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh()))) {
								lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),bjset.getBjh()));
								hsDw.put("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh());
							}
						}
					}
				}
				// js role for a grade unit, with the same selection rules as the xs block above
				// but teacherid and mobile as the returned key and mobi.
				if (type == 1 || type == 3 || type == 5 || type == 7) {
					boolean isNj = false;
					if (lsLbset!=null) {
						for (TTeachLbSet lbset : lsLbset) {
							if (lbset.getLb().shortValue()!=0 && lbset.getLb().shortValue()!=9 && (lbset.getLb().shortValue()!=1 && lbset.getLb().shortValue()!=2 || lbset.getXdh().shortValue()!=dwLx.getXdh() || lbset.getNjh().shortValue()!=dwLx.getNjh())) {
								if (lbset.getLb().shortValue()==3&&lbset.getXdh().shortValue()==dwLx.getXdh()&&lbset.getNjh().shortValue()==dwLx.getNjh()&&(!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh()))) {
									lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?");
									vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),lbset.getBjh()));
									hsDw.put("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh());
								}
								continue;
							}
							if ((!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()))) {
								lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=?");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh()));
								hsDw.put("js_"+dwLx.getXxh()+"_"+dwLx.getNjh(), dwLx.getXxh()+"_"+dwLx.getNjh());
							}
						}
					}
					if (lsBjset!=null && !isNj) {
						for (TTeachBjSet bjset : lsBjset) {
							if (bjset.getXdh().shortValue()==dwLx.getXdh()&&bjset.getNjh().shortValue()==dwLx.getNjh()&&(!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh()))) {
								lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),bjset.getBjh()));
								hsDw.put("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh());
							}
						}
					}
				}
				// jz role for a grade unit, again with the xs block's rules, returning jzh and
				// mobi.
				if (type == 4 || type == 5 || type == 6 || type == 7) {
					boolean isNj = false;
					if (lsLbset!=null) {
						for (TTeachLbSet lbset : lsLbset) {
							if (lbset.getLb().shortValue()!=0 && lbset.getLb().shortValue()!=9 && (lbset.getLb().shortValue()!=1 && lbset.getLb().shortValue()!=2 || lbset.getXdh().shortValue()!=dwLx.getXdh() || lbset.getNjh().shortValue()!=dwLx.getNjh())) {
								if (lbset.getLb().shortValue()==3&&lbset.getXdh().shortValue()==dwLx.getXdh()&&lbset.getNjh().shortValue()==dwLx.getNjh()&&(!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh()))) {
									lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? ");
									vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),lbset.getBjh()));
									hsDw.put("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+lbset.getBjh());
								}
								continue;
							}
							if ((!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()))) {
								lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh()));
								hsDw.put("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh(), dwLx.getXxh()+"_"+dwLx.getNjh());
							}
						}
					}
					if (lsBjset!=null && !isNj) {
						for (TTeachBjSet bjset : lsBjset) {
							if (bjset.getXdh().shortValue()==dwLx.getXdh()&&bjset.getNjh().shortValue()==dwLx.getNjh()&&(!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh()))) {
								lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? ");
								vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),bjset.getBjh()));
								hsDw.put("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+bjset.getBjh());
							}
						}
					}
				}
			}else if (dwLx.isBj()) {//单位为班级
				if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
					lsSql.add("select k.ksh as key, null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
					hsDw.put("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
				}
				if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
					lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
					hsDw.put("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
				}
				if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
					lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
					hsDw.put("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
				}
			}else if (dwLx.isKs()) {
				if (dwLx.getKsh()==null) {
					if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
						lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
						vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
						hsDw.put("xs_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
					}
				}else {
					if (!hsMap.containsKey(dwLx.getKsh())) {
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(dwLx.getKsh());//接收人
						recv.setMobi(dwLx.getMobi());
						lsRecvs.add(recv);
						hsMap.put(dwLx.getKsh(), dwLx.getKsh());
					}
				}
			}else if (dwLx.isJs()) {
				if (dwLx.getTeacherid()==null) {
					if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
						lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?");
						vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
						hsDw.put("js_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
					}
				}else {
					if (!hsMap.containsKey(dwLx.getTeacherid())) {
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(dwLx.getTeacherid());//接收人
						recv.setMobi(dwLx.getMobi());
						lsRecvs.add(recv);
						hsMap.put(dwLx.getTeacherid(), dwLx.getTeacherid());
					}
				}
			}else if (dwLx.isJz()) {
				if (dwLx.getJzh()==null) {
					if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()))&&(!hsDw.containsKey("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
						lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? ");
						vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
						hsDw.put("jz_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
					}
				}else {
					if (!hsMap.containsKey(dwLx.getJzh())) {
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(dwLx.getJzh());//接收人
						recv.setMobi(dwLx.getMobi());
						lsRecvs.add(recv);
						hsMap.put(dwLx.getJzh(), dwLx.getJzh());
					}
				}
			}
		}
		// Runs every collected statement in one batch and merges rows into lsRecvs with the same
		// first-key-wins rule used in the unrestricted overload.
		if (!lsSql.isEmpty()) {
			String[] sqls = new String[lsSql.size()];
			lsSql.toArray(sqls);
			ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(sqls, vSpd);
			RowSet rs = null;
			for (ResultSetData resultSet : rsd) {
				rs = resultSet.toRowSet();
				while (rs.next()) {
					if (!hsMap.containsKey(rs.getString("key"))) {
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(rs.getString("key"));//接收人
						recv.setMobi(rs.getString("mobi"));
						lsRecvs.add(recv);
						hsMap.put(rs.getString("key"), rs.getString("key"));
					}
				}
			}
		}
		
		System.out.println("推送消息指定接收人数："+lsRecvs.size());
		
		doSendMesg(id, lsRecvs, mesg);
	}
	
	@Override
	public void addRecv(String id, int testh, short type, MesgBean mesg) throws Exception {
		List<T_Cms_Recv> lsRecvs = new ArrayList<T_Cms_Recv>();
		List<String> lsSql = new ArrayList<String>();
		List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
		T_Cms_Recv recv = null;
		if (type == 1 || type == 3 || type == 5 || type == 7) {
			// Joins the distinct classes listed for the test in vtestks to each class's teacher
			// rows and keeps teachers of the same xxh.
			lsSql.add("select distinct b.teacherid as key,t.mobile as mobi from (select distinct testh,xxh,xdh,njh,bjh from vtestks) k,tteachbjset b,tteacher t where b.xdh=k.xdh and b.njh=k.njh and b.bjh=k.bjh and k.xxh=t.xxh and b.teacherid=t.teacherid and testh=? ");
			vSpd.add(SqlParam.genParams(testh));
		}
		if (type == 2 || type == 3 || type == 6 || type == 7) {
			lsSql.add("select k.ksh as key,null as mobi from tkscj s, tks k where s.ksh=k.ksh and testh=? ");
			vSpd.add(SqlParam.genParams(testh));
		}
		if (type == 4 || type == 5 || type == 6 || type == 7) {
			lsSql.add("select j.jzh as key,j.mobi as mobi from tkscj s, tjzks z, tjz j where s.ksh=z.ksh and z.jzh=j.jzh and testh=? ");
			vSpd.add(SqlParam.genParams(testh));
		}
		if (!lsSql.isEmpty()) {
			String[] sqls = new String[lsSql.size()];
			lsSql.toArray(sqls);
			ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(sqls, vSpd);
			RowSet rs = null;
			for (ResultSetData resultSet : rsd) {
				rs = resultSet.toRowSet();
				while (rs.next()) {
					recv = new T_Cms_Recv();
					recv.setId(id);//infoid
					recv.setJsr(rs.getString("key"));//接收人
					recv.setMobi(rs.getString("mobi"));
					lsRecvs.add(recv);
				}
			}
		}
		doSendMesg(id, lsRecvs, mesg);
	}
	
	/**
	 * Base select; the paging DAO supplies the lmh filter from the gener, the fixed zt=1 condition
	 * and the order.
	 */
	static final String SQL_GET_INFO_BY_CHANNEL = "select id,bt,gy,nr,lmh,picurl, cllx, sfzd, cjr,cjsj from T_Cms_Info ";
	@Override
	public List<T_Cms_Info> getInfos(String lmid, int offset, int limit) {
		List<T_Cms_Info> ret = new ArrayList<T_Cms_Info>();
		PagingQueryParam queryObject = new PagingQueryParam();
		queryObject.setOffset(offset);
		queryObject.setLimit(limit);
		queryObject.getGener().addParam(new FindSqlParam("lmh=?",lmid));
		try {
			PagingRowSet rs =PagingRowSetDAO.getInstance().query(queryObject, SQL_GET_INFO_BY_CHANNEL, "zt=1","sfzd,cjsj desc");
			BaseRowSet brs = rs.getData();
			if (brs != null) {
				while (brs.next()) {
					String id = brs.getString("id");
					String bt = brs.getString("bt");
					String nr = brs.getString("nr");
					Timestamp cjsj = brs.getTimestamp("cjsj");
					T_Cms_Info info = new T_Cms_Info();
					info.setBt(bt);
					info.setId(id);
					info.setNr(nr);
					info.setCjsj(cjsj);
					info.setCllx(brs.getShort("cllx"));
					info.setSfzd(brs.getShort("sfzd"));
					info.setCjr(brs.getString("cjr"));
					ret.add(info);
				}
				return ret;
			}
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return ret;
	}
	static final String SQL_GET_INFOS="select bt,cjr,xgr,xgsj,gy,nrgs,picUrl,cllx,yxj,sfts,sfzd,zt,fblx,id,lmh,cjsj,nr from T_Cms_Info";
	@Override
	public T_Cms_Info getInfo(String id) {
		T_Cms_Info bean = new T_Cms_Info();
		bean.setId(id);
		try {
			bean = new BeanDAOImpl<T_Cms_Info>().get(bean);
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		return bean;
	}
	@Override
	public PagingRowSet queryInfos(PagingQueryParam queryObject) throws Exception {
		// Pages all info rows with the caller's filters, newest cjsj first.
		return PagingRowSetDAO.getInstance().query(queryObject, SQL_GET_INFOS, null,"cjsj desc");
	}
	@Override
	public List<BeanTreeModel> getTreeModelList(BeanTreeModel parent, short xdh) throws Exception {
		// The tree lookups delegate unchanged to the PushMsgRecv singleton.
		return PushMsgRecv.getInstance().getTreeModelList(parent,xdh);
	}
	@Override
	public List<BeanTreeModel> getTreeModelList(BeanTreeModel parent, short xdh, String teacherid) throws Exception {
		return PushMsgRecv.getInstance().getTreeModelList(parent,xdh,teacherid);
	}
	@Override
	public List<BeanTreeModel> getTreeModelList(BeanTreeModel parent, short xdh, String teacherid, int type) throws Exception {
		return PushMsgRecv.getInstance().getTreeModelList(parent,xdh,teacherid,type);
	}
	@Override
	public List<BeanTreeModel> getKcTreeModelList(BeanTreeModel parent, short xdh, short kslb) throws Exception {
		return PushMsgRecv.getInstance().getKcTreeModelList(parent,xdh, kslb);
	}
	@Override
	public List<BeanTreeModel> getKcTreeModelList(BeanTreeModel parent, short xdh, short kslb, short kcty, String teacherid, boolean isAdmintest) throws Exception {
		return PushMsgRecv.getInstance().getKcTreeModelList(parent,xdh, kslb, kcty, teacherid, isAdmintest);
	}
	
	@Override
	public int updateRecv(T_Cms_Recv recv) throws Exception {
		// A null bean writes nothing and returns 0; otherwise the recv DAO update result is
		// returned.
		if (recv!=null) {
			return getDaoRecv().update(recv,null);
		}
		return 0;
	}
	

	/**
	 * Push history rows as written by saveMessage; paging orders them by starttime, newest first.
	 */
	static final String SQL_GET_MESG="select id,title,nr,ty,target,url,starttime,endtime,dx,diyid,xgks,fsr,pushtime from t_yxxpushmessage";
	@Override
	public PagingRowSet queryYxxPushMesg(PagingQueryParam queryObject) throws Exception {
		return PagingRowSetDAO.getInstance().query(queryObject, SQL_GET_MESG, null,"starttime desc");
	}
	
	@Override
	public Integer doSend_FGG(List<MesgBean> mesg) throws Exception {
		Integer i = 0;
		for (MesgBean mesgBean : mesg) {
			Integer n = doSend_FGG(mesgBean, mesgBean.getLsZdjsr());
			if (n>0) {
				i++;
			}
		}
		return  i;
	}
	
	 
	@Override
	public Integer doSend_FGG(MesgBean mesg, List<String> lsZdsr) throws Exception {
		// dx 9 means the caller supplies the recipient ids; an empty or null list returns -1
		// before anything is written.
		if (mesg.getDx()==9) {
			if (lsZdsr==null || lsZdsr.isEmpty()) {
				return -1;
			}
		}else {
			int dx = mesg.getDx();
			int testh = mesg.getTesth();
			String kmh = mesg.getKmh();
			
			// For any other dx the passed list is replaced by ids drawn from the test. Example: dx
			// 5 (1+4) adds getJsByTest then getJzByTest results. Lists are appended without
			// de-duplication.
			lsZdsr = new ArrayList<String>();
			
			if (dx==1||dx==3||dx==5||dx==7) {
				lsZdsr.addAll(getJsByTest(testh,kmh));
			}
			if (dx==2||dx==3||dx==6||dx==7) {
				lsZdsr.addAll(getXsByTest(testh,kmh));
			}
			if (dx==4||dx==6||dx==5||dx==7) {
				lsZdsr.addAll(getJzByTest(testh,kmh));
			}
		}
		
		if (lsZdsr !=null && !lsZdsr.isEmpty()) {
			
			int r = 0;
			YXXPushMessage msg = new YXXPushMessage();
			msg.setTitle(mesg.getTitle());
			msg.setNr(mesg.getNr());
			// Only the listed ty values are copied; any other ty leaves msg with whatever ty
			// YXXPushMessage starts with.
			if (mesg.getTy() == 1) {
				msg.setTy(1);
			} else if (mesg.getTy() == 2) {
				msg.setTy(2);
			}else if (mesg.getTy() == 12) {
				msg.setTy(12);
			}else if (mesg.getTy() == 11) {
				msg.setTy(11);
			}else if (mesg.getTy() == 13) {
				msg.setTy(13);
			}else if (mesg.getTy() == 14) {
				msg.setTy(14);
			}else if (mesg.getTy() == 15) {
				msg.setTy(15);
			}else if (mesg.getTy() == 21) {
				msg.setTy(21);
			}else if (mesg.getTy() == 22) {
				msg.setTy(22);
			}else if (mesg.getTy() == 16) {
				msg.setTy(16);
			}
			// Any target other than "web", null included, is sent as "activity".
			if ("web".equals(mesg.getTarget())) {
				msg.setTarget("web");
			} else {
				msg.setTarget("activity");
			}
			msg.setStartTime(mesg.getStartTime());
			msg.setEndTime(mesg.getEndTime());
			msg.setUrl(mesg.getUrl());
			// testh 0 adds no test parameter; a non-null kmh chooses the course-level parameter
			// over the test-level one.
			if (mesg.getTesth()!=0) {
				if (mesg.getKmh()!=null) {
					msg.addParamKm(mesg.getTesth(), mesg.getKmh());
				}else {
					msg.addParamTest(mesg.getTesth());
				}
			}
			//通知、资讯
			if (mesg.getTy()==1||mesg.getTy()==2) {
				// For ty 1 or 2 an info row with a fresh UUID32 id is saved first, and that id
				// goes into the push as the infoId parameter.
				T_Cms_Info info = new T_Cms_Info();
				info.setId(UUID32.gen());
				//保存info
				doSaveInfoByMesg(mesg, info);
				msg.addParam("infoId", info.getId());
			}
			//保存短信收件人
			doCreateYxx_sms(mesg, mesg.getLsRecv());
			IMManagerService imService = ServiceFactory.createService(IMManagerService.class);
			// Only a non-null task result leads to a push record; otherwise 0 is returned, while
			// any info and SMS rows written above stay saved.
			String str = imService.addPushTask(msg, lsZdsr);
			if (str != null) {
				r =doSaveYxxPush(msg,mesg,null,lsZdsr);
			}
			return r;
		}
		return -1;
	}
	
	/**
	 * Inserts one push history row; the id comes from sys_guid(), and the twelve values bind in
	 * column-list order after it.
	 */
	public int saveMessage(YXXPushMessage mesg) throws Exception {
		String sql = "insert into T_YxxPushMessage(id,title,nr,ty,target,url,starttime,endtime,dx,diyid,xgks,fsr,pushtime) values (sys_guid(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		SqlParam[] sps = SqlParam.genParams(mesg.getTitle(), mesg.getNr(),
				mesg.getTy(), mesg.getTarget(), mesg.getUrl(),
				mesg.getStartTime(), mesg.getEndTime(), mesg.getDx(),
				mesg.getDiyid(), mesg.getXgks(), mesg.getFsr(), mesg.getPushTime());
		return GeneralDAO.getInstance().execute(sql, sps);
	}
	
	/**
	 * Concatenates js, xs and jz ids for the test in that order, with no de-duplication.
	 */
	public List<String> getALLByTest(int testh,String kmh) throws Exception{
		List<String> lsString = new ArrayList<String>();
		lsString.addAll(getJsByTest(testh, kmh));
		lsString.addAll(getXsByTest(testh, kmh));
		lsString.addAll(getJzByTest(testh, kmh));
		return lsString;
	}
	
	public List<String> getJsByTest(int testh,String kmh) throws Exception{
		
		List<String> lsString = new ArrayList<String>();
		BaseRowSet rs;
		if (testh>0) {
			// The kmh clause and the kmh parameter are chosen by the same null test, so the
			// placeholders and bound values always match in count.
			String sql = "select distinct b.teacherid from (select distinct testh,xxh,xdh,njh,bjh from vtestks) k,tteachbjset b,tteacher t where b.xdh=k.xdh and b.njh=k.njh and b.bjh=k.bjh and k.xxh=t.xxh and b.teacherid=t.teacherid and testh=? "+(kmh==null?"":"and kmh=?");
			SqlParam[] sps = kmh==null ? SqlParam.genParams(testh) : SqlParam.genParams(testh,kmh);
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,sps);
		}else {
			// testh of 0 or below selects every teacherid with no test filter.
			String sql = "select teacherid from tteacher";
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,null);
		}
		while (rs.next()) {
			String teacherid = rs.getString("teacherid");
			lsString.add(teacherid);
		}
		return lsString;
	}
	
	public List<String> getXsByTest(int testh,String kmh) throws Exception{
		List<String> lsString = new ArrayList<String>();
		BaseRowSet rs;
		if (testh>0) {
			// Without kmh the ksh list comes from tkscj; with kmh it comes from tkssj filtered by
			// that kmh. testh of 0 or below returns every ksh in tks.
			if (kmh==null) {
				String sql = "select ksh from tkscj where testh=?";
				rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
						SqlParam.genParams(testh));
			}else {
				String sql = "select ksh from tkssj where testh=? and kmh=?";
				rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
						SqlParam.genParams(testh,kmh));
			}
		}else {
			String sql ="select ksh from tks ";
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
					null);
		}
		while (rs.next()) {
			String ksh = rs.getString("ksh");
			lsString.add(ksh);
		}
		return lsString;
		
	}
	public List<String> getJzByTest(int testh,String kmh) throws Exception{
		List<String> lsString = new ArrayList<String>();
		BaseRowSet rs ;
		if (testh>0) {
			if (kmh==null) {
				// No distinct is applied, so a jzh linked to several ksh rows in the test appears
				// once per link.
				String sql = "select jzh from tkscj s, tjzks z where s.ksh=z.ksh and testh=?";
				rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
						SqlParam.genParams(testh));
			}else {
				String sql = "select jzh from tkssj s, tjzks z where s.ksh=z.ksh and testh=? and kmh=?";
				rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
						SqlParam.genParams(testh,kmh));
			}
		}else {
			String sql = "select jzh from tks s,tjzks z where s.ksh=z.ksh ";
			rs = GeneralDAO.getInstance().queryForBaseRowSet(sql,
					null);
		}
		while (rs.next()) {
			String jzh = rs.getString("jzh");
			lsString.add(jzh);
		}
		return lsString;
	}
	/**
	 * The left join keeps a ks with no linked jz, giving null jzh, jzxm and mobi; a ks with two
	 * linked jz yields two rows. The search term is matched against ksh, ks xm, jzh and jz xm.
	 */
	static final String BJKS_SQL_LIKE = "select k.ksh,k.xm as ksxm,z.jzh,z.xm as jzxm,z.mobi from tksbj b, tks k left join (select z.ksh,z.jzh,j.xm,j.mobi from tjzks z,tjz j where z.jzh=j.jzh) z on k.ksh=z.ksh where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? and (k.ksh like ? or k.xm like ? or z.jzh like ? or z.xm like ?) order by zwh";
	static final String BJKS_SQL = "select k.ksh,k.xm as ksxm,z.jzh,z.xm as jzxm,z.mobi from tksbj b, tks k left join (select z.ksh,z.jzh,j.xm,j.mobi from tjzks z,tjz j where z.jzh=j.jzh) z on k.ksh=z.ksh where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? order by zwh";
	@Override
	public List<XsJzJsData> queryBjKs(int xxh, short xdh, short njh, short bjh,
			String search) throws Exception {
		String sql = "";
		SqlParam[] sps = null;
		// A null or empty search uses the plain query. Otherwise the term is wrapped as "%term%"
		// and bound four times, e.g. "12" becomes "%12%" for each of the four like clauses.
		if (search!=null && !"".equals(search)) {
			String searchl = "%"+search+"%";
			sql = BJKS_SQL_LIKE;
			sps = SqlParam.genParams(xxh, xdh, njh, bjh, searchl,searchl,searchl,searchl);
		}else {
			sql = BJKS_SQL;
			sps = SqlParam.genParams(xxh, xdh, njh, bjh);
		}
		List<XsJzJsData> lsXs = new ArrayList<XsJzJsData>();
		XsJzJsData xs = null;
		BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
		// One XsJzJsData per result row, so the list can hold the same ksh several times when it
		// has several jz.
		while (rs.next()) {
			xs =new XsJzJsData();
			xs.setKsh(rs.getString("ksh"));
			xs.setKsxm(rs.getString("ksxm"));
			xs.setJzh(rs.getString("jzh"));
			xs.setJzxm(rs.getString("jzxm"));
			xs.setMobi(rs.getString("mobi"));
			lsXs.add(xs);
		}
		return lsXs;
	}
	@Override
	public List<T_Cms_Nr> queryXxNrMb(String userid) throws Exception {
		// No search term: every template edited by this user.
		return queryXxNrMb(userid,null);
	}
	@Override
	public List<T_Cms_Nr> queryXxNrMb(String userid,String search)
			throws Exception {
		// Filter is bjr = userid AND (mc like term OR nr like term), the or-group only added for a
		// non-empty search; newest bjsj first.
		ServerBeanDAO<T_Cms_Nr> dao = new ServerBeanDAO<T_Cms_Nr>(T_Cms_Nr.class);
		FindSqlParamGener find = new FindSqlParamGener();
		find.addParam("bjr = ?",userid);
		if (search!=null && !search.isEmpty()) {
			FindSqlParamGener find2 = FindSqlParamGener.genOrGener();
			find2.addParam("mc like ?", "%"+search+"%");
			find2.addParam("nr like ?", "%"+search+"%");
			find.addParam(find2);
		}
		return dao.find(new String[]{"id","lx","mc","nr","bjr","bjsj"},new String[]{"bjsj desc"}, find);
	}
	@Override
	public Integer saveXxNrMb(T_Cms_Nr nr) throws Exception {
		// A non-null id is treated as an edit and saved through the DAO with the listed columns.
		if (nr.getId()!=null) {//修改
			ServerBeanDAO<T_Cms_Nr> dao = new ServerBeanDAO<T_Cms_Nr>(T_Cms_Nr.class);
			return dao.save(nr, new String[]{"id","lx","mc","nr","bjr","bjsj"});
		}
		// A new template gets its id from sys_guid(), so the caller's bean keeps a null id after
		// the insert.
		String sql = "insert into t_cms_nr(id,lx,mc,nr,bjr,bjsj) values(sys_guid(),?,?,?,?,?)";
		SqlParam[] sps = SqlParam.genParams(nr.getLx(),nr.getMc(),nr.getNr(),nr.getBjr(),nr.getBjsj());
		return GeneralDAO.getInstance().execute(sql, sps);
	}
	@Override
	public Integer delXxNrMb(List<T_Cms_Nr> lsNr) throws Exception {
		Integer n = 0;
		ServerBeanDAO<T_Cms_Nr> dao = new ServerBeanDAO<T_Cms_Nr>(T_Cms_Nr.class);
		// Counts only the beans whose delete affected at least one row, so the result can be
		// smaller than lsNr.size().
		int[] counts = dao.batchDelete(lsNr);
		for (int count : counts) {
			if (count>0) {
				n++;
			}
		}
		return n;
	}
	@Override
	public List<DwLx> queryBj(List<DwLx> lsDwlx, String userid)
			throws Exception {
		List<DwLx> lsdw = new ArrayList<DwLx>();
		HashMap<String,String> hsMap = new HashMap<String, String>();
		String keyString = "";
		for (DwLx dwlx : lsDwlx) {
			if (dwlx.isDs() || dwlx.isQx()) {
				continue;
			}else if (dwlx.isXx()) {
				
				// With no user every class of the school and xdh is listed, named by jc.
				if (userid==null) {
					String sql = "select njh,bjh,mc,jc from tbj where xxh=? and xdh=? order by bjh";
					SqlParam[] sps = SqlParam.genParams(dwlx.getXxh(),dwlx.getXdh());
					BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
					while(rs.next()){
						short njh =rs.getShort("njh");
						short bjh =rs.getShort("bjh");
						keyString = dwlx.getXxh()+"_"+njh+"_"+bjh;
						if (!hsMap.containsKey(keyString)) {//去掉重复班级
							DwLx dwLx = new DwLx();
							dwLx.setDwlx((short)5);
							dwLx.setSxh(dwlx.getSxh());
							dwLx.setXxh(dwlx.getXxh());
							dwLx.setNjh(njh);
							dwLx.setXdh(dwlx.getXdh());
							dwLx.setBjh(bjh);
							dwLx.setMc(rs.getString("jc"));
							lsdw.add(dwLx);
							hsMap.put(keyString, keyString);
						}
					}
					
				}else {
					// With a user, five queries run in one batch and rsd follows the statement
					// order: 0 classes from vteachbjset, 1 lb 3 settings, 2 every class of each
					// grade from lb 1 or 2 settings, 3 the count of lb 0 or 9 settings, 4 every
					// class of the school. vSpd must keep the same order.
					String sql1 = "select distinct b.njh,b.bjh,nvl(n.mc,b.bjh) as mc,nvl(n.jc,b.bjh) as jc from vteachbjset b left join tbj n on b.xxh=n.xxh and b.xdh=n.xdh and b.njh=n.njh and b.bjh=n.bjh where b.teacherid=? and b.xdh=? order by b.bjh";
					String sql2 = "select distinct b.njh,b.bjh,nvl(n.mc,b.bjh) as mc,nvl(n.jc,b.bjh) as jc from (select xdh,njh,s.teacherid,lb,bjh,kmh,xxh from tteachlbset s,tteacher t where s.teacherid=t.teacherid ) b left join tbj n on b.xxh=n.xxh and b.xdh=n.xdh and b.njh=n.njh and b.bjh=n.bjh where b.teacherid=? and b.xdh=? and lb=? order by b.bjh";
					String sql3 = "select distinct b.njh,n.bjh,n.mc,n.jc from (select xdh,njh,s.teacherid,lb,bjh,kmh,xxh from tteachlbset s,tteacher t where s.teacherid=t.teacherid ) b ,tbj n where b.xxh=n.xxh and b.xdh=n.xdh and b.njh=n.njh and b.teacherid=? and b.xdh=? and lb in (?,?) order by n.bjh ";
					
					String sql4 = "select count(1) as num from tteachlbset where teacherid=? and lb in (?,?)";
					String sql5 = "select njh,bjh,mc,jc from tbj where xxh=? and xdh=? order by bjh";
					List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
					vSpd.add(SqlParam.genParams(userid,dwlx.getXdh()));
					vSpd.add(SqlParam.genParams(userid,dwlx.getXdh(),(short)3));
					vSpd.add(SqlParam.genParams(userid,dwlx.getXdh(),(short)2,(short)1));
					vSpd.add(SqlParam.genParams(userid,(short)0,(short)9));
					vSpd.add(SqlParam.genParams(dwlx.getXxh(),dwlx.getXdh()));
					ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(new String[]{sql1,sql2,sql3,sql4,sql5}, vSpd);
					// The count comes from the fourth statement; it counts lb 0 or 9 settings for
					// the teacher without a xdh filter.
					BaseRowSet rs = rsd[3].toBaseRowSet();
					int num = 0;
					if (rs.next()) {
						num = rs.getShort("num");
					}
					// Any lb 0 or 9 setting lists every class of the school; otherwise the first
					// three result sets are merged in order, the first occurrence of a class
					// supplying its jc.
					if (num>0) {//全校
					
						rs = rsd[4].toBaseRowSet();
						while(rs.next()){
							
							short njh =rs.getShort("njh");
							short bjh =rs.getShort("bjh");
							keyString = dwlx.getXxh()+"_"+njh+"_"+bjh;
							if (!hsMap.containsKey(keyString)) {//去掉重复班级
								DwLx dwLx = new DwLx();
								dwLx.setDwlx((short)5);
								dwLx.setSxh(dwlx.getSxh());
								dwLx.setXxh(dwlx.getXxh());
								dwLx.setNjh(njh);
								dwLx.setXdh(dwlx.getXdh());
								dwLx.setBjh(bjh);
								dwLx.setMc(rs.getString("jc"));
								lsdw.add(dwLx);
								hsMap.put(keyString, keyString);
							}
						}
						
					}else {//按1,2,3
						for (int i = 0; i < 3; i++) {
							rs = rsd[i].toBaseRowSet();
							while(rs.next()){
								
								short njh =rs.getShort("njh");
								short bjh =rs.getShort("bjh");
								keyString = dwlx.getXxh()+"_"+njh+"_"+bjh;
								if (!hsMap.containsKey(keyString)) {//去掉重复班级
									DwLx dwLx = new DwLx();
									dwLx.setDwlx((short)5);
									dwLx.setSxh(dwlx.getSxh());
									dwLx.setXxh(dwlx.getXxh());
									dwLx.setNjh(njh);
									dwLx.setXdh(dwlx.getXdh());
									dwLx.setBjh(bjh);
									dwLx.setMc(rs.getString("jc"));
									lsdw.add(dwLx);
									hsMap.put(keyString, keyString);
								}
							}
						}
						
					}
				}
			}else if (dwlx.isNj()) {
				// Grade unit without a user: every class of that xxh, xdh and njh.
				if (userid==null) {
					String sql = "select bjh,mc,jc from tbj where xxh=? and xdh=? and njh=? order by bjh";
					SqlParam[] sps = SqlParam.genParams(dwlx.getXxh(),dwlx.getXdh(),dwlx.getNjh());
					BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
					while (rs.next()) {
						
						short bjh = rs.getShort("bjh");
						keyString = dwlx.getXxh()+"_"+dwlx.getNjh()+"_"+bjh;
						if (!hsMap.containsKey(keyString)) {//去掉重复班级
							DwLx dwLx = new DwLx();
							dwLx.setDwlx((short)5);
							dwLx.setSxh(dwlx.getSxh());
							dwLx.setXxh(dwlx.getXxh());
							dwLx.setNjh(dwlx.getNjh());
							dwLx.setXdh(dwlx.getXdh());
							dwLx.setBjh(bjh);
							dwLx.setMc(rs.getString("jc"));
							lsdw.add(dwLx);
							hsMap.put(keyString, keyString);
						}
					}
				}else {
					// Four statements, read back by index: 0 classes from vteachbjset in the
					// grade, 1 lb 3 settings in the grade, 2 the count described below, 3 every
					// class of the grade.
					String sql1 = "select distinct b.bjh,nvl(n.mc,b.bjh) as mc,nvl(n.jc,b.bjh) as jc from vteachbjset b left join tbj n on b.xxh=n.xxh and b.xdh=n.xdh and b.njh=n.njh and b.bjh=n.bjh where b.teacherid=? and b.xdh=? and b.njh=? order by b.bjh";
					String sql2 = "select distinct b.bjh,nvl(n.mc,b.bjh) as mc,nvl(n.jc,b.bjh) as jc from (select xdh,njh,s.teacherid,lb,bjh,kmh,xxh from tteachlbset s,tteacher t where s.teacherid=t.teacherid ) b left join tbj n on b.xxh=n.xxh and b.xdh=n.xdh and b.njh=n.njh and b.bjh=n.bjh where b.teacherid=? and b.xdh=? and b.njh=? and lb=? order by b.bjh";
					String sql3 ="select count(1) as num from tteachlbset where teacherid=? and (lb in (?,?) or (lb in (?,?) and xdh=? and njh=?))";
					String sql4 = "select bjh,mc,jc from tbj where xxh=? and xdh=? and njh=? order by bjh";
					List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
					vSpd.add(SqlParam.genParams(userid,dwlx.getXdh(),dwlx.getNjh()));
					vSpd.add(SqlParam.genParams(userid,dwlx.getXdh(),dwlx.getNjh(),(short)3));
					vSpd.add(SqlParam.genParams(userid,(short)0,(short)9,(short)1,(short)2,dwlx.getXdh(),dwlx.getNjh()));
					vSpd.add(SqlParam.genParams(dwlx.getXxh(),dwlx.getXdh(),dwlx.getNjh()));
					ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(new String[]{sql1,sql2,sql3,sql4}, vSpd);
					// Index 2 counts lb 0 and 9 settings, plus lb 1 and 2 settings for this xdh
					// and njh. Any of them grants the whole grade.
					BaseRowSet rs = rsd[2].toBaseRowSet();
					int num = 0;
					if (rs.next()) {
						num = rs.getShort("num");
					}
					if (num>0) {//全校年级
						
						rs = rsd[3].toBaseRowSet();
						while(rs.next()){
							
							short bjh =rs.getShort("bjh");
							keyString = dwlx.getXxh()+"_"+dwlx.getNjh()+"_"+bjh;
							if (!hsMap.containsKey(keyString)) {//去掉重复班级
								DwLx dwLx = new DwLx();
								dwLx.setDwlx((short)5);
								dwLx.setSxh(dwlx.getSxh());
								dwLx.setXxh(dwlx.getXxh());
								dwLx.setNjh(dwlx.getNjh());
								dwLx.setXdh(dwlx.getXdh());
								dwLx.setBjh(bjh);
								dwLx.setMc(rs.getString("jc"));
								lsdw.add(dwLx);
								hsMap.put(keyString, keyString);
							}
						}
						
					}else {//按1,2
						// Merges only the first two result sets; the grade-wide set at index 3 is
						// used only when the count is positive.
						for (int i = 0; i < 2; i++) {
							rs = rsd[i].toBaseRowSet();
							while (rs.next()) {
								
								short bjh = rs.getShort("bjh");
								keyString = dwlx.getXxh()+"_"+dwlx.getNjh()+"_"+bjh;
								if (!hsMap.containsKey(keyString)) {//去掉重复班级
									DwLx dwLx = new DwLx();
									dwLx.setDwlx((short)5);
									dwLx.setSxh(dwlx.getSxh());
									dwLx.setXxh(dwlx.getXxh());
									dwLx.setNjh(dwlx.getNjh());
									dwLx.setXdh(dwlx.getXdh());
									dwLx.setBjh(bjh);
									dwLx.setMc(rs.getString("jc"));
									lsdw.add(dwLx);
									hsMap.put(keyString, keyString);
								}
							}
						}
						
					}
				}
			}else if (dwlx.isBj()) {
				// A class unit is kept as passed in, once per xxh_njh_bjh key.
				keyString = dwlx.getXxh()+"_"+dwlx.getNjh()+"_"+dwlx.getBjh();
				if (!hsMap.containsKey(keyString)) {//去掉重复班级
					lsdw.add(dwlx);
					hsMap.put(keyString, keyString);
				}
			}
		}
		return lsdw;
	}
	
	/**
	 * 按所选单位生成查询接收人的sql
	 * @param hsDw 存放的是类型+sxh的信息
	 * @param lsSql 存放的是sql
	 * @param vSpd 存放的是参数
	 * @param id 已知id则可直接指定消息已知id
	 * @param hsMap 存放jsr的
	 * @param lsRecvs 存放的是需要接收消息的jsr
	 */
	public void doDwJsrSql(List<DwLx> lsDwLxs, HashMap<String, String> hsDw, List<String> lsSql, List<SqlParam[]> vSpd ,short xdh, short type, String id, HashMap<String, String> hsMap, List<T_Cms_Recv> lsRecvs){
		
		// hsDw keys are role plus sxh, then _xxh, _njh and _bjh, and each unit is checked against
		// every wider key before adding a query. Units are handled in list order, so a wider unit
		// listed after a narrower one still adds its own query; hsMap removes people both return.
		// Null hsDw, lsSql or vSpd are replaced by local collections the caller never sees, so
		// callers must pass non-null ones to get the queries.
		if (lsDwLxs==null) {
			return;
		}
		if (hsDw==null) {
			hsDw = new HashMap<String, String>();
		}
		if (lsSql==null) {
			lsSql = new ArrayList<String>();
		}
		if (vSpd==null) {
			vSpd = new ArrayList<SqlParam[]>();
		}
		T_Cms_Recv recv = null;
		for (DwLx dwLx : lsDwLxs) {
			if (dwLx.isDs()) {
				// Example: a ds unit with sxh 1200 binds 1200 and 1300, selecting schools with sxh
				// 1201 through 1299, and stores "xs_1200". Every ds query binds the xdh argument.
				if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getSxh()))) {
					lsSql.add("select k.ksh as key, null as mobi from tksbj b, tks k, txx x where b.ksh=k.ksh and k.xxh=x.xxh and sxh>? and sxh<? and xdh=?");
					vSpd.add(SqlParam.genParams(dwLx.getSxh(),dwLx.getSxh()+100,xdh));
					hsDw.put("xs_"+dwLx.getSxh(), String.valueOf(dwLx.getSxh()));
				}
				if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getSxh()))) {
					lsSql.add("select distinct t.teacherid as key, t.mobile as mobi from tteachbjset b,tteacher t,txx k where b.teacherid=t.teacherid and t.xxh=k.xxh and sxh>? and sxh<? and xdh=?");
					vSpd.add(SqlParam.genParams(dwLx.getSxh(),dwLx.getSxh()+100,xdh));
					hsDw.put("js_"+dwLx.getSxh(), String.valueOf(dwLx.getSxh()));
				}
				if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getSxh()))) {
					lsSql.add("select j.jzh as key, j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s, txx x where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=x.xxh and sxh>? and sxh<? and xdh=?");
					vSpd.add(SqlParam.genParams(dwLx.getSxh(),dwLx.getSxh()+100,xdh));
					hsDw.put("jz_"+dwLx.getSxh(), String.valueOf(dwLx.getSxh()));
				}
			}else if (dwLx.isQx()) {
				// Integer division rounds the unit's sxh down to its hundred, e.g. 1203/100*100 =
				// 1200, the sxh a ds unit covering it would have used as its key.
				short dsh = (short) (dwLx.getSxh()/100*100);
				// Skipped when this sxh or its ds hundred was already queried for the role.
				if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getSxh()))&&(!hsDw.containsKey("xs_"+dsh))) {
					lsSql.add("select k.ksh as key, null as mobi from tksbj b, tks k, txx x where b.ksh=k.ksh and k.xxh=x.xxh and sxh=? and xdh=?");
					vSpd.add(SqlParam.genParams(dwLx.getSxh(),xdh));
					hsDw.put("xs_"+dwLx.getSxh(), String.valueOf(dwLx.getSxh()));
				}
				if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getSxh()))&&(!hsDw.containsKey("js_"+dsh))) {
					lsSql.add("select distinct t.teacherid as key, t.mobile as mobi from tteachbjset b,tteacher t,txx k where b.teacherid=t.teacherid and t.xxh=k.xxh and sxh=? and xdh=?");
					vSpd.add(SqlParam.genParams(dwLx.getSxh(),xdh));
					hsDw.put("js_"+dwLx.getSxh(), String.valueOf(dwLx.getSxh()));
				}
				if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getSxh()))&&(!hsDw.containsKey("jz_"+dsh))) {
					lsSql.add("select j.jzh as key, j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s, txx x where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=x.xxh and sxh=? and xdh=?");
					vSpd.add(SqlParam.genParams(dwLx.getSxh(),xdh));
					hsDw.put("jz_"+dwLx.getSxh(), String.valueOf(dwLx.getSxh()));
				}
			}else if (dwLx.isXx()) {//单位为校
				// A school is skipped when its ds hundred, an sxh-level key for its own sxh, or
				// the same school was already queried for the role.
				short dsh = (short) (dwLx.getSxh()/100*100);
				if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getSxh()))&&(!hsDw.containsKey("xs_"+dsh))&&(!hsDw.containsKey("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()))) {
					lsSql.add("select k.ksh as key, null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh));
					hsDw.put("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh(), dwLx.getSxh()+"_"+dwLx.getXxh());
				}
				if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getSxh()))&&(!hsDw.containsKey("js_"+dsh))&&(!hsDw.containsKey("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()))) {
					lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh));
					hsDw.put("js_"+dwLx.getSxh()+"_"+dwLx.getXxh(), dwLx.getSxh()+"_"+dwLx.getXxh());
				}
				if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getSxh()))&&(!hsDw.containsKey("jz_"+dsh))&&(!hsDw.containsKey("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()))) {
					lsSql.add("select j.jzh as key, j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),xdh));
					hsDw.put("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh(), dwLx.getSxh()+"_"+dwLx.getXxh());
				}
			}else if (dwLx.isNj()) {//单位为年级
				short dsh = (short) (dwLx.getSxh()/100*100);
				// Grade queries bind the unit's own xdh rather than the xdh argument, and the
				// stored value is only the xxh; only the key matters for later checks.
				if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getSxh()))&&(!hsDw.containsKey("xs_"+dsh))&&(!hsDw.containsKey("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()))) {
					lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh()));
					hsDw.put("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh(), String.valueOf(dwLx.getXxh()));
				}
				if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getSxh()))&&(!hsDw.containsKey("js_"+dsh))&&(!hsDw.containsKey("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()))) {
					lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=?");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh()));
					hsDw.put("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh(), String.valueOf(dwLx.getXxh()));
				}
				if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getSxh()))&&(!hsDw.containsKey("jz_"+dsh))&&(!hsDw.containsKey("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()))) {
					lsSql.add("select j.jzh as key, j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh()));
					hsDw.put("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh(), String.valueOf(dwLx.getXxh()));
				}
			}else if (dwLx.isBj()) {//单位为班级
				short dsh = (short) (dwLx.getSxh()/100*100);
				// A class key is checked against ds, sxh, school and class keys; no grade-level
				// key is checked here, so an earlier grade unit does not stop this class query.
				if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getSxh()))&&(!hsDw.containsKey("xs_"+dsh))&&(!hsDw.containsKey("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
					lsSql.add("select k.ksh as key, null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
					hsDw.put("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
				}
				if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getSxh()))&&(!hsDw.containsKey("js_"+dsh))&&(!hsDw.containsKey("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
					lsSql.add("select distinct t.teacherid as key, t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
					hsDw.put("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
				}
				if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getSxh()))&&(!hsDw.containsKey("jz_"+dsh))&&(!hsDw.containsKey("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
					lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? ");
					vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
					hsDw.put("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
				}
			}else if (dwLx.isKs()) {
				if (dwLx.getKsh()==null) {
					short dsh = (short) (dwLx.getSxh()/100*100);
					if ((type == 2 || type == 3 || type == 6 || type == 7)&&(!hsDw.containsKey("xs_"+dwLx.getSxh()))&&(!hsDw.containsKey("xs_"+dsh))&&(!hsDw.containsKey("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
						lsSql.add("select k.ksh as key,null as mobi from tksbj b, tks k where b.ksh=k.ksh and xxh=? and xdh=? and njh=? and bjh=? ");
						vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
						hsDw.put("xs_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
					}
				}else {
					// Direct recipients need id, lsRecvs and hsMap all non-null; doSend_Unite
					// passes nulls, so there a ks unit with its own ksh adds no recipient.
					if (id!=null&&  lsRecvs!=null && hsMap !=null   && (!hsMap.containsKey(dwLx.getKsh()))) {
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(dwLx.getKsh());//接收人
						recv.setMobi(dwLx.getMobi());
						lsRecvs.add(recv);
						hsMap.put(dwLx.getKsh(), dwLx.getKsh());
					}
				}
			}else if (dwLx.isJs()) {
				if (dwLx.getTeacherid()==null) {
					short dsh = (short) (dwLx.getSxh()/100*100);
					// A js unit without teacherid queries its class for the js role, using the
					// same class key as a class unit, so one suppresses the other.
					if ((type == 1 || type == 3 || type == 5 || type == 7)&&(!hsDw.containsKey("js_"+dwLx.getSxh()))&&(!hsDw.containsKey("js_"+dsh))&&(!hsDw.containsKey("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
						lsSql.add("select distinct t.teacherid as key,t.mobile as mobi from tteachbjset b,tteacher t where b.teacherid=t.teacherid and xxh=? and xdh=? and njh=? and bjh=?");
						vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
						hsDw.put("js_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
					}
				}else {
					if (id!=null&&  lsRecvs!=null && hsMap !=null  && (!hsMap.containsKey(dwLx.getTeacherid()))) {
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(dwLx.getTeacherid());//接收人
						recv.setMobi(dwLx.getMobi());
						lsRecvs.add(recv);
						hsMap.put(dwLx.getTeacherid(), dwLx.getTeacherid());
					}
				}
			}else if (dwLx.isJz()) {
				if (dwLx.getJzh()==null) {
					short dsh = (short) (dwLx.getSxh()/100*100);
					// A jz unit without jzh queries its class for the jz role with the same class
					// key as a class unit.
					if ((type == 4 || type == 5 || type == 6 || type == 7)&&(!hsDw.containsKey("jz_"+dwLx.getSxh()))&&(!hsDw.containsKey("jz_"+dsh))&&(!hsDw.containsKey("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()))&&(!hsDw.containsKey("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh()))) {
						lsSql.add("select j.jzh as key,j.mobi as mobi from tksbj b, tjzks k, tjz j, tks s where b.ksh=k.ksh and k.jzh=j.jzh and b.ksh=s.ksh and s.xxh=? and xdh=? and njh=? and bjh=? ");
						vSpd.add(SqlParam.genParams(dwLx.getXxh(),dwLx.getXdh(),dwLx.getNjh(),dwLx.getBjh()));
						hsDw.put("jz_"+dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh(), dwLx.getSxh()+"_"+dwLx.getXxh()+"_"+dwLx.getNjh()+"_"+dwLx.getBjh());
					}
				}else {
					if (id!=null&&  lsRecvs!=null && hsMap !=null  && (!hsMap.containsKey(dwLx.getJzh()))) {
						recv = new T_Cms_Recv();
						recv.setId(id);//infoid
						recv.setJsr(dwLx.getJzh());//接收人
						recv.setMobi(dwLx.getMobi());
						lsRecvs.add(recv);
						hsMap.put(dwLx.getJzh(), dwLx.getJzh());
					}
				}
			}
		}
	}
	
	
	@Override
	public Integer doSend_Unite(MesgBean mesg, List<DwLx> lsDw, short xdh)
			throws Exception {
		// Without units the recipients come from the test, exactly as in doSend_FGG; with units
		// they come from doDwJsrSql queries.
		List<String> lsZdsr = null;
		int dx = mesg.getDx();
		// Units take precedence: dx 9 has no special meaning here, and an empty unit list with
		// testh 0 selects every id in the tables for each chosen role.
		if (lsDw ==null || lsDw.isEmpty()) {
			int testh = mesg.getTesth();
			String kmh = mesg.getKmh();
			
			lsZdsr = new ArrayList<String>();
			
			if (dx==1||dx==3||dx==5||dx==7) {
				lsZdsr.addAll(getJsByTest(testh,kmh));
			}
			if (dx==2||dx==3||dx==6||dx==7) {
				lsZdsr.addAll(getXsByTest(testh,kmh));
			}
			if (dx==4||dx==6||dx==5||dx==7) {
				lsZdsr.addAll(getJzByTest(testh,kmh));
			}
		}else {
			List<String> lsSql = new ArrayList<String>();
			List<SqlParam[]> vSpd = new ArrayList<SqlParam[]>();
			HashMap<String, String>  hsMap = new HashMap<String, String>();
			HashMap<String, String>  hsDw = new HashMap<String, String>();//存放一些模糊查询过的单位，用于缩小查询范围xs,js,jz
			// Null id, hsMap and lsRecvs mean only query-based units yield recipients here.
			doDwJsrSql(lsDw, hsDw, lsSql, vSpd, xdh,(short) dx, null, null, null);
			lsZdsr = new ArrayList<String>();
			List<Yxx_sms_recv> lsRecv = new ArrayList<Yxx_sms_recv>();
			Yxx_sms_recv recv = null;
			if (!lsSql.isEmpty()) {
				String[] sqls = new String[lsSql.size()];
				lsSql.toArray(sqls);
				ResultSetData[] rsd = GeneralDAO.getInstance().execMultiQuery(sqls, vSpd);
				RowSet rs = null;
				for (ResultSetData resultSet : rsd) {
					rs = resultSet.toRowSet();
					while (rs.next()) {
						// Keys are de-duplicated across all result sets; an SMS recipient is
						// recorded only when sending SMS is on and the first row for that key has
						// a mobi, and xs queries select null mobi, so xs keys never get an SMS
						// entry.
						if (!hsMap.containsKey(rs.getString("key"))) {
							lsZdsr.add(rs.getString("key"));
							hsMap.put(rs.getString("key"), rs.getString("key"));
							if (mesg.isSendDx() && rs.getString("mobi")!=null) {
								recv = new Yxx_sms_recv();
								recv.setUserid(rs.getString("key"));
								recv.setMobile(rs.getString("mobi"));
								lsRecv.add(recv);
							}
						}
					}
				}
				// Replaces any SMS list already on mesg, but only when at least one query ran;
				// otherwise the caller's list stays.
				mesg.setLsRecv(lsRecv);
			}
		}
		
		
		// Same push path as doSend_FGG, except lsDw is handed to doSaveYxxPush so the record
		// summarises unit names instead of recipient ids.
		if (lsZdsr !=null && !lsZdsr.isEmpty()) {
			
			int r = 0;
			YXXPushMessage msg = new YXXPushMessage();
			msg.setTitle(mesg.getTitle());
			msg.setNr(mesg.getNr());
			if (mesg.getTy() == 1) {
				msg.setTy(1);
			} else if (mesg.getTy() == 2) {
				msg.setTy(2);
			}else if (mesg.getTy() == 12) {
				msg.setTy(12);
			}else if (mesg.getTy() == 11) {
				msg.setTy(11);
			}else if (mesg.getTy() == 13) {
				msg.setTy(13);
			}else if (mesg.getTy() == 14) {
				msg.setTy(14);
			}else if (mesg.getTy() == 15) {
				msg.setTy(15);
			}else if (mesg.getTy() == 21) {
				msg.setTy(21);
			}else if (mesg.getTy() == 22) {
				msg.setTy(22);
			}else if (mesg.getTy() == 16) {
				msg.setTy(16);
			}
			if ("web".equals(mesg.getTarget())) {
				msg.setTarget("web");
			} else {
				msg.setTarget("activity");
			}
			msg.setStartTime(mesg.getStartTime());
			msg.setEndTime(mesg.getEndTime());
			msg.setUrl(mesg.getUrl());
			if (mesg.getTesth()!=0) {
				if (mesg.getKmh()!=null) {
					msg.addParamKm(mesg.getTesth(), mesg.getKmh());
				}else {
					msg.addParamTest(mesg.getTesth());
				}
			}
			//通知、资讯
			if (mesg.getTy()==1||mesg.getTy()==2) {
				T_Cms_Info info = new T_Cms_Info();
				info.setId(UUID32.gen());
				//保存info
				doSaveInfoByMesg(mesg, info);
				msg.addParam("infoId", info.getId());
			}
			//保存短信收件人
			doCreateYxx_sms(mesg, mesg.getLsRecv());
			IMManagerService imService = ServiceFactory.createService(IMManagerService.class);
			String str = imService.addPushTask(msg, lsZdsr);
			if (str != null) {
				// Returns saveMessage's row count, 0 when the push task result is null, and -1
				// when no recipient was found.
				r =doSaveYxxPush(msg,mesg,lsDw,lsZdsr);
			}
			return r;
		}
		return -1;
	}
	@Override
	public Integer doSend_Unite(List<MesgBean> mesg, short xdh) throws Exception {
		Integer i = 0;
		for (MesgBean mesgBean : mesg) {
			Integer n = doSend_Unite(mesgBean, mesgBean.getLsDw(),xdh);
			if (n>0) {
				i++;
			}
		}
		return  i;
	}
	
	public void doSendMesg(String id, List<T_Cms_Recv> lsRecvs, MesgBean mesg) throws Exception {
		// An empty recipient list throws; otherwise the info row must exist, because its bt, gy
		// and nr fill the push.
		if (!lsRecvs.isEmpty()) {
			
			T_Cms_Info info =null;
			try {
				// Marks the info as pushed (sfts 1) with the current time in its own transaction;
				// a missing row throws, rolls back and propagates before anything is pushed.
				TransactionManager.openTransaction();
				info = new T_Cms_Info();
				info.setId(id);
				info = getDaoInfo().get(info);
				if (info==null) {
					throw new Exception("信息不存在！ id="+id);
				}
				info.setSfts((short)1);
				info.setXgsj(new Timestamp(System.currentTimeMillis()));
				getDaoInfo().save(info, new String[]{"sfts","xgsj"});
				TransactionManager.commitTransaction();
			} catch (Exception e) {
				e.printStackTrace();
				TransactionManager.rollbackTransaction();
				throw e;
			}finally {
				TransactionManager.closeTransaction();
			}
			
			
			IMManagerService imService = ServiceFactory.createService(IMManagerService.class);
			List<String> users = new ArrayList<String>(lsRecvs.size());
			for (T_Cms_Recv rec : lsRecvs) {
				users.add(rec.getJsr());
			}
			YXXPushMessage msg = new YXXPushMessage();
			msg.setTitle(info.getBt());
			msg.setDes(info.getGy());
			
			if (mesg!=null) {
				// ty 1 pushes the info's nr as content; every other ty is pushed as 2 with the
				// info id as nr.
				if (mesg.getTy() == 1) {
					msg.setTy(1);
					msg.setNr(info.getNr());
				} else {
					msg.setTy(2);
					msg.setNr(id);
				}
				// The message's title and nr are overwritten from the info, so the SMS and push
				// record use the stored text.
				mesg.setTitle(info.getBt());
				mesg.setNr(info.getNr());
				if ("web".equals(mesg.getTarget())) {
					msg.setTarget("web");
				} else {
					msg.setTarget("activity");
				}
				msg.setStartTime(mesg.getStartTime());
				msg.setEndTime(mesg.getEndTime());
				msg.setUrl(mesg.getUrl());
				// Only the test number is attached here; kmh is not used on this path.
				if (mesg.getTesth()!=0) {
					msg.addParamTest(mesg.getTesth());
				}
				// Only recipients with a mobi become SMS recipients; doCreateYxx_sms then writes
				// them in one transaction.
				if (mesg.isSendDx()) {
					
					List<Yxx_sms_recv> lsList = new ArrayList<Yxx_sms_recv>();
					Yxx_sms_recv ret = null;
					for (T_Cms_Recv recv : lsRecvs) {
						if (recv.getMobi()!=null) {
							ret = new Yxx_sms_recv();
							ret.setUserid(recv.getJsr());
							ret.setMobile(recv.getMobi());
							lsList.add(ret);
						}
					}
					//保存短信收件人
					doCreateYxx_sms(mesg,lsList);
						
				}
			}else {
				// Without a MesgBean the push defaults to ty 2 carrying the info id, targeted at
				// "activity".
				msg.setNr(id);
				msg.setTy(2);//默认为资讯类型
				msg.setTarget("activity");
			}
			msg.addParam("infoId", id);
			String str = imService.addPushTask(msg, users);
			if (str != null) {
				doSaveYxxPush(msg,mesg,null,users);
			}
		}else {
			throw new Exception("无信息接收人，请确认所选范围是否已有接收人！");
		}
	}
	
	/**
	 * 保存一条推送消息记录
	 */
	public int doSaveYxxPush(YXXPushMessage msg,MesgBean mesg,List<DwLx> lsDw,List<String> lsZdsr) throws Exception{
		// diyid is a comma-joined summary, ids for dx 9 without units, or unit names when units
		// are given, stopped with "..." once the next item would pass 250 characters. The test
		// counts a leading comma even for the first item. Example: 20-character ids reach 230
		// characters after 11 items; the twelfth tests 230 + 1 + 20 = 251, so "..." is appended,
		// giving 233.
		msg.setDx(mesg.getDx());
		int i = 0;
		StringBuilder sb = new StringBuilder();
		if (lsDw ==null || lsDw.isEmpty()) {
			if (mesg.getDx()==9 && lsZdsr != null && !lsZdsr.isEmpty()) {
				for (String string : lsZdsr) {
					String str2 = sb.toString() + "," + string;
					if (str2.length() > 250) {
						sb.append("...");
						break;
					}
					if (i == 0) {
						sb.append(string);
					} else {
						sb.append(",").append(string);
					}
					i++;
				}
			}
			
		}else {
			for (DwLx dw : lsDw) {
				String str2 = sb.toString() + "," + dw.getMc();
				if (str2.length() > 250) {
					sb.append("...");
					break;
				}
				if (i == 0) {
					sb.append(dw.getMc());
				} else {
					sb.append(",").append(dw.getMc());
				}
				i++;
			}
		}
		msg.setDiyid(sb.toString());
		String xgks = "";
		// xgks is empty when testh is 0 or below; testh 35 with kmh "x" gives "35_x", and with a
		// null kmh just "35".
		if (mesg.getTesth() > 0) {
			if (mesg.getKmh() != null) {
				xgks = mesg.getTesth() + "_" + mesg.getKmh();
			} else {
				xgks = String.valueOf(mesg.getTesth());
			}
		}
		msg.setXgks(xgks);
		msg.setFsr(mesg.getFsr());
		msg.setPushTime(new Timestamp(System.currentTimeMillis()));
		// pushTime is the server's current time, not the message start time.
		return saveMessage(msg);
	}
	public int doSaveInfoByMesg(MesgBean mesg,T_Cms_Info info) throws Exception{
		
		// The id must be set by the caller beforehand, since it is saved as one of the listed
		// columns and also returned to the push as infoId.
		if (info.getId()==null) {
			throw new Exception("T_Cms_Info的id不能为null，请联系管理员！");
		}
		info.setBt(mesg.getTitle());
		info.setGy(mesg.getTitle());
		info.setNrgs((short)2);
		// The channel is looked up by a fixed name, one for ty 1 and another for everything else;
		// an unknown or disabled name leaves lmh null.
		if (mesg.getTy() == 1) {//通知
			info.setLmh(getChannelId("通知"));
		}else {
			info.setLmh(getChannelId("资讯"));
		}
		info.setCllx((short)1);
		info.setYxj((short)0);
		info.setSfts((short)1);
		info.setSfzd((short)2);
		info.setZt((short)1);
		info.setFblx((short)1);
		info.setCjr(mesg.getFsr());
		info.setCjsj(mesg.getStartTime());
		info.setXgr(mesg.getFsr());
		info.setXgsj(mesg.getStartTime());
		info.setNr(mesg.getNr());
		ServerBeanDAO<T_Cms_Info> dao = new ServerBeanDAO<T_Cms_Info>(T_Cms_Info.class);
		// picUrl is in the column list but not set here, so whatever the caller's bean holds is
		// saved.
		return dao.save(info, new String[]{"id","bt","gy","nrgs","lmh","picUrl","cllx","yxj","sfts","sfzd","zt","fblx","cjr","cjsj","nr"});
	}

	@Override
	public List<Yxx_sms> queryYxx_sms(FindSqlParamGener gener)
			throws Exception {
		ServerBeanDAO<Yxx_sms> dao = new ServerBeanDAO<Yxx_sms>(Yxx_sms.class);
		// Filters come entirely from gener; no order is given.
		return dao.find(new String[]{},null,gener);
	}

	static final String SQL_GET_YXX_SMS = "select id,title,msg,msgtype,msg_shorten,status,sender,sendtime,reviewer,reviewtime,memo from yxx_sms";
	@Override
	public PagingRowSet getYxx_smsProxy(PagingQueryParam queryObject)
			throws Exception {
		// Pages SMS headers, most recent sendtime first.
		return PagingRowSetDAO.getInstance().query(queryObject, SQL_GET_YXX_SMS, null,"sendtime desc");
	}
	
	/**
	 * 保存短信及其接收人
	 */
	public void doCreateYxx_sms(MesgBean mesg,List<Yxx_sms_recv> lsRecv) throws Exception{
		// Nothing is written when there are no recipients or the SMS flag is off; both checks
		// happen before a transaction is opened.
		if (lsRecv==null||lsRecv.isEmpty()) {
			return;
		}
		if (!mesg.isSendDx()) {
			return;
		}
		// New SMS rows start with msgtype 0 and status 0; sendtime is the message's start time.
		Yxx_sms sms = new Yxx_sms();
		sms.setId(UUID32.gen());
		sms.setTitle(mesg.getTitle());
		sms.setMsg(mesg.getNr());
		sms.setMsgtype((short)0);
		sms.setStatus((short)0);
		sms.setSender(mesg.getFsr());
		sms.setSendtime(mesg.getStartTime());
		sms.setSendtimety(mesg.getSendtimety());
		try {
			TransactionManager.openTransaction();
			ServerBeanDAO<Yxx_sms> dao = new ServerBeanDAO<Yxx_sms>(Yxx_sms.class);
			dao.save(sms,null);
			// Each recipient is stamped with the new sms id before the batch save, and the header
			// and recipients commit or roll back together.
			for (Yxx_sms_recv recv : lsRecv) {
				recv.setSmsid(sms.getId());
			}
			ServerBeanDAO<Yxx_sms_recv> daoRecv = new ServerBeanDAO<Yxx_sms_recv>(Yxx_sms_recv.class);
			daoRecv.batchSave(lsRecv, null);
			TransactionManager.commitTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			TransactionManager.rollbackTransaction();
			throw e;
		}finally {
			TransactionManager.closeTransaction();
		}
	}
	
	@Override
	public int shYxx_sms(Yxx_sms sms) throws Exception {
		ServerBeanDAO<Yxx_sms> dao = new ServerBeanDAO<Yxx_sms>(Yxx_sms.class);
		// Only review columns are written, so the title, msg and sender stay as created.
		return dao.save(sms, new String[]{"id","msg_shorten","status","reviewer","reviewtime","memo"});
	}
	
	@Override
	public int shSendYxx_sms(Yxx_sms sms) throws Exception {
		StringBuilder sbMobiles = new StringBuilder();

		// A missing or empty recipient list throws before the SMS service is called.
		List<Yxx_sms_recv> lsRecv = sms.getLsRecv();
		if (lsRecv==null||lsRecv.isEmpty()) {
			throw new Exception("短信："+"'"+sms.getTitle()+"'"+" 没有接收人！");
		}
		HashMap<String, String> hsMap = new HashMap<String, String>();
		int i = 0;
		// Mobiles are de-duplicated and joined with ";", and only the first recipient per number
		// gets recv 1. Example: mobiles a, b, a give "a;b", and the third recipient keeps its
		// previous recv.
		for (Yxx_sms_recv recv : lsRecv) {
			if (!hsMap.containsKey(recv.getMobile())) {
				if (i!=0) {
					sbMobiles.append(";");
				}
				sbMobiles.append(recv.getMobile());
				hsMap.put(recv.getMobile(), recv.getUserid());
				recv.setRecv((short)1);
				i++;
			}
		}
		String sendtime = sms.getSendtime().toString();
		// Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f..."; when sendtimety is 1 the first 19
		// characters keep it to whole seconds.
		if (sendtime.length()>19 && sms.getSendtimety()==1) {
			sendtime = sendtime.substring(0, 19);//精确到秒
		}
		
		SmsServiceImpl impl  = new SmsServiceImpl();
		int r = impl.sendSms(sms.getMsg_shorten(), sbMobiles.toString(),sendtime);
		// Only return codes 0 and 100 lead to saving the review and recipient flags in one
		// transaction; any other code is returned unchanged and nothing is written. On success r
		// becomes shYxx_sms's row count.
		if (r==0 || r==100) {
			try {
				TransactionManager.openTransaction();
				r = shYxx_sms(sms);
				if (r>0) {
					ServerBeanDAO<Yxx_sms_recv> daoRecv = new ServerBeanDAO<Yxx_sms_recv>(Yxx_sms_recv.class);
					daoRecv.batchSave(lsRecv, new String[]{"smsid","recv"});
				}
				TransactionManager.commitTransaction();
			} catch (Exception e) {
				e.printStackTrace();
				TransactionManager.rollbackTransaction();
				throw e;
			}finally {
				TransactionManager.closeTransaction();
			}
		}
		return r;
	}
	
	@Override
	public List<Yxx_sms_recv> queryYxx_sms_recv(String id) throws Exception {
		// Left joins keep recipients with no tuser or yxx_sms_user row; such a recipient gets a
		// null name, and kzzt falls back to 0.
		String sql = "select r.smsid,r.userid,u.name,r.mobile,r.recv,nvl(c.recv,0) as kzzt from yxx_sms_recv r left join tuser u on r.userid=u.userid left join yxx_sms_user c on r.userid=c.userid where smsid=?";
		List<Yxx_sms_recv> lsRecv = GeneralDAO.getInstance().query(sql, SqlParam.genParams(id), Yxx_sms_recv.class);
		// A null DAO result is turned into an empty list, so callers never receive null.
		if (lsRecv==null) {
			lsRecv = new ArrayList<Yxx_sms_recv>();
		}
		return lsRecv;
	}
	/**
	 * Name-to-id cache shared by every instance of this service; the channel write methods clear
	 * it and getChannelId refills it.
	 */
	static Map<String, String> channelMap = new HashMap<String, String>();
	@Override
	public String getChannelId(String name) throws Exception {
		// Refills only when empty, loading channels with zt 1 in px order; when two share an mc
		// the later row's id wins. If no channel has zt 1 the map stays empty and every call
		// queries again. An unknown name returns null.
		if (channelMap.isEmpty()) {
			String sql = "select id,mc from t_cms_channel where zt=1 order by px";
			BaseRowSet rs = GeneralDAO.getInstance().queryForBaseRowSet(sql, null);
			while (rs.next()) {
				channelMap.put(rs.getString("mc"), rs.getString("id"));
			}
		}
		return channelMap.get(name);
	}
}
