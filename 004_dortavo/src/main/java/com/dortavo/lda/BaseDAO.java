/*
 * Wraps a remote IClientDAO service with static helpers for updates, queries, batches and
 * stored-procedure calls. The service is created afresh by ClientFactory on every call. Results
 * are converted between this package's TSQLParamData, TResultSet and TAck types and the service's
 * SqlParam, ResultSetData and Ack types. Subclasses hold an entity and implement genSQLParam;
 * insert, update and delete pass the resulting ISQLParam's SQL and parameters to execUpdate.
 * Parameters are TSQLParamData items built by the genSQLParamItem overloads, and genSQLParams
 * turns TFindParamItem lists into where-clause text plus bound parameters. Stored-procedure
 * replies carry an Object array in TAck.obj, which getOutValues and getOneOutValues unpack.
 */
package com.dortavo.lda;

import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;
import eb.dao.IClientDAO;
import eb.dao.ResultSetData;
import eb.dao.SqlParam;
import eb.dao.utils.DAOUtils;
import eb.pub.Ack;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

@SuppressWarnings("unchecked")
public abstract class BaseDAO {

	/**
	 * Usage codes passed to genSQLParam so a subclass can pick which statement to build.
	 */
	public static final byte INSERT = 0;
	public static final byte DELETE = 1;
	public static final byte UPDATE = 2;
	public static final byte QUERY = 3;

	/**
	 * Object the subclass maps to SQL; set only by the constructor and read through getEntity.
	 */
	private Object entity;

	public BaseDAO(Object o) {
		this.entity = o;
	}
	
	/**
	 * Transaction modes taken from DAOUtils; MU_WITHTRAN is the faild value used by the
	 * two-argument execMultUpdate.
	 */
	public static int MU_NONETRAN = DAOUtils.MU_NONETRAN;
	
	public static int MU_WITHTRAN = DAOUtils.MU_WITHTRAN;
	
	/**
	 * Per-statement failure policies; execMultiUpdate fills its failds array with FAILD_CONTINUE
	 * for every statement.
	 */
	public static final int FAILD_CONTINUE = 0;
	
	public static final int FAILD_ROLLBACK = 1;
	
	/**
	 * Subclasses return the SQL and parameters for the given usage code; insert, update and delete
	 * each call this once and run the result through execUpdate.
	 */
	public abstract ISQLParam genSQLParam(byte paramUsage);

	public Object getEntity() {
		return entity;
	}

	public int insert() throws DataAccessException {
		return execUpdate(genSQLParam(INSERT));
	}

	public int update() throws DataAccessException {
		return execUpdate(genSQLParam(UPDATE));
	}

	public int delete() throws DataAccessException {
		return execUpdate(genSQLParam(DELETE));
	}
	
	/**
	 * A new service proxy is obtained on every call; an IllegalArgumentException from the factory
	 * is rethrown as DataAccessException carrying only its message.
	 */
	private static IClientDAO createDAOService() throws DataAccessException{
		try {
			return ClientFactory.createService(IClientDAO.class);
		} catch (IllegalArgumentException e) {
			throw new DataAccessException(e.getMessage());
		}
		
	}
	
	/**
	 * Binds each element of vUpdate, in iteration order, as an index-0 parameter whose SQL type
	 * DAOUtils infers from the value; a null or empty collection sends a null parameter array.
	 */
	public static int execute(String sql, Collection vUpdate) throws DataAccessException {
		TSQLParamData[] spds = null;
		if(vUpdate!=null && !vUpdate.isEmpty()) {
			Iterator iter = null;
			int i=0;
			spds = new TSQLParamData[vUpdate.size()];
			iter = vUpdate.iterator();
			while(iter.hasNext()) {
				spds[i++] = genSQLParamItem(iter.next());
			}
		}
		return execUpdate(sql,spds);
	}
	
	/**
	 * A null TSQLParam from the ISQLParam is passed on as a null parameter array rather than an
	 * empty one.
	 */
	public static int execUpdate(ISQLParam param) throws DataAccessException {
		TSQLParam sp = param.genSQLParam();
		return execUpdate(param.genSQL(),sp==null?null:sp.getSQLParamData());
	}
	
