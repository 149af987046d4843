/*
 * Single no-argument callback; implementers put the work in action().
 */
package eb.gwt;

public interface DialogAction {
    public void action();
}
