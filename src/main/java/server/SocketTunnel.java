package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The tunnel of a CONNECT request ("host:port"): bytes of the client's socket go to a socket
 * opened to the target and back, each way on its own thread.
 */
public class SocketTunnel {

    private final Socket client;
    private final String target;

    public SocketTunnel(Socket client, String target) {
        this.client = client;
        this.target = target;
    }

    public boolean relay() {
        int colon = target.lastIndexOf(':');
        try {
            String host = colon < 0 ? target : target.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(target.substring(colon + 1));
            Socket remote = new Socket(host, port);
            pump(client.getInputStream(), remote.getOutputStream(), remote);
            pump(remote.getInputStream(), client.getOutputStream(), client);
            return true;
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

    private static void pump(InputStream in, OutputStream out, Socket closeAtEnd) {
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    closeAtEnd.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }
}
