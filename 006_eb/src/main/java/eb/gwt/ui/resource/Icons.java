/*
 * Holds ready-made AbstractImagePrototype icons for common actions, each built once at class
 * initialisation from the matching image in the Resources bundle.
 */
package eb.gwt.ui.resource;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.AbstractImagePrototype;

/**
 * 常用图标
 */
public class Icons {
	/**
	 * Only some of the bundle's images have a constant here; others, such as open, setting or
	 * print, must be read from Resources.INSTANCE.
	 */
	public final static AbstractImagePrototype ADD = create(Resources.INSTANCE.add());
	public final static AbstractImagePrototype DELETE = create(Resources.INSTANCE.delete());
	public final static AbstractImagePrototype SAVE = create(Resources.INSTANCE.save());	
	public final static AbstractImagePrototype SAVE_CONTINUE = create(Resources.INSTANCE.saveContinue());
	/**
	 * SUBMIT is built from submit(), which the bundle backs with tick.png.
	 */
	public final static AbstractImagePrototype SUBMIT = create(Resources.INSTANCE.submit());
	public final static AbstractImagePrototype SEARCH = create(Resources.INSTANCE.search());	
	public final static AbstractImagePrototype MODIFY = create(Resources.INSTANCE.modify());	
	public final static AbstractImagePrototype VIEW = create(Resources.INSTANCE.view());
	public final static AbstractImagePrototype RESET = create(Resources.INSTANCE.reset());	
	public final static AbstractImagePrototype HELP = create(Resources.INSTANCE.help());	
	/**
	 * CLOSE uses close(), the close.png image, not closeWindow().
	 */
	public final static AbstractImagePrototype CLOSE = create(Resources.INSTANCE.close());
	public final static AbstractImagePrototype REFRESH = create(Resources.INSTANCE.refresh());	
	public final static AbstractImagePrototype EXCEL = create(Resources.INSTANCE.excel());
	public final static AbstractImagePrototype PDF = create(Resources.INSTANCE.pdf());
	public final static AbstractImagePrototype MESSAGE = create(Resources.INSTANCE.message());	
	public final static AbstractImagePrototype DOWNLOAD = create(Resources.INSTANCE.download());	
	public final static AbstractImagePrototype FORM = create(Resources.INSTANCE.form());	
	public final static AbstractImagePrototype LEAF = create(Resources.INSTANCE.leaf());	
	public final static AbstractImagePrototype FAVORITE = create(Resources.INSTANCE.favorite());	
	public final static AbstractImagePrototype LOGOUT = create(Resources.INSTANCE.logout());		
	/**
	 * Wraps an ImageResource for widgets that take an AbstractImagePrototype; every constant above
	 * goes through here.
	 */
	private static AbstractImagePrototype create(ImageResource re){
		return AbstractImagePrototype.create(re);
	}
}
