/*
 * Holds one column mapping for a data import: source field index, target field, SQL type,
 * conversion rule, default value and an empty flag. convertByRule rewrites a text value through a
 * semicolon-separated list of rules applied left to right, each working on the previous result.
 * convertByType then turns the text into an object matching the column's java.sql.Types code. main
 * runs a few sample rules and prints the results.
 */
package com.dortavo.excel;

import java.sql.Date;
import java.sql.Types;
import java.util.StringTokenizer;

public class ImportDefine {
  /**
   * 导入数据配置参数
   */
  public ImportDefine() {
  }
  /**
   * 参照字段
   */
  private int src;
  /**
   * 目标字段
   */
  private String des;
  /**
   * 值类型
   */
  private int valueType;
  /**
   * 转化规则
   */
  private String conRule;
  /**
   * 默认值
   */
  private String defValue;
  /**
   * 是否可以为空
   */
  private boolean isEmpty;
  /**
   * Rules are recognised by prefix, so convertByRule must test lfixlen and rfixlen before lfix and
   * rfix, which are prefixes of them.
   */
  public static final String RULE_SUB     = "sub";
  public static final String RULE_LFIXLEN = "lfixlen";
  public static final String RULE_RFIXLEN = "rfixlen";
  public static final String RULE_LFIX    = "lfix";
  public static final String RULE_RFIX    = "rfix";
  public static final String RULE_EQUALS  = "equals";

  public String getConRule() {
    return conRule;
  }

  public String getDefValue() {
    return defValue;
  }

  public String getDes() {
    return des;
  }

  public boolean isIsEmpty() {
    return isEmpty;
  }

  public int getSrc() {
    return src;
  }

  public void setConRule(String conRule) {
    this.conRule = conRule;
  }

