/*
 * Gathers every Entity from all XML files under the path into one flat list, reading each file as
 * an Entities wrapper. A file whose read returns null contributes nothing.
 */
package com.valvivo.framework.loader.xml;

import com.valvivo.model.entity.Entities;
import com.valvivo.model.entity.Entity;
import com.valvivo.model.factory.ModelReaderWriter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EntityLoadHelper extends BaseLoadHelper {

	public EntityLoadHelper(String path) {
		super(path);
	}

	public List<Entity> load() {
		List<InputStream> list = getResource();
		List<Entity> entities = new ArrayList<Entity>();
		for (InputStream is : list) {
			ModelReaderWriter<Entities> readerWriter = new ModelReaderWriter<>(Entities.class, is);
			Entities loaded = readerWriter.read();
			if (loaded != null) {
				entities.addAll(loaded.getEntity());
			}
		}
		return entities;
	}

}
