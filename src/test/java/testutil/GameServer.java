/*
 * Runs a local WebSocket server that plays the game-server side of the frame protocol, so socket
 * tests can watch what the client sends and control what it gets. Each incoming frame is decoded
 * and logged in received, a request takes the next queued answer, and the handshake and the ack
 * trigger fixed replies. Tests call start before the client connects and stop afterwards; received
 * and answers are read and filled on the test thread while the server thread uses them.
 */
package testutil;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;
import packet.codec.FrameCodec;
import packet.codec.MessageCodec;

/**
 * A local game server on 127.0.0.1 speaking the frame protocol: it answers the handshake, pushes one message once
 * the client acknowledged it, and answers each request with the JSON a test queued (else {"code":0}), in the order
 * the requests come (the app's four start-up requests come first).
 */
public final class GameServer extends WebSocketListener {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's thread and read by the test thread, so a copy-on-write list is used;
     * each entry starts with a word telling the frame kind.
     */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Answers are taken from the front, one per request.
     */
    public final List<String> answers = new CopyOnWriteArrayList<>();
    public volatile String push = "{\"event\":\"hello\"}";
    /**
     * The connection seen last, written by the server thread and read from the test thread by kick
     * and stop.
     */
    private volatile WebSocket socket;

    public String start() throws IOException {
        // Each queued upgrade accepts one WebSocket connection, so the client may connect up to
        // three times, for example after a kick.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().withWebSocketUpgrade(this));
        }
        server.start();
        // The path is part of the URL handed to the client.
        return "ws://127.0.0.1:" + server.getPort() + "/game";
    }

    public void stop() throws IOException {
        if (socket != null) {
            // Code 1000 closes the connection normally before the server shuts down.
            socket.close(1000, "bye");
        }
        server.shutdown();
    }

    /** Kicks the client off (frame type 5). */
    public void kick() {
        send(FrameCodec.TYPE_FIVE, null);
    }

    private void send(int type, byte[] payload) {
        // The socket is set only once a client has connected, so sending needs an open connection.
        socket.send(ByteString.of(FrameCodec.encodeFrame(type, payload)));
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Replies go back on the connection the frame came from.
        socket = webSocket;
        FrameCodec.Frame frame = FrameCodec.decodeFrame(bytes.toByteArray());
        try {
            switch (frame.getType()) {
                case FrameCodec.TYPE_ONE:
                    received.add("handshake " + FrameCodec.decodeUtf8(frame.getPayload()));
                    // The handshake answer reports code 200 with a heartbeat value of 0.
                    send(FrameCodec.TYPE_ONE, utf8("{\"code\":200,\"sys\":{\"heartbeat\":0}}"));
                    break;
                case FrameCodec.TYPE_TWO:
                    received.add("ack");
                    // Once the client acknowledges, one push with id 0 and route "push" carries
                    // the current push text.
                    send(FrameCodec.TYPE_FOUR, MessageCodec.encodeMessage(0, MessageCodec.ENCODING_TEXT, 0, "push", utf8(push)));
                    break;
                case FrameCodec.TYPE_FOUR:
                    MessageCodec.Message2 request = MessageCodec.parseMessage(frame.getPayload());
                    received.add("request " + request.getLabel() + " " + FrameCodec.decodeUtf8(request.getPayload()));
                    // With no answer queued, the request gets {"code":0}.
                    String answer = answers.isEmpty() ? "{\"code\":0}" : answers.remove(0);
                    // Parses the answer only to check it; a bad answer throws JSONException, so no
                    // reply is sent and the error is logged.
                    new JSONObject(answer);
                    // The reply reuses the request's id and has no route, so the client parses it
                    // as a response.
                    send(FrameCodec.TYPE_FOUR, MessageCodec.encodeMessage(request.getType(), MessageCodec.ENCODING_VARINT, 0, null, utf8(answer)));
                    break;
                default:
                    received.add("frame " + frame.getType());
            }
        } catch (Exception e) {
            // A failure is logged instead of thrown, so a test can see it in received.
            received.add("error " + e);
        }
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
