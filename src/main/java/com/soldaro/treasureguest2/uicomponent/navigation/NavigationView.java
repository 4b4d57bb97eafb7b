/*
 * A bare View with only two of the standard constructors and no drawing, measuring or touch
 * handling of its own, so it behaves as a plain View.
 */
package com.soldaro.treasureguest2.uicomponent.navigation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 底部导航栏, only declared by MainActivity.
 */
public class NavigationView extends View {

    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
