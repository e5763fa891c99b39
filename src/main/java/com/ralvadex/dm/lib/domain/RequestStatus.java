/*
 * Uses the same 0 to 4 numbering as RequestState, but as plain int constants.
 */
package com.ralvadex.dm.lib.domain;

public class RequestStatus {
    public static final int WAIT_CONFIRMATION = 0;
    public static final int ACCEPTED = 1;
    public static final int DONE = 2;
    public static final int CANCELED = 3;
    public static final int ACCEPTED_WITH_CHANGES = 4;
}
