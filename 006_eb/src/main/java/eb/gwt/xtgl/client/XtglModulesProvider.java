/*
 * Registers the role and user management modules of this client area with the module framework.
 * init adds eight providers; each answers a fixed or constructor-supplied module id and, when
 * asked to create its module, hands the client a ModuleCreator. The creator builds a Module around
 * a view implementation when isView is true and around an activity otherwise. Delivery goes
 * through a GWT.runAsync split point when App.isRunAsync is set, so view and activity code can
 * load on demand, or happens at once otherwise.
 */
package eb.gwt.xtgl.client;

import com.google.gwt.core.client.GWT;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleAsyncProvider;
import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.ModuleRunAsyncCallback;
import eb.gwt.gxt3.ModulesAsyncProvider;
import eb.gwt.xtgl.client.activity.RoleFormActivity;
import eb.gwt.xtgl.client.activity.RoleUserFormActivity;
import eb.gwt.xtgl.client.activity.RoleViewActivity;
import eb.gwt.xtgl.client.activity.UserFormActivity;
import eb.gwt.xtgl.client.activity.UserRoleFormActivity;
import eb.gwt.xtgl.client.activity.UserViewActivity;
import eb.gwt.xtgl.client.ui.impl.RoleFormImpl;
import eb.gwt.xtgl.client.ui.impl.RoleUserFormImpl;
import eb.gwt.xtgl.client.ui.impl.RoleViewImpl;
import eb.gwt.xtgl.client.ui.impl.UserFormImpl;
import eb.gwt.xtgl.client.ui.impl.UserRoleFormImpl;
import eb.gwt.xtgl.client.ui.impl.UserViewImpl;

public class XtglModulesProvider extends ModulesAsyncProvider{

	/**
	 * The two RoleAdd and two UserAdd registrations share one implementation each and differ only
	 * by the id they carry.
	 */
	@Override
	public void init() {
        //模块初始化 
        register(new RoleList());
        register(new RoleAdd("90000101"));//增加
        register(new RoleAdd("90000102"));//修改
        register(new RoleUser()); //90000104
        register(new UserList());  //900002
        register(new UserAdd("90000201"));//增加
        register(new UserAdd("90000202"));//修改
        register(new UserRole()); 
        
        
	}
	
	
	
	/**
	 * Fixed-id provider pairing RoleViewImpl for the view case with RoleViewActivity for the
	 * activity case.
	 */
	private class RoleList implements ModuleAsyncProvider{
    	
        @Override
        public String getModuleId() {
        	return "900001";
        }