	public static int execUpdate(String sql,TSQLParamData[] spds) throws DataAccessException {
		return createDAOService().execUpdate(sql, spds);
	}
	
	/**
	 * Pairs sqls[i] with sps[i]; a null sps or null element becomes an empty parameter array, so
	 * the service always gets one entry per SQL, and a non-null sps must be at least as long as
	 * sqls. Each returned ResultSetData becomes a TResultSetData in a code-0 TAck; a null reply
	 * raises DataAccessException.
	 */
	public static TAck execMultiQuery(String[] sqls, TSQLParam[] sps) throws DataAccessException {
		java.util.ArrayList vSpd = new java.util.ArrayList();
		for(int i=0;i<sqls.length;i++)
		{
			if(sps!=null && sps[i]!=null)
			vSpd.add(sps[i].getSQLParamData());
			else vSpd.add(new TSQLParamData[0]);
		}
		ResultSetData[] rsds = createDAOService().execMultiQuery(sqls, vSpd);
		if(rsds!=null)
		{
			TResultSetData[] trsds = new TResultSetData[rsds.length];
			for(int i=0;i<trsds.length;i++) {
				trsds[i] = TResultSetData.initFromResultSetData(rsds[i]);
			}
			return new TAck(0,"\u6210\u529f",trsds);
		}
		else throw new DataAccessException("\u67e5\u8be2\u9519\u8bef\uff0c\u8fd4\u56de\u7a7a");
	}
	
	/**
	 * Null or empty params returns a PARAM_ERROR TAck without calling the service; otherwise each
	 * ISQLParam supplies the SQL and parameters at its own index.
	 */
	public static TAck execMultiQuery(ISQLParam[] params) throws DataAccessException {
		if(params!=null&&params.length!=0)
		{
			int count = params.length;
			String[] sqls = new String[count];
			TSQLParam[] sps = new TSQLParam[count];
			for(int i=0;i<count;i++)
			{
				sqls[i] = params[i].genSQL();
				sps[i] = params[i].genSQLParam();
			}
			return execMultiQuery(sqls,sps);
		}
		return new TAck(TErrorMsg.PARAM_ERROR,"\u53c2\u6570\u4e3a\u7a7a");
	}
	
	/**
	 * Wraps each statement's parameters in a one-element Vector, using an empty array where sps[i]
	 * is null; when sps is null every datas entry stays null.
	 */
	public static TAck execMultiUpdate(String[] sqls, TSQLParam[] sps, int transMode) throws DataAccessException {
		Collection datas[] = new Collection[sqls.length];
		if(sps!=null)
		for(int i=0;i<sps.length;i++)
		{
			datas[i] = new java.util.Vector();
			if(sps[i]!=null)
				datas[i].add(sps[i].getSQLParamData());
			else datas[i].add(new TSQLParamData[0]);
		}
		// Every statement is given FAILD_CONTINUE as its failure policy.
		int[] failds = new int[sqls.length];
		for(int i=0;i<failds.length;i++) {
			failds[i] = FAILD_CONTINUE;
		}
		Ack ack = createDAOService().execMultUpdate(sqls, datas, failds);
		return TAck.cloneFromAck(ack);
	}
	
	public static TAck execMultiUpdate(ISQLParam[] params, int transMode) throws DataAccessException {
		if(params!=null&&params.length!=0)
		{
			int count = params.length;
			String[] sqls = new String[count];
			TSQLParam[] sps = new TSQLParam[count];
			for(int i=0;i<count;i++)
			{
				sqls[i] = params[i].genSQL();
				sps[i] = params[i].genSQLParam();
			}
			return execMultiUpdate(sqls,sps,transMode);
		}
		return new TAck(TErrorMsg.PARAM_ERROR,"\u53c2\u6570\u4e3a\u7a7a");
	}

	/**
	 * Same binding as execute: elements become index-0 parameters in iteration order with inferred
	 * types, and a null or empty collection binds nothing.
	 */
	public static TResultSet query(String sql, Collection vWhere) throws DataAccessException {
		Iterator iter = null;
		TSQLParamData[] spds = null;
		if(vWhere!=null&&!vWhere.isEmpty()) {
			int i=0;
			spds = new TSQLParamData[vWhere.size()];
			iter = vWhere.iterator();
			while(iter.hasNext()) {
				spds[i++] = genSQLParamItem(iter.next());
			}
		}
		return execQuery(sql,spds);
	}
	
