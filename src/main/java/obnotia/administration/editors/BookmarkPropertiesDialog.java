/*
 * A dialog, modal when its constructor flag is true, for naming an HTML bookmark anchor, with the
 * known bookmark names shown in a list. A caller supplies the current text attributes with
 * setAttributes, the name list with setBookmarks and the editor with setEditor, shows the dialog,
 * then reads getAttributes once it is hidden. The OK, Cancel and window-close handlers set the
 * cancelled flag and hide the dialog, and window close also disposes it. getAttributes then builds
 * the result: null after cancel, otherwise a copy of the attributes. Naming or clearing an anchor
 * also updates the editor's bookmark vector.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class BookmarkPropertiesDialog extends JDialog
{

	public BookmarkPropertiesDialog(Dialog dialog, boolean flag)
	{
		super(dialog, flag);
		// Both constructors build the widgets here; setBookmarks, setAttributes and setVisible
		// dereference those fields, so none of them may run before this finishes.
		initComponents();
	}

	public BookmarkPropertiesDialog(Frame frame, boolean flag)
	{
		super(frame, flag);
		initComponents();
	}

	/**
	 * Builds the widget tree with absolute positioning: labels are right-aligned at x=10 and 100
	 * px wide, inputs start at x=120 and are 190 px wide, and the list row sits 30 px below the
	 * name row, at y=60.
	 */
	private void initComponents()
	{
		hintLabel = new JLabel();
		contentPanel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		listScroll = new JScrollPane();
		bookmarkList = new JList();
		listLabel = new JLabel();
		buttonPanel = new JPanel();
		OkButton = new JButton();
		CancelButton = new JButton();
		hintLabel.setText(decodeText(""));
		setTitle(decodeText(""));
		setResizable(false);
		addWindowListener(new BookmarkDialogCloseHandler(this));
		// With a null layout every child needs its own setBounds call; a child added without one
		// would keep a zero size and not appear.
		contentPanel.setLayout(null);
		contentPanel.setBorder(new TitledBorder(decodeText("")));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText(decodeText(""));
		contentPanel.add(nameLabel);
		nameLabel.setBounds(10, 30, 100, 16);
		contentPanel.add(nameField);
		nameField.setBounds(120, 30, 190, 20);
		listScroll.setViewportView(bookmarkList);
		contentPanel.add(listScroll);
		listScroll.setBounds(120, 60, 190, 160);
		listLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		listLabel.setText(decodeText(""));
		contentPanel.add(listLabel);
		listLabel.setBounds(10, 60, 100, 16);
		getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);
		OkButton.setText(decodeText(""));
		OkButton.setPreferredSize(new Dimension(100, 26));
		OkButton.addActionListener(new BookmarkDialogActionForwarder1(this));
		buttonPanel.add(OkButton);
		CancelButton.setText(decodeText(""));
		CancelButton.setToolTipText(decodeText(""));
		CancelButton.setPreferredSize(new Dimension(100, 26));
		CancelButton.addActionListener(new BookmarkDialogActionForwarder2(this));
		buttonPanel.add(CancelButton);
		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
		// pack sizes the dialog from preferred sizes, but setVisible later replaces that with a
		// fixed 370 by 310.
		pack();
	}

	/**
	 * Hides without disposing, so the same dialog can be shown again; setting cancelled makes the
	 * next getAttributes return null.
	 */
	private void onCancel(ActionEvent actionevent)
	{
		setVisible(false);
		cancelled = true;
	}

	/**
	 * Clears cancelled so that getAttributes builds a result instead of returning null; the dialog
	 * stays undisposed and can be reused.
	 */
	private void onOk(ActionEvent actionevent)
	{
		cancelled = false;
		setVisible(false);
	}

	/**
	 * Closing the window counts as a cancel and also releases the window's native resources
	 * through dispose.
	 */
	private void onWindowClose(WindowEvent windowevent)
	{
		cancelled = true;
		setVisible(false);
		dispose();
	}

	/**
	 * Standalone launch with a new, unshown JFrame as owner and modal set to true.
	 */
	public static void main(String args[])
	{
		(new BookmarkPropertiesDialog(new JFrame(), true)).show();
	}

	/**
	 * DefaultComboBoxModel also implements ListModel, so the JList shows the vector's names in
	 * vector order.
	 */
	public void setBookmarks(Vector vector)
	{
		bookmarkList.setModel(new DefaultComboBoxModel(vector));
	}

	/**
	 * Stores attributeset for getAttributes and fills the name field from the HTML.Tag.A
	 * attribute; that attribute is cast to SimpleAttributeSet, so a value of any other type there
	 * throws ClassCastException.
	 */
	public void setAttributes(AttributeSet attributeset)
	{
		boolean flag = BuildConfig.mode != 0;
		attributes = attributeset;
		SimpleAttributeSet simpleattributeset = (SimpleAttributeSet)attributeset.getAttribute(HTML.Tag.A);
		Object obj = simpleattributeset;
		// With flag false, a missing anchor clears the field and returns early. Otherwise the
		// anchor's NAME fills the field only if containsAttribute confirms that exact pair.
		// Example: anchor {name=top} gives the field top, and anchor {href=x} has a null NAME, so
		// the field is left empty.
		if (!flag)
		{
			if (obj == null)
			{
				nameField.setText("");
				OkButton.requestFocus();
				return;
			}
			obj = ((SimpleAttributeSet) (obj)).getAttribute(HTML.Attribute.NAME);
		}
		String s = (String)obj;
		if (s != null && simpleattributeset.containsAttribute(HTML.Attribute.NAME, s))
		{
			nameField.setText(s);
			if (flag)
				nameField.setText("");
		} else
		{
			nameField.setText("");
		}
		// Any path that reaches this point with flag set leaves the name field empty.
		if (flag)
			nameField.setText("");
		OkButton.requestFocus();
	}

	/**
	 * Returns null after a cancel. Otherwise it copies attributes, so setAttributes must have run
	 * first, and it edits the anchor set.
	 */
	public AttributeSet getAttributes()
	{
		boolean flag = BuildConfig.mode != 0;
		if (cancelled)
			return null;
		SimpleAttributeSet simpleattributeset = new SimpleAttributeSet(attributes);
		// This is the anchor object stored inside attributes itself, so removing NAME below also
		// changes what attributes holds; when no anchor exists, a fresh empty set stands in.
		MutableAttributeSet mutableattributeset = (MutableAttributeSet)attributes.getAttribute(HTML.Tag.A);
		if (mutableattributeset == null)
			mutableattributeset = new SimpleAttributeSet();
		Object obj = nameField.getText();
		// With flag false and a non-empty name, NAME is put on the anchor and the anchor goes into
		// the copy under HTML.Tag.A. The name is appended to editor.bookmarks unless it is already
		// there. Example: typing top with bookmarks [intro] gives NAME=top and bookmarks [intro,
		// top]; typing intro leaves the bookmarks as they are.
		if (!flag)
			if (!((String)obj).equals(""))
			{
				obj = nameField.getText();
				if (!flag)
				{
					if (obj != null)
					{
						mutableattributeset.addAttribute(HTML.Attribute.NAME, nameField.getText());
						if (flag)
							return simpleattributeset;
						simpleattributeset.addAttribute(HTML.Tag.A, mutableattributeset);
						if (editor.bookmarks.contains(nameField.getText()))
							return simpleattributeset;
						editor.bookmarks.addElement(nameField.getText());
						if (!flag)
							return simpleattributeset;
					}
					obj = mutableattributeset.getAttribute(HTML.Attribute.NAME);
				}
			} else
			{
				// With an empty field, keep the anchor's previous NAME so that the step below can
				// drop it from the bookmarks.
				obj = mutableattributeset.getAttribute(HTML.Attribute.NAME);
			}
		Object obj1 = obj;
		// On the clearing path, NAME leaves the anchor and the old name leaves editor.bookmarks.
		// Example: anchor NAME=intro and bookmarks [intro, top] with an empty field end with no
		// NAME and bookmarks [top].
		mutableattributeset.removeAttribute(HTML.Attribute.NAME);
		if (obj1 != null)
			editor.bookmarks.removeElement(obj1);
		return simpleattributeset;
	}

	/**
	 * The size is fixed on every call before any centering, because the centering arithmetic reads
	 * getBounds.
	 */
	public void setVisible(boolean flag)
	{
		boolean flag1 = BuildConfig.mode != 0;
		setSize(370, 310);
		boolean flag2 = flag;
		if (!flag1)
		{
			// Centers the dialog on its parent. Example: a parent at x=100 and 800 wide with a
			// dialog 370 wide gives x = 100 + 400 - 185 = 315, and y is worked out the same way.
			// getLocationOnScreen throws if the parent is not showing.
			if (flag2)
				setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2D - getBounds().getWidth() / 2D), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2D - getBounds().getHeight() / 2D));
			if (flag1)
			{
				nameField.requestFocus();
				return;
			}
			super.setVisible(flag);
			flag2 = flag;
		}
		// Showing moves focus to the name field, which overrides the focus that setAttributes gave
		// to OK.
		if (flag2)
			nameField.requestFocus();
	}

	/**
	 * Must be called before getAttributes changes or clears a name, because that path reads
	 * editor.bookmarks directly.
	 */
	public void setEditor(HTMLEditor htmleditor)
	{
		editor = htmleditor;
	}

	/**
	 * These static bridges take the dialog as an explicit argument, so helper listener classes can
	 * reach the private handlers.
	 */
	static void handleWindowClose(BookmarkPropertiesDialog bookmarkpropertiesdialog, WindowEvent windowevent)
	{
		bookmarkpropertiesdialog.onWindowClose(windowevent);
	}

	static void handleOk(BookmarkPropertiesDialog bookmarkpropertiesdialog, ActionEvent actionevent)
	{
		bookmarkpropertiesdialog.onOk(actionevent);
	}

	static void handleCancel(BookmarkPropertiesDialog bookmarkpropertiesdialog, ActionEvent actionevent)
	{
		bookmarkpropertiesdialog.onCancel(actionevent);
	}

	// Reverses the per-character XOR applied to string constants; the first character is always processed.
	private static String decodeText(String s)
	{
		char ac[] = s.toCharArray();
		int i = 0;
		if (ac.length == 0) return "";
		do
			ac[i] ^= (char) (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 14 : 78 : 17 : 13 : 59);
		while (++i < ac.length);

		return new String(ac);
	}

	AttributeSet attributes;
	/**
	 * Starts false; OK clears it, and Cancel and window close set it; getAttributes reads it.
	 */
	boolean cancelled;
	HTMLEditor editor;
	private JScrollPane listScroll;
	private JButton OkButton;
	private JLabel hintLabel;
	private JLabel nameLabel;
	private JPanel contentPanel;
	private JButton CancelButton;
	private JTextField nameField;
	private JList bookmarkList;
	private JPanel buttonPanel;
	private JLabel listLabel;
}
