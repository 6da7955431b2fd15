/* Stand-in for LWUIT's com.sun.lwuit.events.FocusListener, written from the project's callers. */
package com.sun.lwuit.events;

import com.sun.lwuit.Component;

public interface FocusListener {
    void focusGained(Component cmp);

    void focusLost(Component cmp);
}