	public static TResultSet execQuery(ISQLParam param) throws DataAccessException {
		String sql = param.genSQL();
		TSQLParam sp = param.genSQLParam();
		return execQuery(sql,sp==null?null:sp.getSQLParamData());
	}

	/**
	 * A null result from the service raises DataAccessException, so callers get either a non-null
	 * TResultSet or an exception.
	 */
	public static TResultSet execQuery(String sql,TSQLParamData[] spds) throws DataAccessException {
		ResultSetData rsd = createDAOService().execQuery(sql, spds);
		if(rsd!=null)return TResultSet.initFormResultSetData(rsd);
		else throw new DataAccessException("\u8fd4\u56de\u7a7a");
	}
	
	/**
	 * Index 1 is the function's return slot and indexes 2 and 3 carry name and inc. The out
	 * template holds an Integer, so its type is inferred from an Integer. Any failure, including a
	 * result that is not an Integer, is rethrown as DataAccessException with only the message.
	 */
	public static int genSerialNo(String name, int inc) throws DataAccessException {
		String sql = "{?=call gdutil.f_genserialno(?,?)}"; 
		TSQLParamData[] spds = new TSQLParamData[2];
		spds[0] = BaseDAO.genSQLParamItem(2,name);
		spds[1] = BaseDAO.genSQLParamItem(3,new Integer(inc));
		TSQLParamData[] ops =  new TSQLParamData[1];
		ops[0] = BaseDAO.genSQLParamItem(1,new Integer(0));
		try {
			TAck ack = BaseDAO.execStoreProcedure(sql,spds,ops);
			ops = BaseDAO.getOneOutValues(ack);
			return ((Integer)ops[0].getValue()).intValue();
		} catch (Exception e) {
			throw new DataAccessException(e.getMessage());
		}
	}
	
	/**
	 * Single-statement form: wraps sql and vData in one-element arrays and passes max through to
	 * the service's batch update.
	 */
	public static TAck execMultBatchUpdate(String sql, Collection vData,int max) throws Exception{
		String[] sqls = new String[1];
		sqls[0] = sql;
		Collection[] vDatas = new Collection[1];
		vDatas[0] = vData;
		return execMultBatchUpdate(sqls,vDatas,max);
	}
	
	public static TAck execMultBatchUpdate(String[] sqls, Collection[] vData,int max) throws Exception{
		Ack ack = createDAOService().execMultBatchUpdate(sqls, vData,max);
		return TAck.cloneFromAck(ack);
	}
	
	/**
	 * failds holds one failure policy per statement, in the same order as sqls and vData.
	 */
	public static TAck execMultUpdate(String[] sqls, Collection[] vData,int[] failds) throws Exception{
		Ack ack = createDAOService().execMultUpdate(sqls, vData, failds);
		return TAck.cloneFromAck(ack);
	}
	
	public static TAck execMultUpdate(String sql, Collection vData,int faild) throws Exception{
		String[] sqls = new String[1];
		sqls[0] = sql;
		Collection[] vDatas = new Collection[1];
		vDatas[0] = vData;
		int failds[]= new int[1];
		failds[0] = faild;
		return execMultUpdate(sqls,vDatas,failds);
	}
	
	/**
	 * Uses MU_WITHTRAN as the faild value for the single statement.
	 */
	public static TAck execMultUpdate(String sql, Collection vData) throws Exception{
		return execMultUpdate(sql,vData,MU_WITHTRAN);
	}
	
	public static TAck execStoreProcedure(String[] sql, Collection vSpd, Collection vOp,
			boolean isExceptionContinue,boolean useTran) throws Exception {
		Ack ack = createDAOService().execStoreProcedure(sql, vSpd, vOp, isExceptionContinue,useTran);
		return TAck.cloneFromAck(ack);
		
	}
	
	public static TAck execStoreProcedure(String[] sql, Collection vSpd, Collection vOp,
			boolean useTran) throws Exception {
		return execStoreProcedure(sql,vSpd,vOp,false,useTran);
	}
	
