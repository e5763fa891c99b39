/*
 * Holds APPROVE_RESULT, a shared result code constant equal to 1.
 */
package com.ralvadex.dm.lib.tasks;

public class RegisterTask {
    public static final int APPROVE_RESULT = 1;
}
