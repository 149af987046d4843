package eb.client;

import eb.service.LogManager;

public class ServerLogManager {
	protected LogManager createService() {
		return ClientFactory.createService(LogManager.class);
	}

	/**
	 * The shorthand setters below all pass a null logger name together with a fixed level code.
	 */
	public void setLevel(String logger, int level) {
		createService().setLevel(logger, level);
	}

	// level codes as understood by the server's LogManager: 5 debug, 4 info, 3 warn, 2 error
	public void setDebugLevel() {
		setLevel(null, 5);
	}

	public void setInfoLevel() {
		setLevel(null, 4);
	}

	public void setWarnLevel() {
		setLevel(null, 3);
	}

	public void setErrorLevel() {
		setLevel(null, 2);
	}
}