	/**
	 * Same call with isExceptionContinue false and useTran true.
	 */
	public static TAck execStoreProcedure(String[] sql, Collection vSpd, Collection vOp) throws Exception {
		return execStoreProcedure(sql,vSpd,vOp,false,true);
	}
	
	/**
	 * Instance method, unlike its neighbours: returns the service's out parameters converted to
	 * TSQLParamData, or null if the service returns null.
	 */
	public TSQLParamData[] execOneStoreProcedure(String sql, TSQLParamData[] spds,TSQLParamData[] ops) throws Exception {
		SqlParam[] sps = createDAOService().execOneStoreProcedure(sql, spds, ops);
		return toSqlParamDatas(sps);
		
	}
	
	/**
	 * Wraps one SQL, its in parameters and its out templates as single elements so the collection
	 * overload runs it without continuing on exception, inside a transaction.
	 */
	public static TAck execStoreProcedure(String sql, TSQLParamData[] spds,TSQLParamData[] ops) throws Exception {
		String[] sqls = new String[1];
		sqls[0] = sql;
		java.util.Vector vSpd = new java.util.Vector();
		vSpd.add(spds);
		java.util.Vector vOp = new java.util.Vector();
		vOp.add(ops);
		return execStoreProcedure(sqls,vSpd,vOp);
	}
	
	/**
	 * Expects ack.obj to be an Object array whose element 1 is a Vector of SqlParam arrays, one
	 * per executed call, and converts each to TSQLParamData[]. A null ack or nonzero errcode
	 * throws with errcode and errmsg; a null or empty Vector is returned as is.
	 */
	public static Vector getOutValues(TAck ack) throws Exception {
		if(ack==null || ack.errcode!=0) throw new Exception(ack==null?"\u8fd4\u56de\u4e3a\u7a7a":ack.errcode+":"+ack.errmsg);
		Object[] rets = (Object[]) ack.obj;
		Vector vRet = (Vector) rets[1];
		if(vRet==null || vRet.isEmpty()) return vRet;
		else {
			Vector v = new Vector();
			for(Iterator iter = vRet.iterator();iter.hasNext();) {
				v.add(toSqlParamDatas((SqlParam[]) iter.next()));
			}
			return v;
		}
	}
	
	/**
	 * Requires exactly one call's out values and throws otherwise.
	 */
	public static TSQLParamData[] getOneOutValues(TAck ack) throws Exception {
		Vector vRet = getOutValues(ack);
		if((vRet==null||vRet.size()!=1))
			throw new Exception("\u8fd4\u56de\u9519\u8bef!");
		return toSqlParamDatas((SqlParam[]) vRet.get(0));
	}
	
	/**
	 * retClass is stored as the out template's value, so DAOUtils infers the return parameter's
	 * type from that Class object.
	 */
	public static Object execNoParamProcedure(String sql, Class retClass) throws Exception {
		TSQLParamData[] spds = new TSQLParamData[0];
		TSQLParamData[] ops =  new TSQLParamData[1];
		ops[0] = BaseDAO.genSQLParamItem(1,retClass);
		TAck ack = BaseDAO.execStoreProcedure(sql,spds,ops);
		ops = BaseDAO.getOneOutValues(ack);
		return ops[0].getValue();
	}
	
	/**
	 * Arguments bind from index 2 upward because index 1 is the return slot, as in '{?=call
	 * f(?,?)}': two params get indexes 2 and 3. A null params array binds no arguments.
	 */
	public static Object execOneReturnFunction(String sql, Object[] params, Class retClass) throws Exception {
		TSQLParamData[] spds = null;
		if(params==null) spds = new TSQLParamData[0];
		else {
			spds = new TSQLParamData[params.length];
			for(int i=0;i<spds.length;i++)
				spds[i] = BaseDAO.genSQLParamItem(i+2,params[i]);
		}
		TSQLParamData[] ops =  new TSQLParamData[1];
		ops[0] = BaseDAO.genSQLParamItem(1,retClass);
		TAck ack = BaseDAO.execStoreProcedure(sql,spds,ops);
		ops = BaseDAO.getOneOutValues(ack);
		return ops[0].getValue();
	}
	
