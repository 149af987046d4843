/*
 * GWT ClientBundle of the application's images. Each method returns the ImageResource built from
 * the file named in its @Source, which is resolved relative to this package. INSTANCE is the
 * single bundle created through GWT.create, and the other resource classes read from it.
 */
package eb.gwt.ui.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface Resources extends ClientBundle {
	Resources INSTANCE = GWT.create(Resources.class);
	@Source("add.gif")
    ImageResource add();
	@Source("delete.gif")
    ImageResource delete();
	@Source("save.png")
    ImageResource save();
	@Source("save_continue.gif")
	ImageResource saveContinue();
	/**
	 * submit() is backed by tick.png, not a file named after the method.
	 */
	@Source("tick.png")
    ImageResource submit();
	@Source("search.gif")
    ImageResource search();
	@Source("modify.gif")
    ImageResource modify();
	@Source("view.gif")
    ImageResource view();
	@Source("reset.png")
    ImageResource reset();
	/**
	 * close() uses close.png, while closeWindow() uses close.gif; they are two different images.
	 */
	@Source("close.png")
    ImageResource close();
	@Source("help.png")
    ImageResource help();
	@Source("refresh.png")
    ImageResource refresh();
	@Source("excel.gif")
    ImageResource excel();
	@Source("pdf.gif")
    ImageResource pdf();
	@Source("download.gif")
    ImageResource download();	
	@Source("message.gif")
    ImageResource message();
	@Source("form.png")
    ImageResource form();
	@Source("leaf.png")
    ImageResource leaf();
	@Source("open.png")
    ImageResource open();	
	@Source("favorite.png")
    ImageResource favorite();	
	@Source("setting.png")
    ImageResource setting();
	@Source("logout.png")
    ImageResource logout();
	@Source("more.gif")
	ImageResource more();
	@Source("more2.gif")
	ImageResource more2();
	/**
	 * addUser() and addRight() are named for their use, not for their files user_add.png and
	 * key_add.png.
	 */
	@Source("user_add.png")
	ImageResource addUser();
	@Source("key_add.png")
	ImageResource addRight();
	@Source("role.png")
	ImageResource role();
	@Source("pwd.gif")
	ImageResource pwd(); 
	@Source("home.gif")
	ImageResource home();
	@Source("prev.png")
	ImageResource prev();
	@Source("next.png")
	ImageResource next();
	@Source("close.gif")
	ImageResource closeWindow();
	@Source("xtgl.png")
	ImageResource xtgl();
	/**
	 * print() is the only method here that ResourcesProviderImpl maps no name to.
	 */
	@Source("printer.png")
	ImageResource print();
}
