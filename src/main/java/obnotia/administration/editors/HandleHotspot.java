/*
 * A square of side 2*size centred on (x, y) and tied to an ImageMapAreas; for example, x=10, y=20,
 * size=3 gives corner (7,17) and a 6-by-6 area.
 */
package obnotia.administration.editors;

import java.awt.Rectangle;

class HandleHotspot extends Rectangle {
    private final ImageMapAreas owner;

    public HandleHotspot(ImageMapAreas owner, int x, int y, int size) {
        super(x - size, y - size, 2 * size, 2 * size);
        this.owner = owner;
    }
}
