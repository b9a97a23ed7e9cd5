/*
 * Passes each change event to TableCellDialog.handleUseBackgroundChanged together with the dialog
 * given to the constructor.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditorChangeForwarderA implements ChangeListener {

  private final TableCellDialog controller;

  EditorChangeForwarderA(TableCellDialog controller) {
    this.controller = controller;
  }

  public void stateChanged(ChangeEvent e) {
    TableCellDialog.handleUseBackgroundChanged(controller,e);
  }

}
