/*
 * Runs a session through a TransitionTable state machine: it starts a stream from
 * StreamHandlerRegistry, counts failures in RetryBackoff and waits out its delays before trying
 * again. Offerwall callbacks and start() report values to the table under the write lock. The
 * table reaches this class through onSizeChanged, which branches on the key to start the stream,
 * schedule a backoff poll, advance or give up. Listeners are kept in a set and receive group and
 * key updates posted through Dispatcher2. setSession must come before start, because start does
 * nothing without a session.
 */
package app.retry;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.log.AppUtils;

import app.message.StatusMessages;
import app.message.ErrorMessages;
import app.message.ProgressCallback;

import app.media.group.MediaGroup;

import app.thread.Dispatcher2;

import app.strings.Strings;

import app.collector.SizeListener;
import offerwall.adapter.OfferwallListener2;
import codec.registry.StreamHandlerRegistry;

public class TaskController implements OfferwallListener2, SizeListener {
    private RetryBackoff backoff;
    private MediaGroup currentSession;
    private TransitionTable stateMachine;
    private Set<ProgressCallback> listeners;
    /**
     * Guards currentSession, listeners, backoff and the state machine; a ReentrantReadWriteLock
     * lets the thread holding the write lock take it again or take the read lock.
     */
    private ReadWriteLock lock;

    public TaskController() {
        this.backoff = new RetryBackoff();
        this.currentSession = null;
        this.listeners = new HashSet<>();
        this.lock = new ReentrantReadWriteLock();
        this.stateMachine = new TransitionTable(0, false);
        // The table starts in group 0, and this controller is registered as its SizeListener.
        this.stateMachine.addListener(this);
    }

    private static void dispatchStatus(Set<ProgressCallback> listeners, int seconds) {
        for (ProgressCallback l : listeners) l.onStepChanged(seconds);
        return;
    }
    private void notifyListeners(int group, int key) {
        lock.readLock().lock();
        // The set is copied under the read lock, so the posted task iterates a snapshot that later
        // addListener calls cannot change.
        Set<ProgressCallback> snap = new HashSet<>(listeners);
        lock.readLock().unlock();
        Dispatcher2.getInstance().post(() -> dispatchProgress(snap, group, key));
    }
    private void reportSession() {
        lock.readLock().lock();
        MediaGroup session = currentSession;
        lock.readLock().unlock();
        String[] paths = session.getPageUrl().getTags();
        // The first tag of the session's page URL is the stream path, or an empty string when
        // there are no tags. Handler id 10 is the same one that isReady and notifyMessage query,
        // and this controller is passed as the stream's listener.
        String path = (paths != null && paths.length > 0) ? paths[0] : "";
        StreamHandlerRegistry.getInstance().startStream(10, session.getGenre() ,
                path, session.getMimeType(), this);
    }
    private void notifyIfReady(int seconds) {
        lock.readLock().lock();
        int group = stateMachine.getCurrentGroup();
        Set<ProgressCallback> snap = new HashSet<>(listeners);
        lock.readLock().unlock();
        // Countdown updates go out only while the table is in group 2, the group in which
        // onSizeChanged starts the backoff poll.
        if (group != 2) return;
        Dispatcher2.getInstance().post(() -> dispatchStatus(snap, seconds));
    }

    private static void dispatchProgress(Set<ProgressCallback> listeners, int group, int key) {
        for (ProgressCallback l : listeners) l.onProgressChanged(group, key);
    }

    private void pollUntilDone() {
        // Runs on a Dispatcher2 worker and polls every 300 ms, notifying only when the value
        // changes: from 15 it sends 15, 14 and so on down to 0, then reports 3 under the write
        // lock. Because lastSeconds starts at 0, a first read of 0 exits at once without
        // notifying.
        int lastSeconds = 0;
        while (true) {
            lock.readLock().lock();
            int seconds = backoff.getRemainingSeconds();
            lock.readLock().unlock();
            if (lastSeconds != seconds) {
                log(Strings.get("", "") + seconds);
                notifyIfReady(seconds);
                lastSeconds = seconds;
            }
            if (seconds <= 0) break;
            AppUtils.sleepQuietly(300);
        }
        lock.writeLock().lock();
        stateMachine.reportDefault(3);
        lock.writeLock().unlock();
        return;
    }
    @Override
    public void onInitFailed(String errorMessage) {
        // After an init failure the stream start is retried 3000 ms later: the task is posted to
        // the main thread, which hands reportSession back to Dispatcher2.
        AppUtils.postOnMainThread(() -> scheduleReportNow(), 3000);
        return;
    }
    @Override
    public void onInitSuccess() {
        lock.writeLock().lock();
        stateMachine.reportDefault(2);
        lock.writeLock().unlock();
        return;
    }
    @Override
    public void onSizeChanged(int n, int key, int group) {
        String b0 = ErrorMessages.getMessage(group);
        String b1 = StatusMessages.getMessage(key) ;
        String b2 = StatusMessages.getMessage(n);
        String sb = Strings.get("", "") + b0 + Strings.get("", "") + b1 + Strings.get("", "") + b2;
        log(sb);
        // Remaining seconds and attempts are read before the write lock is taken; each branch that
        // returns early releases the lock itself.
        int seconds = refreshRemainingSeconds();
        int remainingAttempts = getRemainingAttempts();
        boolean handlerReady = StreamHandlerRegistry.getInstance().isReady(10);
        lock.writeLock().lock();
        // Key 7 only notifies, and key 1 starts the stream off-thread; both are checked before the
        // attempt limit, so they still run when no attempts are left.
        if (key == 7) {
            lock.writeLock().unlock();
            notifyListeners(key, group);
            return;
        } else if (key == 1){
            reportLater();
        } else if (remainingAttempts <= 0 && key != 6){
            stateMachine.reportDefault(11);
            lock.writeLock().unlock();
            return;
        } else if (key == 2) {
            // For example, with a limit of 8, 3 attempts and 20 s left, the poll starts and
            // reports 3 once the countdown reaches 0.
            if (seconds <= 0) {
                stateMachine.reportDefault(3);
                lock.writeLock().unlock();
                return;
            } else {
                scheduleRetry();
            }
        } else if (key == 3) {
            // Key 3 reports 4 only once handler 10 is ready; otherwise listeners are notified and
            // the table stays put.
            if (handlerReady) {
                stateMachine.reportDefault(4);
                lock.writeLock().unlock();
                return;
            }
        } else if (key == 4) {
            if (!handlerReady) {
                stateMachine.reportDefault(5);
                lock.writeLock().unlock();
                return;
            }
        } else if (key == 5) {
        } else if (key == 6) {
            // Reporting 9 runs 50 ms later on the main thread, outside this callback's lock.
            AppUtils.postOnMainThread(() -> markFinished(), 50);
        }
        lock.writeLock().unlock();
        notifyListeners(key, group);
        return;
    }

