/*
 * Shows a scrollable-free vertical list of name/value rows built from the given names, with Back
 * and Select commands handled by the form itself. Subclasses supply onSelect and refreshContent
 * and read or write row values by index through getContent and setContent. Select runs the
 * subclass's handler for the highlighted row, then the refresh, then a repaint. Back is forwarded
 * to the listener set through setListener.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

import no.obdato.lwuit.FormClosedListener;
import no.obdato.lwuit.NameValue;

abstract public class PairsForm extends Form implements ActionListener {

  private List _list;

  private NameValue[] _content;

  private FormClosedListener _listener;

  private final int BACK_COMMAND = 1;

  private final int SELECT_COMMAND = 2;

  public PairsForm(String title, String[] names) {
    setTitle(title);

    // One NameValue per name, in the same order, so a row index here is also the index used by
    // setContent, getContent and onSelect.
    _content = new NameValue[names.length];
    for (int i = 0; i < names.length; i++) {
      _content[i] = new NameValue(names[i]);
    }

    setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    setScrollable(false);

    _list = new List(_content);
    _list.setFixedSelection(1);
    _list.setListCellRenderer(new EddaRenderer());
    _list.getStyle().setBorder(Border.getEmpty());

    this.addComponent(_list);

    Command selectCommand = new Command("Select", SELECT_COMMAND);

    addCommand(new Command("Back", BACK_COMMAND));
    addCommand(selectCommand);
    // Making Select the default command lets the device's fire key act on the highlighted row.
    setDefaultCommand(selectCommand);

    setCommandListener(this);
  }

  abstract protected void refreshContent();

  abstract protected void onSelect(int index);

  /**
   * The list holds the same NameValue objects, so a change here shows after the list repaints.
   */
  protected void setContent(int index, String value) {
    _content[index].setValue(value);
  }

  protected String getContent(int index) {
    return _content[index].getValue();
  }

  public FormClosedListener getListener() {
    return _listener;
  }

  public void setListener(FormClosedListener value) {
    _listener = value;
  }

  public void actionPerformed(ActionEvent evt) {
    Command cmd = evt.getCommand();
    switch (cmd.getId()) {
    case BACK_COMMAND:
      _listener.closed();
      break;
    case SELECT_COMMAND:
      // Order matters: the handler may change state, refreshContent then rewrites the row values
      // from it, and the repaint makes the list show them.
      onSelect(_list.getSelectedIndex());
      refreshContent();
      _list.repaint();
      break;
    }
  }
}