        @Override
        public void createModule(final ModuleClient client) {
        	// Declared final so the anonymous run-async callback can capture it; no Module is
        	// built until the creator's createModule is invoked.
        	final ModuleCreator mc=new ModuleCreator() {
				
				@Override
				public Module createModule(boolean isView) {
					// isView picks the view implementation, built with getModuleId(), over the
					// activity, whose constructor receives null.
					if(isView){
						return new Module(new RoleViewImpl(getModuleId()));
					}else{
						return new Module(new RoleViewActivity(null));
					}
				}
			};
        	
			// App.isRunAsync is checked at each call rather than cached by the provider.
			if(App.isRunAsync){

				// The GWT.runAsync callback fires only after the split fragment has loaded; the
				// client is read back through getClient from the callback it was given.
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					public void onSuccess() {

						getClient().onSuccess(mc);
					}
				});
			}else{
				// Without run-async the creator is delivered synchronously, before createModule
				// returns.
				client.onSuccess(mc);
			}
        	
            
            
        }
    }	
	
    /**
     * Parameterised provider whose getModuleId returns the constructor's id, letting one class
     * serve both ids registered in init with RoleFormImpl and RoleFormActivity.
     */
    private class RoleAdd implements ModuleAsyncProvider{
    	
    	private String moduleId=null;
    	
    	public RoleAdd(String moduleId){
    		this.moduleId=moduleId;
    	}
    	
        @Override
        public String getModuleId() {
        	return moduleId;
        }

        @Override
        public void createModule(final ModuleClient client) {
        	final ModuleCreator mc=new ModuleCreator() {
				
				@Override
				public Module createModule(boolean isView) {
					if(isView){
						return new Module(new RoleFormImpl(getModuleId()));
					}else{
						return new Module(new RoleFormActivity(null));
					}
				}
			};
        	
			if(App.isRunAsync){

				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					public void onSuccess() {

						getClient().onSuccess(mc);
					}
				});
			}else{
				client.onSuccess(mc);
			}
        	
            
            
        }
    }
    
    
    
    
    /**
     * Fixed-id provider for the role-user form, using RoleUserFormImpl or RoleUserFormActivity.
     */
    private class RoleUser implements ModuleAsyncProvider{
    	
    	
        @Override
        public String getModuleId() {
        	return "90000104";
        }

        @Override
        public void createModule(final ModuleClient client) {
        	final ModuleCreator mc=new ModuleCreator() {
				
				@Override
				public Module createModule(boolean isView) {
					if(isView){
						return new Module(new RoleUserFormImpl(getModuleId()));
					}else{
						return new Module(new RoleUserFormActivity(null));
					}
				}
			};
        	
			if(App.isRunAsync){

				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					public void onSuccess() {

						getClient().onSuccess(mc);
					}
				});
			}else{
				client.onSuccess(mc);
			}
        	
            
            
        }
    }
    
    
    /**
     * Fixed-id provider for the user list, pairing UserViewImpl with UserViewActivity.
     */
    private class UserList implements ModuleAsyncProvider{
    	
        @Override
        public String getModuleId() {
        	return "900002";
        }
 
        @Override
        public void createModule(final ModuleClient client) {
        	final ModuleCreator mc=new ModuleCreator() {
				
				@Override
				public Module createModule(boolean isView) {
					if(isView){
						return new Module(new UserViewImpl(getModuleId()));
					}else{
						return new Module(new UserViewActivity(null));
					}
				}
			};
        	
			if(App.isRunAsync){

				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					public void onSuccess() {

						getClient().onSuccess(mc);
					}
				});
			}else{
				client.onSuccess(mc);
			}
        	
        }
    }
   
    /**
     * Same pattern as RoleAdd for user forms: one class registered twice with different ids,
     * building UserFormImpl or UserFormActivity.
     */
    private class UserAdd implements ModuleAsyncProvider{
    	
    	private String moduleId=null;
    	
    	public UserAdd(String moduleId){
    		this.moduleId=moduleId;
    	}
    	
        @Override
        public String getModuleId() {
        	return moduleId;
        }

        @Override
        public void createModule(final ModuleClient client) {
        	final ModuleCreator mc=new ModuleCreator() {
				
				@Override
				public Module createModule(boolean isView) {
					if(isView){
						return new Module(new UserFormImpl(getModuleId()));
					}else{
						return new Module(new UserFormActivity(null));
					}
				}
			};
        	
			if(App.isRunAsync){

				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					public void onSuccess() {

						getClient().onSuccess(mc);
					}
				});
			}else{
				client.onSuccess(mc);
			}
        	
            
            
           
        }
    }
    
    /**
     * Fixed-id provider for the user-role form; the same isView and run-async rules apply as in
     * the other providers.
     */
    private class UserRole implements ModuleAsyncProvider{
    	
    	
        @Override
        public String getModuleId() {
        	return "90000205";
        }

        @Override
        public void createModule(final ModuleClient client) {
        	final ModuleCreator mc=new ModuleCreator() {
				
				@Override
				public Module createModule(boolean isView) {
					if(isView){
						return new Module(new UserRoleFormImpl(getModuleId()));
					}else{
						return new Module(new UserRoleFormActivity(null));
					}
				}
			};
        	
			if(App.isRunAsync){

				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					public void onSuccess() {

						getClient().onSuccess(mc);
					}
				});
			}else{
				client.onSuccess(mc);
			}
        	
            
            
        }
    }

      
}
