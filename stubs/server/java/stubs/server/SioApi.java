// Part of the replacement server, the stand-in for the app's backend: the socket.io 0.9 events and pushes.
package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOPipelineFactory;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Socket side on 127.0.0.1 (netty-socketio, socket.io 0.9: handshake on {@code /socket.io/1/} by
 * GET or POST, then {@code 1::}). Each event the client emits, {@code [{"uid":..., "data":{...}}]},
 * is answered with its reply event, {@code {"status":"success","data":{"requestId":...}}} or
 * {@code {"status":"error","code":N,"message":...,"data":{"requestId":...,"code":N}}}. A socket
 * speaks for the user named by its last ConnectUser or UpdateUser.
 */
final class SioApi {

    /** Who is behind one socket, and the meetings it asked the status of. */
    private static final class Session {
        volatile String uid;
        volatile String email;
        final Set<String> watched = ConcurrentHashMap.newKeySet();
    }

    /**
     * netty-socketio closes the connection after each HTTP reply (handshake, polling) but says
     * "Connection: keep-alive"; the client then sends its websocket upgrade on the closed
     * connection. Its HTTP replies say "Connection: close" here instead.
     */
    private static final class ClosingPipelineFactory extends SocketIOPipelineFactory {
        @Override
        public ChannelPipeline getPipeline() throws Exception {
            ChannelPipeline pipeline = super.getPipeline();
            pipeline.addAfter(HTTP_ENCODER, "connectionClose", new SimpleChannelDownstreamHandler() {
                @Override
                public void writeRequested(ChannelHandlerContext context, MessageEvent event) throws Exception {
                    Object message = event.getMessage();
                    if (message instanceof HttpResponse
                            && !HttpResponseStatus.SWITCHING_PROTOCOLS.equals(((HttpResponse) message).getStatus())) {
                        ((HttpResponse) message).setHeader("Connection", "close");
                    }
                    super.writeRequested(context, event);
                }
            });
            return pipeline;
        }
    }

    /** Computes the data of one reply event. */
    private interface Handler {
        Map<String, Object> handle(SocketIOClient client, Session session, Map<?, ?> data);
    }

    private final Store store;
    private final SocketIOServer server;
    private final Map<UUID, Session> sessions = new ConcurrentHashMap<>();

