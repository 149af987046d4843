package eb.dao;

import eb.pub.Ack;
import eb.service.Service;

import java.util.Collection;
import java.util.List;

/**
 * Service interface for running SQL from a client. It covers single and multiple queries and
 * updates, batched updates, stored procedures, and blob inserts and updates. Parameters are passed
 * as SqlParam arrays or as one collection per statement. Calls that run several statements take
 * arrays of SQL strings paired by position with their parameter collections, and report the
 * outcome as an Ack.
 */
public interface IClientDAO extends Service{

	ResultSetData execQuery(String s,SqlParam[] sps) throws DataAccessException;

	int execUpdate(String s,SqlParam[] sps) throws DataAccessException;

	SqlParam[] execOneStoreProcedure(String procName,SqlParam[] sps,SqlParam[] outParams) throws DataAccessException;

	/**
	 * 执行多个查询
	 * @param vParams 放SqlParam[]
	 */
	ResultSetData[] execMultiQuery(String[] ss,List vParams) throws DataAccessException;
	
	Ack execMultUpdate(String[] ss,Collection[] cParams,int[] returnTypes) throws DataAccessException;
	
	Ack execMultBatchUpdate(String[] ss,Collection[] cParams,int batchSize) throws DataAccessException;
	
	/**
	 * The two overloads differ in taking either one input and output collection for all procedures
	 * or one collection per procedure.
	 */
	Ack execStoreProcedure(String[] procNames,Collection inParams,Collection outParams,boolean useTransaction,boolean isCallRecursively) throws DataAccessException;
	Ack execStoreProcedure(String[] procNames,Collection[] inParams,Collection[] outParams,boolean[] isIns,boolean useTransaction) throws DataAccessException;

	//插入blob数据
	Ack insertBlob(String s,String[] additionlColumns,SqlParam[] values,int[] types,int[] writeLens) throws DataAccessException;
	Ack updateBlob(String s,String[] strs,String[] additionlColumns,SqlParam[] values,int[] writeLens)throws DataAccessException;
}
