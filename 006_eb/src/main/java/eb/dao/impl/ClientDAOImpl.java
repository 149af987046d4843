/*
 * Facade that forwards every client query, update, stored-procedure and blob call unchanged to the
 * GeneralDAO instance from SingletonFactory. It returns GeneralDAO's results and lets its
 * DataAccessException propagate. No state is kept here: each call fetches the singleton again
 * through getDAO, which subclasses can override.
 */
package eb.dao.impl;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IClientDAO;
import eb.dao.ResultSetData;
import eb.dao.SqlParam;
import eb.pub.Ack;
import eb.service.SingletonFactory;

import java.util.Collection;
import java.util.List;

public class ClientDAOImpl implements IClientDAO {
	protected GeneralDAO getDAO(){
		return SingletonFactory.getInstance(GeneralDAO.class);
	}
	public ResultSetData execQuery(String sql, SqlParam[] spds)
			throws DataAccessException {
		return getDAO().execQuery(sql, spds);
	}

	public int execUpdate(String sql, SqlParam[] spds)
			throws DataAccessException {
		// Maps execUpdate onto GeneralDAO.execute, so the returned int is whatever execute reports
		// for the statement.
		return getDAO().execute(sql, spds);
	}

	public SqlParam[] execOneStoreProcedure(String sql, SqlParam[] spds,SqlParam[] ops)
			throws DataAccessException {
		return getDAO().execOneStoreProcedure(sql, spds,ops);
	}

	public ResultSetData[] execMultiQuery(String[] sql, List vSpd)
			throws DataAccessException {
		return getDAO().execMultiQuery(sql, vSpd);
	}

	/**
	 * All arrays and collections are passed through as given; GeneralDAO decides how sql, vData
	 * and failds line up.
	 */
	public Ack execMultUpdate(String[] sql, Collection[] vData, int[] failds)
			throws DataAccessException {
		return getDAO().execMultUpdate(sql, vData, failds);
	}

	public Ack execMultBatchUpdate(String[] sql, Collection[] vData, int max)
			throws DataAccessException {
		return getDAO().execMultBatchUpdate(sql, vData, max);
	}

	/**
	 * This overload takes single parameter and output collections with one continue-on-error flag
	 * for the whole SQL array. The next overload takes arrays of collections and an array of
	 * flags.
	 */
	public Ack execStoreProcedure(String[] sql, Collection vSpd, Collection vOp, boolean isExceptionContinue,boolean useTran)
			throws DataAccessException {
		return getDAO().execStoreProcedure(sql, vSpd, vOp, isExceptionContinue,useTran);
	}

	public Ack execStoreProcedure(String[] sqls, Collection[] vSpds,Collection[] vOps, boolean[] isExceptionContinues,boolean useTran) throws DataAccessException {
		return getDAO().execStoreProcedure(sqls, vSpds, vOps, isExceptionContinues,useTran);
	}

	/**
	 * The index arrays are forwarded untouched; their meaning relative to spds is defined by
	 * GeneralDAO.insertBlob.
	 */
	public Ack insertBlob(String tableName,String[] fields,
			SqlParam[] spds, int[] blobParamIndex,int[] keyIndexs) throws DataAccessException {
		return getDAO().insertBlob(tableName, fields, spds, blobParamIndex,keyIndexs);
	}

	public Ack updateBlob(String tableName,String[] updFields,String[] whereFields,
			SqlParam[] spds, int[] blobParamIndex) throws DataAccessException {
		return getDAO().updateBlob(tableName,updFields,whereFields, spds, blobParamIndex);
	}

 


}
