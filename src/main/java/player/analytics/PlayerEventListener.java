/*
 * Merges the ExoPlayer player, media source, bandwidth and DRM session listener interfaces into
 * one listener type. It adds its own callbacks for audio and video decoders, format changes,
 * errors, dropped frames, rendering and renderer setup. An implementer receives decoder counters,
 * decoder names with timing figures, and formats with an optional reuse evaluation. The release
 * method ends the listener's use.
 */
package player.analytics;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

/**
 * An implementing class must also supply any abstract methods inherited from the four extended
 * interfaces.
 */
public interface PlayerEventListener extends Player.Listener, MediaSourceEventListener, BandwidthMeter.EventListener, DrmSessionEventListener {
    void onAudioDecoderEnabled(DecoderCounters decoderCounters);
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    void onAudioDecoderReleased(String decoderName);
    void onAudioDisabled(DecoderCounters counters);
    void onAudioError(Exception audioError);
    /**
     * decoderReuseEvaluation may be null, so implementations must check it before reading it.
     */
    void onAudioInputFormatChanged(Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation);
    void onAudioPositionAdvancing(long playoutStartSystemTimeMs, int id);
    void onAudioSinkFailure(Exception audioSinkError);
    void onAudioSinkProgress(int bufferSize, long bufferSizeMs, long elapsedMs);
    /**
     * The single cue argument may be null even when the list is not empty.
     */
    void onCuesChanged(List<MediaSource.MediaPeriodId> list, @Nullable MediaSource.MediaPeriodId cue);
    void onDecoderDrained(long timeMs);
    void onDroppedFrames(int count, long elapsedMs);
    void onImageRendered(Object output, long renderTimeMs);
    void onRangeListenerAttached(AnalyticsListener listener);
    void onRendererEnabled(Player player, Looper looper);
    void onVideoDecoderEnabled(DecoderCounters counters);
    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    void onVideoDecoderReleased(String decoderName);
    void onVideoDisabled(DecoderCounters counters);
    void onVideoError(Exception videoError);
    /**
     * As with audio, the reuse evaluation here may be null.
     */
    void onVideoInputFormatChanged(Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation);
    void release();
}
