// Stand-in for com.google.gwt.user.client.rpc.SynchronizedRpcRequest (the maker's patched GWT): marks an async RPC method.
package com.google.gwt.user.client.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SynchronizedRpcRequest {
}
