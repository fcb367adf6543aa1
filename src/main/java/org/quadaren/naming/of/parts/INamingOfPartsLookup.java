package org.quadaren.naming.of.parts;

import java.net.URI;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

/**
 * The connection must be set before any query method is called.
 */
public interface INamingOfPartsLookup {

	public List<IDictionaryEntry> getDictionary();

	IBioEntity getEntityByURI(URI entityURI);
	
	IBioEntity getEntityByTerm(URI termURI);

	/**
	 * search is used as a regular expression on dictionary terms, not as a literal name.
	 */
	Iterator<IDictionaryEntry> findEntityByName(String search, boolean caseSensitive);
	
	/**
	 * Runs the same match as findEntityByName and returns only the count.
	 */
	int getHitsNumberByName(String search, boolean caseSensitive);

	/**
	 * @param name exact dictionary term
	 * @return entity having that term, or null if there is none
	 */
	IBioEntity getEntityBySynonym(String name);

	/**
	 * @param bioEntityURI is a model full NoP URI
	 * @return BioEntity db id
	 */
	int getBioEntityID(URI bioEntityURI);

	/**
	 * @param bioEntityID BioEntity db id
	 * @return BioEntity full NoP URI
	 */
	URI getBioEntityURI(int bioEntityID);

	/**
	 * Search for the exact string
	 * @param term
	 * @return matching dictionary entry, or null if there is none
	 */
	IDictionaryEntry getEntryByString(String term);
	
	/**
	 * Replacing the connection does not clear entities already cached by the implementation.
	 */
	void setConnection(Connection conn);

	Connection getConnection();

}
