package player.analytics;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.u2bbu2bf_2;
import com.google.android.exoplayer2.source.u2bbu2bcu2bdu2be_2;
import com.google.android.exoplayer2.source.u2bf_2;
import com.google.android.exoplayer2.u2bbu2bcu2bdu2beu2bfu2c8_2;
import com.google.android.exoplayer2.u2bdu2c8u2c9_2;

import java.util.List;

import media.ResourceStrings;

import decoder.DecoderReuseInfo;
import decoder.DecoderCounters;

public interface PlayerEventListener extends u2bdu2c8u2c9_2.u2bd_2, u2bf_2, ResourceStrings.Listener, u2bbu2bf_2 {
    void onAudioDecoderEnabled(DecoderCounters decoderCounters);
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    void onAudioDecoderReleased(String decoderName);
    void onAudioDisabled(DecoderCounters counters);
    void onAudioError(Exception audioError);
    void onAudioInputFormatChanged(u2bbu2bcu2bdu2beu2bfu2c8_2 format, @Nullable DecoderReuseInfo decoderReuseEvaluation);
    void onAudioPositionAdvancing(long playoutStartSystemTimeMs, int id);
    void onAudioSinkFailure(Exception audioSinkError);
    void onAudioSinkProgress(int bufferSize, long bufferSizeMs, long elapsedMs);
    void onCuesChanged(List<u2bbu2bcu2bdu2be_2.u2bc_2> list, @Nullable u2bbu2bcu2bdu2be_2.u2bc_2 cue);
    void onDecoderDrained(long timeMs);
    void onDroppedFrames(int count, long elapsedMs);
    void onImageRendered(Object output, long renderTimeMs);
    void onRangeListenerAttached(PlaybackListener listener);
    void onRendererEnabled(u2bdu2c8u2c9_2 player, Looper looper);
    void onVideoDecoderEnabled(DecoderCounters counters);
    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    void onVideoDecoderReleased(String decoderName);
    void onVideoDisabled(DecoderCounters counters);
    void onVideoError(Exception videoError);
    void onVideoInputFormatChanged(u2bbu2bcu2bdu2beu2bfu2c8_2 format, @Nullable DecoderReuseInfo decoderReuseEvaluation);
    void release();
}
