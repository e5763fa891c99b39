/*
 * Checked exception that only carries the message for a refused VIN; callers must catch or declare
 * it.
 */
package com.ralvadex.dm.lib.sys.exceptions;

/**
 * The VIN of a request was refused; the auto parts screen answers it with its own message.
 */
public class InvalidVinException extends Exception {

    public InvalidVinException(String message) {
        super(message);
    }
}
