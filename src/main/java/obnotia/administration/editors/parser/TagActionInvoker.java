/*
 * Privileged action that uses reflection on the delegator's callback object. It looks up a method
 * declared on the callback's class that takes an HTML.Tag and a TagAction, and reads a Hashtable
 * from a field declared on the same class. It then calls that method with H1 and the action the
 * table holds for DIV.
 */
package obnotia.administration.editors.parser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class TagActionInvoker implements PrivilegedExceptionAction {

	private final DtdParserDelegator parent;

	TagActionInvoker(DtdParserDelegator parent) {
		this.parent = parent;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object run() throws IOException {
		try {
			Class cls = this.parent.callback.getClass();
			Class[] parameters;
			Method m = null;
			Field f = null;

			parameters = new Class[2];
			parameters[0] = HTML.Tag.class;
			parameters[1] = HTMLDocument.HTMLReader.TagAction.class;
			// getDeclaredMethod and getDeclaredField see only members declared on the callback's
			// own class, not inherited ones; if either is missing, the exception is caught below.
			m = cls.getDeclaredMethod(decodeXor(""), parameters);

			f = cls.getDeclaredField(decodeXor(""));

			Hashtable tagTable = (Hashtable) f.get(this.parent.callback);

			Object[] arguments;

			arguments = new Object[2];
			arguments[0] = HTML.Tag.H1;
			arguments[1] = tagTable.get(HTML.Tag.DIV);
			m.invoke(this.parent.callback, arguments);

		} catch (Throwable ex) {
			// Failures are printed and not rethrown, so the IOException in the signature never
			// leaves this method and the result is null in every case.
			ex.printStackTrace();
		}

		return null;
	}

	private static String decodeXor(String encoded) {
		char[] key = { 'Z', 'i', '?', '"', 'Z' };

		char[] str = encoded.toCharArray();
		if (str.length == 0) return "";
		
		for (int i = 0; (str.length > 1) ? (i < str.length) : (i == 0); i++) {
			str[i] ^= key[i % key.length];
		}
		return new String(str);
	}
}
