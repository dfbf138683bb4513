/*
 * Gathers every Table from all XML files under the path into one flat list, reading each file as a
 * Tables wrapper. A file whose read returns null contributes nothing.
 */
package com.valvivo.framework.loader.xml;

import com.valvivo.model.factory.ModelReaderWriter;
import com.valvivo.model.table.Table;
import com.valvivo.model.table.Tables;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TableLoadHelper extends BaseLoadHelper {

	public TableLoadHelper(String path) {
		super(path);
	}

	public List<Table> load() {
		List<InputStream> list = getResource();
		List<Table> tables = new ArrayList<Table>();
		for (InputStream is : list) {
			ModelReaderWriter<Tables> readerWriter = new ModelReaderWriter<>(Tables.class, is);
			Tables loaded = readerWriter.read();
			if (loaded != null) {
				tables.addAll(loaded.getTable());
			}
		}
		return tables;
	}

}
