/*
 * Receives push messages from a RabbitMQ broker and passes each message body, decoded as UTF-8, to
 * one listener. initRabbitmqConfig fetches broker settings over HTTP. On success those settings
 * replace the static settings bean, and startListenerMessage connects, declares a broker-named
 * queue, binds it to the exchange whose name contains BiFaceCapture, and starts consuming. The
 * connection, channel and consumer are instance state shared by the start path and
 * stopListenenrMessage, which tears them down. getInstance hands out one shared module.
 */
package com.soldaro.treasureguest2.rabbitmq;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.soldaro.treasureguest2.http.API;
import com.soldaro.treasureguest2.http.ApiManager;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class RabbitmqModule {
    private static RabbitmqModule rabbitmqModule;
    /**
     * Static, and replaced only by a non-null bean fetched in initRabbitmq; startListenerMessage
     * reads its server, credentials, exchanges and topic prefix.
     */
    private static RabbitmqBean rabbitmqBean = new RabbitmqBean();

    private Connection conn;
    private Channel channel;
    /**
     * Name the broker gives the declared queue; the same name is used for binding and consuming.
     */
    private String queueName;
    /**
     * Topic prefix from the settings; the binding key appends BiFaceCapture.# to it.
     */
    private String routingKey;
    private Consumer consumer;

    private OnPushMessageListener pushMessageListener;

    /**
     * Listening starts only after the asynchronous settings request succeeds, not when this call
     * returns.
     */
    public void initRabbitmqConfig(){
        initRabbitmq();
    }

    public void startListenerMessage(){
        // Connecting and declaring block, so they run on the io scheduler; on an error the observer
        // prints it and closes what was opened.
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                // Each run connects anew and overwrites conn; a failed connect leaves conn as it
                // was, because setRabbitmqConnection catches its own errors.
                setRabbitmqConnection();
                // Returning without emitting means the observer gets neither onSuccess nor
                // onError.
                if(conn == null || rabbitmqBean == null || rabbitmqBean.getExchanges() == null || rabbitmqBean.getExchanges().size() <= 0){
                    return;
                }
                // From here on, a broker exception propagates out of subscribe and reaches
                // onError, which closes the channel and connection.
                channel = conn.createChannel();
                queueName = channel.queueDeclare().getQueue();
                routingKey = rabbitmqBean.getTopicPrefix();

                String captureExchange = "";
                // If several names contain BiFaceCapture, the last one wins; for example,
                // [a.BiFaceCapture, b.BiFaceCapture] binds b.BiFaceCapture.
                for(String exchange : rabbitmqBean.getExchanges()){
                    if(exchange.contains("BiFaceCapture")){
                        captureExchange = exchange;
                    }
                }
                // With no matching exchange, nothing is bound or consumed, yet success is still
                // emitted below.
                if(!TextUtils.isEmpty(captureExchange) && captureExchange.contains("BiFaceCapture")){
                    // On a topic exchange, prefix "p." gives key "p.BiFaceCapture.#", which
                    // matches p.BiFaceCapture followed by zero or more further words.
                    channel.queueBind(queueName, captureExchange, routingKey + "BiFaceCapture.#");
                    consumer = new DefaultConsumer(channel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                            if(pushMessageListener != null){
                                // Called on the client library's consumer thread, not the main
                                // thread, so the listener has to handle its own threading; with no
                                // listener set, the message is dropped.
                                pushMessageListener.onPushMessage(new String(body, "utf-8"));
                            }
                        }
                    };
                    channel.basicConsume(queueName, consumer);
                }
                // The emitted value carries nothing, and onSuccess ignores it.
                emitter.onSuccess("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                stopListenenrMessage();
            }
        });
    }

    /**
     * Failures are only printed and nothing retries, so listening never starts after a failed
     * fetch.
     */
    private void initRabbitmq(){
        ApiManager.getAmqpInfo(new API.GetAmqpInfoCallback() {
            @Override
            public void onResponse() {

            }

            @Override
            public void onSuccess(RabbitmqBean rabbitmqBean) {
                if(rabbitmqBean != null){
                    RabbitmqModule.rabbitmqBean = rabbitmqBean;
                    startListenerMessage();
                }
            }

            @Override
            public void onFailed(String err, @Nullable Throwable t) {
                System.out.println(err);
            }
        });
    }

    /**
     * Expects server as host:port, for example "broker:5672", which gives host broker and port
     * 5672. Fewer than two parts skips connecting. A non-numeric port, a null server or a broker
     * error is printed and leaves conn unchanged.
     */
    private void setRabbitmqConnection(){
        try {
            if(rabbitmqBean != null){
                ConnectionFactory factory = new ConnectionFactory();
                String[] hostAndPort = rabbitmqBean.getServer().split(":");
                if(hostAndPort.length >= 2){
                    factory.setHost(hostAndPort[0]);// ip
                    factory.setPort(Integer.valueOf(hostAndPort[1]));// 端口
                    factory.setUsername(rabbitmqBean.getUsername()); // 账号
                    factory.setPassword(rabbitmqBean.getPassword()); // 密码
                    factory.setVirtualHost(rabbitmqBean.getVHost());
                    conn = factory.newConnection(); // 创建连接
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes the channel before the connection. The channel is aborted, so a channel that is
     * already closed does not keep the connection open; an exception from the connection's close
     * skips the remaining steps.
     */
    public void stopListenenrMessage(){
        try {
            if(channel != null){
                channel.abort();
                channel = null;
            }
            if(conn != null){
                conn.close();
                conn = null;
            }
            // Reached only if both closes succeed; an exception leaves the consumer reference set.
            consumer = null;
        }catch (Exception e){

        }
    }

    /**
     * Replaces any earlier listener; it is never cleared when listening stops.
     */
    public void setPushMessageListener(OnPushMessageListener listener){
        this.pushMessageListener = listener;
    }

    /**
     * Creates the single instance on the first call, re-checking under the class lock so racing
     * callers do not both construct one.
     */
    public static RabbitmqModule getInstance() {
        if(rabbitmqModule == null) {
            synchronized (RabbitmqModule.class) {
                if(rabbitmqModule == null) {
                    rabbitmqModule = new RabbitmqModule();
                }
            }
        }
        return rabbitmqModule;
    }

    private RabbitmqModule(){}

    public interface OnPushMessageListener{
        void onPushMessage(String message);
    }
}
