/*
 * Contract for the refresh layout as seen by its components. Most setters return RefreshContent so
 * calls can be chained, and getLayout exposes the backing ViewGroup that holds the header, footer
 * and content.
 */
package app.refresh.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshContent {

    RefreshContent setRefreshFooter(@NonNull RefreshFooter footer);

    RefreshContent setEnableHeaderTranslation(boolean isDrawable);

    RefreshContent setRefreshListener(OnRefreshListener listener);

    @NonNull ViewGroup getLayout();

    RefreshContent setEnableFooterTranslation(boolean isDrawable);

    RefreshContent setRefreshHeader(@NonNull RefreshHeader header);

    RefreshContent finishRefresh(boolean success);

    boolean autoRefresh();
}
