/*
 * Builds a WHERE-clause fragment and its bound parameters from a list of conditions joined by a
 * single operator, either and or or. Items may be single-value conditions, multi-value conditions
 * or nested geners. genSqlParam walks them in insertion order, appending each item's SQL and
 * collecting its parameters in the same order. It wraps each nested gener's SQL in parentheses.
 */
package eb.dao;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FindSqlParamGener implements Serializable{
	private static final long serialVersionUID=1L;
	
	public static final int TYPE_AND=0;
	public static final int TYPE_OR=1;
	
	private List vParam;
	private int type;
	
	public FindSqlParamGener(int type){
		this.type=type;
		vParam=new ArrayList();
	}
	
	public FindSqlParamGener(){
		this(TYPE_AND);
	}
	
	//生成并链接
	public static FindSqlParamGener genAndGener(){
		return new FindSqlParamGener(TYPE_AND);
	}
	
	//生成或链接
	public static FindSqlParamGener genOrGener(){
		return new FindSqlParamGener(TYPE_OR);
	}
	
	//添加参数sql
	public void addParam(String sql,Object value){
		// The value is cast to java.io.Serializable, so any other kind of object throws
		// ClassCastException here.
		vParam.add(new FindSqlParam(sql,(java.io.Serializable)value));
	}
	
	//添加参数
	public void addParam(FindSqlParam param){
		vParam.add(param);
	}
	
	//添加参数
	public void addParam(MultiValueFindSqlParam param){
		vParam.add(param);
	}

	//添加参数
	public void addParam(FindSqlParamGener gener){
		vParam.add(gener);
	}

	//获得并或或标志
	public String getOprt(){
		if(type==TYPE_AND)
		  return " and ";
		else
		  return " or ";
	}
	
	public int getType(){
		return type;
	}
	
	/**
	 * Returns the live list, so changes made by the caller change this gener's conditions.
	 */
	public List getParam(){
		return vParam;
	}
	
	//判断是否是空查询 如果为空 即无查询条件
	public boolean isEmpty(){
		return vParam.isEmpty();
	}
	
	//生成sql语句及参数
	public SqlProvider genSqlParam(){
		// An empty gener yields null rather than empty SQL, and the nested branch below relies on
		// that to skip it.
		if(vParam==null||vParam.isEmpty())
			return null;
		
		StringBuffer sb=new StringBuffer();
		ArrayList vSpd=new ArrayList();
		
		SqlParam[] spds;
		
		Object obj;
		
		boolean isFirstSql=true;
		Iterator iter=vParam.iterator();
		while(iter.hasNext()){
			obj=iter.next();
			// The operator is removed again when the item adds no SQL, so no and/or is left
			// dangling.
			int len=sb.length();
			// Example from main: the top level yields "name=? and c>=? and (name=? or c>=? or
			// (name='1' and c>=?)) and c2<=? and c3 in (?,?,?)", where name='1' adds no parameter.
			if(!isFirstSql)
			  sb.append(getOprt());
			int mark=sb.length();
			
			if(obj instanceof FindSqlParam){
				FindSqlParam param=(FindSqlParam)obj;
				String sql=param.getSql();
				// A null SQL with a non-null value still adds its parameter, while the operator
				// before it is removed below.
				if(sql!=null)
				  sb.append(param.getSql());
				SqlParam spd=param.genSQlParamData();
				if(spd!=null)
				  vSpd.add(spd);
			}else if(obj instanceof MultiValueFindSqlParam){

				MultiValueFindSqlParam param=(MultiValueFindSqlParam)obj;
				String sql=param.getSql();
				if(sql!=null)
				  sb.append(param.getSql());
				spds=param.genSQlParamDatas();
				if(spds!=null)
				  vSpd.addAll(Arrays.asList(spds));
			}else if(obj instanceof FindSqlParamGener){
				
				FindSqlParamGener gener=(FindSqlParamGener)obj;
				SqlProvider provider=gener.genSqlParam();
				// A nested gener with no conditions adds nothing, and the operator before it is
				// then removed.
				if(provider!=null){
					String sql=provider.getSql();
					spds=provider.getSpds();
					if(sql!=null){
						sb.append("(").append(sql).append(")");
					}
					if(spds!=null){
						vSpd.addAll(Arrays.asList(spds));
					}
				}
			}else
			    throw new IllegalArgumentException("非法的参数:"+obj.getClass());
			if(sb.length()==mark)
			  sb.setLength(len);
			else
			  isFirstSql=false;
		}
		
		// Parameters come out in the same order as their placeholders in the SQL, because both
		// were collected in one pass.
		spds=new SqlParam[vSpd.size()];
		for(int i=0;i<spds.length;i++)
			spds[i]=(SqlParam)vSpd.get(i);
		
		return new SqlProvider(sb.toString(),spds);
	}
	
	public static void main(String[] args){
		FindSqlParamGener gener=FindSqlParamGener.genAndGener();
		
		gener.addParam(new FindSqlParam("name=?","kk"));
		gener.addParam(new FindSqlParam("c>=?",new Integer(0)));
		
		FindSqlParamGener gener2=FindSqlParamGener.genOrGener();
		gener2.addParam(new FindSqlParam("name=?","kk"));
		gener2.addParam(new FindSqlParam("c>=?",new Integer(0)));
		
		FindSqlParamGener gener3=FindSqlParamGener.genAndGener();
		gener3.addParam(new FindSqlParam("name='1'",null));
		gener3.addParam(new FindSqlParam("c>=?",new Integer(0)));
		
		gener2.addParam(gener3);
		
		gener.addParam(gener2);
		
		gener.addParam(new FindSqlParam("c2<=?","KKKKK"));

		gener.addParam(new MultiValueFindSqlParam("c3 in (?,?,?)",new String[]{"1","2","3"}));
		
		SqlProvider provider=gener.genSqlParam();
		if(provider!=null){
			System.out.println(provider.getSql());
			System.out.println(provider.getSpds().length);
		}
	}
}
