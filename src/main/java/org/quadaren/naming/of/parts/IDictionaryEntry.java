/*
 * A dictionary term with its URI, owning entity URI and score.
 */
package org.quadaren.naming.of.parts;

import java.net.URI;

public interface IDictionaryEntry {
	
	String getTerm();
	
	URI getTermURI();

	URI getEntityURI();

	double getScore();

}
