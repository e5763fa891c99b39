package com.ralvadex.dm.lib.domain;

import java.io.Serializable;

/**
 * The server's settings of the PIN session ("pinSettings" of the app settings); the app reads
 * none of them.
 */
public class SessionSettings implements Serializable {
}
