/*
 * Passes each action event to TableCellDialog.handleChooseBorderColor together with the dialog
 * given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarderA implements ActionListener {

  private final TableCellDialog controller;

  EditorActionForwarderA(TableCellDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TableCellDialog.handleChooseBorderColor(controller,e);
  }

}
