// Part of the replacement server, the stand-in for the app's backend: starts its HTTP and socket.io sides.
package stubs.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Replacement for the app's backend, on 127.0.0.1 only. Run as
 * {@code java stubs.server.ReplacementServer <httpPort> <sioPort>} (0 picks a free port). Once
 * both sides listen it prints one line {@code READY http=<port> sio=<port>} and serves until the
 * process is killed. The app's prefixes are then {@code http://127.0.0.1:<httpPort>/api},
 * {@code http://127.0.0.1:<httpPort>/passport} and {@code http://127.0.0.1:<sioPort>/}.
 */
public final class ReplacementServer {

    private ReplacementServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: ReplacementServer <httpPort> <sioPort>   (0 = any free port)");
            System.exit(2);
        }
        int httpPort = Integer.parseInt(args[0]);
        int sioPort = Integer.parseInt(args[1]);
        if (sioPort == 0) {
            sioPort = freePort();
        }
        Store store = new Store();
        SioApi sio = new SioApi(store, sioPort);
        sio.start();
        HttpApi http = new HttpApi(store, sio, httpPort);
        httpPort = http.start();
        System.out.println("READY http=" + httpPort + " sio=" + sioPort);
        System.out.flush();
        Thread.currentThread().join();
    }

    /** netty-socketio does not tell the port it bound, so a free one is picked first. */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }
}
