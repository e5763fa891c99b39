package com.ralvadex.dm.lib.network;

import java.io.IOException;

/**
 * <pre>
 *      Описание:   Исключение отсутствия соединения
 * </pre>
 */
public class NoConnectivityException extends IOException {

    /**
     * Fixed message; no cause or detail is stored.
     */
    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
