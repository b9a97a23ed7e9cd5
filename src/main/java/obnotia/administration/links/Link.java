/*
 * Turns a link into a flat, borderless JButton with blue text, labelled from the held element's
 * name attribute, or from fallback text when there is no element. The static flag is shared by all
 * instances. When it is set, getComponent skips the element and createLinkButton increments
 * HTMLEditor.editCount. createButtonFor toggles flag whenever editCount is non-zero.
 */
package obnotia.administration.links;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import obnotia.administration.editors.HTMLEditor;

public class Link
{

	public Link()
	{
	}

	public void setElement(Element newElement)
	{
		element = newElement;
	}

	public Element getElement()
	{
		return element;
	}

	public Link(String linkText)
	{
		text = linkText;
	}

	public Component getComponent()
	{
		if (flag)
			return createButtonFor(decodeText(""));
		else
			if (element != null)
				return createLinkButton();
			else
				return createButtonFor(decodeText(""));
	}

	public Component createLinkButton()
	{
		boolean flag2 = flag;
		// The element must carry StyleConstants.NameAttribute, since toString is called on that
		// value directly.
		JButton button = new JButton("" +
				getElement().getAttributes().getAttribute(StyleConstants.NameAttribute).toString() +
				decodeText(""));
		// BasicButtonUI, together with no opacity and no border, makes the button draw as plain
		// blue text rather than as the look and feel's usual button.
		button.setUI(new BasicButtonUI());
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setForeground(Color.blue);
		if (flag2)
			HTMLEditor.editCount++;
		return button;
	}

	Component createButtonFor(String text1)
	{
		boolean flag2 = flag;
		JButton button = new JButton("" + text1 +
				decodeText(""));
		button.setUI(new BasicButtonUI());
		button.setOpaque(false);
		button.setBorderPainted(false);
		button.setForeground(Color.blue);
		if (HTMLEditor.editCount != 0)
			flag = !flag2;
		return button;
	}

	// Reverses the per-character XOR applied to string constants; the first character is always processed.
	private static String decodeText(String s)
	{
		char ac[] = s.toCharArray();
		int i = 0;
		if (ac.length == 0) return "";
		do
			ac[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 17 : 53 : 116 : 101 : 31);
		while (++i < ac.length);

		return new String(ac);
	}

	public Element element;
	public String text;
	public static boolean flag;
}