  public void setDefValue(String defValue) {
    this.defValue = defValue;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public void setIsEmpty(boolean isEmpty) {
    this.isEmpty = isEmpty;
  }

  public void setSrc(int src) {
    this.src = src;
  }


  public int getValueType() {
    return valueType;
  }

  public void setValueType(int valueType) {
    this.valueType = valueType;
  }
  /**
   * A null or empty rule, or a null or empty value, returns the value unchanged.
   */
  public String convertByRule(String value){
    if(conRule==null||"".equals(conRule))return value;
    if(value==null||"".equals(value))return value;
    // Tokens are split on ';', e.g. "sub(2);lfix(N)" first cuts and then prefixes.
    StringTokenizer st = new StringTokenizer(conRule,";");
    while(st.hasMoreTokens()){
      String tmp = st.nextToken();
      // Positions are 1-based: "sub(2)" on "abcdefg" gives start 1 and end 7, so "bcdefg";
      // "sub(2,5)" gives 1 to 4, so "bcd". An out-of-range cut makes the whole method return "",
      // while a bad number skips just this rule.
      if(tmp.startsWith(RULE_SUB)){
        int start = tmp.indexOf("(");
        int end  = tmp.indexOf(")");
        int delm = tmp.indexOf(",");
        int len  = value.length();
        int startIndex = 0,endIndex=0;
        try{
          if(delm>0){
            startIndex = Integer.parseInt(tmp.substring(start+1,delm))-1;
            endIndex   = Integer.parseInt(tmp.substring(delm+1,end))-1;
            // The end is clamped to the value's length so a long upper bound keeps the rest of the
            // value.
            if(endIndex>len)endIndex = len;
          }else{
            startIndex = Integer.parseInt(tmp.substring(start+1,end))-1;
            endIndex = len;
          }
          value = value.substring(startIndex,endIndex);
        }catch(StringIndexOutOfBoundsException e){
          e.printStackTrace();
          return "";
        }catch(NumberFormatException e){
          e.printStackTrace();
        }
      }else
      if(tmp.startsWith(RULE_LFIXLEN)||tmp.startsWith(RULE_RFIXLEN)){
        int start = tmp.indexOf("(");
        int end = tmp.indexOf(")");
        int delm = tmp.indexOf(",");
        int len = value.length();
        int fixlen = 0;
        if(delm>0){
          try{
            fixlen = Integer.parseInt(tmp.substring(start+1,delm));
            if(fixlen>len){
              String fixstr = tmp.substring(delm+1,end);
              if(fixstr!=null&&!"".equals(fixstr)){
                // The pad text is added once per step of its own length, e.g. lfixlen(6,0) on
                // "123" runs for 6, 5, 4 and yields "000123", while a pad of "ab" runs for 6, 4
                // and yields "abab123".
                for(int i=fixlen;i>len;i-=fixstr.length()){
                  if(tmp.startsWith(RULE_LFIXLEN)){
                    value = fixstr+value;
                  }else{
                    value = value+fixstr;
                  }
                }
              }
            }
          }catch(NumberFormatException e){
            e.printStackTrace();
          }catch(StringIndexOutOfBoundsException e){
            e.printStackTrace();
          }
        }
      }else
        if(tmp.startsWith(RULE_LFIX)||tmp.startsWith(RULE_RFIX)){
          int start = tmp.indexOf("(");
          int end = tmp.indexOf(")");
          try{
            String suffix = tmp.substring(start+1,end);
            if(tmp.startsWith(RULE_LFIX)){
              value = suffix+value;
            }else{
              value = value + suffix;
            }
          }catch(NumberFormatException e){
            e.printStackTrace();
          }catch(StringIndexOutOfBoundsException e){
            e.printStackTrace();
          }
        }else if(tmp.startsWith(RULE_EQUALS)){
          int start = tmp.indexOf("(");
          int end = tmp.indexOf(")");
          int dim = tmp.indexOf(",");
          try{
            String eq = tmp.substring(start+1,dim);
            String to = tmp.substring(dim+1,end);
            if( value.equals(eq)){
              value = to;
            }
          }catch(NumberFormatException e){
            e.printStackTrace();
          }catch(StringIndexOutOfBoundsException e){
            e.printStackTrace();
          }
        }
    }
    return value;
  }
  /**
   * 将String类型的值按照数据库字段类型转化
   * @param value String 字符数据
   * @return Object 数据库中对应的字段类型数据
   */
  public Object convertByType(String value)throws Exception{
    Object obj = null;
    try{
      switch(valueType){
      case Types.VARCHAR:obj = value;break;
      case Types.INTEGER:
      if(value==null||"".equals(value))
                        obj = new Integer(0);
      else{
      	// Parsing goes through Double so decimal text is accepted and truncated, e.g. "12.7"
      	// becomes 12.
      	Double d = Double.valueOf(value);
        obj = new Integer(d.intValue());
      }
      break;
      case Types.DOUBLE:
      if(value==null||"".equals(value))
                        obj = new Double(0);
      else
                        obj = Double.valueOf(value);
      break;
    case Types.BIGINT:
    	if(value==null||"".equals(value))
        obj = new Long(0);
    	else{
      	Double d = Double.valueOf(value);
        obj = new Long(d.longValue());
    	}
    	break;
      case Types.SMALLINT:
        if(value==null||"".equals(value))
                          obj = new Short("0");
        else{
        	Double d = Double.valueOf(value);
        	obj = new Short(d.shortValue());
        }
        break;
      // Only the text "1" becomes true; any other non-empty text is false.
      case Types.BOOLEAN:
        if(value==null||"".equals(value))
                          obj = new Boolean(false);
        else
                          obj = new Boolean("1".equals(value));
        break;
      case Types.DATE:
        if(value==null||"".equals(value)){
          obj = null;
        }else{
          // the date is only validated here, the original text is returned
          if(value.length()==8){
            try{
              obj = Date.valueOf(value.substring(0,4)+"-"+value.substring(4,6)+"-"+value.substring(6,8));
            }catch(Exception e){
              obj= null;
              throw new Exception("日期格式有误，格式应为：YYYYMMDD");
            }
          }else if(value.length()==10){
            try{
              obj = Date.valueOf(value);
            }catch(Exception e){
              obj= null;
              throw new Exception("日期格式有误，格式应为：YYYY-MM-DD");
            }
          }else{
   				  throw new Exception("日期格式有误，格式应为：YYYYMMDD");
          }
          obj = value;
        }
      }
    }catch(NumberFormatException ne){
      // A NumberFormatException is rethrown as a plain Exception carrying the same message.
      throw new Exception(ne.getMessage());
    }catch(Exception e){
      throw e;
    }
    return obj;
  }

  /**
   * Prints the results of sample sub rules; the last rule list also holds a token, fix(10, ), that
   * matches none of the rule prefixes and so leaves the value unchanged.
   */
  public static void main(String[] args) {
    ImportDefine def = new ImportDefine();
    def.setConRule("sub(0,12)");
    System.out.println(def.convertByRule("123232423424eee23"));
    System.out.println(def.convertByRule("abcd"));

    def.setConRule("sub(2)");
    System.out.println(def.convertByRule("abcdefg"));

    def.setConRule("sub(2);fix(10, )");
    System.out.println(def.convertByRule("111111"));}


}
