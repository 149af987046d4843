/*
 * Static entry point that asks the ServiceFactoryImpl factory for an IService and returns its
 * instance. A Class argument is reduced to its fully qualified name, so createService(Foo.class)
 * and createService("pkg.Foo") look up the same service.
 */
package eb.service;

import eb.service.impl.ServiceFactoryImpl;

public class ServiceFactory {
	public static IServiceFactory getServiceFactory(){
		return ServiceFactoryImpl.getInstance();
	}

	public static<T> T createService(Class<T> serverClass)throws Exception{
		return createService(serverClass.getName());
	}
	
	public static<T> T createService(String serverName)throws Exception{
		IService service=getServiceFactory().getService(serverName);
		return service.getInstance();
	}

	public static<T> T createService(Class<T> serverClass,String implClass)throws Exception{
		return createService(serverClass.getName(),implClass);
	}
	
	public static<T> T createService(String serverName, String implClass)throws Exception{
		IService service=getServiceFactory().getService(serverName,implClass);
		return service.getInstance();
	}
}
