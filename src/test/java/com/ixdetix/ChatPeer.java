/*
 * A WebSocket client used in tests as a second chat user. It connects in its constructor and sends
 * commands as JSON. Every reply is parsed and added to received on the client's own thread, while
 * await, on the test thread, searches that list. The list is copy-on-write, so the two threads can
 * use it together.
 */
package com.ixdetix;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** A second chat user, on another phone: it speaks the chat's JSON to the server directly. */
public final class ChatPeer extends WebSocketClient {

    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    /**
     * Taken from the latest login reply by signIn, and added by command to every message.
     */
    public String token;

    public ChatPeer() throws Exception {
        // The server address comes from the chat.server system property.
        super(new URI(System.getProperty("chat.server")));
        // Waits up to five seconds for the connection to open.
        connectBlocking(5, TimeUnit.SECONDS);
    }

    /** Registers and logs in, keeping the token. */
    public ChatPeer signIn(String name, String password) throws Exception {
        // The register reply is not waited for, so when the name is already taken, the login still
        // works if the password matches.
        send("{\"command\":\"register\",\"name\":\"" + name + "\",\"password\":\"" + password + "\"}");
        send("{\"command\":\"login\",\"name\":\"" + name + "\",\"password\":\"" + password + "\",\"medal_type\":2}");
        // The token is read from the "user" object of the latest "login" reply.
        token = await("login").getAsJsonObject("user").get("token").getAsString();
        return this;
    }

    public void command(String command, String... keyValues) {
        JsonObject json = new JsonObject();
        json.addProperty("command", command);
        json.addProperty("token", token);
        // The arguments come in key, value pairs; an odd count fails on the missing value. Every
        // value is sent as a JSON string.
        for (int i = 0; i < keyValues.length; i += 2) {
            json.addProperty(keyValues[i], keyValues[i + 1]);
        }
        send(gson.toJson(json));
    }

    /** The latest message of a command received, waiting a while for one. */
    public JsonObject await(String command) throws InterruptedException {
        // Makes 250 rounds with a 20 ms sleep each, about five seconds in all.
        for (int i = 0; i < 250; i++) {
            // The list is searched from its newest message back, so a reply that came before this
            // call also counts. Every message must have a "command" field.
            for (int j = received.size() - 1; j >= 0; j--) {
                if (received.get(j).get("command").getAsString().equals(command)) {
                    return received.get(j);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + command + " received");
    }

    @Override
    public void onMessage(String message) {
        // Called on the client's thread for every text message; the message must be a JSON object.
        received.add(gson.fromJson(message, JsonObject.class));
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
