/*
 * Passes each action event to TableCellDialog.handleCancel together with the dialog given to the
 * constructor, unchanged.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarderE implements ActionListener {

  private final TableCellDialog controller;

  EditorActionForwarderE(TableCellDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TableCellDialog.handleCancel(controller,e);
  }

}