    SioApi(Store store, int port) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.setPipelineFactory(new ClosingPipelineFactory());
        server.addDisconnectListener(client -> sessions.remove(client.getSessionId()));
        on("ConnectUser", "ConnectedUser", this::connectUser);
        on("ListMeetings", "ListedMeetings", (client, session, data) -> store.listMeetings(session.email));
        on("CreateMeeting", "CreatedMeeting", this::createMeeting);
        on("JoinMeeting", "JoinedMeeting", this::joinMeeting);
        on("UpdateUser", "UpdatedUser", this::updateUser);
        on("GetNearbyUsers", "GotNearbyUsers", (client, session, data) -> {
            List<?> geo = Store.asList(data.get("geo"));
            if (geo.size() < 2) {
                throw new Store.Refusal(Codes.INVALID_REQUEST, "geo missing");
            }
            return store.nearby(session.email, Store.number(geo.get(0)), Store.number(geo.get(1)));
        });
        on("GetMeetingStatus", "GotMeetingStatus", this::meetingStatus);
        on("FinishMeeting", "FinishedMeeting", this::finishMeeting);
    }

    void start() {
        server.start();
    }

    /** Sends the meeting's invitees to its host's sockets, to the sockets watching it and to one more. */
    void meetingUpdated(Store.Meeting meeting, SocketIOClient asker) {
        String host = store.identity(meeting.host);
        Map<String, Object> update = success(Store.map("key", meeting.key, "invitees", store.invitees(meeting)));
        for (SocketIOClient client : server.getAllClients()) {
            Session session = sessions.get(client.getSessionId());
            if (client == asker || session != null && session.email != null
                    && (store.identity(session.email).equals(host) || session.watched.contains(meeting.key))) {
                client.sendEvent("UpdatedMeeting", update);
            }
        }
    }

    private void on(String event, String reply, Handler handler) {
        server.addEventListener(event, Map.class, (DataListener<Map>) (client, packet, ack) -> {
            Map<?, ?> data = Store.asMap(packet.get("data"));
            Session session = sessions.computeIfAbsent(client.getSessionId(), id -> new Session());
            session.uid = Store.str(packet, "uid");
            Map<String, Object> answer;
            try {
                if (session.email == null && !event.equals("ConnectUser")) {
                    throw new Store.Refusal(Codes.USER_NOT_FOUND, "ConnectUser first");
                }
                Map<String, Object> result = handler.handle(client, session, data);
                result.put("requestId", data.get("requestId"));
                answer = success(result);
            } catch (Store.Refusal refusal) {
                Map<String, Object> detail = Store.map("requestId", data.get("requestId"), "code", refusal.code);
                if (refusal.code == Codes.APP_OUTDATED) {
                    detail.put("app", Store.currentApp(Store.asMap(data.get("app"))));
                }
                answer = Store.map("status", "error", "code", refusal.code, "message", refusal.getMessage(),
                        "data", detail);
            }
            client.sendEvent(reply, answer);
        });
    }

    private Map<String, Object> connectUser(SocketIOClient client, Session session, Map<?, ?> data) {
        String name = Store.str(data, "name");
        String email = Store.str(data, "email");
        Map<String, Object> result = store.connectUser(session.uid, name, email, Store.asMap(data.get("app")));
        session.email = email;
        return result;
    }

    /** Sends the meeting out, and the invitation to every connected invitee that has not answered. */
    private Map<String, Object> createMeeting(SocketIOClient client, Session session, Map<?, ?> data) {
        Store.Meeting meeting = store.sendMeeting(session.uid, session.email, data);
        Map<String, Object> invitation = success(store.eventInfo(meeting));
        for (Store.Invitee invitee : meeting.invitees) {
            if (invitee.status.equals("pending")) {
                push(store.identity(invitee.email), "InvitedMeeting", invitation);
            }
        }
        return Store.map("key", meeting.key);
    }

    private Map<String, Object> joinMeeting(SocketIOClient client, Session session, Map<?, ?> data) {
        Store.Meeting meeting = store.answer(session.uid, session.email, Store.str(data, "key"),
                Store.str(data, "inviteEmail"), Store.bool(data, "status", false));
        meetingUpdated(meeting, null);
        return Store.map("key", meeting.key);
    }

    private Map<String, Object> updateUser(SocketIOClient client, Session session, Map<?, ?> data) {
        List<?> geo = Store.asList(data.get("geo"));
        if (geo.size() < 2) {
            throw new Store.Refusal(Codes.INVALID_REQUEST, "geo missing");
        }
        String name = Store.str(data, "name");
        String email = Store.str(data, "email");
        store.updateUser(session.uid, name, email, Store.number(geo.get(0)), Store.number(geo.get(1)));
        session.email = email;
        return Store.map();
    }

    /** Answers, and pushes the meeting's invitees to the asker, which then keeps getting them. */
    private Map<String, Object> meetingStatus(SocketIOClient client, Session session, Map<?, ?> data) {
        Store.Meeting meeting = store.meetingStatus(session.uid, session.email, Store.str(data, "key"));
        session.watched.add(meeting.key);
        meetingUpdated(meeting, client);
        return Store.map("key", meeting.key, "state", meeting.state);
    }

    /** Ends the meeting; a cancel is pushed to every connected invitee. */
    private Map<String, Object> finishMeeting(SocketIOClient client, Session session, Map<?, ?> data) {
        boolean cancel = Store.bool(data, "cancel", false);
        Store.Meeting meeting = store.finish(session.uid, session.email, Store.str(data, "key"), cancel);
        if (cancel) {
            Map<String, Object> cancelled = success(Store.map("meetingKey", meeting.key));
            for (Store.Invitee invitee : meeting.invitees) {
                push(store.identity(invitee.email), "CancelledMeeting", cancelled);
            }
        }
        return Store.map("key", meeting.key);
    }

    private void push(String identity, String event, Map<String, Object> payload) {
        for (SocketIOClient client : server.getAllClients()) {
            Session session = sessions.get(client.getSessionId());
            if (session != null && session.email != null && store.identity(session.email).equals(identity)) {
                client.sendEvent(event, payload);
            }
        }
    }

    private static Map<String, Object> success(Map<String, Object> data) {
        return Store.map("status", "success", "data", data);
    }
}
