/*
 * Paints the background of an HTML view in a Swing text editor: it fills the CSS background colour
 * and draws a background image according to the element's repeat and position attributes. The
 * constructor resolves the colour from the style sheet and calls loadImage, which resolves the
 * image URL against the style sheet base and caches the resulting ImageIcon. Each paint call
 * compares the current image attribute by identity with the cached imageAttribute and reloads on
 * change, then clips, fills, and tiles or places the icon. Nearly every branch is gated on the
 * static EditorDocument.mode field; mode 0 takes the colour, clipping and keyword placement path,
 * while any other mode goes straight to explicit position parsing.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class BackgroundPainter {

	/**
	 * View given at construction; paint uses it for the body-tag check and the scroll pane lookup,
	 * and uses its own view parameter only to reload attributes.
	 */
	View view;
	/**
	 * Assigned after loadImage runs; paint reads repeat and position from it, and
	 * getBackgroundImageAttribute reads from it too.
	 */
	AttributeSet attributes;
	StyleSheet styleSheet;
	/**
	 * Resolved once in the constructor and never refreshed, so later colour changes to the
	 * attributes are not picked up here.
	 */
	Color backgroundColor;
	/**
	 * loadImage builds a new icon only while this is null, so paint clears it before asking for a
	 * reload.
	 */
	ImageIcon icon;
	/**
	 * Pre-tiled image for small icons; it is built only while null, and paint clears it when the
	 * image attribute changes.
	 */
	BufferedImage tile;
	/**
	 * Last image value seen by loadImage; paint compares it by reference, not with equals.
	 */
	Object imageAttribute;

	/**
	 * loadImage reads its parameter rather than the attributes field, so assigning the field
	 * afterwards does not change what is loaded.
	 */
	public BackgroundPainter(AttributeSet attributes, StyleSheet styleSheet,
			View view) {
		this.view = view;
		this.styleSheet = styleSheet;
		backgroundColor = styleSheet.getBackground(attributes);
		loadImage(attributes);
		this.attributes = attributes;
	}

	/**
	 * The float bounds are truncated to int for every drawing call, and the outer catch prints any
	 * failure instead of passing it to the caller.
	 */
	public void paint(Graphics graphics, float x, float y, float w, float h,
			View view) {
		if (EditorDocument.mode == 0) {
			// A distinct but equal value object also triggers a reload; clearing icon forces
			// loadImage to build a fresh ImageIcon, since it keeps any non-null icon.
			if (imageAttribute != getBackgroundImageAttribute()) {
				tile = null;
				icon = null;
				loadImage(view.getAttributes());
			}
		}
		try {
			if (EditorDocument.mode == 0) {
				if (backgroundColor != null) {
					graphics.setColor(backgroundColor);
					graphics.fillRect((int) x, (int) y, (int) w, (int) h);
				}
			}
			if (icon != null) {
				// Saved so the clip can be restored after clipRect narrows it for the image.
				Rectangle rect = graphics.getClipRect();
				if (EditorDocument.mode == 0) {
					if (rect != null) {
						View view2 = this.view;
						if (view2.getElement().getAttributes().getAttribute(
								StyleConstants.NameAttribute) != HTML.Tag.BODY) {
							graphics.clipRect((int) x, (int) y, (int) w,
									(int) h);
						} else {
							Container container = view2.getContainer();
							if (container != null) {
								// the body is clipped to at least the height of
								// the enclosing scroll pane
								Container container2 = this.view.getContainer();
								// Assumes the view's container sits two levels inside a
								// JScrollPane; otherwise the cast throws and the outer catch skips
								// the image. Example: h=300 with a 500-pixel pane makes h 500,
								// which also extends the tiling bounds below.
								Container container3 = container2.getParent();
								Container scrollPane = container3.getParent();
								Container bodyContainer = (JScrollPane) scrollPane;
								int height = bodyContainer.getHeight();
								if (height > h) {
									h = height;
								}
								graphics.clipRect((int) x, (int) y, (int) w,
										(int) h);
							}
						}
					}
				}
				try {
					Object repeatAttribute = null;
					if (EditorDocument.mode == 0) {
						repeatAttribute = attributes
								.getAttribute(CSS.Attribute.BACKGROUND_REPEAT);
					}
					Object backgroundPosition = attributes
							.getAttribute(CSS.Attribute.BACKGROUND_POSITION);
					String position;
					// Replacing a missing position with a decoded constant lets the later equals
					// and indexOf calls run without a null check.
					if (EditorDocument.mode == 0 && backgroundPosition == null) {
						position = "";
					} else {
						position = backgroundPosition.toString();
						if (EditorDocument.mode == 0 && position == null) {
							position = "";
						}
					}
					String backgroundRepeat = null;
					if (EditorDocument.mode == 0 && repeatAttribute != null) {
						backgroundRepeat = repeatAttribute.toString();
					}
					// Default repeat value used when the attributes give none.
					if (backgroundRepeat == null) {
						backgroundRepeat = decodeString("");
					}
					int width = icon.getIconWidth();
					int height = icon.getIconHeight();
					// Outside mode 0 the keyword branches are skipped and the image is drawn only
					// at a parsed position.
					boolean paintAtPosition = EditorDocument.mode != 0;
					// A zero-sized icon skips every keyword branch and leaves paintAtPosition
					// false, so nothing is drawn in mode 0.
					if (EditorDocument.mode == 0 && height > 0 && width > 0) {
						if (backgroundRepeat.equals(decodeString(""))) {
							if (width < 50) {
								// Example: a 16x16 icon becomes a 160x160 tile drawn in 16-pixel
								// steps, and setImage makes the icon report the tile's size on
								// later paints, so each paint makes fewer paintIcon calls.
								if (height < 50 && tile == null) {
									// small icons are pre-tiled into a larger
									// image to reduce the number of paint calls
									int multiplier = 10;
									tile = new BufferedImage(multiplier * width,
											multiplier * height,
											BufferedImage.TYPE_INT_ARGB);
									for (int i = 0; i <= multiplier * width; i += width) {
										for (int j = 0; j <= multiplier * height; j += height) {
											icon.paintIcon(null,
													tile.getGraphics(), i, j);
										}
									}
									width = multiplier * width;
									height = multiplier * height;
									icon.setImage(tile);
								}
							}
							// Steps by the image size from the origin to the far edge; the clip
							// cuts off the last partial row and column.
							for (int i = (int) x; i < (int) x + w; i += width) {
								for (int j = (int) y; j < (int) y + h; j += height) {
									icon.paintIcon(null, graphics, i, j);
								}
							}
						} else if (backgroundRepeat.equals(decodeString(""))) {
							int top = (int) y;
							if (position.indexOf(decodeString("")) != -1
									|| position.equals(decodeString(""))) {
								top = (int) y + (int) (h - height);
							} else if (position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))) {
								top = (int) y + (int) (h / 2.0F - height / 2);
							}
							for (int i = (int) x; i < (int) x + w; i += width) {
								icon.paintIcon(null, graphics, i, top);
							}
						} else if (backgroundRepeat.equals(decodeString(""))) {
							int left = (int) x;
							if (position.indexOf(decodeString("")) != -1
									|| position.equals(decodeString(""))) {
								left = (int) x + (int) (w - width);
							} else if (position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))
									|| position.equals(decodeString(""))) {
								left = (int) x + (int) (w / 2.0F - width / 2);
							}
							for (int i = (int) y; i < (int) y + h; i += height) {
								icon.paintIcon(null, graphics, left, i);
							}
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics, (int) x, (int) y);
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics,
									(int) x + (int) (w / 2.0F - width / 2),
									(int) y);
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics,
									(int) (x + w - width), (int) y);
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics, (int) x,
									(int) y + (int) (h / 2.0F - height / 2));
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics,
									(int) (x + w - width),
									(int) y + (int) (h / 2.0F - height / 2));
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics,
									(int) x + (int) (w / 2.0F - width / 2),
									(int) y + (int) (h / 2.0F - height / 2));
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics,
									(int) x + (int) (w / 2.0F - width / 2),
									(int) y + (int) (h - height));
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics, (int) x,
									(int) y + (int) (h - height));
						} else if (position.equals(decodeString(""))
								|| position.equals(decodeString(""))
								|| position.equals(decodeString(""))) {
							icon.paintIcon(null, graphics,
									(int) x + (int) (w - width),
									(int) y + (int) (h - height));
						} else {
							// A position that matches no group is parsed as explicit offsets
							// below.
							paintAtPosition = true;
						}
					}
					if (paintAtPosition) {
						// the default horizontal offset depends on the editor mode
						int positionX = EditorDocument.mode == 0 ? (int) x
								: height;
						int positionY = (int) y;
						if (position != null) {
							StringTokenizer st = new StringTokenizer(
									position.toString());
							// Only a two-token position is parsed; any other token count keeps the
							// default offsets.
							if (st.countTokens() == 2) {
								String xPosition = st.nextToken();
								String yPosition = st.nextToken();
								int xIndex = xPosition.indexOf("");
								if (EditorDocument.mode != 0) {
									positionX = xIndex;
								} else if (xIndex != -1) {
									xPosition = xPosition.substring(0,
											xPosition.indexOf(""));
									// Percentages scale the free space. Example: w=400, icon width
									// 100, "25" gives 300*25/100 = 75 plus x. A non-integer value
									// makes parseInt throw, and the catch below skips the image
									// for this paint.
									positionX = (int) ((w - icon.getIconWidth())
											* Integer.parseInt(xPosition)
											/ 100.0F + x);
								} else {
									try {
										// Other lengths go through CssUtil.parseLengthToPixels
										// relative to x; a failure keeps the default offset.
										positionX = (int) (CssUtil
												.parseLengthToPixels(xPosition) + x);
									} catch (Throwable ignored) {
										// keep the default offset
									}
								}
								int yIndex = yPosition.indexOf("");
								if (EditorDocument.mode != 0) {
									positionY = yIndex;
								} else if (yIndex != -1) {
									yPosition = yPosition.substring(0,
											yPosition.indexOf(""));
									// Same scaling vertically: h=300, icon height 100, "50" gives
									// 100 plus y.
									positionY = (int) ((h - icon.getIconHeight())
											* Integer.parseInt(yPosition)
											/ 100.0F + y);
								} else {
									try {
										positionY = (int) (CssUtil
												.parseLengthToPixels(yPosition) + y);
									} catch (Throwable ignored) {
										// keep the default offset
									}
								}
							}
						}
						icon.paintIcon(null, graphics, positionX, positionY);
					}
				} catch (Throwable throwable) {
					// Catching here rather than in the outer handler lets the saved clip still be
					// restored below.
					throwable.printStackTrace();
				}
				if (rect != null) {
					// Restores the clip saved before the image was drawn, so later painting on
					// this Graphics is not confined to this box.
					graphics.setClip(rect.x, rect.y, rect.width, rect.height);
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Returns the value of the 'Background image' or 'background' attribute.
	 */
	Object getBackgroundImageAttribute() {
		// The result is compared by reference with imageAttribute in paint to decide whether to
		// reload.
		Object value = attributes
				.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
		if (EditorDocument.mode == 0) {
			if (value == null) {
				value = attributes
						.getAttribute(HTML.Attribute.BACKGROUND);
			}
		}
		return value;
	}

	/**
	 * Loads background image for given AttributeSet (node)
	 * 
	 * @param attributes
	 *            - attributes of node to load background image for
	 * @return ImageIcon loaded
	 */
	ImageIcon loadImage(AttributeSet attributes) {
		// Looks up the same attributes as getBackgroundImageAttribute, but in the given set rather
		// than the stored one.
		Object imageValue = attributes
				.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
		if (EditorDocument.mode == 0) {
			if (imageValue == null) {
				imageValue = attributes
						.getAttribute(HTML.Attribute.BACKGROUND);
			}
		}
		if (EditorDocument.mode == 0) {
			if (imageValue == null) {
				return null;
			}
		}
		String backgroundImage = imageValue.toString();
		if (EditorDocument.mode == 0) {
			if (backgroundImage == null) {
				return null;
			}
			backgroundImage = imageValue.toString();
		}
		// A value equal to the decoded constant means no image; in mode 0 the attribute must also
		// be set directly in this set, since isDefined does not look through resolving parents.
		boolean defined = backgroundImage.equals(decodeString(""));
		if (EditorDocument.mode == 0) {
			if (defined) {
				return null;
			}
			defined = attributes.isDefined(CSS.Attribute.BACKGROUND_IMAGE);
			if (!defined) {
				defined = attributes
						.isDefined(HTML.Attribute.BACKGROUND);
			}
		}
		if (!defined) {
			return null;
		}
		// Recorded before loading, so paint stops retrying even if the load below fails.
		imageAttribute = imageValue;
		if (EditorDocument.mode == 0) {
			if (icon == null) {
				try {
					// A relative reference resolves against the style sheet base; a malformed URL
					// lands in the catch, which returns null and leaves icon unchanged.
					URL url = new URL(styleSheet.getBase(), CssUtil
							.extractInnerHtml(imageValue.toString()));
					if (url != null) {
						icon = new ImageIcon(url);
					}
					// An icon whose load errored stays cached and is still returned.
					if (icon.getImageLoadStatus() == MediaTracker.ERRORED) {
						StyleSheet styleSheet2 = styleSheet;
						if (styleSheet2 instanceof EditorStyleSheet) {
							styleSheet2 = styleSheet;
							Vector urls = ((EditorStyleSheet) styleSheet2).importedUrls;
						}
					}
				} catch (Throwable throwable) {
					return null;
				}
			}
		}
		return icon;
	}

	// Strings are stored XOR-obfuscated with a rotating five-value key.
	private static String decodeString(String in) {
		// XORs each character with a key that cycles through five values by index, so index 5
		// reuses the key of index 0; applying it twice gives back the input. Empty input returns
		// first because the do-while reads at least one character.
		char[] array = in.toCharArray();
		int size = array.length;
		int i = 0;
		if (array.length == 0) return "";
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 65;
				break;
			}
			array[i] = (char) (array[i] ^ key);
			i++;
		} while (i < size);
		return new String(array);
	}
}
