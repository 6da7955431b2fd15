package no.obdato.tracker.ui;

import com.sun.lwuit.Component;

/**
 * The base class of the panels of the main form: they show, and take no input.
 */
public class Panel extends Component {
    public Panel() {
        setFocusable(false);
    }
}
