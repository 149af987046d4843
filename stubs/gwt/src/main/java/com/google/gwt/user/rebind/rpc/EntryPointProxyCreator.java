// Stand-in for the maker's patched GWT ProxyCreator: writes each service method's entry point (eb.session.SessionUtils's
// encoding of "class~method" + ".gwteb", computed at compile time) and which methods are @SynchronizedRpcRequest.
package com.google.gwt.user.rebind.rpc;

import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JMethod;
import com.google.gwt.core.ext.typeinfo.TypeOracle;
import com.google.gwt.user.client.rpc.SynchronizedRpcRequest;
import com.google.gwt.user.client.rpc.impl.EntryPointRemoteServiceProxy;
import com.google.gwt.user.client.rpc.impl.RemoteServiceProxy;
import com.google.gwt.user.rebind.SourceWriter;

import eb.session.SessionUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class EntryPointProxyCreator extends ProxyCreator {

	/** The suffix that GWTSessionFilter and GWTServlet are mapped on. */
	public static final String SUFFIX = ".gwteb";

	public EntryPointProxyCreator(JClassType serviceIntf) {
		super(serviceIntf);
	}

	/** The entry point of one method of a service interface, as GWTSessionFilter decodes it. */
	public static String entryPoint(String serviceClassName, String methodName) {
		try {
			return SessionUtils.encodeServiceName(serviceClassName, methodName, SUFFIX);
		} catch (Exception e) {
			throw new IllegalStateException("cannot encode " + serviceClassName + "~" + methodName, e);
		}
	}

	@Override
	protected Class<? extends RemoteServiceProxy> getProxySupertype() {
		return EntryPointRemoteServiceProxy.class;
	}

	@Override
	protected void generateProxyMethods(SourceWriter w, SerializableTypeOracle serializableTypeOracle,
			TypeOracle typeOracle, Map<JMethod, JMethod> syncMethToAsyncMethMap) {
		super.generateProxyMethods(w, serializableTypeOracle, typeOracle, syncMethToAsyncMethMap);

		String serviceName = serviceIntf.getQualifiedBinaryName();
		Map<String, String> entries = new LinkedHashMap<String, String>();
		TreeSet<String> synchronous = new TreeSet<String>();
		for (JMethod syncMethod : serviceIntf.getOverridableMethods()) {
			String name = syncMethod.getName();
			entries.put(name, entryPoint(serviceName, name));
			JMethod asyncMethod = syncMethToAsyncMethMap.get(syncMethod);
			if (asyncMethod != null && asyncMethod.getAnnotation(SynchronizedRpcRequest.class) != null) {
				synchronous.add(name);
			}
		}

		w.println();
		w.println("@Override");
		w.println("protected String getMethodEntryPoint(String methodName) {");
		w.indent();
		for (Map.Entry<String, String> e : entries.entrySet()) {
			w.println("if (\"%s\".equals(methodName)) return \"%s\";", e.getKey(), e.getValue());
		}
		w.println("return null;");
		w.outdent();
		w.println("}");

		w.println();
		w.println("@Override");
		w.println("protected boolean isSynchronized(String methodName) {");
		w.indent();
		for (String name : synchronous) {
			w.println("if (\"%s\".equals(methodName)) return true;", name);
		}
		w.println("return false;");
		w.outdent();
		w.println("}");
	}
}
