package com.soldaro.treasureguest2.interfaces;

/**
 * Receives the label picked in a list dialog and its index.
 */
public interface ChoiceItemsPosition {

    void onItemOnChoice(String item, int position);
}
