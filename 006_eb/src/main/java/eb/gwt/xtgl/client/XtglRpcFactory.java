/*
 * Maps a service interface to its GWT RPC proxy, creating one for RoleService or UserService and
 * returning null for any other class.
 */
package eb.gwt.xtgl.client;

import com.google.gwt.core.client.GWT;

import eb.gwt.RPCFactory;
import eb.gwt.xtgl.client.service.RoleService;
import eb.gwt.xtgl.client.service.UserService;

public class XtglRpcFactory implements RPCFactory{

	@Override
	public <T> T create(Class<?> cls) {
		String name=cls.getName();
		// GWT.create needs a class literal, so each supported interface gets its own branch,
		// matched by class name.
		if(RoleService.class.getName().equals(name)){
			return (T)GWT.create(RoleService.class);
		}else if(UserService.class.getName().equals(name)){
			return (T)GWT.create(UserService.class);
		}
		
		return null;
	}

}
