/*
 * Models a NoP entity and supplies the static SQL helpers that load it. An entity's database id is
 * derived from its URI of the form nop:entity:<n>, and getBioEntityURI builds that form back from
 * the id. getEntityByID reads the standard name from nop.entity, then fills synonyms from
 * nop.dictionary and cross references from nop.db_xref through loadSynonyms and loadXRefs;
 * getEntityByTerm and getEntityByName first find a dictionary entry and then follow its entity URI
 * into getEntityByID. SQL and URI syntax errors caught here are rethrown as RuntimeException.
 */
package org.quadaren.naming.of.parts.impl;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.quadaren.naming.of.parts.IBioEntity;
import org.quadaren.naming.of.parts.IDBXRef;
import org.quadaren.naming.of.parts.IDictionaryEntry;

/**
 * Represents biological entity in terms of Naming Of Parts.
 *
 */
public class Entity implements IBioEntity {
	
	/**
	 * Scheme names checked at each level of a nested URI such as nop:entity:42 or nop:term:7.
	 */
	private static final String NOP_TERM = "term";
	private static final String NOP_ENTITY = "entity";
	private static final String NOP_SCHEME = "nop";

	static final String ENTITY_BY_URI_SQL = "select name from nop.entity where id=?";
	static final String ENTITY_BY_TERM_SQL = "select entity_uri,term,term_uri,score from nop.dictionary";
	static final String SYNONYM_SQL = "select entity_uri,term,term_uri,score from nop.dictionary where entity_uri=?";
	static final String TERM_SQL = "select entity_uri,term,term_uri,score from nop.dictionary where term_uri=?";
	static final String TNAME_SQL = "select entity_uri,term,term_uri,score from nop.dictionary where term=?";
	/**
	 * ~ is PostgreSQL's case-sensitive regular expression match and ~* its case-insensitive form,
	 * chosen by getEntityByRegEx.
	 */
	static final String REGEX_CASE_SQL = "select entity_uri,term,term_uri,score from nop.dictionary where term ~ ?";
	static final String REGEX_NOCASE_SQL = "select entity_uri,term,term_uri,score from nop.dictionary where term ~* ?";
	/**
	 * Filters by entity_uri, so only the loaded entity's cross references are read.
	 */
	static final String XREF_SQL = "select entity_uri,id,db_uri,qualifier from nop.db_xref where entity_uri=?";

	private URI entityURI;
	private int id;
	/**
	 * refList and synonyms start empty and are filled by the package-private add methods, which
	 * the load helpers call after construction.
	 */
	private List<IDBXRef> refList = new ArrayList<IDBXRef>();
	private String standardName;
	private List<IDictionaryEntry> synonyms = new ArrayList<IDictionaryEntry>();

	Entity() {

	}

