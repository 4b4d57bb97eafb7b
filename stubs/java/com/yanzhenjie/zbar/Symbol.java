// Stand-in for com.yanzhenjie.zbar:zbar: one decoded code.
package com.yanzhenjie.zbar;

public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
