/*
 * Runs an Executable on a worker thread while a modal dialog with a spinning indicator blocks the
 * caller; the dialog can also show a label and a Cancel command. The worker starts from the
 * dialog's onShow, stores the result or the thrown exception, and then disposes the dialog, which
 * lets show return. Cancel instead records a "Canceled" exception and disposes the dialog early,
 * while the worker keeps running. show reports success when no exception has been recorded, and
 * the getters return the stored outcome.
 */
package no.obdato.lwuit;

import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

/**
 * A WaitDialog executes an Executable on a background thread and shows a dialog with a spinning wait indicator
 * until it is done running. If an exception occurs in the executable, it is stored for later inspection
 *
 */
public class WaitDialog {
    Executable _executable;
    Exception _runException;
    Object _runResult;

    /**
     * The anonymous subclass starts the worker from onShow, so execution begins only once show is
     * called.
     */
    Dialog _dialog = new Dialog() {
        protected void onShow() {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        _runResult = _executable.execute();
                    } catch (Exception e) {
                        _runException = e;
                    }
                    // Dispose runs whether execute returned or threw, so the modal show unblocks
                    // once the executable finishes.
                    _dialog.dispose();
                }
            });
            t.start();
        }
    };

    private boolean _useWaitLabel;

    /**
     * Creates a new WaitDialog
     * @param executable The logic to run in a background thread
     */
    public WaitDialog(Executable executable) {
        setupDialog(executable, false, false, null);
    }

    /**
     * Creates a new WaitDialog and specifies whether to insert a "Please Wait" label next to the spinning wait indicator
     *
     */
    public WaitDialog(Executable executable, boolean useWaitLabel) {
        setupDialog(executable, useWaitLabel, false, null);
    }

    public WaitDialog(Executable executable, boolean useWaitLabel, boolean cancelable) {
        setupDialog(executable, useWaitLabel, cancelable, null);
    }

    /**
     * This constructor always shows a label; null text falls back to "Please Wait".
     */
    public WaitDialog(Executable executable, String labelText, boolean cancelable) {
        setupDialog(executable, true, cancelable, labelText);
    }

    private void setupDialog(Executable executable, boolean useWaitLabel, boolean cancelable, String labelText) {
        _executable = executable;
        _useWaitLabel = useWaitLabel;

        Style s = _dialog.getDialogStyle();

        // With a label, the indicator and label sit side by side in a horizontal box; without one,
        // the indicator fills the center of a border layout.
        if (_useWaitLabel) {
            _dialog.setLayout(new BoxLayout(BoxLayout.X_AXIS));
        } else {
            _dialog.setLayout(new BorderLayout());
        }
        s.setBorder(Border.createRoundBorder(10, 10));
        s.setBgTransparency(100);

        WaitIndicator wi = new WaitIndicator();
        wi.getStyle().setMargin(Component.TOP, 2);
        wi.getStyle().setMargin(Component.BOTTOM, 2);
        // A transparent background lets the dialog's background show behind the dots.
        wi.getStyle().setBgTransparency(0);

        if (_useWaitLabel) {
            _dialog.addComponent(wi);
        } else {
            _dialog.addComponent(BorderLayout.CENTER, wi);
        }

        if (_useWaitLabel) {
            Label lbl = new Label(labelText == null ? "Please Wait" : labelText);
            lbl.getStyle().setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
            lbl.getStyle().setBgTransparency(0);
            _dialog.addComponent(lbl);
        }

        if (cancelable) {
            _dialog.addCommand(new Command("Cancel", 1));
        }
        // The listener is installed even when the dialog is not cancelable, and it treats any
        // command as a cancel.
        _dialog.setCommandListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                _runException = new Exception("Canceled");
                _dialog.dispose();
            }
        });
    }

    
    public boolean show() {
        Dimension dlgSize = _dialog.getContentPane().getPreferredSize();
        Display d = Display.getInstance();
        // Equal insets center the content's preferred size: a 240x320 display and 100x60 content
        // give side insets of 66 and top/bottom insets of 126 before the adjustment below.
        int topAndBottom = (d.getDisplayHeight() - dlgSize.getHeight()) / 2 - 4;
        int leftAndRight = (d.getDisplayWidth() - dlgSize.getWidth()) / 2 - 4;
        int menuBarHeight = _dialog.getComponentAt(2).getPreferredH();
        topAndBottom -= menuBarHeight / 2; // keeps the dialog inside the screen

        // A modal show, so this returns only after the worker or Cancel disposes the dialog.
        _dialog.show(topAndBottom, topAndBottom, leftAndRight, leftAndRight, false);

        // True means the executable returned without throwing and was not canceled.
        return _runException == null;
    }

    public Exception getRunException() {
        return _runException;
    }

    public Object getRunResult() {
        return _runResult;
    }
}