    public int getPhase() {
        lock.readLock().lock();
        int result = stateMachine.getCurrentKey();
        lock.readLock().unlock();
        return result;
    }

    public void start() {
        log(Strings.get("", ""));
        lock.writeLock().lock();
        // start does nothing without a session or outside group 0, so it only moves the table out
        // of its initial group.
        if (currentSession == null) {
            lock.writeLock().unlock();
            return;
        }
        if (stateMachine.getCurrentGroup() != 0) {
            lock.writeLock().unlock();
            return;
        }
        stateMachine.reportDefault(1);
        lock.writeLock().unlock();
        return;
    }
    @Override
    public void onOfferwallFailed() {
        lock.writeLock().lock();
        // Each failure is counted and saved before 8 is reported, so the next delay lookup and the
        // attempt-limit check include it.
        backoff.recordAttempt();
        stateMachine.reportDefault(8);
        lock.writeLock().unlock();
        return;
    }

    private void markFinished() {
        stateMachine.reportDefault(9);
    }
    private void reportLater() {
        Dispatcher2.getInstance().submit(() -> reportSession());
    }
    private void scheduleReportNow() {
        reportLater();
    }

    public void setSession(MediaGroup genre) {
        if (genre == null) return;
        lock.writeLock().lock();
        currentSession = genre;
        // The session's page URL supplies the delay list, which is ignored when null or empty, and
        // the attempt limit.
        backoff.setDelays(genre.getPageUrl().getIds());
        backoff.setLimit(genre.getPageUrl().getSize());
        lock.writeLock().unlock();
        return;
    }

    public int getRemainingAttempts() {
        lock.readLock().lock();
        int remaining = backoff.getRemainingAttempts();
        lock.readLock().unlock();
        return remaining;
    }
    @Override
    public void onOfferwallVisibilityChanged(boolean visible, String reason) {
        lock.writeLock().lock();
        // A shown offerwall reports 7 and a hidden one reports 6.
        int n = (visible) ? 7 : 6;
        stateMachine.reportDefault(n);
        lock.writeLock().unlock();
        return;
    }

    public void notifyMessage(String message) {
        lock.readLock().lock();
        lock.readLock().unlock();
        if (!isReady()) return;
        StreamHandlerRegistry.getInstance().stopStream(10, message);
        return;
    }

    public int getState() {
        lock.readLock().lock();
        int group = stateMachine.getCurrentGroup();
        lock.readLock().unlock();
        return group;
    }
    @Override
    public void onOfferwallClosed() {
        lock.writeLock().lock();
        stateMachine.reportDefault(10);
        lock.writeLock().unlock();
        return;
    }

    public void addListener(ProgressCallback listener) {
        if (listener == null) return;
        lock.writeLock().lock();
        // Null and duplicate listeners are ignored. A new listener receives the current group and
        // key at once on the caller's thread, outside the lock, while later updates arrive through
        // Dispatcher2.
        if (listeners.contains(listener)) {
            lock.writeLock().unlock();
            return;
        }
        listeners.add(listener);
        int group = stateMachine.getCurrentGroup();
        int key = stateMachine.getCurrentKey();
        lock.writeLock().unlock();
        listener.onProgressChanged(group, key);
        return;
    }

    public boolean isReady() {
        lock.readLock().lock();
        // Returns true only in group 3 with stream handler 10 ready; notifyMessage stops the
        // stream only in that case.
        if (stateMachine.getCurrentGroup() != 3) {
            lock.readLock().unlock();
            return false;
        }
        lock.readLock().unlock();
        return StreamHandlerRegistry.getInstance().isReady(10);
    }

    public int refreshRemainingSeconds() {
        // Same read as the poll loop, but logged on every call.
        lock.readLock().lock();
        int seconds = backoff.getRemainingSeconds();
        log(Strings.get("", "") + seconds);
        lock.readLock().unlock();
        return seconds;
    }
    private void scheduleRetry() {
        Dispatcher2.getInstance().submit(() -> pollUntilDone());
    }

    private void log(String message) {
        StringBuilder s = new StringBuilder();
        s.append(Strings.get("", ""));
        AppUtils.logDebug(s.append(message).toString());
    }
}
