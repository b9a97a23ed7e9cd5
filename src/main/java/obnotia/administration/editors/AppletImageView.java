package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * The view of an IMG element. It shows the image named by the SRC attribute, resolved
 * against the document base, in the size given by WIDTH and HEIGHT, with HSPACE/VSPACE
 * and BORDER as insets. While the image loads the pending icon is shown; when there is
 * no image the missing-image icon is shown with the ALT text beside it. When the image
 * is selected on its own, resize handles are painted around it.
 */
public class AppletImageView extends View {

	/** The image is being loaded. */
	static final int LOADING = 1;
	/** The width is set by the WIDTH attribute. */
	static final int WIDTH_SET = 4;
	/** The height is set by the HEIGHT attribute. */
	static final int HEIGHT_SET = 8;
	/** The attributes must be read again. */
	static final int RELOAD_PROPERTIES = 16;
	/** The image must be loaded again. */
	static final int RELOAD_IMAGE = 32;

	/**
	 * A negative value means the attribute is absent or unusable, and the image's own size is used
	 * on that axis; WIDTH_SET and HEIGHT_SET mirror a value of 0 or more.
	 */
	int specifiedWidth = -1;
	int specifiedHeight = -1;
	int flags;
	short leftInset;
	short topInset;
	short rightInset;
	short bottomInset;
	Rectangle paintBounds = new Rectangle();
	Rectangle viewBounds = new Rectangle();
	ImageObserver imageObserver;
	long lastModified = -1;

	private Image image;
	private int imageWidth = -1;
	private int imageHeight = -1;
	private int border;
	private Color borderColor;
	private float verticalAlignment = 1f;
	private AttributeSet attributes;
	private View labelView;

	public AppletImageView(Element elem) {
		super(elem);
		imageObserver = new ImageObserver() {
			public boolean imageUpdate(Image img, int info, int x, int y, int w, int h) {
				return imageChanged(img, info, w, h);
			}
		};
		// Both reload bits start set, so the first layout or paint reads the attributes and loads
		// the image; nothing is read in the constructor.
		flags = RELOAD_PROPERTIES | RELOAD_IMAGE;
	}

	/** Images load synchronously when the document itself loads synchronously. */
	boolean loadsSynchronously() {
		return getDocument() instanceof AbstractDocument
				&& ((AbstractDocument) getDocument()).getAsynchronousLoadPriority() < 0;
	}

	/** Re-reads the attributes and reloads the image when they were marked as stale. */
	void refreshState() {
		// The bits are cleared before the work runs. A reload asked for meanwhile, as by
		// changedUpdate, stays set for the next call, and a nested call does not repeat the work.
		int pending = flags & (RELOAD_PROPERTIES | RELOAD_IMAGE);
		flags &= ~(RELOAD_PROPERTIES | RELOAD_IMAGE);
		if ((pending & RELOAD_PROPERTIES) != 0) {
			updateProperties();
		}
		if ((pending & RELOAD_IMAGE) != 0) {
			loadImage();
		}
	}

	protected StyleSheet getStyleSheet() {
		return ((HTMLDocument) getDocument()).getStyleSheet();
	}

	public AttributeSet getAttributes() {
		if (attributes == null) {
			attributes = getStyleSheet().getViewAttributes(this);
		}
		return attributes;
	}

