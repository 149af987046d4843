/*
 * Service contract exposing two parameterless hooks, start and end.
 */
package com.dortavo.main;

import eb.service.Service;

public interface SpecMainInit extends Service {
	void start();
	
	void end();
}
