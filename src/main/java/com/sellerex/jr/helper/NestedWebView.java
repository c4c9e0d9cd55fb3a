package com.sellerex.jr.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser screen's WebView, as activity_web_view.xml holds it.
 */
public class NestedWebView extends WebView {

    /**
     * Constructor the layout inflater calls when it builds this view from activity_web_view.xml.
     */
    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
