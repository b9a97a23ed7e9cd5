/*
 * Reports a preferred height that reaches the bottom of the last child as placed by the current
 * layout, so every wrapped row fits; the width still comes from the layout manager's own preferred
 * size.
 */
package obnotia.administration.editors;

import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * Toolbar whose preferred height reaches down to its last laid-out component.
 */
class AutoSizeToolBar extends JToolBar {

    private final HTMLEditor editor;

    AutoSizeToolBar(HTMLEditor editor) {
        this.editor = editor;
    }

    public Dimension getPreferredSize() {
        if (this.getComponentCount() <= 0) return super.getPreferredSize();
        if (this.getLayout() != null) {
            // Lays out the children first so the last child's position is current. For example, a
            // last child at y=40 with height 24 gives 64, which is raised to the minimum height if
            // that is larger.
            this.doLayout();
            int y = this.getComponent(this.getComponentCount() - 1).getLocation().y + this.getComponent(this.getComponentCount() - 1).getHeight();
            if (y < this.getMinimumSize().height) y = this.getMinimumSize().height;

            return new Dimension(this.getLayout().preferredLayoutSize(this).width, y);
        } else return super.getPreferredSize();
    }

}
