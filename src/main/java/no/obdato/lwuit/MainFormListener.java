package no.obdato.lwuit;

/**
 * The MIDlet's part of the main form's commands.
 */
public interface MainFormListener {
    /**
     * The form only passes these commands on; the MIDlet carries them out.
     */
    void minimize();

    void exit();
}
