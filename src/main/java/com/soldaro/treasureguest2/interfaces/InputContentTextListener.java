package com.soldaro.treasureguest2.interfaces;

/**
 * Receives the text entered in an input dialog.
 */
public interface InputContentTextListener {

    void onTextContent(String text);
}
