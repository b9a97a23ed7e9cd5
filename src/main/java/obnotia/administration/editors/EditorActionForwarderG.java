/*
 * Passes each action event to TableCellDialog.handleClearBorderColor together with the dialog
 * given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarderG implements ActionListener {

  private final TableCellDialog controller;

  EditorActionForwarderG(TableCellDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TableCellDialog.handleClearBorderColor(controller,e);
  }

}
