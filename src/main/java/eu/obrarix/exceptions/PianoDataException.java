/*
 * Keeps the message and error code through PianoException, adding no state of its own.
 */
package eu.obrarix.exceptions;

/**
 * The Piano server's answer is missing or says that the request failed.
 */
public class PianoDataException extends PianoException {
    public PianoDataException(String message, int errorCode) {
        super(message, errorCode);
    }
}
