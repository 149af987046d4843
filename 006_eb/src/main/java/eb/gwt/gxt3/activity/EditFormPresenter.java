/*
 * Presenter for edit forms: save, or save and continue, optionally closing afterwards.
 */
package eb.gwt.gxt3.activity;

public interface EditFormPresenter extends AppPresenter {
	void doSave(boolean closeAfter);
	void doSaveContinue(boolean closeAfter);
}
