/*
 * Builds a BundleFactory from three XML directories (bundles, entities, tables), generates the
 * database schema from the resulting table definitions, then watches those directories. Each
 * relevant change is handed to the supplied FileChangeListener. Construction does all of this at
 * once: init loads through reload and starts a monitor thread that polls every three seconds.
 * reload refills the same BundleFactory instance rather than replacing it, so a reference from
 * getBundleFactory stays current. destroy stops the polling.
 */
package com.valvivo.framework.loader.xml;

import com.alibaba.druid.pool.DruidDataSource;
import com.valvivo.common.service.SchemaGenerator;
import com.valvivo.framework.bundle.BundleFactory;
import com.valvivo.framework.dao.DaoFactoryImpl;
import com.valvivo.framework.dao.EntityFactory;
import com.valvivo.framework.dao.TableFactory;
import com.valvivo.framework.dao.annotation.factory.impl.StaticEntityFactory;
import com.valvivo.framework.dao.annotation.factory.impl.StaticTableFactory;
import com.valvivo.framework.exception.BaseException;

import java.io.File;

import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlModelLoader {

	private static Logger logger = LoggerFactory.getLogger(XmlModelLoader.class);

	private String bundlePath;

	private String bundleEntityPath;

	private String bundleTablePath;

	private DruidDataSource dataSource;

	protected FileAlterationMonitor monitor;

	private BundleFactory bundleFactory;

	private FileChangeListener fileListener;

	public XmlModelLoader(String bundlePath, String bundleEntityPath, String bundleTablePath, DruidDataSource dataSource, FileChangeListener fileListener) {
		this.bundlePath = bundlePath;
		this.bundleEntityPath = bundleEntityPath;
		this.bundleTablePath = bundleTablePath;
		this.dataSource = dataSource;
		this.fileListener = fileListener;
		// init can be overridden and runs from the constructor, so a subclass override executes
		// before that subclass's own fields are initialised.
		init();
	}

	protected void init() {
		initBundleFactory();
	}

	public BundleFactory getBundleFactory() {
		return bundleFactory;
	}

	public void destroy() {
		if (monitor != null) {
			try {
				monitor.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void initBundleFactory() {
		bundleFactory = new BundleFactory();

		// Loading happens before the monitor exists, so a load failure here throws out of the
		// constructor and no thread is started.
		reload();
		if (monitor == null) {
			monitor = new FileAlterationMonitor(3000); // 3秒一次 
			FileAlterationObserver tableObserver = new FileAlterationObserver(bundleTablePath);
			tableObserver.addListener(new ReloadFileAlterationListenerAdaptor(bundleFactory));
			monitor.addObserver(tableObserver);

			FileAlterationObserver entityObserver = new FileAlterationObserver(bundleEntityPath);
			entityObserver.addListener(new ReloadFileAlterationListenerAdaptor(bundleFactory));
			monitor.addObserver(entityObserver);

			FileAlterationObserver bundleObserver = new FileAlterationObserver(bundlePath);
			bundleObserver.addListener(new ReloadFileAlterationListenerAdaptor(bundleFactory));
			monitor.addObserver(bundleObserver);
		}
		try {
			// Starting a monitor that is already running throws IllegalStateException. Calling
			// this method a second time before destroy therefore fails here and surfaces as
			// BaseException.
			monitor.start();
		} catch (Exception e) {
			e.printStackTrace();
			throw new BaseException(e);
		}
	}

	/**
	 * Runs on the monitor thread. A new file reloads like a changed one.
	 */
	class ReloadFileAlterationListenerAdaptor extends FileAlterationListenerAdaptor {

		BundleFactory bundleFactory;

		public ReloadFileAlterationListenerAdaptor(BundleFactory bundleFactory) {
			this.bundleFactory = bundleFactory;
		}

		/**
		 * Fires for any removed subdirectory, without checking whether it held XML files.
		 */
		public void onDirectoryDelete(File directory) {
			fileListener.process(XmlModelLoader.this);
		}

		public void onFileCreate(File file) {
			onFileChange(file);
		}

		public void onFileChange(File file) {
			// Matches ".xml" anywhere in the name, so a file such as "a.xml.bak" also triggers
			// processing, even though the loaders only read names ending in .xml.
			if (file.getName().indexOf(".xml") > -1) {
				logger.debug("file:{} changed.", file.getPath());
				fileListener.process(XmlModelLoader.this);
			}
		}

		public void onFileDelete(File file) {
			if (file.getName().indexOf(".xml") > -1) {
				fileListener.process(XmlModelLoader.this);
			}
		}
	}

	/**
	 * Order matters. Bundles are set first, then a DAO factory built from freshly loaded tables
	 * and entities. Only after bundleFactory.init is the schema generated, from that same table
	 * factory.
	 */
	public void reload() {
		BundleLoadHelper bundleLoadHelper = getBundleLoadHelper();
		bundleFactory.setBundles(bundleLoadHelper.load());

		DaoFactoryImpl daoFactory = getDaoFactory();
		bundleFactory.setDaoFactory(daoFactory);

		bundleFactory.init();

		SchemaGenerator gen = new SchemaGenerator(dataSource);
		gen.create(daoFactory.getEntityFactory().getTableFactory());
	}

	public BundleLoadHelper getBundleLoadHelper() {
		return new BundleLoadHelper(bundlePath);
	}

	public DaoFactoryImpl getDaoFactory() {
		return new DaoFactoryImpl(getEntityFactory(), dataSource);
	}

	/**
	 * Tables load first here, because the entity factory is given its table factory before init is
	 * called.
	 */
	public EntityFactory getEntityFactory() {
		EntityLoadHelper entityLoadHelper = getEntityLoadHelper();
		StaticEntityFactory entityFactory = new StaticEntityFactory(entityLoadHelper.load());
		entityFactory.setTableFactory(getTableFactory());
		entityFactory.init();
		return entityFactory;
	}

	public EntityLoadHelper getEntityLoadHelper() {
		return new EntityLoadHelper(bundleEntityPath);
	}

	public TableFactory getTableFactory() {
		TableLoadHelper tableLoadHelper = getTableLoadHelper();
		StaticTableFactory tableFactory = new StaticTableFactory(tableLoadHelper.load());
		tableFactory.init();
		return tableFactory;
	}

	public TableLoadHelper getTableLoadHelper() {
		return new TableLoadHelper(bundleTablePath);
	}
}
