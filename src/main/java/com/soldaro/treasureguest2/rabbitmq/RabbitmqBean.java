/*
 * Read-only holder of broker connection settings: it declares no setters or constructor, so
 * callers only read the server address, credentials, virtual host, exchange names and topic
 * prefix, and getExchanges returns the stored list itself.
 */
package com.soldaro.treasureguest2.rabbitmq;

import java.util.List;

/**
 * Broker settings from getAmqpInfo. server is "host:port".
 */
public class RabbitmqBean {

    private String server;
    private String username;
    private String password;
    private String vHost;
    private List<String> exchanges;
    private String topicPrefix;

    public String getServer() {
        return server;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getVHost() {
        return vHost;
    }

    public List<String> getExchanges() {
        return exchanges;
    }

    public String getTopicPrefix() {
        return topicPrefix;
    }
}
