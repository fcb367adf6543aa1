/*
 * Tests each DBNoPLookup query against fixture rows written through one connection with
 * auto-commit off. The lookup shares that connection, so it sees the uncommitted rows, and
 * dropRows rolls them all back after the last test. All fixture terms but one start with NoPtest,
 * which the regular-expression test relies on.
 */
package org.quadaren.naming.of.parts.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quadaren.naming.of.parts.IBioEntity;
import org.quadaren.naming.of.parts.IDictionaryEntry;
import org.quadaren.naming.of.parts.INamingOfPartsLookup;
import org.quadaren.naming.of.parts.db.DbUtils;

/**
 * Runs every lookup against rows put into the nop tables in one transaction, rolled back at the end.
 */
public class DBNoPLookupTest {

	/**
	 * Entity URIs are nop:entity: followed by the nop.entity id, so these match the rows inserted
	 * as 90001 and 90002.
	 */
	private static final URI KINASE = URI.create("nop:entity:90001");
	private static final URI RECEPTOR = URI.create("nop:entity:90002");

	private static Connection conn;
	private static INamingOfPartsLookup lookup;

	@BeforeClass
	public static void putRows() throws Exception {
		conn = DbUtils.instance().getDataSource().getConnection();
		conn.setAutoCommit(false);
		insert("insert into nop.entity(id,name) values (?,?)", 90001, "NoPtest kinase alpha");
		insert("insert into nop.entity(id,name) values (?,?)", 90002, "NoPtest receptor");
		String dict = "insert into nop.dictionary(entity_uri,term,term_uri,score) values (?,?,?,?)";
		insert(dict, KINASE.toString(), "NoPtest kinase", "nop:term:90011", 1.0);
		// A second kinase term, with score 0.5, gives the kinase two synonyms and is the
		// exact-match target below.
		insert(dict, KINASE.toString(), "nptk1", "nop:term:90012", 0.5);
		insert(dict, RECEPTOR.toString(), "NoPtest Receptor", "nop:term:90021", 1.0);
		insert("insert into nop.db_xref(entity_uri,id,db_uri,qualifier) values (?,?,?,?)", KINASE.toString(),
				"P90001", "https://www.uniprot.org/uniprotkb/", "is");
		lookup = new DBNoPLookup();
		lookup.setConnection(conn);
	}

	private static void insert(String sql, Object... values) throws Exception {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, so value i binds to placeholder i + 1.
				stmt.setObject(i + 1, values[i]);
			}
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	@AfterClass
	public static void dropRows() throws Exception {
		conn.rollback();
		conn.close();
	}

	/**
	 * A set drops order, so comparisons hold whatever order rows come back in.
	 */
	private static Set<String> terms(Iterator<IDictionaryEntry> entries) {
		Set<String> res = new HashSet<String>();
		entries.forEachRemaining(e -> res.add(e.getTerm()));
		return res;
	}

	private static Set<String> terms(String... terms) {
		return new HashSet<String>(Arrays.asList(terms));
	}

	@Test
	public void dictionaryHoldsEveryEntry() throws Exception {
		List<IDictionaryEntry> dict = lookup.getDictionary();
		// Other rows may exist in the table, so the size is checked against a live count and the
		// fixtures with containsAll.
		ResultSet rs = conn.createStatement().executeQuery("select count(*) from nop.dictionary");
		rs.next();
		assertEquals(rs.getInt(1), dict.size());
		assertTrue(terms(dict.iterator()).containsAll(terms("NoPtest kinase", "nptk1", "NoPtest Receptor")));
	}

	@Test
	public void entityByURIHasNameSynonymsAndRefs() {
		IBioEntity e = lookup.getEntityByURI(KINASE);
		assertEquals(90001, e.getId());
		assertEquals("NoPtest kinase alpha", e.getStandardName());
		assertEquals(terms("NoPtest kinase", "nptk1"), terms(e.getSynonyms().iterator()));
		assertEquals(Arrays.asList(new DBXRef(KINASE, "P90001", URI.create("https://www.uniprot.org/uniprotkb/"), "is")),
				e.getRefList());
		// An id with no entity row gives null rather than an exception.
		assertNull(lookup.getEntityByURI(URI.create("nop:entity:90009")));
	}

	@Test
	public void entityByTermResolvesThroughDictionary() {
		assertEquals(RECEPTOR, lookup.getEntityByTerm(URI.create("nop:term:90021")).getEntityURI());
		// A term URI absent from the dictionary throws with this exact message, while an entity
		// URI such as KINASE is an illegal argument.
		RuntimeException missing = assertThrows(RuntimeException.class,
				() -> lookup.getEntityByTerm(URI.create("nop:term:90099")));
		assertEquals("There is no term with URI nop:term:90099", missing.getMessage());
		assertThrows(IllegalArgumentException.class, () -> lookup.getEntityByTerm(KINASE));
	}

	@Test
	public void regularExpressionSearchHonoursCase() {
		// With false, ^noptest matches both NoPtest terms but not nptk1; with true it finds
		// nothing, and ^NoPtest R finds only the receptor.
		assertEquals(terms("NoPtest kinase", "NoPtest Receptor"), terms(lookup.findEntityByName("^noptest", false)));
		assertEquals(0, lookup.getHitsNumberByName("^noptest", true));
		assertEquals(1, lookup.getHitsNumberByName("^NoPtest R", true));
	}

	@Test
	public void exactTermFindsEntryAndEntity() {
		// Matching is exact, so the prefix nptk gives null from both methods.
		IDictionaryEntry de = lookup.getEntryByString("nptk1");
		assertEquals(URI.create("nop:term:90012"), de.getTermURI());
		assertEquals(KINASE, de.getEntityURI());
		assertEquals(0.5, de.getScore(), 0.0);
		assertEquals("NoPtest kinase alpha", lookup.getEntityBySynonym("nptk1").getStandardName());
		assertNull(lookup.getEntryByString("nptk"));
		assertNull(lookup.getEntityBySynonym("nptk"));
	}

	@Test
	public void entityIdAndURIMapOntoEachOther() {
		// The id is the number after nop:entity:, so 42 maps both ways; a term URI or another
		// scheme is rejected.
		assertEquals(42, lookup.getBioEntityID(URI.create("nop:entity:42")));
		assertEquals(URI.create("nop:entity:42"), lookup.getBioEntityURI(42));
		assertThrows(IllegalArgumentException.class, () -> lookup.getBioEntityID(URI.create("nop:term:42")));
		assertThrows(IllegalArgumentException.class, () -> lookup.getBioEntityID(URI.create("urn:entity:42")));
	}

}
