package org.quadaren.naming.of.parts;

import java.net.URI;
import java.util.List;

/**
 * A named biological entity, with its dictionary terms and its links to external databases.
 */
public interface IBioEntity {

	/**
	 * @return bioentity id in NoP scheme
	 */
	URI getEntityURI();

	/**
	 * @return standard name
	 */
	String getStandardName();

	/**
	 * @return list of dictionary entries for the entity
	 */
	List<IDictionaryEntry> getSynonyms();
	
	/**
	 * @return links to external resources
	 */
	List<IDBXRef> getRefList();
	
	/**
	 * In Entity this is the number parsed from the entity URI, for example 42 from nop:entity:42.
	 */
	int getId();

}