	/**
	 * Array form: each statement has its own in and out collections and its own
	 * continue-on-exception flag.
	 */
	public static TAck execStoreProcedure(String[] sqls, Collection[] vSpds, Collection[] vOps,
			boolean[] isExceptionContinues , boolean useTran) throws Exception{
		Ack ack = createDAOService().execStoreProcedure(sqls, vSpds, vOps, isExceptionContinues, useTran);
		return TAck.cloneFromAck(ack);
	}

	/**
	 * Runs one statement and reshapes the reply. On success obj becomes {the first int[] from
	 * element 0's Vector, the first out collection from element 1}; a null or failed ack is
	 * returned unchanged.
	 */
	public static TAck execStoreProcedure(String sql, Collection vSpd, Collection vOp,
			boolean isExceptionContinue,boolean useTran) throws Exception {
		String[] sqls = new String[1];
		sqls[0] = sql;
		Collection[] vSpds = new Collection[1];
		vSpds[0] = vSpd;
		Collection[] vOps = new Collection[1];
		vOps[0] = vOp;
		boolean[] isExceptionContinues = new boolean[1];
		isExceptionContinues[0] = isExceptionContinue;
		TAck ack = execStoreProcedure(sqls,vSpds,vOps,isExceptionContinues,useTran);
		if(ack==null || ack.errcode!=0) return ack;
		Object[] objs = (Object[]) ack.obj;
		Vector vRet = (Vector)objs[0];
		vOps = (Collection[]) objs[1];
		objs = new Object[2];
		objs[0] = (int[]) vRet.iterator().next();
		objs[1] = vOps[0];
		return new TAck(0,"\u6267\u884c\u6210\u529f",objs);
	}
	
	/**
	 * Selects no and name from tableName with no conditions and maps each no to its name;
	 * duplicate no values keep the last row read. The result set is closed in finally even when
	 * the query fails, and DataAccessException becomes TSQLException with the same code and
	 * message.
	 */
	public static Hashtable initData(String tableName) throws TSQLException {
		String[] cols = new String[2];
		cols[0] = "no";
		cols[1] = "name";
		SelectParam param = new SelectParam(tableName, cols, null, new Vector());
		TResultSet rs = null;
		Hashtable ht = null;
		try{
			rs = execQuery(param);
			ht = new Hashtable();
			if(rs != null) {
				while(rs.next()) {
					ht.put(rs.getString(cols[0]),rs.getString(cols[1]));
				}
			}
		} catch(DataAccessException e) {
			throw new TSQLException(e.getErrorCode(),e.getMessage());
		} finally {
			if(rs!=null)rs.close();
		}
		return ht;
	}

	/**
	 * Both inserts pick tmenuitem rows whose mid is set, is not '1' and is not yet in tmod. The
	 * tfunc insert must run first, because the second insert fills tmod and would then make the
	 * first one's filter exclude those mids.
	 */
	public static void addMode() throws Exception {
       String sql = "insert into tfunc(mid,fid,name,note,seq,flag)"
				+ " select mid,'all','\u6240\u6709\u529f\u80fd','\u6240\u6709\u529f\u80fd',1,0 from tmenuitem where mid is not null and mid<>'1' and mid not in (select mid from tmod)";
		System.out.println("mod num:" + execUpdate(sql, 
				null));
		sql = "insert into tmod(mid,name,note,flag)"
				+ " select mid,menuname,menuname,0 from tmenuitem where mid is not null and mid<>'1' and mid not in (select mid from tmod)";
		System.out.println("func num:" + execUpdate(sql, 
				null));
     
	}
	
	/**
	 * Named form with index 0, used by the genFindParamItem builders.
	 */
	public static TSQLParamData genSQLParamItem(String name,int type,Object value)
	{
		return BaseDAO.genSQLParamItem(0,name,type,value);
	}
	
	public static TSQLParamData genSQLParamItem(int idx, String name,int type,Object value)
	{
		TSQLParamData spd = new TSQLParamData();
		spd.setIdx(idx);
		spd.setName(name);
		spd.setType(type);
		spd.setValue(value);
		return spd;
	}
	
	/**
	 * Leaves the name null and lets DAOUtils infer the SQL type from the value.
	 */
	public static TSQLParamData genSQLParamItem(int idx, Object value)
	{
		return BaseDAO.genSQLParamItem(idx,null,DAOUtils.getObjSqlType(value),value);
	}
	
