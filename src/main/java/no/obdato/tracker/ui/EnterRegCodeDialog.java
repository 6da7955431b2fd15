/*
 * Prompts for a numeric registration code and keeps it for the caller. The dialog stays open
 * across commands. actionPerformed handles Backspace, Cancel and OK, and closes the dialog itself
 * on Cancel or on an accepted code; after that the caller reads getRegisterCode.
 */
package no.obdato.tracker.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

import no.obdato.lwuit.NumericField;

public class EnterRegCodeDialog extends Dialog implements ActionListener
{
    private final int BACKSPACE_COMMAND = 1;
    private final int CANCEL_COMMAND = 2;
    private final int OK_COMMAND = 3;
    private NumericField _numericField;
    /**
     * Stays -1 unless OK accepts a value, so -1 after the dialog closes means it was cancelled.
     */
    private int _registerCode = -1;

    public EnterRegCodeDialog()
    {
        super("Register");
        // With auto-dispose off, a rejected OK leaves the dialog up for correction, and every
        // close goes through dispose in actionPerformed.
        this.setAutoDispose(false);

        this.getDialogStyle().setBorder(Border.getDefaultBorder());
        this.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        this.getContentPane().getStyle().setPadding(3, 6);

        TextArea ta = new TextArea("Log in to your account at trackservice.example and get the 5 digit code for the device.");
        ta.setRows(6);
        ta.setEditable(false);
        ta.setFocusable(false);
        this.addComponent(ta);

        _numericField = new NumericField(5);
        this.addComponent(_numericField);

        this.addCommand(new Command("Backspace", BACKSPACE_COMMAND));
        this.addCommand(new Command("Cancel", CANCEL_COMMAND));
        Command okCommand = new Command("OK", OK_COMMAND);
        this.addCommand(okCommand);
        this.setCommandListener(this);
        this.setDefaultCommand(okCommand);
    }

    public int getRegisterCode()
    {
        return (_registerCode);
    }

    public void actionPerformed(ActionEvent evt)
    {
        Command cmd = evt.getCommand();

        switch (cmd.getId())
        {
            case BACKSPACE_COMMAND:
                {
                    _numericField.doBackspace();
                    break;
                }

            case CANCEL_COMMAND:
                {
                    this.dispose();
                    break;
                }

            case OK_COMMAND:
                {
                    int value = _numericField.getValue();
                    // Accepts only values from 10000 to 99999, that is, five significant digits.
                    // An entry such as 01234 reads as 1234 and is rejected with an error dialog,
                    // which leaves the field open for editing.
                    if (value < 10000 || value > 99999)
                    {
                        Dialog.show("Enter reg. code", "Registration code must be 5 digits and greater than or equal to 10000", Dialog.TYPE_ERROR, null, "OK", null);
                    } else
                    {
                        _registerCode = value;
                        this.dispose();
                    }
                    break;
                }
        }
    }
}