	/** Reads the size, spacing, border, alignment and ALT text from the attributes. */
	protected void updateProperties() {
		StyleSheet sheet = getStyleSheet();
		attributes = sheet.getViewAttributes(this);
		AttributeSet attr = getElement().getAttributes();

		// Both bits are cleared first, so an attribute that was removed also drops its flag.
		flags &= ~(WIDTH_SET | HEIGHT_SET);
		specifiedWidth = getIntAttribute(HTML.Attribute.WIDTH, -1);
		if (specifiedWidth >= 0) {
			flags |= WIDTH_SET;
		}
		specifiedHeight = getIntAttribute(HTML.Attribute.HEIGHT, -1);
		if (specifiedHeight >= 0) {
			flags |= HEIGHT_SET;
		}

		// Negative values count as 0. Each inset is space plus border: HSPACE 4 with BORDER 2
		// gives left and right insets of 6.
		border = Math.max(0, getIntAttribute(HTML.Attribute.BORDER, 0));
		int hspace = Math.max(0, getIntAttribute(HTML.Attribute.HSPACE, 0));
		int vspace = Math.max(0, getIntAttribute(HTML.Attribute.VSPACE, 0));
		leftInset = rightInset = (short) (hspace + border);
		topInset = bottomInset = (short) (vspace + border);
		borderColor = sheet.getForeground(attributes);

		// 1 is the default, also for unknown values such as "bottom"; "middle" gives 0.5 and "top"
		// gives 0.
		verticalAlignment = 1f;
		Object align = attr.getAttribute(HTML.Attribute.ALIGN);
		if (align != null) {
			if (align.toString().equalsIgnoreCase("middle")) {
				verticalAlignment = 0.5f;
			} else if (align.toString().equalsIgnoreCase("top")) {
				verticalAlignment = 0f;
			}
		}

		Object alt = attr.getAttribute(HTML.Attribute.ALT);
		// An empty ALT gives no label, so the missing-image icon is shown alone.
		if (alt != null && alt.toString().length() > 0) {
			labelView = new SegmentTextView(this, getElement(), alt.toString());
			labelView.setParent(this);
		} else {
			labelView = null;
		}
	}

