/* Stand-in for LWUIT's com.sun.lwuit.Command, written from the project's callers. */
package com.sun.lwuit;

public class Command {
    private String _name;
    private int _id;

    public Command(String name, int id) {
        _name = name;
        _id = id;
    }

    public String getCommandName() {
        return _name;
    }

    public int getId() {
        return _id;
    }

    public String toString() {
        return _name;
    }
}
