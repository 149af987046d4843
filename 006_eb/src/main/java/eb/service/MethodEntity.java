/*
 * Describes one remote method call: its declaring and implementation class names, method name,
 * parameter type names, argument values, and flags for multipart client objects found among the
 * arguments. setArgs derives the flags from the arguments. getKey builds the identity string that
 * equals and hashCode use. serialize and deserialize carry the implementation class, parameter
 * types, arguments and two of the flags through a byte stream in one fixed order.
 */
package eb.service;

import eb.io.BasicDeserializer;
import eb.io.BasicSerializer;
import eb.io.IOUtils;
import eb.service.multipart.MultipartClient;
import eb.service.multipart.MultipartRequestClient;
import eb.service.multipart.MultipartResponseClient;

import java.io.IOException;
import java.lang.reflect.Type;

public class MethodEntity {
	/**
	 * Separator placed between the parts of the strings built by getKey and getName.
	 */
	public static final String DELM="~";
	private String declaringClassName;
	private String implClassName;
	private String methodName;
	private String[] paramTypes;
	private Object[] args;
	private boolean useMultipartResponse=false;
	private boolean useMultipartRequest=false;
	/**
	 * Set only by setArgs and never cleared there; it is not written by serialize or restored by
	 * deserialize.
	 */
	private boolean useMultipart=false;
    private Type returnType;
	
	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Object[] getArgs() {
		return args;
	}

	/**
	 * Recomputes the request and response flags from scratch on each call, keeping the array
	 * reference as given.
	 */
	public void setArgs(Object...args) {
		this.args = args;
		useMultipartRequest=false;
		useMultipartResponse=false;
		if(args!=null){
			for(Object arg:args){
				if(arg instanceof MultipartRequestClient){
					useMultipartRequest=true;
				}
				if(arg instanceof MultipartResponseClient){
					useMultipartResponse=true;
				}
				// A MultipartClient turns on both directions, so getMultipartClient, which needs
				// both flags, can find it.
				if(arg instanceof MultipartClient){
					useMultipart=true;
					useMultipartRequest=true;
					useMultipartResponse=true;
				}
			}
		}
	}


	public String[] getParamTypes() {
		return paramTypes;
	}

	public void setParamTypes(String...paramTypes) {
		this.paramTypes = paramTypes;
	}
	
	/**
	 * For example, class "a.B", method "f" and types {"int","x.Y"} give "a.B~f~2~int~x.Y". Null or
	 * empty types both give "a.B~f~0", so those two cases count as the same method.
	 */
	public String getKey(){
		StringBuilder sb=new StringBuilder();
		sb.append(getDeclaringClassName());
		sb.append(DELM).append(methodName);
		if(paramTypes!=null&&paramTypes.length!=0){
			sb.append(DELM).append(paramTypes.length);
			for(int i=0;i<paramTypes.length;i++){
				sb.append(DELM).append(paramTypes[i]);
			}
		}else{
			sb.append(DELM).append("0");
		}
		return sb.toString();
	}
	
	public String getName(){
		return getDeclaringClassName()+DELM+getMethodName();
	}
	
	/**
	 * The write order here must match the read order in deserialize, with the response flag before
	 * the request flag.
	 */
	public byte[] serialize() throws IOException{
		BasicSerializer bs=new BasicSerializer();
		bs.writeString(implClassName);
		bs.writeStrings(paramTypes);
		// multipart clients are not serialized with the arguments
		if((isUseMultipartRequest()||isUseMultipartResponse())&&args!=null){
			for(int i=0;i<args.length;i++){
				if(args[i] instanceof MultipartRequestClient
						||args[i] instanceof MultipartResponseClient
						||args[i] instanceof MultipartClient){
					// This clears entries in the stored args array itself, so afterwards the
					// client getters no longer find these objects.
					args[i]=null;
				}
			}
		}
		bs.writeBytes(IOUtils.objToByte(args));
		bs.writeBoolean(useMultipartResponse);
		bs.writeBoolean(useMultipartRequest);
		return bs.toByteArray();
	}
	
	/**
	 * Reads only the five values that serialize writes. The declaring class name, method name,
	 * return type and useMultipart keep their current values.
	 */
	public void deserialize(byte[] datas) throws IOException{
		BasicDeserializer bd=new BasicDeserializer(datas);
		implClassName=bd.readString();
		paramTypes=bd.readStrings();
		args=(Object[])IOUtils.byteToObject(bd.readBytes(), true);
		useMultipartResponse=bd.readBoolean();
		useMultipartRequest=bd.readBoolean();
	}
	
	@Override
	public int hashCode() {
		// Argument values and the implementation class do not affect equality, only the key
		// string.
		return getKey().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof MethodEntity){
			MethodEntity me=(MethodEntity)obj;
			return me.getKey().equals(getKey());
		}
		return false;
	}

	public String getDeclaringClassName() {
		return declaringClassName;
	}

	public void setDeclaringClassName(String declaringClassName) {
		this.declaringClassName = declaringClassName;
	}

	public boolean isUseMultipartResponse() {
		return useMultipartResponse;
	}

	public void setUseMultipartResponse(boolean useMultipartResponse) {
		this.useMultipartResponse = useMultipartResponse;
	}

	public boolean isUseMultipartRequest() {
		return useMultipartRequest;
	}

	public boolean isUseMultipart() {
		return useMultipart;
	}

	/**
	 * Returns the first matching argument. args must be non-null whenever the flags are set.
	 */
	public MultipartClient getMultipartClient(){
		if(useMultipartRequest&&useMultipartResponse){
			for(Object arg:args){
				if(arg instanceof MultipartClient){
					return (MultipartClient)arg;
				}
			}
		}
		return null;
	}
	
	public MultipartRequestClient getRequestClient(){
		if(useMultipartRequest){
			for(Object arg:args){
				if(arg instanceof MultipartRequestClient){
					return (MultipartRequestClient)arg;
				}
			}
		}
		return null;
	}
	
	public MultipartResponseClient getResponseClient(){
		if(useMultipartResponse){
			for(Object arg:args){
				if(arg instanceof MultipartResponseClient){
					return (MultipartResponseClient)arg;
				}
			}
		}
		return null;
	}

	public String getImplClassName() {
		return implClassName;
	}

	public void setImplClassName(String implClassName) {
		this.implClassName = implClassName;
	}

	public Type getReturnType() {
		return returnType;
	}

	public void setReturnType(Type returnType) {
		this.returnType = returnType;
	}
	
}
