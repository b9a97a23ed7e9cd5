/*
 * Passes each action event to TableCellDialog.handleConfirm together with the dialog given to the
 * constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarderD implements ActionListener {

  private final TableCellDialog controller;

  EditorActionForwarderD(TableCellDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TableCellDialog.handleConfirm(controller,e);
  }

}
