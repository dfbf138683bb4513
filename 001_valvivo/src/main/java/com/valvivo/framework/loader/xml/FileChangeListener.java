/*
 * Callback the loader invokes with itself when a watched XML file changes.
 */
package com.valvivo.framework.loader.xml;

public interface FileChangeListener {
	
	void process(XmlModelLoader loader);

}
