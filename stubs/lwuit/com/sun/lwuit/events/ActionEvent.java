/* Stand-in for LWUIT's com.sun.lwuit.events.ActionEvent, written from the project's callers. */
package com.sun.lwuit.events;

import com.sun.lwuit.Command;

public class ActionEvent {
    private Command _command;

    public ActionEvent(Command command) {
        _command = command;
    }

    public Command getCommand() {
        return _command;
    }
}
