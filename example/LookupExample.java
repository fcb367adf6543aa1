/*
 * Looks up the first command-line argument as a case-insensitive regular expression over
 * dictionary terms, then loads the entity behind each hit and prints its name, synonyms and cross
 * references. The lookup must be given the connection before any query, and the finally block
 * closes the connection even when a lookup throws.
 */
import java.net.URI;
import java.sql.Connection;
import java.util.Iterator;

import org.quadaren.naming.of.parts.IBioEntity;
import org.quadaren.naming.of.parts.IDBXRef;
import org.quadaren.naming.of.parts.IDictionaryEntry;
import org.quadaren.naming.of.parts.INamingOfPartsLookup;
import org.quadaren.naming.of.parts.db.DbUtils;
import org.quadaren.naming.of.parts.impl.DBNoPLookup;

/**
 * Searches the dictionary with the regular expression given on the command line and prints each
 * entity found, with its synonyms and cross references.
 */
public class LookupExample {

	public static void main(String[] args) throws Exception {
		Connection conn = DbUtils.instance().getDataSource().getConnection();
		try {
			INamingOfPartsLookup lookup = new DBNoPLookup();
			lookup.setConnection(conn);
			// Passing false makes the match ignore case; with no argument, args[0] throws and the
			// connection is still closed.
			Iterator<IDictionaryEntry> hits = lookup.findEntityByName(args[0], false);
			while (hits.hasNext()) {
				IDictionaryEntry hit = hits.next();
				IBioEntity e = lookup.getEntityByURI(hit.getEntityURI());
				System.out.println(hit.getTerm() + " -> " + e.getEntityURI() + " " + e.getStandardName());
				for (IDictionaryEntry s : e.getSynonyms()) {
					System.out.println("  synonym " + s.getTerm() + " " + s.getTermURI() + " " + s.getScore());
				}
				for (IDBXRef r : e.getRefList()) {
					// No space separates the two parts, so each reference prints as the resource
					// URI with the external ID appended.
					System.out.println("  xref " + r.getQualifier() + " " + r.getExternalResourceURI() + r.getExternalID());
				}
			}
		} finally {
			conn.close();
		}
	}

}
