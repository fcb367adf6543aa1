package org.quadaren.naming.of.parts.impl;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.quadaren.naming.of.parts.IDictionaryEntry;

/**
 * Value object for one nop.dictionary row.
 */
public class DictionaryEntry implements IDictionaryEntry {

	private URI entityURI;
	private String term;
	private URI termURI;
	private double score;

	public DictionaryEntry(URI entityURI, String term, URI termURI, double score) {
		this.entityURI = entityURI;
		this.term = term;
		this.termURI = termURI;
		this.score = score;
	}

	@Override
	public String getTerm() {
		return term;
	}

	@Override
	public URI getTermURI() {
		return termURI;
	}

	@Override
	public URI getEntityURI() {
		return entityURI;
	}

	@Override
	public double getScore() {
		return score;
	}

	/**
	 * Creates a dictionary entry from a nop.dictionary table row.
	 * 
	 * @param rs
	 * @return dictionary entry
	 */
	static IDictionaryEntry getEntry(ResultSet rs) {
		try {
			// Columns are read by name, so any query passed in must return entity_uri, term,
			// term_uri and score.
			URI euri = new URI(rs.getString("entity_uri"));
			String term = rs.getString("term");
			URI turi = new URI(rs.getString("term_uri"));
			double score = rs.getDouble("score");
			return new DictionaryEntry(euri, term, turi, score);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
