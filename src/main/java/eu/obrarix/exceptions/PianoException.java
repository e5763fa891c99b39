/*
 * Checked exception that carries a message together with an integer error code.
 */
package eu.obrarix.exceptions;

public class PianoException extends Exception {

    private int errorCode;

    public PianoException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
