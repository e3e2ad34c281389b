// Stand-in for a_vcard's VCardException: malformed vCard text.
package a_vcard.android.syncml.pim.vcard;

public class VCardException extends Exception {

	public VCardException(String message) {
		super(message);
	}
}
