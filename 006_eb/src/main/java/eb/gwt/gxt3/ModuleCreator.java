/*
 * Builds a Module; callers pass true for view form, false for activity.
 */
package eb.gwt.gxt3;

public interface ModuleCreator {

	Module createModule(boolean isView);

}
