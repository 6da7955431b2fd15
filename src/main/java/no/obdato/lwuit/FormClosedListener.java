package no.obdato.lwuit;

/**
 * Told when a form is closed by its user.
 */
public interface FormClosedListener {
    /**
     * Takes no arguments, so it cannot tell the listener which form closed.
     */
    void closed();
}
