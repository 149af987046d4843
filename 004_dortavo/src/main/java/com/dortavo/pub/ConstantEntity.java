/*
 * Convenience constructors for constant entries: short and int keys are boxed, isDefault defaults
 * to false, and every form ends in the superclass constructor taking key, name and default flag.
 */
package com.dortavo.pub;

public class ConstantEntity extends eb.entity.ConstantEntity
{
  private static final long serialVersionUID = 1L;
  public ConstantEntity(){}

  public ConstantEntity(Object key ,String mc,boolean isDefault){
    super(key,mc,isDefault);
  }
  public ConstantEntity(short s ,String mc,boolean isDefault){
    this(new Short(s), mc,isDefault);
  }
  public ConstantEntity(short s ,String mc){
    this(s, mc, false);
  }
  public ConstantEntity(int i ,String mc,boolean isDefault){
    this(new Integer(i), mc,isDefault);
  }
  public ConstantEntity(int i ,String mc){
    this(i, mc, false);
  }
  public ConstantEntity(String s ,String mc){
    this(s, mc, false);
  }

}