	public static TSQLParamData genSQLParamItem(Object value)
	{
		return BaseDAO.genSQLParamItem(0,value);
	}
	
	/**
	 * Null input returns null; otherwise returns one index-0 item per element, in order.
	 */
	public static TSQLParamData[] genSqlParamItems(Object[] objs)
	{
		if(objs==null)return null;
		TSQLParamData[] spds = new TSQLParamData[objs.length];
		for(int i=0;i<objs.length;i++)
		{
			spds[i] = BaseDAO.genSQLParamItem(objs[i]);
		}
		return spds;
	}
	
	public static TFindParamItem genFindParamItem(String name,int type,Object value, String oprt)
	{
		return new TFindParamItem(BaseDAO.genSQLParamItem(name,type,value),oprt);
	}
	
	/**
	 * Like the overload above, but the type is inferred from value.
	 */
	public static TFindParamItem genFindParamItem(String name,Object value, String oprt)
	{
		return new TFindParamItem(BaseDAO.genSQLParamItem(name,BaseDAO.getObjSqlType(value),value),oprt);
	}
	
	public static int getObjSqlType(Object obj)
	{
		return DAOUtils.getObjSqlType(obj);
	}
	

	/**
	 * Joins items with ' and ' into a where fragment and collects bound parameters in order,
	 * returning {text, TSQLParamData[]}, or null for an empty vector. For [type 0 name a oprt '=',
	 * type 2 name b oprt '>' value 5] the text is '(a = ?) and (b > 5)' and only a's parameter is
	 * returned.
	 */
	public static Object[] genSQLParams(Vector v) {
		if(v.isEmpty())return null;
		Vector vsp = new Vector();
		StringBuilder sb = new StringBuilder();
		TFindParamItem pi;
		for(int i=0;i<v.size();i++) {
			pi = (TFindParamItem) v.get(i);
			TSQLParamData p = pi.getP();
			// type 0: "name oprt ?", type 1: raw condition text, type 2: value written inline
			if(pi.getType()==0) {
				if(i==0)sb.append("(").append(p.getName()).append(" ").append(pi.getOprt()).append(" ?)");
				else sb.append(" and (").append(p.getName()).append(" ").append(pi.getOprt()).append(" ?)");
				vsp.add(p);
			}else if(pi.getType()==1) {
				if(i==0){
					// A type 1 item with null oprt adds no text, but its parameter is still
					// collected, so text placeholders and parameters need not match one to one.
					if(pi.getOprt() != null)
						sb.append(" (").append(pi.getOprt()).append(")");
				}
				else{
					if(pi.getOprt() != null)
						sb.append(" and (").append(pi.getOprt()).append(")");
				}
				vsp.add(p);
			}else if(pi.getType()==2) {
				// The value's toString is written into the text and no parameter is collected for
				// type 2; a null value throws NullPointerException.
				if(i==0) sb.append("(").append(p.getName()).append(" ").append(pi.getOprt()).append(" ").append(p.getValue().toString()).append(")");
				else sb.append(" and (").append(p.getName()).append(" ").append(pi.getOprt()).append(" ").append(p.getValue().toString()).append(")");
			}
		}
		TSQLParamData[] spds = new TSQLParamData[vsp.size()];
		for(int i=0;i<spds.length;i++) {
			spds[i] = (TSQLParamData) vsp.elementAt(i);
		}
		Object[] objs = new Object[2];
		objs[0] = sb.toString();
		objs[1] = spds;
		return objs;
	}
	
	/**
	 * Copies index, name, type and value into a new TSQLParamData; null maps to null.
	 */
	public static TSQLParamData toSqlParamData(SqlParam param) {
		if(param==null) return null;
		return genSQLParamItem(param.getIdx(),param.getName(),param.getType(),param.getValue());
	}
	
	/**
	 * Converts element by element, keeping order; null elements stay null and a null array returns
	 * null.
	 */
	public static TSQLParamData[] toSqlParamDatas(SqlParam[] params) {
		if(params==null) return null;
		TSQLParamData[] spds = new TSQLParamData[params.length];
		for(int i=0;i<params.length;i++) spds[i] = toSqlParamData(params[i]);
		return spds;
	}
}
