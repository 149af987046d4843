/*
 * Runs stored procedure calls over one connection from TJDBCConn, binding inputs and writing
 * output values back into the caller's own TSQLParamData objects. One execStoreProcedureLocal
 * overload runs each procedure once; the other runs each procedure against a collection of
 * parameter sets. With useTran set, autocommit is turned off for the whole run, committed at the
 * end and restored before close, and an escaping exception triggers a rollback. execMultiSP and
 * execSP unpack request arrays into these calls and map exceptions to TAck error codes.
 */
package com.dortavo.lda.server;

import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;

import eb.dao.utils.JdbcUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class StoreProcedureApp {
	
	/**
	 * 
	 * @param sqls 存储过程字符串数组，各存储过程参数以“？”作为占位符代替
	 * @param vSpds 存储过程输入参数
	 * @param vOps 存储过程输出参数
	 * @param isExceptionContinues 是否遇异常跳过，true为异常后跳过继续执行
	 * @param useTran 是否使用事务
	 * @return 结果对象，包括执行结果和输出参数
	 * @throws Exception
	 */
	public static TAck execStoreProcedureLocal(String[] sqls,Collection[] vSpds,Collection[] vOps,boolean[] isExceptionContinues,boolean useTran) throws Exception{
		Connection conn=null;
		CallableStatement cst=null;
		
		// Index i of every array describes the i-th procedure, so all four must be non-null and
		// equally long; vSpds[i] and vOps[i] are walked in step and should hold the same number of
		// entries.
		if(sqls==null||vSpds==null||vOps==null||isExceptionContinues==null){
			throw new Exception("param is null");
		}
		if(sqls.length!=vSpds.length||sqls.length!=vOps.length||sqls.length!=isExceptionContinues.length){
			throw new Exception("param is not right");
		}
		conn=TJDBCConn.getConnection();

		if(conn==null){
			throw new Exception("Connection is null");
		}
		try{
			Vector vRet=new Vector();
			if(useTran)conn.setAutoCommit(false);
			for(int i=0;i<sqls.length;i++){
				
				if(cst!=null)cst.close();
				cst=conn.prepareCall(sqls[i]);
				TSQLParamData[] ops,spds;
				// One update count per parameter set; e.g. three sets in vSpds[0] give an int[3],
				// and a set skipped after an exception keeps the default 0.
				int[] rets=new int[vSpds[i].size()];
				int row=0;
				Iterator irSpd=vSpds[i].iterator();
				Iterator irOp=vOps[i].iterator();
				while(irSpd.hasNext()){
				// r is taken before the try so a failing row still moves on to the next slot.
				int r=row++;
				try{
					spds=(TSQLParamData[])irSpd.next();
					ops=(TSQLParamData[])irOp.next();
					if(ops!=null){
						for(int k=0;k<ops.length;k++){
							// Registration is repeated for every row because the same call object
							// is reused across rows.
							cst.registerOutParameter(ops[k].getIdx(),ops[k].getType());
						}
					}
					if(spds!=null){
						for(int j=0;j<spds.length;j++){
							TResultSet.setParamValue(cst,spds[j].getIdx(),spds[j]);
						}
					}
					rets[r]=cst.executeUpdate();
					if(ops!=null&&ops.length!=0){
						for(int l=0;l<ops.length;l++){
							ops[l].setValue(JdbcUtils.getOutValue(cst,ops[l].getType(),ops[l].getIdx()));
						}
						//第一个输出参数为整型且小于0时视为执行失败
						if(!isExceptionContinues[i]&&(ops[0].getValue() instanceof Integer||ops[0].getValue() instanceof Short)&&Integer.parseInt(ops[0].getValue().toString())<0){
							throw new Exception("执行存储过程:"+sqls[i]+"返回值为:"+ops[0].getValue());
						}
					}
				
				}catch(Exception e){
					// With skipping on, the failed row is logged and the next parameter set runs;
					// rows already executed stay in the transaction.
					if(isExceptionContinues[i]){
						e.printStackTrace();
						continue;
					}else{
						throw e;
					}
				}	
				}
				vRet.add(rets);
			}
			if(useTran)conn.commit();
			// The reply holds the per-procedure int[] counts plus vOps, whose TSQLParamData
			// entries now carry the output values.
			return new TAck(0,"成功",new Object[]{vRet,vOps});
			}catch(Exception e){
				if(conn!=null){
					// A failing rollback is ignored so the original exception is the one rethrown.
					try{conn.rollback();}catch(Exception ee){};
				}
				throw e;
			}finally{
				if(cst!=null){
					try{cst.close();}catch(Exception e){}
				}
				if(conn!=null){
					try{
						// Puts back the autocommit mode this method changed before closing.
						if(useTran)conn.setAutoCommit(true);
						conn.close();
					}catch(Exception e){}
				}
				
			}
	}
	
	/**
	 * Runs each sqls[i] once with the i-th TSQLParamData[] from vSpd and vOp, both as long as
	 * sqls; only thrown exceptions count as failure, output values are not inspected.
	 */
	public static TAck execStoreProcedureLocal(String[] sqls,Collection vSpd,Collection vOp,boolean isExceptionContinue,boolean useTran) throws Exception{
		Connection conn=null;
		CallableStatement cst=null;
		
		if(sqls==null||vSpd==null||vOp==null){
			throw new Exception("param is null");
		}
		if(sqls.length!=vSpd.size()||sqls.length!=vOp.size()){
			throw new Exception("param is not right");
		}
		conn=TJDBCConn.getConnection();

		if(conn==null){
			throw new Exception("Connection is null");
		}

			Iterator irSpd=vSpd.iterator();
			Iterator irOp=vOp.iterator();
			TSQLParamData[] ops,spds;
			// rets[i] is the update count of sqls[i], left 0 when that call was skipped.
			int[] rets=new int[sqls.length];
			try{
				if(useTran)conn.setAutoCommit(false);
				for(int i=0;i<sqls.length;i++){
				try{
					ops=(TSQLParamData[])irOp.next();
					spds=(TSQLParamData[])irSpd.next();
					if(cst!=null)cst.close();
					cst=conn.prepareCall(sqls[i]);
					if(ops!=null){
						for(int k=0;k<ops.length;k++){
							cst.registerOutParameter(ops[k].getIdx(),ops[k].getType());
						}
					}
					if(spds!=null){
						for(int j=0;j<spds.length;j++){
							TResultSet.setParamValue(cst,spds[j].getIdx(),spds[j]);
						}
					}
					rets[i]=cst.executeUpdate();
					if(ops!=null){
						for(int l=0;l<ops.length;l++){
							ops[l].setValue(JdbcUtils.getOutValue(cst,ops[l].getType(),ops[l].getIdx()));
						}
					}
				
				}catch(Exception e){
					if(isExceptionContinue){
						e.printStackTrace();
						continue;
					}else{
						throw e;
					}
				}	
				}
				if(useTran)conn.commit();
			}catch(Exception e){
				if(conn!=null){
					try{conn.rollback();}catch(Exception ee){};
				}
				throw e;
			}finally{
				if(cst!=null){
					try{cst.close();}catch(Exception e){}
				}
				if(conn!=null){
					try{
						if(useTran)conn.setAutoCommit(true);
						conn.close();
					}catch(Exception e){}
				}
			}
			// Reached only after the finally block has closed the statement and connection.
			return new TAck(0,"成功",new Object[]{rets,vOp});
	}
	
	public static Object execMultiSP(Object obj, String sid) {
		TAck ack=null;
		try {
			// A request that is not an array yields null rather than an error reply.
			if(!(obj instanceof Object[]))return ack;
			Object[] params = (Object[]) obj;
			String[] sqls = (String[]) params[0];
			Collection vSpd = (Collection) params[1];
			Collection vOp = (Collection) params[2];
			// A missing flag unboxes to a NullPointerException, reported as DB_UPDATE_FAIL.
			boolean isExceptionContinue=(Boolean)params[3];
			boolean useTran=(Boolean)params[4];
			return execStoreProcedureLocal(sqls,vSpd,vOp,isExceptionContinue,useTran);
		} catch (ClassCastException e) {
			return new TAck(TErrorMsg.PARAM_ERROR,e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			return new TAck(TErrorMsg.DB_UPDATE_FAIL,e.getMessage());
		}
	}
	
	public static Object execSP(Object obj, String sid) {
		TAck ack = null;
		try {
			if (!(obj instanceof Object[]))
				return ack;
			Vector vSpd = new Vector();
			Vector vOp = new Vector();
			Object[] params = (Object[]) obj;
			String sql = (String) params[0];
			TSQLParamData[] spds = (TSQLParamData[]) params[1];
			TSQLParamData[] ops = (TSQLParamData[]) params[2];
			boolean useTran = (Boolean) params[3];

			// One-element collections let the per-procedure overload run this single call with
			// skipping disabled.
			vSpd.add(spds);
			vOp.add(ops);

			ack = execStoreProcedureLocal(new String[] { sql }, vSpd, vOp,
					false, useTran);
			return ack;
		} catch (ClassCastException e) {
			return new TAck(TErrorMsg.PARAM_ERROR, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return new TAck(TErrorMsg.DB_UPDATE_FAIL, e.getMessage());
		}
	}

	
}
