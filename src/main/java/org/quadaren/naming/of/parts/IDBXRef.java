package org.quadaren.naming.of.parts;

import java.net.URI;

/**
 * Represents linkage between NoP Entity and a resource identified by
 * resourceURI
 * with specific entity in the resource identified by externalID, having a
 * specified semantic qualifier.
 */

public interface IDBXRef {

	/**
	 * @return NoP URI of the linked entity
	 */
	URI getEntityURI();

	/**
	 * @return externalID is an external entity ID
	 */
	String getExternalID();

	/**
	 * @return resourceURI is the URI of the external resource
	 */
	URI getExternalResourceURI();
	
	/**
	 * @return qualifier is qualifier describing the link
	 */
	String getQualifier();

}
