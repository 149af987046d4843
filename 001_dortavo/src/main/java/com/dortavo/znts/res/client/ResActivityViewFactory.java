/*
 * Registers eight module providers with the ModulesAsyncProvider base, one for each ResRightCode
 * module id. Every provider extends SimpleProvider, which loads code asynchronously and then
 * builds either a view from createView or an activity from createActivity. Most providers pair
 * their own view and activity classes, but ConfirmViewProvider and MineViewProvider reuse the
 * finding view and activity under their own ids. The constructor does nothing, so no provider is
 * registered until init is called.
 */
package com.dortavo.znts.res.client;

import com.dortavo.znts.res.client.activity.CreatingActivity;
import com.dortavo.znts.res.client.activity.FindingActivity;
import com.dortavo.znts.res.client.activity.KeywordsActivity;
import com.dortavo.znts.res.client.activity.SearchingActivity;
import com.dortavo.znts.res.client.activity.UploadFileActivity;
import com.dortavo.znts.res.client.activity.ZSDMatchingActivity;
import com.dortavo.znts.res.client.ui.impl.CreatingFormImpl;
import com.dortavo.znts.res.client.ui.impl.FindingViewImpl;
import com.dortavo.znts.res.client.ui.impl.KeywordsFormImpl;
import com.dortavo.znts.res.client.ui.impl.SearchingViewImpl;
import com.dortavo.znts.res.client.ui.impl.UploadFileFormImpl;
import com.dortavo.znts.res.client.ui.impl.ZSDMatchingViewImpl;
import com.dortavo.znts.res.shared.ResRightCode;

import eb.gwt.gxt3.ModulesAsyncProvider;
import eb.gwt.gxt3.activity.MyActivity;
import eb.gwt.gxt3.ui.View;

/**
 * 资源应用视图，活动创建工厂
 */
public class ResActivityViewFactory extends ModulesAsyncProvider {
	public ResActivityViewFactory() {
		
	}
	/**
	 * Eight registrations in a fixed order; adding a module means writing a provider class below
	 * and adding a call here.
	 */
	public void init() {
		register(new CreatingFormProvider());
		register(new FindingViewProvider());
		register(new ConfirmViewProvider());
		register(new MineViewProvider());
		register(new SearchingViewProvider());
		register(new UploadFileFormProvider());
		register(new KeywordsFormProvider());
		register(new ZSDMatchingViewProvider());
	}
	
	/**
	 * The providers are inner, non-static classes, so each provider instance is tied to this
	 * factory instance.
	 */
	class CreatingFormProvider extends SimpleProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.CREATING.value;
		}

		@Override
		protected View<?, ?> createView(String guid) {
			// SimpleProvider passes getModuleId() as guid, so this form receives the creating
			// module's id.
			return new CreatingFormImpl(guid);
		}

		@Override
		protected MyActivity<?, ?> createActivity() {
			return new CreatingActivity();
		}
		
	}
	
	class FindingViewProvider extends SimpleProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.FINDING.value;
		}

		@Override
		protected View<?, ?> createView(String guid) {
			return new FindingViewImpl(guid);
		}

		@Override
		protected MyActivity<?, ?> createActivity() {
			return new FindingActivity();
		}
		
	}
	
	/**
	 * Overrides only the id, so the confirm module gets a FindingViewImpl and a FindingActivity
	 * exactly as the finding module does, except that the view's guid is the confirm id.
	 */
	class ConfirmViewProvider extends FindingViewProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.CONFIRM.value;
		}
		
	}
	
	/**
	 * Reuses the finding view and activity in the same way as ConfirmViewProvider, but under the
	 * mine id.
	 */
	class MineViewProvider extends FindingViewProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.MINE.value;
		}
		
	}
	
	class SearchingViewProvider extends SimpleProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.SEARCHING.value;
		}

		@Override
		protected View<?, ?> createView(String guid) {
			return new SearchingViewImpl(guid);
		}

		@Override
		protected MyActivity<?, ?> createActivity() {
			return new SearchingActivity();
		}		
	}
	
	class UploadFileFormProvider extends SimpleProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.UPLOAD_FILE.value;
		}

		@Override
		protected View<?, ?> createView(String guid) {
			return new UploadFileFormImpl(guid);
		}

		@Override
		protected MyActivity<?, ?> createActivity() {
			return new UploadFileActivity();
		}
		
	}
	
	class KeywordsFormProvider extends SimpleProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.KEYWORDS.value;
		}

		@Override
		protected View<?, ?> createView(String guid) {
			return new KeywordsFormImpl(guid);
		}

		@Override
		protected MyActivity<?, ?> createActivity() {
			return new KeywordsActivity();
		}
		
	}
	
	/**
	 * Follows the same pattern, so the view is built with the ZSD matching id as its guid.
	 */
	class ZSDMatchingViewProvider extends SimpleProvider{

		@Override
		public String getModuleId() {
			return ResRightCode.ZSD_MATCHING.value;
		}

		@Override
		protected View<?, ?> createView(String guid) {
			return new ZSDMatchingViewImpl(guid);
		}

		@Override
		protected MyActivity<?, ?> createActivity() {
			return new ZSDMatchingActivity();
		}		
	}
}
