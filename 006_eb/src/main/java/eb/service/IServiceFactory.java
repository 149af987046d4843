/*
 * Looks up an IService by service name, optionally with an explicit implementation class, or
 * through getGwtService.
 */
package eb.service;

public interface IServiceFactory {
	IService getService(String serverName) throws Exception;
	IService getGwtService(String serverName)throws Exception;
	IService getService(String serverName, String implClass) throws Exception;
}
