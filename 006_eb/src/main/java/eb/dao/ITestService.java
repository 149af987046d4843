/*
 * Service interface exposing one query action and one update action, both allowed to throw.
 */
package eb.dao;

import eb.service.Service;

public interface ITestService extends Service{

	void doQuery() throws Exception;

	void doUpdate() throws Exception;
}
