/*
 * Stand-in for LWUIT's com.sun.lwuit.Dialog, written from the project's callers.
 * show() is modal: on the event thread it keeps handling events until dispose() (which
 * may come from another thread), then the form under it is current again.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;

public class Dialog extends Form {
    public static final int TYPE_CONFIRMATION = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_INFO = 4;

    private boolean _autoDispose = true;
    private volatile boolean _disposed;
    private int[] _margins;
    private Form _previous;
    private Command _lastCommand;

    public Dialog() {
        this("");
    }

    public Dialog(String title) {
        setTitle(title);
        getStyle().setBorder(Border.getDefaultBorder());
    }

    protected String getUIID() {
        return "Dialog";
    }

    public Style getDialogStyle() {
        return getStyle();
    }

    public void setAutoDispose(boolean value) {
        _autoDispose = value;
    }

    /** Called when the dialog shows. */
    protected void onShow() {
    }

    /** Shows the dialog in the middle of the screen, at its preferred size. */
    public void show() {
        Display d = Display.getInstance();
        Dimension size = getPreferredSize();
        int vertical = Math.max(4, (d.getDisplayHeight() - size.getHeight()) / 2);
        int horizontal = Math.max(4, (d.getDisplayWidth() - size.getWidth()) / 2);
        show(vertical, vertical, horizontal, horizontal, true);
    }

    /** Shows the dialog with the given space around it; returns the command that closed it. */
    public Command show(int top, int bottom, int left, int right, boolean includeTitle) {
        Display d = Display.getInstance();
        _margins = new int[] { top, bottom, left, right };
        _disposed = false;
        _lastCommand = null;
        _previous = d.getCurrent();
        d.setCurrent(this);
        onShow();
        d.waitFor(this);
        if (d.getCurrent() == this) {
            d.setCurrent(_previous);
        }
        return _lastCommand;
    }

    public void dispose() {
        _disposed = true;
        Display.getInstance().wake();
    }

    boolean isDisposed() {
        return _disposed;
    }

    Form getPrevious() {
        return _previous;
    }

    void layoutDialog(int width, int height) {
        setBounds(_margins[2], _margins[0], width - _margins[2] - _margins[3], height - _margins[0] - _margins[1]);
    }

    void dispatchCommand(Command cmd) {
        _lastCommand = cmd;
        super.dispatchCommand(cmd);
        if (_autoDispose) {
            dispose();
        }
    }

    public static boolean show(String title, String text, String okText, String cancelText) {
        return show(title, text, TYPE_INFO, null, okText, cancelText);
    }

    /** Shows the text with an OK and, if cancelText is not null, a cancel command; true for OK. */
    public static boolean show(String title, String text, int type, Image icon, String okText, String cancelText) {
        Dialog dialog = new Dialog(title);
        TextArea textArea = new TextArea(text);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        dialog.addComponent(textArea);
        Command ok = new Command(okText, 1);
        if (cancelText != null) {
            dialog.addCommand(new Command(cancelText, 0));
        }
        dialog.addCommand(ok);
        dialog.setDefaultCommand(ok);
        dialog.show();
        return dialog._lastCommand == ok;
    }
}
