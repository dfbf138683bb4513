/*
 * Reads one Bundles model from each XML file found under the path, in the order the walk found
 * them. Unlike the entity and table helpers, a null read result is added to the list as is.
 */
package com.valvivo.framework.loader.xml;

import com.valvivo.model.bundle.Bundles;
import com.valvivo.model.factory.ModelReaderWriter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BundleLoadHelper extends BaseLoadHelper {

	public BundleLoadHelper(String path) {
		super(path);
	}
 
	public List<Bundles> load() {
		List<InputStream> list = getResource();
		List<Bundles> bundles = new ArrayList<Bundles>();
		for (InputStream is : list) {
			ModelReaderWriter<Bundles> readerWriter = new ModelReaderWriter<>(Bundles.class, is);
			Bundles loaded = readerWriter.read();
			bundles.add(loaded);
		}
		return bundles;
	}

}
