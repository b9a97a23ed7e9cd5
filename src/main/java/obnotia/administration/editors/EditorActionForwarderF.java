/*
 * Passes each action event to TableCellDialog.handleClearBackgroundColor together with the dialog
 * given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarderF implements ActionListener {

  private final TableCellDialog controller;

  EditorActionForwarderF(TableCellDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TableCellDialog.handleClearBackgroundColor(controller,e);
  }

}
