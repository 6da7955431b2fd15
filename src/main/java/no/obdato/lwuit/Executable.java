package no.obdato.lwuit;

/**
 * A piece of work that a WaitDialog runs on a background thread.
 */
public interface Executable {
    /**
     * Runs on the background thread, so it may block for as long as it needs.
     */
    Object execute() throws Exception;
}
