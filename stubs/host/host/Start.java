/*
 * The program's start on this machine, in place of a device: starts the stand-in hospital server
 * (stubs/server) on 127.0.0.1, then hosts the app under Robolectric (StartApp), which opens the
 * launcher (LoginActivity), sets the hospital address through LoginHelpActivity, signs in with the
 * given user and password and prints what the reached screen shows.
 * Usage: host.Start ORGANIZATION_CODE USER PASSWORD [HOSPITAL_NAME]
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

public class Start {
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: host.Start ORGANIZATION_CODE USER PASSWORD [HOSPITAL_NAME]");
            System.exit(2);
        }
        AndroidUrls.install();
        StubServer server = new StubServer().start(0);
        System.setProperty("start.url", server.base() + "?organizationCode=" + args[0]);
        System.setProperty("start.user", args[1]);
        System.setProperty("start.password", args[2]);
        System.setProperty("start.hospital", args.length > 3 ? args[3] : "示范医院");
        Result r = JUnitCore.runClasses(StartApp.class);
        server.stop();
        for (Failure f : r.getFailures()) {
            System.err.println(f.getMessage());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
