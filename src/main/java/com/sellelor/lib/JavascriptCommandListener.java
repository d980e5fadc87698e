/*
 * Callback registered through ShowController.listenForJavascriptCommand; receives commands as
 * string arrays.
 */
package com.sellelor.lib;

public interface JavascriptCommandListener {

	void handleCommand(String[] command);
	
}
