/*
 * Passes each action event to TableCellDialog.handleChooseBackgroundColor together with the dialog
 * given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarderC implements ActionListener {

  private final TableCellDialog controller;

  EditorActionForwarderC(TableCellDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TableCellDialog.handleChooseBackgroundColor(controller,e);
  }

}
