/*
 * Turns a list of ExoPlayer downloads into a single progress notification. createNotification
 * tallies download states, picks a title string resource and a progress mode, then
 * buildNotification writes everything into one builder held for the notifier's lifetime. Because
 * that builder is reused, each call overwrites the previous title, intent, style and progress. On
 * API 31 and up the built notification is rebuilt through the platform builder to set its
 * foreground service behaviour.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.offline.Download;

import java.util.List;

import app.resources2.DownloadResources;
import com.google.android.exoplayer2.util.Util;

public final class DownloadNotifier {
    
    private final NotificationCompat.Builder builder;
    
    /**
     * The status argument is the notification channel id, and the builder is given the application
     * context rather than the caller's.
     */
    public DownloadNotifier(Context context, String status) {
        this.builder = new NotificationCompat.Builder(context.getApplicationContext(), status);
    }
    
    /**
     * statusError is used as the small icon, resourceName as the content intent, videoId as the
     * big-text message, channelId as the download list and taskAction as flags that select a
     * paused title.
     */
    public Notification createNotification(
            Context context,
            int statusError,
            @Nullable PendingIntent resourceName,
            @Nullable String videoId,
            List<Download> channelId,
            int taskAction) {
        // Collect download state information.
        float averagePercentage = 0;
        boolean unknownPercentage = true;
        boolean downloadNeeded = false;
        boolean downloadingAny = false;
        boolean removingAny = false;
        boolean joinedAll = false;
        int downloadingCount = 0;
        int quantity;
        for (int i = 0; i < channelId.size(); i++) {
            Download download = channelId.get(i);
            switch (download.state) {
                case 0: // queued
                    downloadNeeded = true;
                    break;
                case 2: // downloading
                case 7: // restarting
                    float currentPercentage = download.getPercentDownloaded();
                    // -1 marks an unknown percentage; such downloads still count in
                    // downloadingCount, so the known ones are averaged over all of them, e.g. 50
                    // and unknown give 50 / 2 = 25.
                    if (currentPercentage != -1.0F) {
                        averagePercentage += currentPercentage;
                        unknownPercentage = false;
                    }
                    joinedAll |= download.getBytesDownloaded() > 0;
                    downloadingCount++;
                    downloadingAny = true;
                    break;
                case 5: // removing
                    removingAny = true;
                    break;
                default:
                    // Do nothing.
                    break;
            }
        }
        boolean showProgress;
        // Any active download takes precedence over queued and removing ones in choosing the
        // title.
        if (downloadingAny) {
            quantity = DownloadResources.exo_download_downloading;
            showProgress = true;
        } else if (downloadNeeded && taskAction != 0) {
            if ((taskAction & 2) != 0) {
                quantity = DownloadResources.exo_download_paused_for_wifi;
            } else if ((taskAction & 1) != 0) {
                quantity = DownloadResources.exo_download_paused_for_network;
            } else {
                quantity = DownloadResources.exo_download_paused;
            }
            showProgress = false;
        } else if (removingAny) {
            quantity = DownloadResources.exo_download_removing;
            showProgress = true;
        } else {
            // Title 0 leaves the content title unset, while the progress below still becomes
            // indeterminate.
            quantity = 0;
            showProgress = true;
        }
        int maxProgress;
        int currentProgress;
        boolean indeterminateProgress;
        if (showProgress) {
            if (downloadingAny) {
                // Indeterminate only when no download reported a percentage but at least one has
                // bytes; otherwise, e.g. percentages 40 and 80 give (40 + 80) / 2 = 60.
                indeterminateProgress = unknownPercentage && joinedAll;
                currentProgress = (int) (averagePercentage / downloadingCount);
            } else {
                indeterminateProgress = true;
                currentProgress = 0;
            }
            maxProgress = 100;
        } else {
            maxProgress = 0;
            currentProgress = 0;
            indeterminateProgress = false;
        }
        return buildNotification(
                context,
                statusError,
                resourceName,
                videoId,
                quantity,
                maxProgress,
                currentProgress,
                indeterminateProgress,
                true,
                false);
    }
    
    /**
     * A null message sets the style to null, clearing any big-text style left from an earlier
     * call.
     */
    private Notification buildNotification(
            Context context,
            int smallIcon,
            @Nullable PendingIntent contentIntent,
            @Nullable String message,
            int title,
            int maxProgress,
            int currentProgress,
            boolean indeterminateProgress,
            boolean ongoing,
            boolean onlyAlertOnce) {
        builder.setSmallIcon(smallIcon);
        builder.setContentTitle(title == 0 ? null : context.getResources().getString(title));
        builder.setContentIntent(contentIntent);
        builder.setStyle(
                message != null ? new NotificationCompat.BigTextStyle().bigText(message) : null);
        builder.setProgress(maxProgress, currentProgress, indeterminateProgress);
        builder.setOngoing(ongoing);
        builder.setOnlyAlertOnce(onlyAlertOnce);
        if (Util.SDK_INT >= 31) {
            return ForegroundBehaviorApi31.setBehavior(context, builder);
        }
        return builder.build();
    }
    
    private static final class ForegroundBehaviorApi31 {
        
        @SuppressLint("WrongConstant")
        public static Notification setBehavior(Context context, NotificationCompat.Builder builder) {
            // Show the foreground service notification immediately (androidx core 1.6's builder has no setter for it).
            return Notification.Builder.recoverBuilder(context, builder.build()).setForegroundServiceBehavior(1).build();
        }
    }
}
