/*
 * Reflection helpers that turn loose values into typed bean properties and locate the web
 * application's root directory. mapToBean finds one-argument setters with getAllSetMethod and
 * converts each map value with toClassObj, while strToObject converts strings through the target
 * type's valueOf. parseSetMethods and parseGetMethods build property-to-accessor maps, and
 * toMethodEntity packs a Method with its arguments. getRealAppDir caches a directory two levels
 * above the classpath root for getRealPath.
 */
package eb.pub;

import eb.service.MethodEntity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClassUtils {

	/**
	 * Cache for getRealAppDir; it stays null until a lookup finds the classpath root, and a value
	 * assigned here from outside is returned as is.
	 */
	public static String REAL_APP_DIR = null;
	
	/**
	 * 获取所有的set方法
	 * @param cls
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Method> getAllSetMethod(Class<?> cls) throws Exception{
		// Only methods declared by cls itself are scanned, not inherited ones. Keys drop "set" and
		// are lowercased, so setUserName is stored under "username"; among one-parameter
		// overloads, the last one reflection returns wins.
		Map<String,Method> map = new HashMap<String,Method>();
		Method ms[] = cls.getDeclaredMethods();
		if(ms!=null){
			for(int i=0;i<ms.length;++i){
				String mn = ms[i].getName();
				if(mn.startsWith("set")){
					if(ms[i].getParameterTypes().length==1){
						map.put(mn.substring(3).toLowerCase(), ms[i]);
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * 把Map转成任意bean对象
	 * @param <T>
	 * @param cls
	 * @param mParam
	 * @return
	 * @throws Exception
	 */
	public static <T> T mapToBean(Class<T> cls, Map<String,?> mParam) throws Exception{
		// cls needs an accessible no-argument constructor. Each map key is tried as given, then
		// lowercased, so "UserName" reaches setUserName; keys with no setter are ignored.
		T bean = cls.newInstance();
		Map<String,Method> map = getAllSetMethod(cls);
		Iterator<String> iter = mParam.keySet().iterator();
		while(iter.hasNext()){
			String field = iter.next();
			Method md = null;
			if(map.containsKey(field)){
				md = map.get(field);
			}else if(map.containsKey(field.toLowerCase())){
				md = map.get(field.toLowerCase());
			}
			if(md!=null){
				md.invoke(bean, toClassObj(md.getParameterTypes()[0],mParam.get(field)));
			}
		}
		return bean;
	}
	
	/**
	 * 把任意对象转换为 toClass 类型
	 * @param toClass
	 * @param value
	 * @return
	 */
	public static Object toClassObj(Class<?> toClass,Object value){
		// Only an exact class-name match returns value untouched, so an Integer 12 headed for
		// int.class still takes the int branch and becomes new Integer("12"). A null value gives
		// null for wrapper and object targets but zero for primitive ones; an unparsable number
		// string throws NumberFormatException.
		if(value!=null && value.getClass().getName().equals(toClass.getName())){
			return value;
		}
		if(toClass.equals(String.class)){
			if(value==null) return null;
			return value.toString();
		}else if(toClass.equals(Short.class)){
			return (value==null)?null:new Short(value.toString());
		}else if(toClass.equals(short.class)){
			return new Short(value==null?"0":value.toString());
		}else if(toClass.equals(Integer.class)){
			return (value==null)?null:new Integer(value.toString());
		}else if(toClass.equals(int.class)){
			return new Integer(value==null?"0":value.toString());
		}else if(toClass.equals(Float.class)){
			return (value==null)?null:new Float(value.toString());
		}else if(toClass.equals(float.class)){
			return new Float(value==null?"0":value.toString());
		}else if(toClass.equals(Double.class)){
			return (value==null)?null:new Double(value.toString());
		}else if(toClass.equals(double.class)){
			return new Double(value==null?"0":value.toString());
		}else if(toClass.equals(Long.class)){
			return (value==null)?null:new Long(value.toString());
		}else if(toClass.equals(long.class)){
			return new Long(value==null?"0":value.toString());
		}else if(toClass.equals(BigDecimal.class)){
			if(value==null) return null;
			return new BigDecimal(value.toString());
		}else if(toClass.equals(Date.class)){
			if(value==null) return null;
			if((value instanceof java.sql.Date) 
					|| (value instanceof Time) 
					|| (value instanceof Timestamp)){
				return value;
			}else if(value instanceof String){
				try{
					return new SimpleDateFormat("yyyy-MM-dd").parse((String)value);
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
			}
		}else if(toClass.equals(Time.class)){
			if(value==null) return null;
			if(value instanceof Date){
				return new Time(((Date)value).getTime());
			}else if(value instanceof String){
				String s = (String)value;
				try{
					return Time.valueOf(s);
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
			}
		}else if(toClass.equals(java.sql.Date.class)){
			if(value==null) return null;
			if(value instanceof Date){
				return new java.sql.Date(((Date)value).getTime());
			}else if(value instanceof String){
				String s = (String)value;
				// Characters past the tenth are cut and slashes become dashes, so "yyyy/MM/dd
				// hh:mm" reduces to "yyyy-MM-dd" before valueOf parses it.
				if(s.length()>10){
					s = s.substring(0, 10);
				}
				if(s.contains("/")){
					s = s.replaceAll("/", "-");
				}
				try{
					return java.sql.Date.valueOf(s);
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
			}
		}else if(toClass.equals(Timestamp.class)){
			if(value==null) return null;
			if(value instanceof Date){
				return new Timestamp(((Date)value).getTime());
			}else if(value instanceof String){
				String s = (String)value;
				int len = s.length();
				// A date-only string of 8 to 10 characters gets a midnight time, and a longer one
				// without a dot gets ".0", so that Timestamp.valueOf accepts it; a string of
				// exactly 11 characters passes unchanged.
				if(len>7 && len<11){
					s += " 00:00:00.0";
				}else if(len>11 && s.indexOf(".")==-1){
					s += ".0";
				}
				try{
					return Timestamp.valueOf(s);
				}catch(Exception e){
					throw new IllegalArgumentException(e);
				}
			}
		}else{
			// Any other target, boolean included, is accepted only as null or as an exact class
			// match; everything else reaches the IllegalArgumentException below.
			if(value==null) return null;
		}
		throw new IllegalArgumentException("类型不一致，要转换的类型为:"+toClass.getName()+", 原类型为:"+(value==null?"null":value.getClass().getName()));
	}
	
	/**
	 * 把 String 类型转换为 targetType 类型的值
	 * @param targetType
	 * @param strValue
	 * @return
	 * @throws Exception
	 */
	public static Object strToObject(Class<?> targetType,String strValue) throws Exception{
		// Unlike toClassObj, a null string is not turned into zero for primitives; it goes to
		// valueOf, which for number types throws, wrapped in InvocationTargetException.
		String targetTypeName = targetType.getName();
	    Object ret = null;
	    if(targetTypeName.equals("java.lang.String")){
	    	ret = strValue;
	    }else{
	    	if(targetType.isPrimitive()){
	    		// targetTypeName keeps the primitive name, so for int the checks below fail and
	    		// Integer.valueOf is reached through the wrapper class.
	    		targetType = ClassUtils.primitiveToObject(targetType);
	    	}
		    //数字类型
		    if(targetTypeName.startsWith("java.math.")){
		    	Constructor<?> c = targetType.getConstructor(new Class[]{String.class});
		        ret = c.newInstance(new Object[]{strValue});
		    }else if("java.util.Date".equals(targetTypeName)){
		    	ret = new SimpleDateFormat("yyyy-MM-dd").parse(strValue);
		    }else{
		    	// Timestamp and java.sql.Date strings are trimmed and normalised as in toClassObj.
		    	// Other types need a public static valueOf(String), so Character, which has none,
		    	// makes getMethod throw NoSuchMethodException.
		    	if(targetTypeName.equals("java.sql.Timestamp") && strValue!=null){
		    		String value = strValue.toString().trim();
		    		int len = value.trim().length();
		    		if(len>7 && len<11){
		    			value += " 00:00:00.0";
		    		}else if(len>11 && value.indexOf(".")==-1){
		    			value += ".0";
		    		}
		    		strValue = value;
		    	}else if(targetTypeName.equals("java.sql.Date") && strValue!=null){
		    		String value = strValue.toString().trim();
		    		if(value.length()>10){
		    			value = value.substring(0, 10);
		    		}
		    		if(value.contains("/")){
		    			value = value.replaceAll("/", "-");
		    		}
		    		strValue = value;
		    	}
		    	Method method = targetType.getMethod("valueOf", String.class);
		        ret = method.invoke(targetType, strValue);
		    }
	    }
	    return ret;
	}
	
	/** 
     * 将原始数据类型转变成为高级数据类型<br> 
     * 如：int-->Integer,long-->Long,double-->Double,float-->Float,boolean-->Boolean
     * */  
    public static Class<?> primitiveToObject(Class<?> targetType) throws ClassNotFoundException {   
    	// Non-primitive classes and void match no branch and come back unchanged.
    	String targetTypeName = targetType.getName();
        if ("int".equals(targetTypeName)) {  
        	targetType = Class.forName("java.lang.Integer");
        } else if ("short".equals(targetTypeName)) {  
        	targetType = Class.forName("java.lang.Short");
        } else if ("long".equals(targetTypeName)) {  
        	targetType = Class.forName("java.lang.Long");
        } else if ("float".equals(targetTypeName)) {  
        	targetType = Class.forName("java.lang.Float");
        } else if ("double".equals(targetTypeName)) {  
        	targetType = Class.forName("java.lang.Double");
        } else if ("boolean".equals(targetTypeName)) {  
        	targetType = Class.forName("java.lang.Boolean");
        } else if ("char".equals(targetTypeName)) {  
        	targetType = Class.forName("java.lang.Character");
        }else if("byte".equals(targetTypeName)) {
        	targetType = Class.forName("java.lang.Byte");
        }
        return targetType;
    } 
    
    /**
     * 根据字段解析所有的set方法
     * @param clazz
     * @param fields
     * @return
     */
    public static Map<String,Method> parseSetMethods(Class<?> clazz,String[] fields){
		// getMethods returns public methods only, inherited ones included. With a non-empty fields
		// array, each field that equals a setter name minus "set", ignoring case, is stored under
		// its own spelling; fields with no setter are left out. With null or empty fields, every
		// one-argument setter is stored under its lowercased name.
		Method[] methods = clazz.getMethods();
		Map<String,Method> map  = new HashMap<String,Method>();
		for(Method md:methods){
			String name = md.getName();
			if(name.startsWith("set")){
				if(md.getParameterTypes().length==1){
					if(fields!=null && fields.length>0){
						for(String field:fields){
							if(field.equalsIgnoreCase(name.substring(3))){
								map.put(field, md);
							}
						}
					}else{
						map.put(name.substring(3).toLowerCase(), md);
					}
				}
			}
		}
    	return map;
	} 
    /**
     * 根据字段解析所有的get方法
     * @param clazz
     * @param fields
     * @return
     */
    public static Map<String,Method> parseGetMethods(Class<?> clazz,String[] fields){
		// Keys are built as in parseSetMethods, but for public no-argument methods named get*,
		// with getClass skipped; boolean is* getters are not picked up.
		Method[] methods = clazz.getMethods();
		Map<String,Method> map  = new HashMap<String,Method>();
		for(Method md:methods){
			String name = md.getName();
			if(name.startsWith("get") && !name.equals("getClass")){
				if(md.getParameterTypes()==null || md.getParameterTypes().length==0){
					if(fields!=null && fields.length>0){
						for(String field:fields){
							if(field.equalsIgnoreCase(name.substring(3))){
								map.put(field, md);
							}
						}
					}else{
						map.put(name.substring(3).toLowerCase(), md);
					}
				}
			}
		}
    	return map;
	} 
	
	/**
	 * Parameter types are stored as Class.getName strings, so a String[] becomes
	 * "[Ljava.lang.String;". Args are stored as passed, and the return type keeps its generic
	 * form, such as List<String>.
	 */
	public static MethodEntity toMethodEntity(Method method,Object[] args){
		String methodName = method.getName();
		Class<?>[] params = method.getParameterTypes();
		MethodEntity me = new MethodEntity();
		me.setDeclaringClassName(method.getDeclaringClass().getName());
		me.setMethodName(methodName);
		String[] paramTypes = null;
		if(params!=null){
			paramTypes = new String[params.length];
			for(int i=0;i<paramTypes.length;++i){
				paramTypes[i] = params[i].getName();
			}
		}
		me.setParamTypes(paramTypes);
		me.setArgs(args);
		me.setReturnType(method.getGenericReturnType());
		return me;
	}
	
	/**
	 * Example: "file:/app/WEB-INF/classes/" loses everything up to the first colon and then its
	 * trailing slash; cutting at the last slash twice leaves "/app/", which is cached. A missing
	 * root returns null without caching, so later calls try again.
	 */
	public static String getRealAppDir(){
		if(REAL_APP_DIR==null){
			URL url = Thread.currentThread().getContextClassLoader().getResource("/");
			if(url==null){
				return null;
			}
			String str = url.toString();
			int idx = str.indexOf(":");
			if(idx>0){
				str = str.substring(idx+1);
			}
			String delm = "";
			if(str.endsWith("/")){
				delm = "/";
				str = str.substring(0, str.length()-1);
			}else if(str.endsWith("\\")){
				delm = "\\";
				str = str.substring(0, str.length()-1);
			}else{
				delm = File.separator;
			}
			idx = str.lastIndexOf(delm);
			if(idx>0){
				str = str.substring(0, idx);
				idx = str.lastIndexOf(delm);
				if(idx>0){
					str = str.substring(0, idx+1);
				}
			}
			REAL_APP_DIR = str;
		}
		return REAL_APP_DIR;
	}
	
	/**
	 * When getRealAppDir found both separators, its result ends in one, so "conf/a.xml" gives
	 * "/app/conf/a.xml".
	 */
	public static String getRealPath(String url){
		return getRealAppDir() + url;
	}
	
	/**
	 * servletCxtRealPath为空时根据类路径推算应用根目录
	 * @param servletCxtRealPath
	 * @param clazz
	 * @return
	 */
	public static String getRealPath(String servletCxtRealPath,Class<?> clazz) {
		// A non-empty path is returned unchanged. Otherwise the classpath root's file part is cut
		// back: "/app/WEB-INF/classes/" loses its final slash, then "classes", then "WEB-INF",
		// leaving "/app/". A backslash is used only when the path has no slash, and getFile keeps
		// URL escapes such as %20.
		if(servletCxtRealPath==null || servletCxtRealPath.equals("")){
			URL url = clazz.getResource("/");
			String  mSchemaPath = url.getFile();
			if(mSchemaPath!=null && !"".equals(mSchemaPath)){
				String separator = "/";
				int lastSlash = mSchemaPath.lastIndexOf(separator);
				if(lastSlash==-1){
					separator = "\\";
					lastSlash = mSchemaPath.lastIndexOf(separator);
				}
				servletCxtRealPath = mSchemaPath.substring(0, lastSlash);
				servletCxtRealPath = servletCxtRealPath.substring(0,servletCxtRealPath.lastIndexOf(separator));
				servletCxtRealPath = servletCxtRealPath.substring(0,servletCxtRealPath.lastIndexOf(separator)+1);
			}
		}
		return servletCxtRealPath;
	}
	
}
