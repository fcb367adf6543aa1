/*
 * Checks the one-time set-up of the shared DbUtils instance and how it loads properties. The first
 * test depends on its call order: the failing set-up must run before instance() creates the
 * default, because afterwards any named set-up is refused with IllegalStateException.
 */
package org.quadaren.naming.of.parts.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.Test;

public class DbUtilsTest {

	@Test
	public void defaultInstanceGivesDataSourceThatAnswersQuery() throws Exception {
		// A failed set-up reports its cause and keeps no instance.
		RuntimeException e = assertThrows(RuntimeException.class, () -> DbUtils.instance("missing.properties"));
		assertTrue(e.getCause() instanceof FileNotFoundException);
		DataSource ds = DbUtils.instance().getDataSource();
		assertNotNull(ds);
		Connection con = ds.getConnection();
		try {
			// count(*) always yields exactly one row, even on an empty table, so this only proves
			// the query runs.
			ResultSet rs = con.createStatement().executeQuery("select count(*) from nop.dictionary");
			assertTrue(rs.next());
		} finally {
			con.close();
		}
		// Once any instance exists, a second initialisation is refused.
		assertThrows(IllegalStateException.class, () -> DbUtils.instance("db.properties"));
	}

	@Test
	public void propertiesNotOnClassPathAreReadFromFileSystem() throws Exception {
		// A temp file gets a generated name outside the class path, so loadProp must find it by
		// its file-system path.
		File file = File.createTempFile("nop", ".properties");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		try {
			w.write("server.name=localhost\n");
		} finally {
			w.close();
		}
		assertEquals("localhost", DbUtils.loadProp(file.getPath()).getProperty("server.name"));
	}

}
