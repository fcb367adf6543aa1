/*
 * Holds one cross reference from a NoP entity to an entry in an external resource: entity URI,
 * external ID, resource URI and qualifier. Instances come either from the public constructor or
 * from getRef, which maps one nop.db_xref row; Entity.loadXRefs calls getRef for each row of an
 * entity. equals and hashCode use all four fields, so two rows with the same values compare equal.
 */
package org.quadaren.naming.of.parts.impl;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.quadaren.naming.of.parts.IDBXRef;

public class DBXRef implements IDBXRef {

	
	/**
	 * Unlike Entity.XREF_SQL, this query has no filter and returns the cross references of every
	 * entity.
	 */
	static final String XREF_SQL = "select entity_uri,id,db_uri,qualifier from nop.db_xref";
	
	private URI entityURI;
	private String externalID;
	private URI externalResourceURI;
	private String qualifier;

	public DBXRef(URI entityURI, String externalID, URI externalResourceURI, String qualifier) {
		this.entityURI = entityURI;
		this.externalID= externalID;
		this.externalResourceURI = externalResourceURI;
		this.qualifier = qualifier;
	}
	
	/**
	 * Package-private no-arg constructor; fields stay null until the package-private setters fill
	 * them.
	 */
	DBXRef() {	}

	void setEntityURI(URI entityURI) {
		this.entityURI = entityURI;
	}
	
	void setExternalID(String externalID) {
		this.externalID= externalID;
	}

	void setExternalResourceURI(URI externalResourceURI) {
		this.externalResourceURI = externalResourceURI;
	}

	void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}
	
	@Override
	public URI getEntityURI() {
		return entityURI;
	}

	@Override
	public String getExternalID() {
		return externalID;
	}
	

	@Override
	public URI getExternalResourceURI() {
		return externalResourceURI;
	}

	@Override
	public String getQualifier() {
		return qualifier;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination of the four fields, with null counted as 0, matching
		// the fields equals compares.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entityURI == null) ? 0 : entityURI.hashCode());
		result = prime * result + ((externalID== null) ? 0 : externalID.hashCode());
		result = prime * result + ((externalResourceURI== null) ? 0 : externalResourceURI.hashCode());
		result = prime * result + ((qualifier == null) ? 0 : qualifier.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a DBXRef even with equal fields.
		if (getClass() != obj.getClass())
			return false;
		DBXRef other = (DBXRef) obj;
		if (entityURI == null) {
			if (other.entityURI != null)
				return false;
		} else if (!entityURI.equals(other.entityURI))
			return false;
		if (externalID== null) {
			if (other.externalID != null)
				return false;
		} else if (!externalID.equals(other.externalID))
			return false;
		if (externalResourceURI== null) {
			if (other.externalResourceURI != null)
				return false;
		} else if (!externalResourceURI.equals(other.externalResourceURI))
			return false;
		if (qualifier == null) {
			if (other.qualifier != null)
				return false;
		} else if (!qualifier.equals(other.qualifier))
			return false;
		return true;
	}

	/**
	 * Creates a cross reference from a nop.db_xref table row.
	 * 
	 * @param rs
	 * @return cross reference
	 */
	static IDBXRef getRef(ResultSet rs) {
		try {
			// Column db_uri becomes the resource URI and id the external ID; a malformed URI or a
			// column error is rethrown unchecked.
			URI euri = new URI(rs.getString("entity_uri"));
			String id= rs.getString("id");
			URI ruri = new URI(rs.getString("db_uri"));
			String qualifier = rs.getString("qualifier");
			return new DBXRef(euri, id, ruri, qualifier);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
