// Part of the signaling server stand-in (see SignalingServer): a small WebSocket server (RFC 6455
// text frames, ping/close control frames) on 127.0.0.1, one thread per connection.
package ru.ok.android.externcalls.sdk.stub;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

abstract class WebSocketServer {
    private final ServerSocket serverSocket;
    private final Set<Connection> connections = new CopyOnWriteArraySet<>();

    WebSocketServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "ws-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    /** Decides on the upgrade: null accepts, otherwise the HTTP status to refuse with. */
    abstract Integer check(URI uri);

    abstract void onOpen(Connection c);

    abstract void onMessage(Connection c, String text);

    abstract void onClose(Connection c);

    /** Drops every connection without a close frame, as a crashing server does. */
    void dropAll() {
        for (Connection c : connections) c.drop();
    }

    void close() throws IOException {
        serverSocket.close();
        dropAll();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "ws-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("eof");
            if (b != '\r') line.write(b);
        }
        return line.toString("UTF-8");
    }

    private void serve(Socket socket) {
        Connection c = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            URI uri = URI.create(readLine(in).split(" ")[1]);
            String key = null;
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0 && h.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = h.substring(colon + 1).trim();
                }
            }
            // Only the Sec-WebSocket-Key header is checked: unlike RFC 6455, a request without the
            // Upgrade, Connection or Sec-WebSocket-Version headers is still accepted when a key is
            // present.
            Integer refused = key == null ? Integer.valueOf(400) : check(uri);
            if (refused != null) {
                out.write(("HTTP/1.1 " + refused + " Refused\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.flush();
                socket.close();
                return;
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            c = new Connection(socket, out, uri);
            connections.add(c);
            onOpen(c);
            while (true) {
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) len = in.readUnsignedShort();
                else if (len == 127) len = in.readLong();
                byte[] mask = new byte[4];
                // RFC 6455 has a server close the connection on an unmasked client frame, but here
                // such a frame is accepted and its payload is used as sent.
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                // Only opcodes 1, 8 and 9 are acted on. Continuation (0), binary (2) and pong (10)
                // frames are read and dropped, so a fragmented message is not reassembled as RFC
                // 6455 requires.
                if (opcode == 1) {
                    onMessage(c, new String(payload, StandardCharsets.UTF_8));
                } else if (opcode == 9) {
                    c.write(10, payload);
                } else if (opcode == 8) {
                    c.write(8, payload);
                    break;
                }
            }
        } catch (IOException e) {
            // the peer went away
        } finally {
            if (c != null) {
                connections.remove(c);
                c.drop();
                onClose(c);
            }
        }
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                    (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Connection {
        final URI uri;
        private final Socket socket;
        private final OutputStream out;

        Connection(Socket socket, OutputStream out, URI uri) {
            this.socket = socket;
            this.out = out;
            this.uri = uri;
        }

        String query(String name) {
            String query = uri.getRawQuery();
            if (query == null) return null;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    try {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            return null;
        }

        void send(String text) {
            try {
                write(1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                drop();
            }
        }

        /** Sends a close frame; the peer's answering close ends the connection. */
        void close(int code) {
            try {
                write(8, new byte[]{(byte) (code >> 8), (byte) code});
            } catch (IOException e) {
                drop();
            }
        }

        synchronized void write(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            // Only the 7-bit and 16-bit length forms are written. RFC 6455 needs the 64-bit form
            // (length byte 127) for payloads over 65535 bytes, and this writer has no branch for
            // it.
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length);
            }
            out.write(payload);
            out.flush();
        }

        void drop() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
