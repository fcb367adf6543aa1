package org.quadaren.naming.of.parts.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.postgresql.ds.PGPoolingDataSource;

/**
 * DataSource instantiation/initiation
 */

public class DbUtils {

	/**
	 * This relative name is resolved against this class's package on the class path before the
	 * file system is tried.
	 */
	private static final String DB_PROP_PATH = "db.properties";

	protected Properties PROPERTIES;

	private DataSource dataSource;

	private static DbUtils dbu;

	/**
	 * Access to the data source from which a connection can be requested from the
	 * pool
	 * 
	 * @return data source
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Singleton. The only instance
	 * 
	 * @param inprop path of the properties file
	 * @return single instance
	 */
	public static DbUtils instance(String inprop) {
		// Works only as the very first access, because a call to instance() also sets dbu and
		// makes this throw.
		if (dbu != null)
			throw new IllegalStateException("DBUtils already initialised.");
		dbu = new DbUtils(inprop);
		return dbu;
	}

	/**
	 * Access the single DB instance
	 * 
	 * @return single instance
	 */
	public static DbUtils instance() {
		// The first plain access falls back to the default properties file.
		if (dbu == null)
			dbu = new DbUtils(DB_PROP_PATH);
		return dbu;
	}

	/**
	 * Loads the properties file from the class path, or else from the file system
	 * 
	 * @param resource
	 * @return loaded properties
	 * @throws IOException
	 */
	public static Properties loadProp(String resource) throws IOException {
		Properties props = new Properties();
		InputStream in = DbUtils.class.getResourceAsStream(resource);
		if (in == null) {
			File file = new File(resource);
			in = new FileInputStream(file);
		}
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/**
	 * Singleton constructor instantiate PGPoolingDataSource, check connectivity
	 */
	private DbUtils(String propIn) {
		try {
			PROPERTIES = loadProp(propIn);
			PGPoolingDataSource source = new PGPoolingDataSource();
			source.setDataSourceName(PROPERTIES.getProperty("data.source.name"));
			source.setServerName(PROPERTIES.getProperty("server.name"));
			source.setDatabaseName(PROPERTIES.getProperty("database.name"));
			// port.number and max.connections must be present and numeric, or Integer.parseInt
			// throws and the source is not kept.
			source.setPortNumber(Integer.parseInt(PROPERTIES.getProperty("port.number")));
			source.setUser(PROPERTIES.getProperty("user"));
			source.setPassword(PROPERTIES.getProperty("password"));
			source.setMaxConnections(Integer.parseInt(PROPERTIES.getProperty("max.connections")));

			// Test the connection with a quick query
			Connection con = null;
			ResultSet rs = null;
			try {
				con = source.getConnection();
				// Any row at all is enough to prove that the pool can connect and query.
				rs = con.createStatement().executeQuery("select typname from pg_catalog.pg_type");
				if (!rs.next()) {
					throw new SQLException("Wrong connection");
				}
			} catch (SQLException e) {
				throw new Exception(e);
			} finally {
				if (rs != null)
					try {
						rs.close();
					} catch (SQLException e) {
					}
				if (con != null)
					try {
						con.close();
					} catch (SQLException e) {
					}
			}
			// This is assigned only after the connection test passes.
			dataSource = source;
		} catch (Exception x) {
			// On any failure no instance is kept and the cause reaches the caller.
			throw new RuntimeException("Unable to set up the data source from " + propIn, x);
		}
	}
	
}
