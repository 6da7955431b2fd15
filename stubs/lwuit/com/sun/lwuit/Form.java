/*
 * Stand-in for LWUIT's com.sun.lwuit.Form, written from the project's callers.
 * Its children are the title (0), the content pane (1) and an empty menu bar (2): the
 * commands are shown as the soft keys and menu of the stand-in's canvas.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.plaf.Border;

import java.util.Vector;

public class Form extends Container {
    private Label _title = new Label("");
    private Container _contentPane = new Container(new BoxLayout(BoxLayout.Y_AXIS));
    private Vector _commands = new Vector();
    private Command _defaultCommand;
    private ActionListener _commandListener;
    private Vector _animated = new Vector();
    private Component _focused;

    public Form() {
        super(null);
        getStyle().setBgTransparency(255);
        _title.getStyle().setBorder(Border.getDefaultBorder());
        _title.setAlignment(CENTER);
        super.addComponent(_title);
        super.addComponent(_contentPane);
        super.addComponent(new Container());
    }

    protected String getUIID() {
        return "Form";
    }

    public void setTitle(String title) {
        _title.setText(title);
    }

    public Container getContentPane() {
        return _contentPane;
    }

    public void setLayout(Layout layout) {
        _contentPane.setLayout(layout);
    }

    public void addComponent(Component c) {
        _contentPane.addComponent(c);
    }

    public void addComponent(Object constraints, Component c) {
        _contentPane.addComponent(constraints, c);
    }

    /** The form does not scroll in the stand-in; its content has to fit the screen. */
    public void setScrollable(boolean value) {
    }

    public void addCommand(Command cmd) {
        _commands.addElement(cmd);
        Display.getInstance().commandsChanged(this);
    }

    public void removeAllCommands() {
        _commands.removeAllElements();
        Display.getInstance().commandsChanged(this);
    }

    Vector getCommands() {
        return _commands;
    }

    public void setCommandListener(ActionListener listener) {
        _commandListener = listener;
    }

    public void setDefaultCommand(Command cmd) {
        _defaultCommand = cmd;
    }

    public void show() {
        Display.getInstance().setCurrent(this);
    }

    public void registerAnimated(Component c) {
        if (!_animated.contains(c)) {
            _animated.addElement(c);
        }
    }

    /** Ticks the animated components; true if one of them wants a repaint. */
    boolean animateComponents() {
        boolean repaint = false;
        for (int i = 0; i < _animated.size(); i++) {
            repaint |= ((Component) _animated.elementAt(i)).animate();
        }
        return repaint;
    }

    public void setFocused(Component c) {
        if (_focused == c) {
            return;
        }
        Component old = _focused;
        _focused = c;
        if (old != null) {
            old.setFocus(false);
            old.fireFocus(false);
        }
        if (c != null) {
            c.setFocus(true);
            c.fireFocus(true);
        }
        repaint();
    }

    private void collectFocusable(Container parent, Vector result) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (c.isFocusable()) {
                result.addElement(c);
            }
            if (c instanceof Container) {
                collectFocusable((Container) c, result);
            }
        }
    }

    private void initComponents(Container parent) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (!c._initialized) {
                c._initialized = true;
                c.initComponent();
            }
            if (c instanceof Container) {
                initComponents((Container) c);
            }
        }
    }

    /** Called when the form becomes current: inits its components and focuses the first one. */
    void shown() {
        initComponents(this);
        if (_focused == null) {
            Vector focusable = new Vector();
            collectFocusable(_contentPane, focusable);
            if (focusable.size() > 0) {
                setFocused((Component) focusable.elementAt(0));
            }
        }
    }

    /**
     * Gives the key to the focused component, then UP and DOWN move the focus (a list keeps
     * them), LEFT and RIGHT go to the component's next focus, and FIRE on anything but a
     * button runs the default command.
     */
    public void keyPressed(int keyCode) {
        int action = Display.getInstance().getGameAction(keyCode);
        Component focused = _focused;
        if (focused != null) {
            focused.keyPressed(keyCode);
            focused.keyReleased(keyCode);
        }
        if ((action == Display.GAME_UP || action == Display.GAME_DOWN) && !(focused instanceof List)) {
            Vector focusable = new Vector();
            collectFocusable(_contentPane, focusable);
            int index = focusable.indexOf(focused) + (action == Display.GAME_UP ? -1 : 1);
            if (index >= 0 && index < focusable.size()) {
                setFocused((Component) focusable.elementAt(index));
            }
        } else if ((action == Display.GAME_LEFT || action == Display.GAME_RIGHT) && focused != null) {
            Component next = focused.getNextFocus(action == Display.GAME_RIGHT);
            if (next != null) {
                setFocused(next);
            }
        } else if (action == Display.GAME_FIRE && !(focused instanceof Button) && _defaultCommand != null) {
            dispatchCommand(_defaultCommand);
        }
    }

    void dispatchCommand(Command cmd) {
        if (_commandListener != null) {
            _commandListener.actionPerformed(new ActionEvent(cmd));
        }
    }

    /** The title takes no room while it is empty. */
    private int getTitleHeight() {
        return _title.getText().length() > 0 ? _title.getPreferredH() : 0;
    }

    /** Title on top, the menu bar at the bottom and the content pane between them. */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        int titleHeight = getTitleHeight();
        Component menuBar = getComponentAt(2);
        int menuHeight = menuBar.getPreferredH();
        _title.setBounds(x, y, width, titleHeight);
        _contentPane.setBounds(x, y + titleHeight, width, height - titleHeight - menuHeight);
        menuBar.setBounds(x, y + height - menuHeight, width, menuHeight);
    }

    protected Dimension calcPreferredSize() {
        Dimension content = _contentPane.getPreferredSize();
        return new Dimension(Math.max(content.getWidth(), _title.getPreferredSize().getWidth()),
            content.getHeight() + getTitleHeight());
    }
}
