/*
 * Sets HTTP base addresses; HOST is chosen at compile time by isProduct, so it currently resolves
 * to productEnvir.
 */
package com.soldaro.treasureguest2.config;

public interface GlobalHttpConfig {

    // true 打包生产环境时 false测试环境
    boolean isProduct = true;

    String productEnvir = "http://api.example:58822";
    String developmentEnvir = "http://api-dev.example:58820";

    String HOST = isProduct ? productEnvir : developmentEnvir;



}
