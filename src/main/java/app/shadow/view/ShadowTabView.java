package app.shadow.view;

import android.content.Context;

import app.endcard.BaseTabView;

/**
 * The page of tab 5: a web end-card page like the other web tabs.
 */
public class ShadowTabView extends BaseTabView {

    public ShadowTabView(Context context, int tab) {
        super(context, tab);
    }
}
