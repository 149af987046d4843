/*
 * Registers nine module providers with the base class when init runs, each pairing a fixed id
 * string with a ModuleCreator. A provider's createModule builds nothing itself. It hands the
 * creator to the ModuleClient, and the client later calls createModule(isView) to get a Module
 * wrapping either a view built with getModuleId() or an activity built with a null argument. When
 * App.isRunAsync is set, the handoff happens inside a GWT.runAsync callback, so the client gets
 * the creator only after the split code has loaded; otherwise the client gets it at once.
 */
package com.dortavo.cms.client;

import com.dortavo.cms.client.activity.Cms_FastViewActivity;
import com.dortavo.cms.client.activity.Cms_LmglViewActivity;
import com.dortavo.cms.client.activity.Cms_NrmbglViewActivity;
import com.dortavo.cms.client.activity.Cms_SmsViewActivity;
import com.dortavo.cms.client.activity.Cms_TsglViewActivity;
import com.dortavo.cms.client.activity.Cms_UniteViewActivity;
import com.dortavo.cms.client.activity.Cms_XxEditViewActivity;
import com.dortavo.cms.client.activity.Cms_XxfbViewActivity;
import com.dortavo.cms.client.ui.impl.Cms_FastViewImpl;
import com.dortavo.cms.client.ui.impl.Cms_LmglViewImpl;
import com.dortavo.cms.client.ui.impl.Cms_NrmbglViewImpl;
import com.dortavo.cms.client.ui.impl.Cms_SmsViewImpl;
import com.dortavo.cms.client.ui.impl.Cms_TsglViewImpl;
import com.dortavo.cms.client.ui.impl.Cms_UniteViewImpl;
import com.dortavo.cms.client.ui.impl.Cms_XxEditViewImpl;
import com.dortavo.cms.client.ui.impl.Cms_XxfbViewImpl;
import com.google.gwt.core.client.GWT;

import eb.gwt.gxt3.App;
import eb.gwt.gxt3.Module;
import eb.gwt.gxt3.ModuleAsyncProvider;
import eb.gwt.gxt3.ModuleClient;
import eb.gwt.gxt3.ModuleCreator;
import eb.gwt.gxt3.ModuleRunAsyncCallback;
import eb.gwt.gxt3.ModulesAsyncProvider;
import eb.gwt.gxt3.activity.MyActivity;
import eb.gwt.gxt3.ui.View;

public class CmsModulesProvider extends ModulesAsyncProvider {

	/**
	 * Each call adds one provider object, and every id is distinct. The eight-digit ids 30123001,
	 * 30123002 and 30125001 begin with the six-digit ids 301230 and 301250 of the Xxfb and Fast
	 * providers.
	 */
	@Override
	public void init() {

		register(new Cms_LmglProvider());// 栏目管理
		register(new Cms_XxfbProvider());// 信息发布
		register(new Cms_Xxfb_AddProvider());// 信息发布新增
		register(new Cms_Xxfb_EditProvider());// 信息发布修改
		register(new Cms_TsglProvider());// 图书管理
		register(new Cms_FastProvider());// 信息发送
		register(new Cms_UniteProvider());// 信息发送
		register(new Cms_NrmbglProvider());// 内容模板
		register(new Cms_SmsProvider());// 短信发送

	}

	/**
	 * A non-static inner class, so each instance holds a reference to the enclosing
	 * CmsModulesProvider. The eight providers after it repeat this shape and differ only in id,
	 * view class and activity class.
	 */
	class Cms_LmglProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "301220";
		}

		@Override
		public void createModule(final ModuleClient client) {
			// Declared final so the anonymous runAsync callback below can capture it. The same
			// creator can be asked for a view or an activity, and each call builds a new object.
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					// A true isView yields a view given the getModuleId() string; false yields an
					// activity constructed with null.
					if (isView) {
						return new Module((View) new Cms_LmglViewImpl(getModuleId()));
					} else {
						// The casts fix the static type handed to the Module constructor as View
						// or as MyActivity.
						return new Module((MyActivity) new Cms_LmglViewActivity(null));
					}
				}
			};
			// App.isRunAsync is read on every createModule call, not once at registration, so
			// changing it affects later module loads.
			if (App.isRunAsync) {
				// GWT.runAsync can defer onSuccess until a separately downloaded code fragment
				// arrives, so createModule may return before the client has the creator.
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				// On the synchronous path the client receives the creator before createModule
				// returns.
				client.onSuccess(mc);
			}

		}
	}

	class Cms_XxfbProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "301230";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_XxfbViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_XxfbViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}

	/**
	 * Builds the same view and activity classes as Cms_Xxfb_EditProvider. Only the id passed to
	 * the view, 30123001 versus 30123002, tells the two modules apart.
	 */
	class Cms_Xxfb_AddProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "30123001";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_XxEditViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_XxEditViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}

	/**
	 * Differs from Cms_Xxfb_AddProvider only in its id, so within this file the id the view
	 * receives is the only input that separates add from edit.
	 */
	class Cms_Xxfb_EditProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "30123002";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_XxEditViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_XxEditViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}

	class Cms_TsglProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "301240";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_TsglViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_TsglViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}

	class Cms_FastProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "301250";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_FastViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_FastViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}

	class Cms_UniteProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "301260";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_UniteViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_UniteViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}

	/**
	 * Its id 30125001 extends the Fast provider's 301250, but it builds its own Nrmbgl view and
	 * activity through the same flow.
	 */
	class Cms_NrmbglProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "30125001";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_NrmbglViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_NrmbglViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}
	
	/**
	 * Registered last, and follows the same view-or-activity choice and runAsync handoff as the
	 * others.
	 */
	class Cms_SmsProvider implements ModuleAsyncProvider {

		@Override
		public String getModuleId() {
			return "301270";
		}

		@Override
		public void createModule(final ModuleClient client) {
			final ModuleCreator mc = new ModuleCreator() {
				@Override
				public Module createModule(boolean isView) {
					if (isView) {
						return new Module((View) new Cms_SmsViewImpl(getModuleId()));
					} else {
						return new Module((MyActivity) new Cms_SmsViewActivity(null));
					}
				}
			};
			if (App.isRunAsync) {
				GWT.runAsync(new ModuleRunAsyncCallback(client) {
					@Override
					public void onSuccess() {
						getClient().onSuccess(mc);
					}
				});
			} else {
				client.onSuccess(mc);
			}

		}
	}

}
