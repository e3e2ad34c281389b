// Stand-in for a_vcard's PropertyNode: one vCard property (name, value, TYPE parameters).
package a_vcard.android.syncml.pim;

import java.util.LinkedHashSet;
import java.util.Set;

public class PropertyNode {

	public String propName;

	/** The value as written, structured parts (N, ADR) kept joined by ';'. */
	public String propValue;

	/** TYPE parameters in upper case, in the order written. */
	public Set<String> paramMap_TYPE = new LinkedHashSet<String>();
}
