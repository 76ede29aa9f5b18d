package installations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import E4.PersistedInstallationEntry;
import E4.RegistrationStatus;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import n4.FirebaseApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An installation registers with the installations server, its expired token is refreshed and a valid one answered. */
@RunWith(RobolectricTestRunner.class)
public class InstallationsTest {
    private InstallationsServer server;
    private final BoolCodec codec = new BoolCodec(new FirebaseApp(RuntimeEnvironment.getApplication()), Runnable::run);

    private void serve(long tokenLifetimeSecs) throws IOException {
        server = new InstallationsServer(tokenLifetimeSecs);
        System.setProperty(BoolCodec.SERVER_SETTING, server.url());
    }

    private CompletableFuture<InstallationTokenResult> awaitToken() {
        CompletableFuture<InstallationTokenResult> token = new CompletableFuture<>();
        codec.tokenRequests.add(token);
        return token;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BoolCodec.SERVER_SETTING);
    }

    @Test
    public void registersThenRefreshesOnlyAnExpiredTokenAndAnswersAValidOne() throws Exception {
        serve(0);
        CompletableFuture<InstallationTokenResult> first = awaitToken();
        new TaskRunnable(1, codec, false).run();
        PersistedInstallationEntry registered = codec.persistedInstallation.readEntry();
        assertEquals(RegistrationStatus.REGISTERED, registered.b);
        assertEquals(registered.a, codec.cachedFid);
        assertEquals(registered.authToken, first.get().token);

        server.tokenLifetimeSecs = 3600;
        new TaskRunnable(0, codec, false).run();
        String refreshed = codec.persistedInstallation.readEntry().authToken;
        assertNotEquals(registered.authToken, refreshed);
        CompletableFuture<InstallationTokenResult> stored = awaitToken();
        new TaskRunnable(1, codec, false).run();
        assertEquals(refreshed, stored.getNow(null).token);
        assertEquals(refreshed, codec.persistedInstallation.readEntry().authToken);
    }

    @Test
    public void installationUnknownToTheServerMustBeRecreated() throws Exception {
        serve(3600);
        new TaskRunnable(1, codec, false).run();
        server.stop();
        serve(3600);
        CompletableFuture<InstallationTokenResult> token = awaitToken();
        new TaskRunnable(0, codec, true).run();
        assertEquals(RegistrationStatus.NOT_GENERATED, codec.persistedInstallation.readEntry().b);
        assertTrue(assertThrows(ExecutionException.class, token::get).getCause() instanceof IOException);
    }
}
