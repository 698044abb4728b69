package app.refresh.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.refresh.listener.RefreshListener;

public interface RefreshContent {

    RefreshContent setRefreshFooter(@NonNull RefreshFooter footer);

    RefreshContent setEnableHeaderTranslation(boolean isDrawable);

    RefreshContent setRefreshListener(RefreshListener listener);

    @NonNull ViewGroup getLayout();

    RefreshContent setEnableFooterTranslation(boolean isDrawable);
}