	/**
	 * Derives id from the URI, so a URI that is not nop:entity:<integer> fails here with an
	 * exception before the object exists.
	 */
	Entity(URI entityURI, String standardName) {
		this();
		this.entityURI = entityURI;
		this.standardName = standardName;
		try {
			this.id = getBioEntityID(entityURI);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getId() {
		return id;
	}

	/**
	 * @return default NoP uri of this Entity
	 */
	@Override
	public URI getEntityURI() {
		return entityURI;
	}

	@Override
	public List<IDBXRef> getRefList() {
		// Returns the live list, so changes made by a caller show in this entity.
		return refList;
	}

	boolean addToRefList(IDBXRef e) {
		return refList.add(e);
	}

	boolean addAllToRefList(Collection<? extends IDBXRef> c) {
		return refList.addAll(c);
	}

	void clearRefList() {
		this.refList.clear();
	}

	@Override
	public String getStandardName() {
		return standardName;
	}

	@Override
	public List<IDictionaryEntry> getSynonyms() {
		return synonyms;
	}

	boolean addToSynonyms(IDictionaryEntry e) {
		return synonyms.add(e);
	}

	boolean addAllToSynonyms(Collection<? extends IDictionaryEntry> c) {
		return synonyms.addAll(c);
	}

	/**
	 * Only entityURI and standardName take part, so id, synonyms and cross references affect
	 * neither hashing nor equals, which uses the same two fields.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entityURI == null) ? 0 : entityURI.hashCode());
		result = prime * result + ((standardName == null) ? 0 : standardName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Entity other = (Entity) obj;
		if (entityURI == null) {
			if (other.entityURI != null)
				return false;
		} else if (!entityURI.equals(other.entityURI))
			return false;
		if (standardName == null) {
			if (other.standardName != null)
				return false;
		} else if (!standardName.equals(other.standardName))
			return false;
		return true;
	}

	/**
	 * From logic term URI get the term id
	 * 
	 * @param uri is a logical term URI
	 * @return term id
	 */
	static int getTermID(URI uri) throws URISyntaxException {
		// Two-level parse: for nop:term:7 the scheme is nop, the raw scheme-specific part term:7
		// is parsed again as a URI with scheme term, and its remainder 7 is parsed as the integer;
		// a non-numeric remainder throws NumberFormatException.
		if (!NOP_SCHEME.equals(uri.getScheme())) {
			throw new IllegalArgumentException("Not NoP URI: " + uri.toString());
		}
		URI ent = new URI(uri.getRawSchemeSpecificPart());
		if (!NOP_TERM.equals(ent.getScheme())) {
			throw new IllegalArgumentException("Not NoP Term URI: " + uri.toString());
		}
		return Integer.parseInt(ent.getRawSchemeSpecificPart());
	}

	/**
	 * From logic URI get nop.entity PK
	 * 
	 * @param uri is a logical entity URI
	 * @return nop.entity PK
	 */
	static int getBioEntityID(URI uri) throws URISyntaxException {
		// Same parse as getTermID but expects entity at the second level: nop:entity:42 gives 42,
		// while nop:term:42 is rejected.
		if (!NOP_SCHEME.equals(uri.getScheme())) {
			throw new IllegalArgumentException("Not NoP URI: " + uri.toString());
		}
		URI ent = new URI(uri.getRawSchemeSpecificPart());
		if (!NOP_ENTITY.equals(ent.getScheme())) {
			throw new IllegalArgumentException("Not NoP BioEntity URI: " + uri.toString());
		}
		return Integer.parseInt(ent.getRawSchemeSpecificPart());
	}

	/**
	 * Find nop.entity using nop.dictionary
	 * 
	 * @param conn is a native open connection
	 * @param uri  is a NoP URI of the dictionary term
	 * @return entity the term belongs to
	 */
	static IBioEntity getEntityByTerm(Connection conn, URI uri) {
		IDictionaryEntry de = null;
		try {
			// validates the term URI
			Entity.getTermID(uri);
			de = getEntryByString(conn, TERM_SQL, uri.toString());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
		// A missing term is an exception here, whereas getEntityByName returns null for a missing
		// name.
		if (de == null) {
			throw new RuntimeException("There is no term with URI " + uri.toString());
		}
		// The entity URI comes from the dictionary row, so getEntityByID may still return null if
		// nop.entity has no row with that id.
		return getEntityByID(conn, de.getEntityURI());
	}

	static IBioEntity getEntityByName(Connection conn, String name) {
		IDictionaryEntry de = getEntryByString(conn, TNAME_SQL, name);
		if (de == null) {
			return null;
		}
		return getEntityByID(conn, de.getEntityURI());
	}

	/**
	 * Regexp search on dictionary terms
	 * @param conn
	 * @param regex
	 * @param caseSensitive
	 * @return matching dictionary entries
	 */
	static List<IDictionaryEntry> getEntityByRegEx(Connection conn, String regex, boolean caseSensitive) {
		PreparedStatement stmt = null;
		List<IDictionaryEntry> res = new ArrayList<>();
		try {
			// The pattern is bound as a parameter, so it reaches PostgreSQL as a regex value
			// rather than as SQL text.
			if (caseSensitive) {
				stmt = conn.prepareStatement(REGEX_CASE_SQL);
			} else {
				stmt = conn.prepareStatement(REGEX_NOCASE_SQL);
			}
			stmt.setString(1, regex);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				res.add(DictionaryEntry.getEntry(rs));
			}
			rs.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
		}
		return res;
	}

	/**
	 * @param conn
	 * @param query
	 * @param search
	 * @return last matching dictionary entry, or null if there is none
	 */
	static IDictionaryEntry getEntryByString(Connection conn, String query, String search) {
		PreparedStatement stmt = null;
		IDictionaryEntry de = null;
		try {
			// The query must take exactly one string parameter; callers pass TERM_SQL, TNAME_SQL
			// or the exact-term query from DBNoPLookup.
			stmt = conn.prepareStatement(query);
			stmt.setString(1, search);
			ResultSet rs = stmt.executeQuery();
			// Every row is read and the last one is kept.
			while (rs.next()) {
				de = DictionaryEntry.getEntry(rs);
			}
			rs.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
		}
		return de;
	}

	static IBioEntity getEntityByID(Connection conn, URI entityURI) {
		PreparedStatement stmt = null;
		IBioEntity res = null;

		try {
			int id = Entity.getBioEntityID(entityURI);
			stmt = conn.prepareStatement(ENTITY_BY_URI_SQL);
			stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			// The cursor condition is checked first, so only the first row builds the entity; an
			// id with no row leaves res null.
			while (rs.next() && res == null) {
				res = new Entity(entityURI, rs.getString(1));
			}
			rs.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
		}
		// Synonyms and cross references are loaded after the statement is closed, each with its
		// own query on the same connection, and only when the entity exists.
		if (res != null) {
			loadSynonyms(conn, res);
			loadXRefs(conn, res);
		}
		return res;
	}

	private static void loadXRefs(Connection conn, IBioEntity res) {
		PreparedStatement stmt = null;
		// The cast holds because the entity passed here comes from getEntityByID, which creates
		// Entity objects.
		Entity ent = (Entity) res;
		try {
			stmt = conn.prepareStatement(XREF_SQL);
			stmt.setString(1, ent.getEntityURI().toString());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				ent.addToRefList(DBXRef.getRef(rs));
			}
			rs.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
		}
	}

	private static void loadSynonyms(Connection conn, IBioEntity res) {
		PreparedStatement stmt = null;
		Entity ent = (Entity) res;
		try {
			stmt = conn.prepareStatement(SYNONYM_SQL);
			stmt.setString(1, res.getEntityURI().toString());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				ent.addToSynonyms(DictionaryEntry.getEntry(rs));
			}
			rs.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
				}
		}
	}

	/**
	 * @param id of the nop.entity
	 * @return full NoP scheme URI of the entity
	 */
	static URI getBioEntityURI(int id) {
		// For id 42 this builds nop:entity:42, the form getBioEntityID parses back to 42.
		StringBuffer sb = new StringBuffer();
		sb.append(NOP_SCHEME).append(":").append(NOP_ENTITY).append(":").append(id);
		try {
			return new URI(sb.toString());
		} catch (URISyntaxException e) {
			throw new RuntimeException("Can not create Entity uri for id " + id, e);
		}
	}

}
