package com.soldaro.treasureguest2.bean;

import java.io.Serializable;

/**
 * Decrypted answer of the 1:1 compare service. rtn 0 means success; pairVerifySimilarity is 0-100.
 */
public class Face1v1Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private int rtn;
    private String message;
    private double pairVerifySimilarity;

    public int getRtn() {
        return rtn;
    }

    public String getMessage() {
        return message;
    }

    public double getPairVerifySimilarity() {
        return pairVerifySimilarity;
    }
}
