/*
 * Passes each action event to TableCellDialog.handleBrowseBackgroundPicture together with the
 * dialog given to the constructor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorActionForwarderB implements ActionListener {

  private final TableCellDialog controller;

  EditorActionForwarderB(TableCellDialog controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    TableCellDialog.handleBrowseBackgroundPicture(controller,e);
  }

}
