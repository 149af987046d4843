/*
 * Binds AbstractBeanDAO to the IBeanDAO service that ClientFactory creates.
 */
package eb.dao;

import eb.client.ClientFactory;

public class BeanDAO extends AbstractBeanDAO{

	public BeanDAO(Class beanClass) {
		super(beanClass);
	}

	@Override
	protected IBeanDAO getBeanDAO() throws DataAccessException {
		return ClientFactory.createService(IBeanDAO.class);
	}	

}
