/*
 * A GWT place keyed by a place string that also carries a display name, a typed parameter and a
 * reset flag. Equality and hashing use only the place string, so places with different parameters
 * compare equal. The Tokenizer keeps only the place string, so the name, parameter and flag are
 * lost when a place is rebuilt from a token.
 */
package eb.gwt.gxt3.place;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceTokenizer;

public class AppPlace<P> extends Place {
	/**
	 * A sentinel that isNoWhere compares against by place string.
	 */
	public final static AppPlace<Object> NOWHERE=new AppPlace<Object>("#");
	
	private String place;
	private String placeName;
	private P paramValue;
	private boolean isReset;	//是否重载页面

	public AppPlace(String place) {
		this.place = place;

		paramValue = null;
		setReset(false);
	}

	public void setParamValue(P paramValue ) {
		this.paramValue = paramValue ;
	}

	public P getParamValue() {
		return paramValue ;
	}

	public String getPlace() {
		return place;
	}

	@Override
	public int hashCode() {
		return place == null ? 0 : place.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// A null place is never equal to anything, not even to itself.
		if(place==null)return false;
		if ((obj instanceof AppPlace)) {
			return place.equals(((AppPlace<?>) obj).getPlace());
		}
		return false;
	}

	@Override
	public String toString() {
		return place;
	}

	/**
	 * 此方法是把ap的参数复制给此对象,不复制place值.
	 * @param ap
	 */
	public void copyParam(AppPlace<?> ap) {
		this.isReset = ap.isReset();
		this.placeName = ap.getPlaceName();
		// An unchecked cast; the parameter's actual type is not verified.
		this.paramValue = (P) ap.getParamValue();
	}

	public boolean isReset() {
		return isReset;
	}

	public void setReset(boolean isReset) {
		this.isReset = isReset;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	
	public boolean isNoWhere(){
		return this.equals(AppPlace.NOWHERE);
	}
	
	public static class Tokenizer implements PlaceTokenizer<AppPlace<?>> {
		public String getToken(AppPlace<?> place) {
			return place.getPlace();
		}

		public AppPlace<?> getPlace(String token) {
			return new AppPlace<Object>(token);
		}
	}

}
