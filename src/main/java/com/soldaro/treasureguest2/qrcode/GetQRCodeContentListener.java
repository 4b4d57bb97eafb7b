/*
 * Callback through which a scanning view hands over non-empty decoded symbol text.
 */
package com.soldaro.treasureguest2.qrcode;

public interface GetQRCodeContentListener {
    void qrcodeContent(String content);
}
