package com.soldaro.treasureguest2.uicomponent.navigation;

/**
 * 底部导航项, only declared by MainActivity.
 */
public class BottomNavigationBean {
}
