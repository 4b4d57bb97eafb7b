package com.soldaro.treasureguest2.interfaces;

/**
 * Asks for a page starting at offset: 0 refreshes, any other value loads more.
 */
public interface OnUpdateRefreshListener {

    void updateRefresh(int offset);
}
