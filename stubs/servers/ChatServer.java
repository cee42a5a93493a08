// Replacement for the app's chat server (not reachable here), speaking the JSON the app's Client
// sends and parses over a websocket: register, login_app, login, heartbeat, join, message,
// create_priv, priv_channel_list, users_in_radius and logout, pushing users, user_added, message
// and create_priv to the members concerned. Every answer carries its command; a failed one has
// status ERR and msg, the name of the app's string resource that explains it. Accounts, tokens,
// channels, members, messages and the positions that users_in_radius brings are kept in memory;
// that command answers the users within its radius of the asker's position. It listens on
// loopback; the system property chat.server points the app at it.
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatServer extends WebSocketServer {

    private static final class Account {
        final String id;
        final String name;
        final String password;
        int medal;
        Double lat;
        Double lon;
        WebSocket connection;

        Account(String id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    private static final class Room {
        final String id;
        final String name;
        final String type;
        final Set<Account> members = new LinkedHashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();

        Room(String id, String name, String type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private int ids;

    public ChatServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts listening and waits until it does. */
    public ChatServer begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    /** The contents of a channel's messages, in order. */
    public synchronized List<String> messages(String channel) {
        List<String> contents = new ArrayList<>();
        Room room = rooms.get(channel);
        if (room != null) {
            for (Map<String, Object> message : room.messages) {
                contents.add((String) message.get("content"));
            }
        }
        return contents;
    }

    /** Whether a token is still signed in. */
    public synchronized boolean isSignedIn(String name) {
        return tokens.containsValue(accounts.get(name));
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket connection, int code, String reason, boolean remote) {
        for (Account account : accounts.values()) {
            if (account.connection == connection) {
                account.connection = null;
                for (Room room : rooms.values()) {
                    if (room.members.contains(account)) {
                        pushUsers(room, null);
                    }
                }
            }
        }
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        System.err.println("chat server: " + e);
    }

    @Override
    public synchronized void onMessage(WebSocket connection, String text) {
        JsonObject request = gson.fromJson(text, JsonObject.class);
        String command = str(request, "command");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("command", command);
        switch (command) {
            case "register": {
                String name = str(request, "name");
                String password = str(request, "password");
                if (accounts.containsKey(name)) {
                    fail(answer, "login_nickname_unavailable");
                } else if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
                    fail(answer, "login_access_denied");
                } else {
                    Account account = new Account(String.valueOf(++ids), name, password);
                    accounts.put(name, account);
                    answer.put("status", "OK");
                    answer.put("user", user(account, false));
                }
                break;
            }
            case "login_app":
            case "login": {
                Account account = accounts.get(str(request, "name"));
                if (account == null) {
                    fail(answer, "login_user_not_exist");
                } else if (!account.password.equals(str(request, "password"))) {
                    fail(answer, "login_access_denied");
                } else {
                    answer.put("status", "OK");
                    if (command.equals("login")) {
                        String token = UUID.randomUUID().toString();
                        tokens.values().remove(account);
                        tokens.put(token, account);
                        account.connection = connection;
                        if (request.has("medal_type")) {
                            account.medal = request.get("medal_type").getAsInt();
                        }
                        Map<String, Object> user = user(account, true);
                        user.put("token", token);
                        answer.put("user", user);
                    }
                }
                break;
            }
            default: {
                Account account = tokens.get(str(request, "token"));
                if (account == null) {
                    fail(answer, "login_access_denied");
                    break;
                }
                account.connection = connection;
                if (!signedInCommand(command, request, account, answer)) {
                    return;
                }
            }
        }
        connection.send(gson.toJson(answer));
    }

    /** Handles a command of a signed-in user; false when there is no direct answer. */
    private boolean signedInCommand(String command, JsonObject request, Account account, Map<String, Object> answer) {
        switch (command) {
            case "heartbeat":
                answer.put("status", "OK");
                return true;
            case "join": {
                String name = str(request, "channel");
                Room room = rooms.computeIfAbsent(name, n -> new Room(String.valueOf(++ids), n, "open"));
                boolean added = room.members.add(account);
                answer.put("status", "OK");
                answer.put("channel", channel(room));
                answer.put("users", users(room));
                answer.put("messages", room.messages);
                if (added) {
                    Map<String, Object> joined = new LinkedHashMap<>();
                    joined.put("command", "user_added");
                    joined.put("user", user(account, true));
                    joined.put("channel", channel(room));
                    push(room, joined, account);
                }
                pushUsers(room, account);
                return true;
            }
            case "message": {
                Room room = byId(str(request, "channel_id"));
                if (room == null || !room.members.contains(account)) {
                    fail(answer, "chat_user_not_exist");
                    return true;
                }
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("user", user(account, true));
                message.put("content", str(request, "message"));
                message.put("timestamp", System.currentTimeMillis() / 1000);
                room.messages.add(message);
                Map<String, Object> pushed = new LinkedHashMap<>();
                pushed.put("command", "message");
                pushed.put("channel", channel(room));
                pushed.put("message", message);
                pushed.put("sender", account.name);
                push(room, pushed, null);
                return false;
            }
            case "create_priv": {
                Account invitee = null;
                for (Account a : accounts.values()) {
                    if (a.id.equals(str(request, "invitee_id"))) {
                        invitee = a;
                    }
                }
                if (invitee == null || invitee == account) {
                    fail(answer, "chat_user_not_exist");
                    return true;
                }
                String name = "priv_" + Math.min(Integer.parseInt(account.id), Integer.parseInt(invitee.id))
                        + "_" + Math.max(Integer.parseInt(account.id), Integer.parseInt(invitee.id));
                boolean created = !rooms.containsKey(name);
                Room room = rooms.computeIfAbsent(name, n -> new Room(String.valueOf(++ids), n, "priv"));
                room.members.add(account);
                room.members.add(invitee);
                answer.put("status", "OK");
                answer.put("channel", channel(room));
                answer.put("users", users(room));
                // Only a new conversation invites; asking again for it (as accepting does) does not.
                if (created && invitee.connection != null && invitee.connection.isOpen()) {
                    Map<String, Object> invitation = new LinkedHashMap<>(answer);
                    invitation.remove("status");
                    invitee.connection.send(gson.toJson(invitation));
                }
                return true;
            }
            case "priv_channel_list": {
                List<Map<String, Object>> channels = new ArrayList<>();
                for (Room room : rooms.values()) {
                    if (room.type.equals("priv") && room.members.contains(account)) {
                        channels.add(channel(room));
                    }
                }
                answer.put("channels", channels);
                return true;
            }
            case "users_in_radius": {
                int radius = request.get("radius").getAsInt();
                if (request.has("lat") && request.has("lon")) {
                    account.lat = request.get("lat").getAsDouble();
                    account.lon = request.get("lon").getAsDouble();
                }
                List<Map<String, Object>> near = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a != account && a.lat != null && account.lat != null
                            && distance(account.lat, account.lon, a.lat, a.lon) <= radius) {
                        near.add(user(a, true));
                    }
                }
                answer.put("users", near);
                return true;
            }
            case "logout":
                tokens.values().remove(account);
                account.connection = null;
                for (Room room : rooms.values()) {
                    if (room.members.remove(account)) {
                        pushUsers(room, null);
                    }
                }
                answer.put("status", "OK");
                return true;
            default:
                fail(answer, "unknown_error");
                return true;
        }
    }

    private void fail(Map<String, Object> answer, String resourceName) {
        answer.put("status", "ERR");
        answer.put("msg", resourceName);
    }

    private Room byId(String id) {
        for (Room room : rooms.values()) {
            if (room.id.equals(id)) {
                return room;
            }
        }
        return null;
    }

    private Map<String, Object> user(Account account, boolean withStatus) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("nickname", account.name);
        user.put("role", "user");
        if (withStatus) {
            user.put("status", account.connection != null && account.connection.isOpen() ? "online" : "offline");
        }
        Map<String, Object> custom = new LinkedHashMap<>();
        custom.put("medal_type", account.medal);
        if (account.lat != null) {
            custom.put("lat", account.lat);
            custom.put("lon", account.lon);
        }
        user.put("custom_data", custom);
        return user;
    }

    private Map<String, Object> channel(Room room) {
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("id", room.id);
        channel.put("name", room.name);
        channel.put("type", room.type);
        channel.put("user_count", room.members.size());
        Map<String, Object> custom = new LinkedHashMap<>();
        custom.put("group", room.type);
        channel.put("custom_data", custom);
        return channel;
    }

    private List<Map<String, Object>> users(Room room) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Account member : room.members) {
            users.add(user(member, true));
        }
        return users;
    }

    /** Tells a channel's members, but one, who is in it now. */
    private void pushUsers(Room room, Account except) {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("command", "users");
        update.put("channel", channel(room));
        update.put("users", users(room));
        push(room, update, except);
    }

    private void push(Room room, Map<String, Object> message, Account except) {
        String text = gson.toJson(message);
        for (Account member : room.members) {
            if (member != except && member.connection != null && member.connection.isOpen()) {
                try {
                    member.connection.send(text);
                } catch (WebsocketNotConnectedException e) {
                    // closed meanwhile: onClose tells the others
                }
            }
        }
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    /** Metres between two points on the earth. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
