/*
 * Binds to the service named by a fixed intent and keeps retrying while it is not connected. It
 * passes its own ServiceConnection to bindService and forwards each connect and disconnect to the
 * client's connection. For retries it drives a java.util.Timer that calls bind2 every five seconds
 * until onServiceConnected sets connected. The connected flag and timer fields are shared by the
 * caller's thread, the connection callbacks and the timer thread, and startTimer and stopTimer
 * lock on this instance. The first flag decides how loudly failures are logged and whether the
 * Callback fires.
 */
package com.fenrozo.epx.scanning.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Binds to a service and, when binding with retry, keeps trying to rebind on a timer whenever
 * the service is not connected (for example after it was disconnected).
 * @hide
 */
public class StickyBinder {
    
    /**
     * Invoked on the timer's thread when a retry made by the rebind timer binds successfully; the
     * initial explicit bind never triggers it.
     */
    public interface Callback {
        void onAsyncBind();
    }

    private Callback callback;
    /**
     * Starts as a prefix to which the constructor appends the client package name; setLogTag
     * replaces the whole value.
     */
    private String TAG = "StickyBinder for ";

    private Context clientContext;
    private Intent clientIntent;
    private ServiceConnection clientServiceConnection;

    private Timer rebindTimer;

    private boolean bound = false;
    /**
     * Set by the connection callbacks; while it is true, startTimer schedules nothing and the
     * timer task skips its retry.
     */
    private boolean connected = false;
    /**
     * True from the start of bind or bindWithRetry until bind2 finishes that first attempt, so
     * every timer run sees false.
     */
    private boolean first = true;

    public StickyBinder(Context context, ServiceConnection dispatcher, Intent intent) {
        clientContext = context;
        clientServiceConnection = dispatcher;
        clientIntent = intent;
        if (clientContext == null)
            throw new RuntimeException("Context must not be null!");
        if (clientServiceConnection == null)
            throw new RuntimeException("ServiceConnection must not be null!");
        if (clientIntent == null)
            throw new RuntimeException("Intent must not be null!");
        TAG += clientContext.getPackageName();

    }
    
    public void setLogTag(String tag) {
        this.TAG = tag;
    }

    private ServiceConnection scanServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Debug.verbose(TAG, "onServiceConnected to " + name.flattenToShortString());
            // Marks the connection and cancels the retry task under the same lock startTimer uses,
            // before the client is told, so no new retry gets scheduled once connected.
            synchronized (StickyBinder.this) {
                connected = true;
                stopTimer();
            }
            clientServiceConnection.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Debug.verbose(TAG, "onServiceDisconnected " + name.flattenToShortString());
            // Cleared before startTimer, which returns early while connected is true. stopTimer
            // first discards any pending task, because startTimer also returns early while one
            // exists.
            connected = false;
            clientServiceConnection.onServiceDisconnected(name);
            // start timer
            stopTimer();
            startTimer();
        }
    };

    /**
     * Binds once, without retrying. Failures are only logged.
     * 
     * @return whether the service was bound
     */
    public boolean bind() {
        Debug.verbose(TAG, "bind()");
        first = true;
        return bind2(false);
    }

    public boolean bindWithRetry(Callback callback) {
        Debug.verbose(TAG, "bindWithRetry()");
        this.callback = callback;
        first = true;
        return bind2(true);
    }

    /**
     * Makes one attempt, then, for a retry, makes sure a task is scheduled. When called from the
     * timer task, startTimer finds that task still set and returns, so the running schedule is not
     * reset.
     */
    private boolean bind2(boolean retry) {
        Debug.verbose(TAG, "bind2()");

        tryToBind();

        // when retrying, start the timer that keeps binding until connected
        if (retry) {
            startTimer();
        }
        first = false;
        return bound;
    }

    boolean canResolveService() {
        Debug.verbose(TAG, "canResolveService()");
        ResolveInfo info;
        // PackageManager.resolveService returns null when no installed service matches the intent,
        // and then no bind is attempted.
        info = clientContext.getPackageManager().resolveService(clientIntent, 0);
        return info != null;

    }

    private void tryToBind() {
        Debug.verbose(TAG, "tryToBind()");
        if (!canResolveService()) {
            // On retries, failures are logged only when Debug.debugLevel is 2 or lower, so a
            // missing service does not log every five seconds.
            if (first || Debug.debugLevel <= 2)
                Log.e(TAG, "Cannot resolve service " + clientIntent);
        } else {
            if (first || Debug.debugLevel <= 2)
                Debug.debug(TAG, "Binding to service " + clientIntent);
            // Note bound stays true once any attempt succeeds, so unbind() releases that binding.
            boolean result = clientContext.bindService(clientIntent, scanServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
            if (result) {
                bound = true;
                if (first || timerTask == null)
                    Debug.debug(TAG, "Bound to service " + clientIntent);
            } else {
                if (first || Debug.debugLevel <= 3) {
                    Log.e(TAG, "Could not bind to service " + clientIntent);
                }
            }
            // Only a successful retry, never the initial attempt, reports to the callback.
            if (result && !first) {
                if (callback != null)
                    callback.onAsyncBind();
            }
        }
    }

    public void unbind() {
        Debug.verbose(TAG, "unbind()");
        // Stopping the timer first keeps a scheduled retry from binding again after the unbind.
        stopTimer();
        if (bound) {
            Debug.debug(TAG, "Unbinding from service " + clientIntent);
            try {
                clientContext.unbindService(scanServiceConnection);
            } catch (Exception e) {
                // ignore
            }
        }
        bound = false;
        connected = false;
    }

    private synchronized void stopTimer() {
        Debug.verbose(TAG, "stopTimer()");
        if (timerTask != null)
            timerTask.cancel();
        timerTask = null;
        if (rebindTimer != null)
            rebindTimer.cancel();
        rebindTimer = null;
    }

    private TimerTask timerTask;

    private synchronized void startTimer() {
        Debug.verbose(TAG, "startTimer()");
        if (connected)
            return;
        if (timerTask != null)
            return;
        // timerTask is null at this point, so this only cancels and drops any old Timer, and a
        // fresh one is created below.
        stopTimer();
        timerTask = new MyTimerTask();
        // The task is scheduled with a 5000 ms initial delay and period, so a bindWithRetry at
        // time 0 that never connects tries again at 5 s, 10 s, 15 s and so on.
        if (rebindTimer == null)
            rebindTimer = new Timer("StickyBinder rebind timer");
        // retry every five seconds
        rebindTimer.schedule(timerTask, 5000, 5000);
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Debug.verbose(TAG, "Running TimerTask");
            // Runs on the timer's thread; once connected is true, ticks do nothing until
            // onServiceConnected cancels the task.
            if (!connected) {
                Debug.verbose(TAG, "Not connected, so calling bind2()");
                bind2(true);
            }
        }

    }
}
