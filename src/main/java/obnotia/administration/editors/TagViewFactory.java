/*
 * Chooses the Swing View used to lay out and paint each element of an HTML document, mostly by the
 * element's HTML tag. The mapping also depends on two system properties read on every call and on
 * whether the first starts with a decoded prefix. When neither tag-specific branch returns, the
 * factory defers to the HTMLFactory default and uses EmptyView if that throws. A TABLE element
 * shares state with addPendingRecord: its view becomes currentView, a TableBorderView is added to
 * viewRecords, and a repaint task holding this factory is queued on the Swing event thread.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class TagViewFactory extends HTMLEditorKit.HTMLFactory {

	/**
	 * The FloatRightView made for the latest TABLE element; it is null until the first table is
	 * created.
	 */
	View currentView;

	/**
	 * Grows by one TableBorderView for each TABLE element that create handles.
	 */
	Vector viewRecords;

	private final EditorHost host;

	public TagViewFactory(EditorHost host) {
		this.host = host;
		viewRecords = new Vector();
	}

	/**
	 * Does nothing before any table exists. After that, each call appends one more
	 * TableBorderView, built on currentView's element, as a child of currentView.
	 */
	private void addPendingRecord() {
		if (currentView == null) {
			return;
		}
		TableBorderView tb = new TableBorderView(currentView.getElement(), currentView, false);
		currentView.append(tb);
	}

	@Override
	public View create(Element elem) {
		// Both values stay null if reading them throws. A null in either value skips both
		// property-dependent branches, so those tags use the generic mapping further down.
		String osName = null;
		String osVersion = null;
		try {
			osName = System.getProperty(decodeString(""));
			osVersion = System.getProperty(decodeString(""));
		} catch (Throwable t) {
			// the properties stay null when they cannot be read
		}

		// An element whose name attribute is not an HTML.Tag goes straight to the default factory.
		// EmptyView replaces any error so layout still gets a view.
		Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
		if (!(o instanceof HTML.Tag)) {
			try {
				return super.create(elem);
			} catch (Throwable t) {
				return new EmptyView(elem);
			}
		}
		HTML.Tag kind = (HTML.Tag) o;
		// The attribute is compared to a decoded value, ignoring case. A missing or different
		// value gives ObjectImageView.
		if (kind == HTML.Tag.OBJECT || kind == HTML.Tag.APPLET) {
			Object classid = elem.getAttributes().getAttribute(decodeString(""));
			if (classid != null && classid.toString().equalsIgnoreCase(decodeString(""))) {
				return new ObjectView(elem);
			}
			else {
				return new ObjectImageView(elem);
			}
		}
		else if (kind == HTML.Tag.IMG) {
			return new AppletImageView(elem);
		}
		else if (osName != null && osVersion != null && !osName.startsWith(decodeString(""))) {
			if (kind == HTML.Tag.IMPLIED) {
				String whiteSpace = (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
				// Only the one decoded white-space value keeps the default view; a null or any
				// other value gives HtmlParagraphView.
				if (whiteSpace != null && whiteSpace.equals(decodeString(""))) {
					return super.create(elem);
				}
				else {
					return new HtmlParagraphView(elem);
				}
			}
			else if (kind == HTML.Tag.P || kind == HTML.Tag.H1 || kind == HTML.Tag.H2 ||
					kind == HTML.Tag.H3 || kind == HTML.Tag.H4 || kind == HTML.Tag.H5 ||
					kind == HTML.Tag.H6 || kind == HTML.Tag.DT) {
				return new HtmlParagraphView(elem);
			}
			else if (kind == HTML.Tag.BODY) {
				return new UnboundedMajorAxisView(this, elem, View.Y_AXIS);
			}
			else if (kind == HTML.Tag.HTML) {
				return new CssSizedView(elem, View.Y_AXIS);
			}
			else if (kind == HTML.Tag.TR) {
				return new CssSizedView(elem, View.Y_AXIS);
			}
			else if (kind == HTML.Tag.TD || kind == HTML.Tag.TH) {
				return new CssSizedView(elem, View.Y_AXIS);
			}
			else if (kind == HTML.Tag.OL || kind == HTML.Tag.UL) {
				return new ListView(elem);
			}
			else if (kind == HTML.Tag.TABLE) {
				FloatRightView floatRightView = new FloatRightView(elem, false);
				// currentView is set first so that the border view is built on this table view.
				// The task is queued with invokeLater, so it runs later on the event thread.
				currentView = floatRightView;
				TableBorderView tb = new TableBorderView(currentView.getElement(), currentView, false);
				viewRecords.addElement(tb);
				SwingUtilities.invokeLater(new ClearingRepaintTask2(this));
				return floatRightView;
			}
			else if (kind == HTML.Tag.LI || kind == HTML.Tag.CENTER || kind == HTML.Tag.DL ||
					kind == HTML.Tag.DD || kind == HTML.Tag.DIV ||
					kind == HTML.Tag.BLOCKQUOTE || kind == HTML.Tag.PRE ||
					kind == HTML.Tag.FORM) {
				return new CssSizedView(elem, View.Y_AXIS);
			}
			else if (kind == HTML.Tag.A) {
				// links laid out as blocks by their display style get a paragraph view
				if (CssUtil.getElementStyle(elem, CSS.Attribute.DISPLAY) != null
						&& CssUtil.getElementStyle(elem, CSS.Attribute.DISPLAY).toString()
								.equalsIgnoreCase(decodeString(""))) {
					return new HtmlParagraphView(elem);
				}
			}
		}
		else if (osName != null && osVersion != null && osName.startsWith(decodeString(""))) {
			if (kind == HTML.Tag.TABLE) {
				FloatRightView floatRightView = new FloatRightView(elem);
				currentView = floatRightView;
				TableBorderView tb = new TableBorderView(currentView.getElement(),
						currentView, true);
				viewRecords.addElement(tb);
				SwingUtilities.invokeLater(new ClearingRepaintTask3(this));

				return floatRightView;
			}
			else if (kind == HTML.Tag.IMPLIED) {
				String whiteSpace = (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
				if (whiteSpace != null && whiteSpace.equals(decodeString("")))
					return super.create(elem);
				else
					return new MarginParagraphView(elem);
			}
			else if (kind == HTML.Tag.P || kind == HTML.Tag.H1 || kind == HTML.Tag.H2 ||
					kind == HTML.Tag.H3 || kind == HTML.Tag.H4 || kind == HTML.Tag.H5 ||
					kind == HTML.Tag.H6 || kind == HTML.Tag.DT)
				return new MarginParagraphView(elem);
		}

		// A tag name missing from the boolean settings is hidden, and true gives EmptyTagView. For
		// false, if the registry is enabled, or a style string is present, the result is
		// ButtonView. For example, a disabled registry with a null style gives ButtonInlineView.
		if (kind instanceof HTML.UnknownTag) {
			Boolean hideNode = (Boolean) SettingsRegistry
					.getBooleanSettings().get(kind.toString());
			if (hideNode == null)
				return new HiddenComponentView(elem);
			if (hideNode.booleanValue())
				return new EmptyTagView(elem);

			String styleFlag = (String) SettingsRegistry.getStringSettings().get(kind.toString());
			if (SettingsRegistry.isEnabled())
				return new ButtonView(elem, 1);
			if (styleFlag == null)
				return new ButtonInlineView(elem, 1);
			if (styleFlag.equals(decodeString("")))
				return new ButtonView(elem, 1);
			if (styleFlag.equals(decodeString("")))
				return new ButtonView(elem, 1);
			else
				return new ButtonView(elem, 1);
		}

		// This mapping is reached when the properties are null, and by tags the branches above
		// leave unhandled.
		if (kind == HTML.Tag.SPAN) {
			return new InlineView(elem);
		}
		else if (kind == HTML.Tag.TITLE || kind == HTML.Tag.META || kind == HTML.Tag.LINK ||
				kind == HTML.Tag.STYLE || kind == HTML.Tag.SCRIPT || kind == HTML.Tag.AREA ||
				kind == HTML.Tag.MAP || kind == HTML.Tag.PARAM || kind == HTML.Tag.APPLET ||
				kind == HTML.Tag.COMMENT) {
			return new HiddenComponentView(elem);
		}
		else if (kind == HTML.Tag.INPUT || kind == HTML.Tag.SELECT || kind == HTML.Tag.TEXTAREA) {
			return new FormView(elem);
		}
		else if (kind == HTML.Tag.CONTENT) {
			return new StyledInlineView(elem);
		}
		else if (kind == HTML.Tag.HR) {
			return new RuleView(elem);
		}

		try {
			return super.create(elem);
		} catch (Throwable t) {
			return new EmptyView(elem);
		}
	}

	/**
	 * Each character is XORed with a key picked by its index mod 5: 20, 18, 48, 77, or 64 for
	 * remainder 4. For example, index 7 gives 7 % 5 = 2, so the key is 48. Decoding the result
	 * again restores the input.
	 */
	private static String decodeString(String str) {
		char[] buffer = str.toCharArray();
		int i = 0;
		// the first character is always processed, even for an empty input
		if (buffer.length == 0) return "";
		do {
			int j = i % 5, k = 64;
			if (j == 0)
				k = 20;
			else if (j == 1)
				k = 18;
			else if (j == 2)
				k = 48;
			else if (j == 3)
				k = 77;
			buffer[i] ^= k;
			i++;
		} while (i < buffer.length);
		return new String(buffer);
	}
}
