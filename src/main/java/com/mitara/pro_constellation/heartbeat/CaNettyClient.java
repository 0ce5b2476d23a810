/*
 * Keeps one TCP connection to port 10004 of the configured host through a shared instance, with
 * the frame decoder, the frame encoder and CaChannelHandle in each pipeline. connect builds a
 * fresh event-loop group and bootstrap, then blocks until the attempt completes; on failure it
 * schedules reConnect two seconds later. reConnect reuses the existing bootstrap while channel is
 * set, falls back to connect otherwise, and stops once the user is not logged in.
 */
package com.mitara.pro_constellation.heartbeat;

import com.blankj.utilcode.util.LogUtils;
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper;
import com.mitara.pro_constellation.cahttp.CaBaseUrl;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class CaNettyClient {

    public final String TAG = "Netty";
    public static class Holder{
        /**
         * Created when Holder is first loaded, e.g. by the first newInstance call.
         */
        public static CaNettyClient instance =  new CaNettyClient();

    }

    public CaNettyClient(){

    }

    public static CaNettyClient newInstance(){
        return  Holder.instance;
    }

    public static final String HOST = CaBaseUrl.getHost();
    public static final int PORT = 10004;

    public Channel channel;

    public static final int SLEEP_TIME = 5000;

    public Bootstrap bootstrap;
    public NioEventLoopGroup workerGroup;

    public void connect() {
        try {
            // Shuts down the group left by an earlier connect so repeated calls don't keep old
            // event-loop threads alive.
            if (workerGroup != null) {
                workerGroup.shutdownGracefully();
            }
            workerGroup = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            bootstrap.group(workerGroup);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            // SLEEP_TIME doubles as the connect timeout of 5000 ms.
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, SLEEP_TIME);

            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel socketChannel) {
                    ChannelPipeline pipeline = socketChannel.pipeline();
                    // The decoder turns inbound bytes into messages before CaChannelHandle sees
                    // them; the encoder acts only on outbound writes.
                    pipeline.addLast(new CaMessageDecoder()) // 自定义 解码器
                            .addLast(new CaMessageEncoder()) // 自定义 编码器
                            .addLast(new CaChannelHandle());
                }
            });

            // If the attempt fails, sync() throws before channel is assigned, so channel keeps its
            // old value; on a fresh client it stays null and the scheduled reConnect takes the
            // connect() branch.
            channel = bootstrap.connect(new InetSocketAddress(HOST, PORT))
                    .addListener((ChannelFutureListener) channelFuture -> {
                        if (channelFuture.isSuccess()) {
                            isConnected = true;
                            LogUtils.i(TAG, "第一次链接 connect success !");
                        } else {
                            isConnected = false;
                            LogUtils.i(TAG, "第一次链接 connect failed !");
                            // The retry runs on the failed channel's event loop two seconds later
                            // instead of blocking inside the listener.
                            channelFuture.channel().eventLoop().schedule(() -> {
                                LogUtils.i(TAG, "第一次链接失败，发起重连");
                                reConnect();
                            }, 2, TimeUnit.SECONDS);
                        }
                    }).sync().channel();
        } catch (Exception e) {

        }
    }

    /**
     * 不再使用这个netty通信（断开/等待）
     */
    public void disConnect(){
        if (channel != null && channel.isOpen()) {
            channel.close();
        }

        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
        }

        isConnected = false;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Set by the connect listeners and cleared by disConnect.
     */
    public boolean isConnected = false;
    /**
     * 断线重连
     */
    public void reConnect() {
        //确认是否是登录状态，如果是未登录状态，不做处理
        if (!CaPreferenceHelper.INSTANCE.isLogin()) {
            return;
        }
        if (null != channel) {
            try {
                // Reuses the bootstrap and event-loop group from the last connect(), so that group
                // must still be running.
                channel = bootstrap.connect(new InetSocketAddress(HOST, PORT))
                        .addListener((ChannelFutureListener) channelFuture -> {
                            if (channelFuture.isSuccess()) {
                                channel = channelFuture.channel();
                                isConnected = true;
                                LogUtils.i(TAG, "断线重连  connect success !");
                            } else {
                                isConnected = false;
                                LogUtils.i(TAG, "断线重连  connect failed !");
                                channelFuture.channel().eventLoop().schedule(() -> {
                                    LogUtils.i(TAG, "断线重连 开始发起重连");
                                    reConnect();
                                }, 2, TimeUnit.SECONDS);
                            }
                        }).sync().channel();
            } catch (Exception e) {

            }
        } else {
            LogUtils.i(TAG, "断线重连 ");
            // channel stays null until a connect attempt has succeeded, so the full setup with a
            // new group and bootstrap runs instead.
            connect(); //断线重连时，用channel == null 来判断
        }
    }

}
