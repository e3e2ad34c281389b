// Stand-in for a_vcard's VNode: one vCard (BEGIN:VCARD ... END:VCARD) and its properties.
package a_vcard.android.syncml.pim;

import java.util.ArrayList;

public class VNode {

	public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();
}
