/*
 * Returns the IClientDAO service obtained from ClientFactory.
 */
package eb.dao;

import eb.client.ClientFactory;

public class ClientDAO {
	public static IClientDAO getClientDAO(){
		return ClientFactory.createService(IClientDAO.class);
	}
}
