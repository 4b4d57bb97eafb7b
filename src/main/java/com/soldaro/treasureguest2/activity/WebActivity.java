/*
 * Builds a small HTML page around the "playUrl" extra and loads it into a WebLoader-managed web
 * view with JavaScript on and caching off. The page fills the screen with one image taken from
 * playUrl plus "?action=snapshot". A script swaps the image source every 60 ms, about 16 times a
 * second, adding a timestamp so each request has a different URL. playUrl goes into a JavaScript
 * string and into an HTML attribute, and each copy is escaped for its place. The activity's
 * lifecycle events are passed on to the loader.
 */
package com.soldaro.treasureguest2.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;

import cn.soldaro.soldaro_app_base.base.BaseActivity;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.webview.WebLoader;

public class WebActivity extends BaseActivity {

    private String deviceId;
    private WebLoader mWebLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mWebLoader = new WebLoader.Builder()
                .container(findViewById(R.id.web_container))
                .allowFileAccess(true)
                .javaScriptEnabled(true)
                .cacheMode(WebSettings.LOAD_NO_CACHE)
                .build();
        // A missing extra becomes the text "null" through String.valueOf, so the escape helpers
        // below never receive a null reference.
        String playUrl = String.valueOf(getIntent().getStringExtra("playUrl"));
        String html = "<!DOCTYPE html>\n<html>\n<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <title>Document</title>\n" +
                "    <style>\n" +
                "    *{\n" +
                "        margin:0;\n" +
                "        padding:0\n" +
                "    }\n\n" +
                "    </style>\n" +
                "    <script>\n" +
                "    var changesrc = setInterval(function(){\n" +
                "      var img = document.getElementById('image');\n" +
                "      img.src= \"" + escapeJs(playUrl) + "?action=snapshot&t=\"+new Date().getTime();\n" +
                "    }, 60)\n" +
                "    </script>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div id=\"Layer1\" style=\"position:fixed; left:0px; top:0px; width:100%; height:100%\">\n" +
                "    <img id=\"image\" width=\"100%\" height=\"100%\" src=\"" + escapeHtmlAttr(playUrl) + "?action=snapshot\">\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>";
        mWebLoader.loadHtmlValue(html);

    }

    /**
     * 转义后可安全放入双引号 JavaScript 字符串
     */
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added by later replacements are not
        // doubled again; '<' becomes \x3c so a value containing "</script>" cannot end the script
        // block, e.g. a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 转义后可安全放入双引号 HTML 属性
     */
    private static String escapeHtmlAttr(String value) {
        // The ampersand is replaced first so the entities made by the later replacements are not
        // escaped a second time, e.g. a"b becomes a&quot;b.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view is resumed and paused together with the activity.
        mWebLoader.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebLoader.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the loader is torn down last.
        mWebLoader.onDestroy();
    }
}
