/*
 * Maps a service interface to its GWT RPC proxy by comparing class names, and supports only the
 * Tzgg and Xzzy services.
 */
package com.dortavo.znts.base.client;

import com.dortavo.znts.base.client.service.Znts_TzggService;
import com.dortavo.znts.base.client.service.Znts_XzzyService;
import com.google.gwt.core.client.GWT;

import eb.gwt.RPCFactory;

public class BaseRpcFactory implements RPCFactory {
    /**
     * Each branch calls GWT.create with a class literal, because GWT deferred binding needs the
     * literal and cannot use the runtime clz value.
     */
    public <T> T create(Class<?> clz) {
    	String clzName=clz.getName();
    	 if(clzName.equals(Znts_TzggService.class.getName())){
			return (T) GWT.create(Znts_TzggService.class);
    	 }else  if(clzName.equals(Znts_XzzyService.class.getName())){
 			return (T) GWT.create(Znts_XzzyService.class);
     	 }
        // Any other class gives null, so callers must check the result.
        return null;
    }
}
