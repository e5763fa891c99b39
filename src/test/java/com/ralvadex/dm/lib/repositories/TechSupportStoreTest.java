/*
 * Runs TechSupportStore against a real Retrofit client pointed at a DealerServer that serves files
 * from a temporary folder. Each test writes the app/check reply with answer() before calling
 * checkApp(), then reads the flags the store derives from the status it took.
 */
package com.ralvadex.dm.lib.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvadex.dm.lib.domain.AppStatus;
import com.ralvadex.dm.lib.network.TechSupportApi;

import dealerserver.DealerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The version check: what the dealer server's app/check answer makes of the app. */
public class TechSupportStoreTest {

    /**
     * A fresh folder per test, so a check.json written by one test is never seen by the next.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private DealerServer server;
    private TechSupportStore store;

    @Before
    public void setUp() throws Exception {
        server = new DealerServer(data.getRoot());
        TechSupportApi api = new Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(TechSupportApi.class);
        store = new TechSupportStore(api);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the body the server gives for app/check; the app folder is made on first use, and a
     * later call overwrites the reply.
     */
    private void answer(String json) throws Exception {
        File app = new File(data.getRoot(), "app");
        app.mkdirs();
        Files.write(new File(app, "check.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void unsupportedVersionIsToldAndAFailedCheckIsTriedAgain() throws Exception {
        // no answer yet: the check fails and tells nothing
        try {
            // With no file the request fails, and blockingGet rethrows the failure as a
            // RuntimeException; it is caught so the test can check that the failure left no status
            // behind.
            store.checkApp().blockingGet();
        } catch (RuntimeException expected) {
        }
        assertNull(store.getAppCheckingStatus());
        assertFalse(store.isAppUnsupported());

        // A failed check is not remembered: once the reply exists, the same store asks again and
        // takes its status.
        answer("{\"status\":\"2\"}");
        assertEquals(AppStatus.Status.UNSUPPORTED, store.checkApp().blockingGet());
        assertTrue(store.isAppUnsupported());
        assertFalse(store.isUpdatesAvailable());
    }

    @Test
    public void availableUpdateIsToldOnceAndTheAnswerIsKept() throws Exception {
        answer("{\"status\":\"1\"}");
        assertEquals(AppStatus.Status.UPDATES_AVAILABLE, store.checkApp().blockingGet());
        assertTrue(store.isAppNotActual());
        assertFalse(store.isAppUnsupported());
        assertFalse(store.isNonBlockingNewVersionDialogShowed());
        // Only the caller sets the dialog flag; the store keeps it so that the non-blocking update
        // dialog is shown once.
        store.setNonBlockingNewVersionDialog(true);
        assertTrue(store.isNonBlockingNewVersionDialogShowed());

        // A different reply does not change the result, because after a successful check the store
        // answers from the status it kept.
        answer("{\"status\":\"0\"}");
        assertEquals(AppStatus.Status.UPDATES_AVAILABLE, store.checkApp().blockingGet());
    }
}
