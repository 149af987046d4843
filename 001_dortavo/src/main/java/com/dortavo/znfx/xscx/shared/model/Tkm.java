/*
 * A value object for a pair of testh and kmh that also carries two names, a short name, a category
 * and several count and score fields. Identity rests only on kmh and testh: hashCode and equals
 * read just those two, and getValueKey returns the object itself, so the key compares the same
 * way. The cache name comes from testkmmc, while toString returns mc.
 */
package com.dortavo.znfx.xscx.shared.model;

import eb.cache.CacheValue;
import eb.io.Serializable;

public class Tkm implements Serializable, CacheValue {
private static final long serialVersionUID = 1L;


  private int testh;


  private String kmh;


  private String mc;

  private String testkmmc;


  private String jc;


  private short kmlb;


  private double mfval;


  private short kgnum;


  private double kgmfval;


  private short zgnum;


  private double zgmfval;


  public Tkm() {
  }

  /**
   * Fills only the two fields that equals and hashCode read, so the result can serve as a lookup
   * key with everything else unset.
   */
  public Tkm(int testh,String kmh) {
      this.testh = testh;
      this.kmh = kmh;
  }


  public void setTesth(int testh) {
      this.testh = testh;
  }

  public int getTesth() {
      return this.testh;
  }


  public void setKmh(String kmh) {
      this.kmh = kmh;
  }

  public String getKmh() {
      return this.kmh;
  }


  public void setMc(String mc) {
      this.mc = mc;
  }

  public String getMc() {
      return this.mc;
  }


  public void setJc(String jc) {
      this.jc = jc;
  }

  public String getJc() {
      return this.jc;
  }


  public void setKmlb(short kmlb) {
      this.kmlb = kmlb;
  }

  public short getKmlb() {
      return this.kmlb;
  }


  public void setMfval(double mfval) {
      this.mfval = mfval;
  }

  public double getMfval() {
      return this.mfval;
  }


  public void setKgnum(short kgnum) {
      this.kgnum = kgnum;
  }

  public short getKgnum() {
      return this.kgnum;
  }


  public void setKgmfval(double kgmfval) {
      this.kgmfval = kgmfval;
  }

  public double getKgmfval() {
      return this.kgmfval;
  }


  public void setZgnum(short zgnum) {
      this.zgnum = zgnum;
  }

  public short getZgnum() {
      return this.zgnum;
  }


  public void setZgmfval(double zgmfval) {
      this.zgmfval = zgmfval;
  }

  public double getZgmfval() {
      return this.zgmfval;
  }

  /**
   * Returns mc as stored, which is null until setMc runs.
   */
  public String toString() {
        return mc;

  }

public String getTestkmmc() {
	return testkmmc;
}

public void setTestkmmc(String testkmmc) {
	this.testkmmc = testkmmc;
}
@Override
public int hashCode() {
	// Builds kmh, a tilde, then testh, and hashes that text. For example, kmh "01" with testh 5
	// gives "01~5". A null kmh is appended as the text null.
	StringBuilder sb = new StringBuilder();
	sb.append(this.kmh);
	sb.append("~");
	sb.append(this.testh);
	
	return sb.toString().hashCode();
}

@Override
public boolean equals(Object obj) {
	// instanceof accepts subclasses and rejects null. The result is false whenever this.kmh is
	// null, whatever obj holds; otherwise both kmh and testh must match, and names and scores are
	// ignored.
	if(obj instanceof Tkm){
		Tkm target = (Tkm)obj;
		if(this.kmh!=null&&this.kmh.equals(target.getKmh())){
			if(this.testh==target.getTesth()){
				return true;
			}
		}
	}
	return false;
}

/* (non-Javadoc)
 * @see eb.cache.CacheValue#getValueKey()
 */
public Object getValueKey() {
	// The object itself is the key, so keys compare through the kmh and testh methods above.
	return this;
}

/* (non-Javadoc)
 * @see eb.cache.CacheValue#getValueName()
 */
public String getValueName() {
	// Uses testkmmc, not mc, so this name and toString can differ for the same instance.
	return this.testkmmc;
}

/* (non-Javadoc)
 * @see eb.cache.CacheValue#isDefaultValue()
 */
public boolean isDefaultValue() {
	return false;
}
}
