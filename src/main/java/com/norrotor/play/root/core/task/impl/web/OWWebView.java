/*
 * Thin subclass of ProgressWebView that offers the two standard view constructors, passing a null
 * attribute set when only a context is given.
 */
package com.norrotor.play.root.core.task.impl.web;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.widget.ProgressWebView;

public class OWWebView extends ProgressWebView {
    public OWWebView(Context context) {
        super(context, null);
    }

    public OWWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
