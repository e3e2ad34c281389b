// Stand-in for a_vcard's VCardParser: reads vCard 2.1 and 3.0 text into VNodes.
package a_vcard.android.syncml.pim.vcard;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VCardParser {

	/**
	 * Adds each vCard in data to builder.vNodeList; charset decodes QUOTED-PRINTABLE values that
	 * name no CHARSET. Returns false when data holds no complete vCard.
	 */
	public boolean parse(String data, String charset, VDataBuilder builder) throws VCardException {
		VNode card = null;
		boolean found = false;
		for (String line : unfold(data)) {
			if (line.trim().length() == 0) {
				continue;
			}
			int colon = line.indexOf(':');
			if (colon < 0 && card != null) {
				throw new VCardException("no ':' in " + line);
			} else if (colon < 0) {
				continue;
			}
			String[] params = line.substring(0, colon).split(";");
			String name = params[0].trim().toUpperCase(Locale.US);
			// a group prefix such as "item1." is dropped
			name = name.substring(name.indexOf('.') + 1);
			String value = line.substring(colon + 1);
			if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
				card = new VNode();
			} else if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
				if (card == null) {
					throw new VCardException("END:VCARD without BEGIN:VCARD");
				}
				builder.vNodeList.add(card);
				card = null;
				found = true;
			} else if (card != null) {
				card.propList.add(property(name, params, value, charset));
			}
		}
		if (card != null) {
			throw new VCardException("BEGIN:VCARD without END:VCARD");
		}
		return found;
	}

	private static PropertyNode property(String name, String[] params, String value, String charset) {
		PropertyNode node = new PropertyNode();
		node.propName = name;
		String encoding = "";
		for (int i = 1; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			String key = eq < 0 ? "TYPE" : params[i].substring(0, eq).trim().toUpperCase(Locale.US);
			String val = params[i].substring(eq + 1).trim();
			// vCard 2.1 may name types and the encoding bare: "TEL;HOME;VOICE:", "NOTE;QUOTED-PRINTABLE:"
			if (eq < 0 && (val.equalsIgnoreCase("QUOTED-PRINTABLE") || val.equalsIgnoreCase("BASE64"))) {
				key = "ENCODING";
			}
			if (key.equals("TYPE")) {
				for (String type : val.split(",")) {
					node.paramMap_TYPE.add(type.replace("\"", "").trim().toUpperCase(Locale.US));
				}
			} else if (key.equals("ENCODING")) {
				encoding = val.toUpperCase(Locale.US);
			} else if (key.equals("CHARSET")) {
				charset = val;
			}
		}
		// A BASE64 value is only unescaped and kept as text in this stub, while a_vcard's
		// VDataBuilder decodes it into the node's bytes.
		node.propValue = encoding.equals("QUOTED-PRINTABLE") ? quotedPrintable(value, charset) : unescape(value);
		return node;
	}

	/** Joins folded lines (one starting with a space or tab) and quoted-printable soft breaks ('=' at the end). */
	private static List<String> unfold(String data) {
		List<String> lines = new ArrayList<String>();
		for (String line : data.split("\r\n|\r|\n")) {
			int last = lines.size() - 1;
			if (last >= 0 && softBreak(lines.get(last))) {
				String prev = lines.get(last);
				lines.set(last, prev.substring(0, prev.length() - 1) + line);
			} else if (last >= 0 && (line.startsWith(" ") || line.startsWith("\t"))) {
				lines.set(last, lines.get(last) + line.substring(1));
			} else {
				lines.add(line);
			}
		}
		return lines;
	}

	private static boolean softBreak(String line) {
		int colon = line.indexOf(':');
		return line.endsWith("=") && colon > 0
				&& line.substring(0, colon).toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
	}

	private static String quotedPrintable(String value, String charset) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '=' && i + 2 < value.length()) {
				bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(ch);
			}
		}
		return new String(bytes.toByteArray(), Charset.forName(charset));
	}

	/** vCard 3.0 escapes: "\n" or "\N" is a line break, "\x" is x. */
	private static String unescape(String value) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '\\' && i + 1 < value.length()) {
				ch = value.charAt(++i);
				out.append(ch == 'n' || ch == 'N' ? '\n' : ch);
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}
}
