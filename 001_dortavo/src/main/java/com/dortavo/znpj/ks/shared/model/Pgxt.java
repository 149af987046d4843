/*
 * Holds one serializable record keyed by testh, kmh, dth and xth, with the text sjtm, the double
 * fz, the strings gfd and sth, the ints xlen and ylen and the code spectype. equals and hashCode
 * use only the four key fields, so sth, fz and the rest never affect identity. toString returns
 * sjtm and gives null when it is unset.
 */
package com.dortavo.znpj.ks.shared.model;

import eb.io.Serializable;

public class Pgxt implements Serializable {

		private static final long serialVersionUID = 1L;

		private int testh;
		private String kmh;
		private String dth;
		private short xth;
		private String sjtm;
		private String gfd;
		private double fz;
		private String sth;
		private int xlen;
		private int ylen;
		private short spectype;



		@Override
		public int hashCode() {
			// Starts at 7 and multiplies by 29 before each key field. It covers exactly the fields
			// that equals checks, so equal instances hash alike, and a null string field adds 0.
			int hash = 7;
			hash = 29 * hash + this.testh;
			hash = 29 * hash + (this.kmh != null ? this.kmh.hashCode() : 0);
			hash = 29 * hash + (this.dth != null ? this.dth.hashCode() : 0);
			hash = 29 * hash + this.xth;
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Pgxt other = (Pgxt) obj;
			if (this.testh != other.testh) {
				return false;
			}
			// Two null kmh values count as equal; the same rule holds for dth below.
			if ((this.kmh == null) ? (other.kmh != null) : !this.kmh.equals(other.kmh)) {
				return false;
			}
			if ((this.dth == null) ? (other.dth != null) : !this.dth.equals(other.dth)) {
				return false;
			}
			if (this.xth != other.xth) {
				return false;
			}
			return true;
		}

		public int getTesth() {
			return testh;
		}

		public void setTesth(int testh) {
			this.testh = testh;
		}

		public String getKmh() {
			return kmh;
		}

		public void setKmh(String kmh) {
			this.kmh = kmh;
		}

		public String getDth() {
			return dth;
		}

		public void setDth(String dth) {
			this.dth = dth;
		}

		public short getXth() {
			return xth;
		}

		public void setXth(short xth) {
			this.xth = xth;
		}

		public String getSjtm() {
			return sjtm;
		}

		public void setSjtm(String sjtm) {
			this.sjtm = sjtm;
		}

		public double getFz() {
			return fz;
		}

		public void setFz(double fz) {
			this.fz = fz;
		}

		public String getGfd() {
			return gfd;
		}

		public void setGfd(String gfd) {
			this.gfd = gfd;
		}

		public String getSth() {
			return sth;
		}

		public void setSth(String sth) {
			this.sth = sth;
		}

		public int getXlen() {
			return xlen;
		}

		public void setXlen(int xlen) {
			this.xlen = xlen;
		}

		public int getYlen() {
			return ylen;
		}

		public void setYlen(int ylen) {
			this.ylen = ylen;
		}

        @Override
        public String toString() {
            return sjtm;
        }

		public short getSpectype() {
			return spectype;
		}

		public void setSpectype(short spectype) {
			this.spectype = spectype;
		}
}
