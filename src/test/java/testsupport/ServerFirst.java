package testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import localserver.LocalServer;

/**
 * Starts the server replacement before Robolectric creates each test's Application, so that the
 * app's start (CommonApplication hands the chat its server address) reads the local addresses
 * whichever test runs first. Registered in META-INF/services.
 */
public final class ServerFirst implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        LocalServer.start();
    }
}
