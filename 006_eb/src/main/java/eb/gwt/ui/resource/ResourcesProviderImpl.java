/*
 * Maps fixed names to images in the Resources bundle. It tests the name against each literal in
 * turn and returns the first match, or null for any other name.
 */
package eb.gwt.ui.resource;

import com.google.gwt.resources.client.ImageResource;

public class ResourcesProviderImpl implements ResourcesProvider {

	@Override
	public ImageResource getResources(String name) {
		// Calling equals on the literal lets a null name fall through to null instead of throwing;
		// matching is case sensitive.
		if("add".equals(name))
			return Resources.INSTANCE.add();	
		if("delete".equals(name))
			return Resources.INSTANCE.delete();	
		if("save".equals(name))
			return Resources.INSTANCE.save();	
		// The key uses the underscore form "save_continue" for saveContinue(), while addUser and
		// addRight keep camelCase keys.
		if("save_continue".equals(name))
			return Resources.INSTANCE.saveContinue();
		if("submit".equals(name))
			return Resources.INSTANCE.submit();	
		if("search".equals(name))
			return Resources.INSTANCE.search();	
		if("modify".equals(name))
			return Resources.INSTANCE.modify();	
		if("view".equals(name))
			return Resources.INSTANCE.view();	
		if("reset".equals(name))
			return Resources.INSTANCE.reset();	
		if("close".equals(name))
			return Resources.INSTANCE.close();	
		if("help".equals(name))
			return Resources.INSTANCE.help();	
		if("refresh".equals(name))
			return Resources.INSTANCE.refresh();	
		if("excel".equals(name))
			return Resources.INSTANCE.excel();
		if("pdf".equals(name))
			return Resources.INSTANCE.pdf();
		if("download".equals(name))
			return Resources.INSTANCE.download();		
		if("message".equals(name))
			return Resources.INSTANCE.message();
		if("form".equals(name))
			return Resources.INSTANCE.form();	
		if("leaf".equals(name))
			return Resources.INSTANCE.leaf();	
		// "open" and "setting" can be looked up here, though Icons has no constant for them.
		if("open".equals(name))
			return Resources.INSTANCE.open();	
		if("favorite".equals(name))
			return Resources.INSTANCE.favorite();	
		if("setting".equals(name))
			return Resources.INSTANCE.setting();	
		if("logout".equals(name))
			return Resources.INSTANCE.logout();	
		if("more".equals(name))
			return Resources.INSTANCE.more();
		if("more2".equals(name))
			return Resources.INSTANCE.more2();
		if("addUser".equals(name))
			return Resources.INSTANCE.addUser();
		if("addRight".equals(name))
			return Resources.INSTANCE.addRight();
		if("role".equals(name))
			return Resources.INSTANCE.role();
		if("pwd".equals(name))
			return Resources.INSTANCE.pwd();
		if("home".equals(name))
			return Resources.INSTANCE.home();
		if("prev".equals(name))
			return Resources.INSTANCE.prev();
		if("next".equals(name))
			return Resources.INSTANCE.next();
		// The key is all lowercase "closewindow" even though the method is closeWindow(), so
		// "closeWindow" returns null.
		if("closewindow".equals(name))
			return Resources.INSTANCE.closeWindow();
		
		if("xtgl".equals(name))
			return Resources.INSTANCE.xtgl();
		// Any unknown name ends here, including "print", since print() has no key.
		return null;
	}

}
