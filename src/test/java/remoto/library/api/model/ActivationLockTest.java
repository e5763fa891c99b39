/*
 * Parses error bodies with a Gson that reads yyyy-MM-dd'T'HH:mm:ss dates and unwraps them through
 * ErrorResponse, then checks the lock's code, message and unlock state.
 */
package remoto.library.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralvadex.dm.lib.sys.ErrorResponse;

import org.junit.Test;

/**
 * The lock that the activation server sends after failed attempts, read from its error body as the
 * activation's error handler reads it: activation stays locked until the lock's time has passed.
 */
public class ActivationLockTest {

    /**
     * The pattern has no zone, so times are read in the default zone; the locks in the test lie
     * far in the past or the future, so the zone cannot change a result.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

    private ActivationLock parse(String body) {
        ErrorResponse<ActivationLock> response = gson.fromJson(body,
                new TypeToken<ErrorResponse<ActivationLock>>() { }.getType());
        return response.getError();
    }

    @Test
    public void lockHoldsUntilItsTimeThenLetsActivationGoOn() {
        // The wrapper key is Error here and error below, so ErrorResponse must accept both
        // spellings.
        ActivationLock locked = parse("{\"Error\":{\"message\":\"Too many attempts\",\"code\":\"TooManyAttempt\","
                + "\"lockedUntill\":\"2999-01-01T00:00:00\"}}");
        assertEquals(ActivationLock.Code.TOO_MANY_ATTEMPT, locked.getCode());
        assertEquals("Too many attempts", locked.getMessage());
        assertFalse(locked.isUnlock());

        ActivationLock expired = parse("{\"error\":{\"code\":\"ActivationTimeout\",\"lockedUntill\":\"2000-01-01T00:00:00\"}}");
        assertEquals(ActivationLock.Code.ACTIVATION_TIMEOUT, expired.getCode());
        assertTrue(expired.isUnlock());

        // A lock with a null time must not throw, and it counts as unlocked.
        assertTrue(new ActivationLock("no time", ActivationLock.Code.UNDEFINED, null).isUnlock());
    }
}
