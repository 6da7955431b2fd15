package no.obdato.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

/**
 * A base class for an OK - Cancel shaped dialog 
 *
 */
public abstract class OkCancelDialog extends Dialog {
    private final int CANCEL_COMMAND = 1;
    private final int OK_COMMAND = 2;

    /**
     * Creates a new instance of OkCancelDialog
     */
    public OkCancelDialog(String title) {
        setTitle(title);
        setAutoDispose(false);
        getDialogStyle().setBorder(Border.getDefaultBorder());
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));

        getContentPane().getStyle().setPadding(3, 6);

        this.addCommand(new Command("Cancel", CANCEL_COMMAND));

        Command okCommand = new Command("OK", OK_COMMAND);
        this.addCommand(okCommand);

        this.setCommandListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Command cmd = evt.getCommand();
                switch (cmd.getId()) {
                    case CANCEL_COMMAND:
                        doCancel();
                        break;
                    case OK_COMMAND:
                        doOk();
                        break;
                }
            }
        });

        this.setDefaultCommand(okCommand);
    }

    private void doCancel() {
        this.dispose();
    }

    private void doOk() {
        String validationMessage = this.isOk();
        if (validationMessage == null) {
            onOk();
            this.dispose();
        } else {
            Dialog.show("Validation", validationMessage, "OK", null);
        }
    }

    /**
     * Subclasses must implement this method to do whatever's necessary when the user presses OK.
     */
    protected abstract void onOk();

    /**
     * Subclasses may override this to do validation. The default implementation returns null, which
     * indicates that the contents of the dialog is OK (valid).
     */
    protected String isOk() {
        return null;
    }
}
