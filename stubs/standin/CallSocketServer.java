// Stand-in for the app's call socket server (heartbeat/ client): length-prefixed UTF-8 JSON
// frames on loopback; keeps each user's channel from the presence heartbeat, invites the callee of a new
// order, relays the call states between the two parties and answers billing start and the in-call
// heartbeats with the caller's balance left ("-1" once it has run out). The peer of a test or run plays
// through fromPeer(...) and reads what it was sent with sentTo(...).
package standin;

import com.alibaba.fastjson.JSONObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.AttributeKey;
import io.netty.util.CharsetUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallSocketServer {
    /** The app's fixed socket port (CaNettyClient.PORT). */
    public static final int PORT = 10004;
    private static final AttributeKey<String> USER = AttributeKey.valueOf("user");
    private static volatile CallSocketServer current;

    private static class Order {
        final String callerId, calleeId;
        final BigDecimal price, balance;
        volatile boolean ended, warned;

        Order(String callerId, String calleeId, BigDecimal price, BigDecimal balance) {
            this.callerId = callerId;
            this.calleeId = calleeId;
            this.price = price;
            this.balance = balance;
        }
    }

    private final NioEventLoopGroup boss = new NioEventLoopGroup(1);
    private final NioEventLoopGroup workers = new NioEventLoopGroup(1);
    private final Channel serverChannel;
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private final Map<String, String> presence = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, List<String>> sent = new ConcurrentHashMap<>();

    private CallSocketServer(int port) throws InterruptedException {
        serverChannel = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1 << 20, 0, 4, 0, 4),
                                new LengthFieldPrepender(4),
                                new StringDecoder(CharsetUtil.UTF_8), new StringEncoder(CharsetUtil.UTF_8),
                                new SimpleChannelInboundHandler<String>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                                        receive(ctx.channel(), msg);
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        String user = ctx.channel().attr(USER).get();
                                        if (user != null) channels.remove(user, ctx.channel());
                                    }
                                });
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }

    /** Starts the server on 127.0.0.1:port (once; later calls return the running one). */
    public static synchronized CallSocketServer start(int port) throws InterruptedException {
        if (current == null) current = new CallSocketServer(port);
        return current;
    }

    /** The running server, or null. */
    public static CallSocketServer current() {
        return current;
    }

    public static synchronized void stop() {
        if (current == null) return;
        current.serverChannel.close().syncUninterruptibly();
        current.boss.shutdownGracefully();
        current.workers.shutdownGracefully();
        current = null;
    }

    /**
     * A new order (from the backend's o/create.do): the callee is sent the invitation, a = "1" video,
     * "2" voice, b = the order id. price is per minute, balance the caller's at creation.
     */
    public void invite(String orderId, String callerId, String calleeId, int callType, String price, String balance) {
        orders.put(orderId, new Order(callerId, calleeId, new BigDecimal(price), new BigDecimal(balance)));
        send(calleeId, message(String.valueOf(callType), orderId, null, null));
    }

    /** A message from a user who has no socket here (the peer a test or run plays). */
    public void fromPeer(String json) {
        receive(null, json);
    }

    /** Pushes a server message (recharge "7", low balance "8", porn warning "9", ...) to a user. */
    public void push(String userId, String json) {
        send(userId, json);
    }

    /** The presence value ("c" of the last heartbeat) of a user, or null before any. */
    public String presence(String userId) {
        return presence.get(userId);
    }

    /** Every message sent to the user so far, oldest first. */
    public List<String> sentTo(String userId) {
        List<String> list = sent.get(userId);
        if (list == null) return Collections.emptyList();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void receive(Channel channel, String json) {
        JSONObject m = JSONObject.parseObject(json);
        String user = m.getString("b");
        if (user == null) return;
        if (channel != null) {
            channel.attr(USER).set(user);
            channels.put(user, channel);
        }
        if ("1".equals(m.getString("a"))) {
            presence.put(user, String.valueOf(m.getString("c")));
        } else if ("2".equals(m.getString("a"))) {
            callState(user, m.getString("d"), m.getString("e"), m.getIntValue("f"));
        }
    }

    private void callState(String user, String orderId, String state, int intervalIndex) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || state == null) return;
        // the backend stand-in bills from state 6 to the end state
        if (com.mitara.standin.backend.Backend.state() != null)
            com.mitara.standin.backend.Backend.state().callState(orderId, Integer.parseInt(state));
        String other = user.equals(order.callerId) ? order.calleeId : order.callerId;
        switch (state) {
            case "6":
            case "7":
                if (order.ended) return;
                // one price per started minute; heartbeats come every 30 s (f = elapsed / 30 s)
                BigDecimal left = order.balance.subtract(order.price.multiply(BigDecimal.valueOf(intervalIndex / 2 + 1)));
                String b = left.signum() < 0 ? "-1" : left.toPlainString();
                send(user, message("200", b, state, orderId));
                if (left.signum() >= 0 && left.compareTo(order.price) < 0 && !order.warned) {
                    order.warned = true;
                    send(order.callerId, message("8", orderId, null, null));
                }
                break;
            case "2": case "3": case "4": case "5": case "8": case "9": case "10":
                if (order.ended) return;
                order.ended = true;
                send(other, message("3", orderId, null, null));
                break;
            default:
                break;
        }
    }

    private static String message(String a, String b, String c, String d) {
        JSONObject m = new JSONObject();
        m.put("a", a);
        m.put("b", b);
        if (c != null) m.put("c", c);
        if (d != null) m.put("d", d);
        return m.toJSONString();
    }

    private void send(String userId, String json) {
        List<String> list = sent.computeIfAbsent(userId, k -> new ArrayList<>());
        synchronized (list) {
            list.add(json);
        }
        Channel channel = channels.get(userId);
        if (channel != null && channel.isActive()) channel.writeAndFlush(json);
    }
}
