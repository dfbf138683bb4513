/*
 * Resolves a configured path to a directory and opens an input stream for every XML file beneath
 * it, recursing into subdirectories. Subclasses turn those streams into model objects.
 */
package com.valvivo.framework.loader.xml;

import com.valvivo.framework.exception.BaseException;
import com.valvivo.framework.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.ResourceUtils;

public class BaseLoadHelper {
	
	private String path;
	
	public BaseLoadHelper(String path) {
		this.path = StringUtil.trimWhitespace(path);
	}
	
    protected File loadResource(String rootPath){
    	try {
			return ResourceUtils.getFile(rootPath);
		} catch (FileNotFoundException e) {
			throw new BaseException(e);
		}
    }
	
	/**
	 * A root that is not a directory adds nothing. The filter keeps subdirectories and names
	 * ending in lowercase .xml, so a .XML file is skipped. Streams stay open, and whoever consumes
	 * the list owns closing them.
	 */
	protected void loadResource(File root,final List<InputStream> container){
		if(root.isDirectory()){
			File[] files = root.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return new File(dir, name).isDirectory() || name.endsWith(".xml");
				}
			});
			if(files != null){
				for(File file : files){
					if(file.isDirectory()){
						loadResource(file, container);
					}else{
						try {
							container.add(new FileInputStream(file));
						} catch (FileNotFoundException e) {
							throw new BaseException(e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Walks the disk again on every call and returns a fresh list.
	 */
	protected List<InputStream> getResource(){
		List<InputStream> result = new ArrayList<InputStream>();
		loadResource(loadResource(path), result);
		return result;
	}
}
