/*
 * Passes the message and error code unchanged to PianoException; only the subclass type marks bad
 * arguments.
 */
package eu.obrarix.exceptions;

/**
 * A call to Piano was given an empty or missing argument.
 */
public class PianoInvalidArgumentsException extends PianoException {
    public PianoInvalidArgumentsException(String message, int errorCode) {
        super(message, errorCode);
    }
}
