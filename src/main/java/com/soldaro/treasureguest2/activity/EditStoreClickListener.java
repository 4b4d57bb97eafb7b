/*
 * Stateless singleton click handler that hands each tapped view to EditStoreActivity.onEditClick,
 * so every store row can share one listener.
 */
package com.soldaro.treasureguest2.activity;

import android.view.View;

public final class EditStoreClickListener implements View.OnClickListener {
    public static final EditStoreClickListener INSTANCE = new EditStoreClickListener();

    private EditStoreClickListener() {
    }

    @Override
    public final void onClick(View view) {
        EditStoreActivity.onEditClick(view);
    }
}
