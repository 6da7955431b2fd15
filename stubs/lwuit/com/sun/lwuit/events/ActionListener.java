/* Stand-in for LWUIT's com.sun.lwuit.events.ActionListener, written from the project's callers. */
package com.sun.lwuit.events;

public interface ActionListener {
    void actionPerformed(ActionEvent evt);
}
