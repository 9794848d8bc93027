import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in servers (stubs/server) before any Robolectric sandbox exists, and stops them
 * after the run.
 */
public class StandInServerListener extends RunListener {
    private HttpsServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = StandInServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) server.stop(0);
    }
}
