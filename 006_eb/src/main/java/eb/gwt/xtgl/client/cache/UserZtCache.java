/*
 * Fixed user-status constants with short keys: 0 is labelled 正常 (normal) and 1 is labelled 失效
 * (invalid).
 */
package eb.gwt.xtgl.client.cache;

import eb.entity.ConstantEntity;
import eb.gwt.gxt3.cache.ConstantCache;

public class UserZtCache extends ConstantCache<Short> {
	public static final UserZtCache cache = new UserZtCache();
	
	public UserZtCache() {
		super("UserZtCache");
	}
	
	@Override
	public void initConstantCache() {
		addConstantEntity(new ConstantEntity(Short.valueOf("0").shortValue(),"正常"));
		addConstantEntity(new ConstantEntity(Short.valueOf("1").shortValue(),"失效"));
	}
}
