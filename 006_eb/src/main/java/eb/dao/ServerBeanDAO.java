/*
 * Bean DAO that obtains an IBeanDAO service from ServiceFactory on each call to getBeanDAO and
 * wraps any failure as a DataAccessException.
 */
package eb.dao;

import eb.dao.utils.JdbcUtils;
import eb.service.ServiceFactory;

import java.io.Serializable;

/**
 * 服务端的BeanDAO
 */
public class ServerBeanDAO<T extends Serializable> extends AbstractBeanDAO<T>{

	public ServerBeanDAO(Class<T> beanClass){
		super(beanClass);
	}
	
	@Override
	protected IBeanDAO<T> getBeanDAO() throws DataAccessException{
		try{
			return (IBeanDAO<T>)ServiceFactory.createService(IBeanDAO.class);
		}catch (Exception e) {
			throw JdbcUtils.convertToDataAccessException(e);
		}
	}
}
