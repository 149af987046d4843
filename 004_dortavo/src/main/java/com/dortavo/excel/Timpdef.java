/*
 * Holds one import rule made of a number, a key, a name field mc and a pattern string, where the
 * pattern encodes triples as "a-b-c#a-b-c#". getImpDef parses the pattern into a String[3][n]
 * array indexed by field, then group. The static setImpdefPattern builds the string from rows of
 * three. equals compares only impNo, and toString returns mc.
 */
package com.dortavo.excel;

import java.util.StringTokenizer;

/**
 *
 * 导入规则定义表
 *
 */
public class Timpdef {

  /*
   *  规则编号(主键)
   */
  private int impNo;

  /*
   * 规则键
   */
  private String impKey;

  /*
   * 规则名称
   */
  private String mc;

  /*
   * 模式
   */
  private String pattern;

  public Timpdef() {
  }

  public Timpdef(int impno,String impkey,String mc,String pattern) {
    this.impNo = impno;
    this.impKey = impkey;
    this.mc = mc;
    this.pattern = pattern;
  }

  /**
   * The pattern is built from an [N][3] array; a null or empty array, or one whose first row does
   * not have three entries, gives an empty pattern.
   */
  public Timpdef(int impno,String impkey,String mc,String[][] impdef) {
    this.impNo = impno;
    this.impKey = impkey;
    this.mc = mc;
    this.pattern = Timpdef.setImpdefPattern(impdef);
  }

  public void setImpNo(int impno) {
    this.impNo = impno;
  }

  public void setImpKey(String impkey) {
    this.impKey = impkey;
  }

  public void setMc(String pc) {
    this.mc = pc;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  public int getImpNo() {
    return impNo;
  }

  public String getImpKey() {
    return impKey;
  }

  public String getMc() {
    return mc;
  }

  public String getPattern() {
    return pattern;
  }

  public String toString() {
    return this.mc;
  }

  /**
   * Two rules are equal when their impNo values match, whatever their key, name or pattern.
   */
  public boolean equals(Object obj) {
    if (obj instanceof Timpdef) {
      Timpdef impdef = (Timpdef) obj;
      if (impdef.getImpNo() == this.impNo)
        return true;
    }
    return false;
  }

  /**
   * 取导入模式数组
   * @return 返回模式数组
   */
  public String[][] getImpDef() {
    // The first pass only counts the '#'-separated groups to size the result; StringTokenizer
    // skips empty tokens, so "A-B-C##" counts as one group.
    int n = 0;
    StringTokenizer stAll = new StringTokenizer(this.pattern,"#");
    while (stAll.hasMoreTokens()) {
      stAll.nextToken();
      n++;
    }
    if (n==0) return null;
    // The result is indexed [field][group], not [group][field]: "A-B-C#D-E-F#" gives
    // impdef[0]={A,D}, impdef[1]={B,E}, impdef[2]={C,F}.
    String[][] impdef = new String[3][n];
    stAll = new StringTokenizer(this.pattern,"#");
    n = 0;
    while(stAll.hasMoreTokens() && n <= impdef[0].length) {
      String part = stAll.nextToken();
      StringTokenizer stPart = new StringTokenizer(part, "-");
      int k = 0;
      // A group with fewer than three '-' parts leaves the remaining slots null, and parts after
      // the third are dropped.
      while(stPart.hasMoreTokens() && k <= 2) {
        impdef[k][n] = stPart.nextToken();
        k++;
      }
      n++;
    }
    return impdef;
  }

  /**
   * 将[N][3]的模式数组转换为字符串
   * @param impdef 模式数组
   * @return 返回模式字符串
   */
  public static String setImpdefPattern(String[][] impdef) {
    // Each row adds "x-y-z#", so {{"A","B","C"}} gives "A-B-C#"; a null cell is appended as the
    // text "null".
    if (impdef==null || impdef.length==0 || impdef[0].length!=3) return "";
    StringBuffer sb = new StringBuffer();
    for (int i=0;i<impdef.length;i++) {
      sb.append(impdef[i][0]).append("-");
      sb.append(impdef[i][1]).append("-");
      sb.append(impdef[i][2]).append("#");
    }
    return sb.toString();
  }
}
