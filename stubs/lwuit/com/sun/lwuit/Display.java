/*
 * Stand-in for LWUIT's com.sun.lwuit.Display, written from the project's callers.
 * It paints the current form on one MIDP lcdui Canvas, which init() makes current, and
 * shows the form's commands as that canvas's commands (soft keys and menu). Keys,
 * commands and callSerially() are queued to one event thread of the stand-in's own,
 * which also ticks the animated components of the current form.
 */
package com.sun.lwuit;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Display {
    public static final int GAME_UP = Canvas.UP;
    public static final int GAME_DOWN = Canvas.DOWN;
    public static final int GAME_LEFT = Canvas.LEFT;
    public static final int GAME_RIGHT = Canvas.RIGHT;
    public static final int GAME_FIRE = Canvas.FIRE;

    private static final int ANIMATION_PERIOD = 50;
    private static final Display INSTANCE = new Display();

    private final Vector _queue = new Vector();
    private Thread _eventThread;
    private FormCanvas _canvas;
    private volatile Form _current;
    private volatile boolean _painting;

    public static void init(Object midlet) {
        INSTANCE.doInit((MIDlet) midlet);
    }

    public static Display getInstance() {
        return INSTANCE;
    }

    private synchronized void doInit(MIDlet midlet) {
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(midlet);
        _canvas = new FormCanvas(display);
        display.setCurrent(_canvas);
        if (_eventThread == null) {
            _eventThread = new Thread(new Runnable() {
                public void run() {
                    processEvents(null);
                }
            }, "LWUIT event thread");
            _eventThread.setDaemon(true);
            _eventThread.start();
        }
    }

    public int getDisplayWidth() {
        return _canvas.getWidth();
    }

    public int getDisplayHeight() {
        return _canvas.getHeight();
    }

    /** The game action of an arrow key; number keys have none here, they are digits. */
    public int getGameAction(int keyCode) {
        if (keyCode >= 0 || _canvas == null) {
            return 0;
        }
        try {
            return _canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException ex) {
            return 0;
        }
    }

    public void callSerially(Runnable r) {
        synchronized (_queue) {
            _queue.addElement(r);
            _queue.notifyAll();
        }
    }

    void wake() {
        synchronized (_queue) {
            _queue.notifyAll();
        }
    }

    Form getCurrent() {
        return _current;
    }

    void setCurrent(Form form) {
        _current = form;
        if (form != null) {
            form.shown();
        }
        commandsChanged(form);
        repaint();
    }

    void repaint() {
        if (_canvas != null && !_painting) {
            _canvas.repaint();
        }
    }

    /** Makes the form's commands the canvas's commands, when it is the current form. */
    void commandsChanged(Form form) {
        if (_canvas != null && form == _current) {
            _canvas.setCommands(form != null ? form.getCommands() : new Vector());
        }
    }

    /** Returns when the dialog is disposed, handling events meanwhile on the event thread. */
    void waitFor(Dialog dialog) {
        if (Thread.currentThread() == _eventThread) {
            processEvents(dialog);
            return;
        }
        synchronized (_queue) {
            while (!dialog.isDisposed()) {
                try {
                    _queue.wait();
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }

    private void processEvents(Dialog until) {
        while (until == null || !until.isDisposed()) {
            Runnable r = null;
            synchronized (_queue) {
                if (_queue.isEmpty()) {
                    try {
                        _queue.wait(ANIMATION_PERIOD);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                if (!_queue.isEmpty()) {
                    r = (Runnable) _queue.elementAt(0);
                    _queue.removeElementAt(0);
                }
            }
            if (r != null) {
                try {
                    r.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            Form form = _current;
            if (form != null && form.animateComponents()) {
                repaint();
            }
        }
    }

    /**
     * The canvas forwards no pointer events, unlike LWUIT, which passes touches to the current
     * form.
     */
    private class FormCanvas extends Canvas implements CommandListener {
        private Hashtable _commands = new Hashtable();
        private javax.microedition.lcdui.Display _display;

        FormCanvas(javax.microedition.lcdui.Display display) {
            _display = display;
            setCommandListener(this);
        }

        /** Makes the commands the canvas's, on the host's event thread, which reads them. */
        void setCommands(final Vector commands) {
            final Vector copy = new Vector();
            for (int i = 0; i < commands.size(); i++) {
                copy.addElement(commands.elementAt(i));
            }
            _display.callSerially(new Runnable() {
                public void run() {
                    applyCommands(copy);
                }
            });
        }

        private synchronized void applyCommands(Vector commands) {
            java.util.Enumeration e = _commands.keys();
            while (e.hasMoreElements()) {
                removeCommand((javax.microedition.lcdui.Command) e.nextElement());
            }
            _commands.clear();
            for (int i = 0; i < commands.size(); i++) {
                Command cmd = (Command) commands.elementAt(i);
                javax.microedition.lcdui.Command lcduiCommand = new javax.microedition.lcdui.Command(cmd.getCommandName(),
                    javax.microedition.lcdui.Command.SCREEN, i + 1);
                _commands.put(lcduiCommand, cmd);
                addCommand(lcduiCommand);
            }
        }

        public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
            final Command cmd = (Command) _commands.get(c);
            final Form form = _current;
            if (cmd != null && form != null) {
                callSerially(new Runnable() {
                    public void run() {
                        form.dispatchCommand(cmd);
                    }
                });
            }
        }

        protected void keyPressed(final int keyCode) {
            callSerially(new Runnable() {
                public void run() {
                    Form form = _current;
                    if (form != null) {
                        form.keyPressed(keyCode);
                    }
                }
            });
        }

        protected void keyRepeated(int keyCode) {
            keyPressed(keyCode);
        }

        protected void paint(javax.microedition.lcdui.Graphics g) {
            _painting = true;
            try {
                g.setColor(0xffffff);
                g.fillRect(0, 0, getWidth(), getHeight());
                paintForm(new Graphics(g), _current);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                _painting = false;
            }
        }

        private void paintForm(Graphics g, Form form) {
            if (form == null) {
                return;
            }
            if (form instanceof Dialog) {
                Dialog dialog = (Dialog) form;
                paintForm(g, dialog.getPrevious());
                dialog.layoutDialog(getWidth(), getHeight());
            } else {
                form.setBounds(0, 0, getWidth(), getHeight());
            }
            form.paintComponent(g);
        }
    }
}
