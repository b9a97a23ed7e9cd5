/*
 * Forwards each component-added event on a container to HtmlPageDialog.forwardContainerAdded,
 * together with the owning dialog. Removal events fall to ContainerAdapter's empty default.
 */
package obnotia.administration.editors;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

class ComponentAddedAdapter extends ContainerAdapter {
    private final HtmlPageDialog owner;

    ComponentAddedAdapter(HtmlPageDialog owner) {
        this.owner = owner;
    }

    public void componentAdded(ContainerEvent e) {
        HtmlPageDialog.forwardContainerAdded(owner, e);
    }
}
