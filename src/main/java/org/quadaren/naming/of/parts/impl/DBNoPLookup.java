/*
 * Answers NoP lookups with SQL on a connection supplied through setConnection, which must be set
 * before any query method runs. Most methods hand that connection to static helpers in Entity,
 * while getDictionary reads rows into DictionaryEntry objects itself. Entities fetched by URI are
 * kept in a per-instance map.
 */
package org.quadaren.naming.of.parts.impl;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.quadaren.naming.of.parts.IBioEntity;
import org.quadaren.naming.of.parts.IDictionaryEntry;
import org.quadaren.naming.of.parts.INamingOfPartsLookup;

/**
 * NoP DB based lookup service
 *
 */
public class DBNoPLookup implements INamingOfPartsLookup {

	private Connection conn;

	/**
	 * Singleton
	 * 
	 * @return single instance
	 */
	static DBNoPLookup instance() {
		// Created lazily on first call; later calls share this object and its cache.
		if (inst == null) {
			inst = new DBNoPLookup();
		}
		return inst;
	}

	/**
	 * Filled by getEntityByURI and never emptied here.
	 */
	private Map<URI, IBioEntity> entityCache = new HashMap<URI, IBioEntity>();

	private static DBNoPLookup inst;

	@Override
	public List<IDictionaryEntry> getDictionary() {
		List<IDictionaryEntry> res = new ArrayList<IDictionaryEntry>();
		PreparedStatement stmt = null;
		try {
			// No filter, so the list holds one entry per dictionary row.
			stmt = conn.prepareStatement("select entity_uri,term,term_uri,score from nop.dictionary");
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

	@Override
	public IBioEntity getEntityByTerm(URI termURI) {
		return Entity.getEntityByTerm(conn, termURI);
	}

	/**
	 * Find exact match
	 */
	@Override
	public IDictionaryEntry getEntryByString(String term) {
		return Entity.getEntryByString(conn,
				"select entity_uri,term,term_uri,score from nop.dictionary where term=?", term);
	}

	@Override
	public IBioEntity getEntityByURI(URI entityURI) {
		IBioEntity res = entityCache.get(entityURI);
		// On a miss the entity is read with its synonyms and cross references, and the result is
		// stored under the URI.
		if (res == null) {
			res = Entity.getEntityByID(conn, entityURI);
			entityCache.put(entityURI, res);
		}
		return res;
	}

	@Override
	public int getBioEntityID(URI uri) {
		try {
			return Entity.getBioEntityID(uri);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public URI getBioEntityURI(int id) {
		return Entity.getBioEntityURI(id);
	}

	@Override
	public IBioEntity getEntityBySynonym(String synonym) {
		return Entity.getEntityByName(conn, synonym);
	}

	@Override
	public Connection getConnection() {
		return conn;
	}

	@Override
	public void setConnection(Connection conn) {
		this.conn = conn;
	}

	@Override
	public Iterator<IDictionaryEntry> findEntityByName(String search, boolean caseSensitive) {
		// The search string is a PostgreSQL regular expression, not a substring; all matches are
		// read into a list before the iterator is returned.
		return Entity.getEntityByRegEx(conn, search, caseSensitive).iterator();
	}

	@Override
	public int getHitsNumberByName(String search, boolean caseSensitive) {
		// Runs the same query as findEntityByName and returns the number of rows.
		return Entity.getEntityByRegEx(conn, search, caseSensitive).size();
	}

}
