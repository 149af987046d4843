/*
 * Exercises TransactionManager scoping. doQuery runs two read queries inside a non-transactional
 * scope. doUpdate runs two updates inside a transaction, commits, and rolls back on
 * DataAccessException. In both methods closeTransaction runs in finally, so the scope is released
 * whether the body succeeds or fails.
 */
package eb.dao.impl;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.IRowExtractor;
import eb.dao.ITestService;
import eb.dao.utils.TransactionManager;

public class TestServiceImpl  implements ITestService{
	public void doQuery() throws Exception{
		try{
			TransactionManager.openNoneTransaction();
			GeneralDAO dao=new GeneralDAO();
			// The null extractor is cast to IRowExtractor to select that query overload; the
			// results are discarded.
			dao.query("select * from tuser where rownum<10", null, (IRowExtractor)null);
			dao.query("select * from tddbnks where rownum<10", null, (IRowExtractor)null);
			TransactionManager.commitTransaction();
			
		}finally{
			TransactionManager.closeTransaction();
		}
	}
    public void doUpdate() throws Exception{
    		try{
            TransactionManager.openTransaction();
            GeneralDAO dao=new GeneralDAO();
            dao.execute("update tuser set name='系统管理员' where userid='ADM'", null);
            dao.execute("update tuser set name='系统管理员' where userid='ADM'", null);
            TransactionManager.commitTransaction();
    		}catch(DataAccessException e){
          // Only DataAccessException triggers a rollback, after which it is rethrown. Other
          // exceptions skip the rollback and go straight to finally.
          TransactionManager.rollbackTransaction();
          throw e;
  		}finally{
  			TransactionManager.closeTransaction();
  		}

    	
    }


}