	private int getIntAttribute(HTML.Attribute name, int defaultValue) {
		Object value = getElement().getAttributes().getAttribute(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			// The value is trimmed, so " 20 " reads as 20; "20px" or "50%" fail and give the
			// default.
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private URL getImageURL() {
		Object src = getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
		if (src == null) {
			return null;
		}
		try {
			// A relative SRC is resolved against the document base. With no base it has no
			// protocol and throws, which counts as no image.
			return new URL(((HTMLDocument) getDocument()).getBase(), src.toString());
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Loads the image named by SRC. The image is fetched again when its source was
	 * modified since this view last loaded it; synchronous views wait for its data.
	 */
	private void loadImage() {
		URL src = getImageURL();
		Image newImage = null;
		if (src != null) {
			ImageLoadTask task = new ImageLoadTask(this, src, Toolkit.getDefaultToolkit().getImage(src));
			task.run();
			// The image kept is the task's result, not the toolkit image passed to it.
			newImage = task.imageRef;
		}
		image = newImage;
		// The old size is dropped, so layout never uses it for the new image.
		imageWidth = -1;
		imageHeight = -1;
		if (newImage == null) {
			// With no image nothing is loading, so paint shows the missing-image icon and the ALT
			// text.
			flags &= ~LOADING;
			return;
		}
		flags |= LOADING;
		if (loadsSynchronously()) {
			// Constructing an ImageIcon waits until the image data is loaded; the icon itself is
			// not kept.
			new ImageIcon(newImage);
		}
		// The size is -1 while unknown; the observer is then told once it arrives.
		int w = newImage.getWidth(imageObserver);
		int h = newImage.getHeight(imageObserver);
		if (w > 0 && h > 0) {
			imageWidth = w;
			imageHeight = h;
		}
		if (isImageReady(newImage)) {
			flags &= ~LOADING;
		}
	}

	/**
	 * Called by the image observer as image data arrives. A failed image is dropped, a
	 * known size resizes the view, and new pixels repaint it.
	 */
	private boolean imageChanged(Image img, int info, int w, int h) {
		if (img == image) {
			// Updates for an image other than the current one change no state and only repaint.
			if ((info & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
				image = null;
				flags &= ~LOADING;
				// The observer may run off the event thread, so the layout change is posted to it.
				SwingUtilities.invokeLater(new PreferenceChangeTask(this));
				repaintImage();
				// Returning false stops further updates for the failed image.
				return false;
			}
			boolean resized = false;
			if ((info & ImageObserver.WIDTH) != 0 && w > 0 && w != imageWidth) {
				imageWidth = w;
				resized = true;
			}
			if ((info & ImageObserver.HEIGHT) != 0 && h > 0 && h != imageHeight) {
				imageHeight = h;
				resized = true;
			}
			if ((info & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0) {
				flags &= ~LOADING;
				resized = true;
			}
			// When WIDTH and HEIGHT are both given, the image size does not change the span and no
			// new layout is needed.
			if (resized && (specifiedWidth < 0 || specifiedHeight < 0)) {
				SwingUtilities.invokeLater(new PreferenceChangeTask(this));
			}
		}
		if ((info & (ImageObserver.SOMEBITS | ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0) {
			repaintImage();
		}
		// Updates continue until all bits arrive or loading fails. FRAMEBITS alone keeps them
		// coming for the frames that follow.
		return (info & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) == 0;
	}

	private void repaintImage() {
		Container c = getContainer();
		// paintBounds stays empty until the first paint, and then there is nothing on screen to
		// refresh.
		if (c != null && !paintBounds.isEmpty()) {
			c.repaint(paintBounds.x, paintBounds.y, paintBounds.width, paintBounds.height);
		}
	}

	/** True when the image can be drawn; starts loading it otherwise. */
	boolean isImageReady(Image img) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// -1 by -1 asks for the natural size. checkImage also accepts a finished frame of an
		// animated image.
		return toolkit.prepareImage(img, -1, -1, imageObserver)
				|| (toolkit.checkImage(img, -1, -1, imageObserver)
						& (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0;
	}

	/** The icon shown while the image loads. */
	Icon getLoadingIcon() {
		return UIManager.getIcon("html.pendingImage");
	}

	/** The icon shown when there is no image. */
	public Icon getIcon() {
		return UIManager.getIcon("html.missingImage");
	}

	/** The view of the ALT text, or null when there is none. */
	View getLabelView() {
		return labelView;
	}

	/** True when the selection of the editor holds exactly this image. */
	boolean isSelected() {
		Container c = getContainer();
		if (!(c instanceof JTextComponent)) {
			return false;
		}
		JTextComponent text = (JTextComponent) c;
		// Only a selection covering exactly this element's range counts; a wider selection does
		// not.
		return text.getSelectionStart() == getStartOffset() && text.getSelectionEnd() == getEndOffset();
	}

	private int getContentSpan(int axis) {
		int specified = axis == X_AXIS ? specifiedWidth : specifiedHeight;
		if (specified >= 0) {
			return specified;
		}
		Image img = image;
		if (img != null && imageWidth > 0 && imageHeight > 0) {
			if (axis == X_AXIS) {
				// Only the other side is given, so the aspect ratio is kept: a 200x100 image with
				// HEIGHT 50 is 100 wide.
				return specifiedHeight >= 0 ? imageWidth * specifiedHeight / imageHeight : imageWidth;
			}
			return specifiedWidth >= 0 ? imageHeight * specifiedWidth / imageWidth : imageHeight;
		}
		// Pending icon while the size is unknown; missing-image icon when there is no image.
		Icon icon = img != null ? getLoadingIcon() : getIcon();
		int span = icon == null ? 0 : Math.max(0, axis == X_AXIS ? icon.getIconWidth() : icon.getIconHeight());
		if (img == null && labelView != null) {
			int labelSpan = (int) labelView.getPreferredSpan(axis);
			// The label sits beside the icon: widths add, heights take the larger. A 20x20 icon
			// with a 40x12 label gives 60 by 20.
			span = axis == X_AXIS ? span + labelSpan : Math.max(span, labelSpan);
		}
		return span;
	}

	public float getPreferredSpan(int axis) {
		refreshState();
		if (axis == X_AXIS) {
			return leftInset + rightInset + getContentSpan(X_AXIS);
		}
		return topInset + bottomInset + getContentSpan(Y_AXIS);
	}

	public float getAlignment(int axis) {
		return axis == Y_AXIS ? verticalAlignment : super.getAlignment(axis);
	}

	public void setParent(View parent) {
		super.setParent(parent);
		// Attributes are read only once attached; a null parent means the view is being removed.
		if (parent != null) {
			refreshState();
		}
	}

	public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
		super.changedUpdate(e, a, f);
		// Marked stale and reloaded lazily on the next layout or paint.
		flags |= RELOAD_PROPERTIES | RELOAD_IMAGE;
		preferenceChanged(null, true, true);
	}

	/** Fills the allocation with the background colour of the image's style. */
	void paintBackground(Graphics g, Shape a) {
		Color background = getStyleSheet().getBackground(getAttributes());
		if (background != null) {
			Rectangle r = a.getBounds();
			g.setColor(background);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
	}

	/** Draws the BORDER around the image, inside the HSPACE/VSPACE margins. */
	void paintBorder(Graphics g, Rectangle r) {
		if (border <= 0) {
			return;
		}
		g.setColor(borderColor != null ? borderColor : Color.black);
		// The border fills the band just inside the margins. With HSPACE 4 and BORDER 2 it covers
		// r.x+4 to r.x+5, and the content starts at r.x+6.
		int x = r.x + leftInset - border;
		int y = r.y + topInset - border;
		int w = r.width - leftInset - rightInset + 2 * border;
		int h = r.height - topInset - bottomInset + 2 * border;
		for (int i = 0; i < border; i++) {
			// One rectangle per pixel of border, each 1 smaller on every side.
			g.drawRect(x + i, y + i, w - 2 * i - 1, h - 2 * i - 1);
		}
	}

	public void paint(Graphics g, Shape a) {
		refreshState();
		Rectangle r = a instanceof Rectangle ? (Rectangle) a : a.getBounds();
		// repaintImage uses this to refresh only the area last painted.
		paintBounds.setBounds(r);
		viewBounds.setBounds(r);
		Rectangle oldClip = g.getClipBounds();

		paintBackground(g, r);
		paintBorder(g, r);

		int x = r.x + leftInset;
		int y = r.y + topInset;
		int w = r.width - leftInset - rightInset;
		int h = r.height - topInset - bottomInset;
		// The clip keeps the image and label off the border; the old clip is restored after.
		g.clipRect(x, y, w, h);
		Image img = image;
		if (img != null && isImageReady(img)) {
			// The image is scaled to the content box.
			g.drawImage(img, x, y, w, h, imageObserver);
		} else {
			Icon icon = img != null ? getLoadingIcon() : getIcon();
			int iconWidth = 0;
			if (icon != null) {
				icon.paintIcon(getContainer(), g, x, y);
				iconWidth = icon.getIconWidth();
			}
			if (img == null && labelView != null) {
				labelView.paint(g, new Rectangle(x + iconWidth, y, w - iconWidth, h));
			}
		}
		g.setClip(oldClip);

		if (isSelected()) {
			paintHandles(g, r);
		}
	}

	/** Outlines the image and marks its corners and edge midpoints as resize handles. */
	private void paintHandles(Graphics g, Rectangle r) {
		// XOR mode makes the handles show on any background.
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (i != 1 || j != 1) {
					// Eight 6x6 squares at both ends and the middle of each side, skipping the
					// centre. A width of 105 puts them at x offsets -1, 49 and 99.
					g.fillRect(r.x - 1 + i * (r.width - 5) / 2, r.y - 1 + j * (r.height - 5) / 2, 6, 6);
				}
			}
		}
		// Later painting must not stay in XOR mode.
		g.setPaintMode();
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		int p0 = getStartOffset();
		int p1 = getEndOffset();
		if (pos < p0 || pos > p1) {
			throw new BadLocationException(String.valueOf(pos), pos);
		}
		Rectangle r = a.getBounds();
		if (pos == p1) {
			// The end offset maps to the right edge; both results have zero width, for the caret.
			r.x += r.width;
		}
		r.width = 0;
		return r;
	}

	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		Rectangle r = a.getBounds();
		// A click on the left half maps to the start offset, one on the right half to the end.
		if (x < r.x + r.width / 2) {
			bias[0] = Position.Bias.Forward;
			return getStartOffset();
		}
		bias[0] = Position.Bias.Backward;
		return getEndOffset();
	}
}
