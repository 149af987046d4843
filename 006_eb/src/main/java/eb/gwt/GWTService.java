/*
 * Joins the app Service type with GWT's RemoteService RPC marker.
 */
package eb.gwt;

import com.google.gwt.user.client.rpc.RemoteService;

import eb.service.Service;

public interface GWTService extends Service, RemoteService {}
