package com.selvolio.life.util.delay;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs steps on the main thread one after another, each after its own delay counted from the end
 * of the step before. Built as delayed(ms).run(step)...start().
 */
public class SubstepDelayedLoad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> runnables = new ArrayList<>();
    private final List<Long> delays = new ArrayList<>();
    private long delay;
    private int index;

    /**
     * Sets the delay of the next step given to run.
     */
    public SubstepDelayedLoad delayed(long ms) {
        this.delay = ms;
        return this;
    }

    public SubstepDelayedLoad run(Runnable runnable) {
        runnables.add(runnable);
        delays.add(delay);
        delay = 0;
        return this;
    }

    public void start() {
        index = 0;
        next();
    }

    private void next() {
        if (index >= runnables.size()) {
            return;
        }
        final Runnable runnable = runnables.get(index);
        long ms = delays.get(index);
        index++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                next();
            }
        }, ms);
    }

    /**
     * Drops the steps still waiting.
     */
    public void clearAllRunable() {
        handler.removeCallbacksAndMessages(null);
        runnables.clear();
        delays.clear();
    }
}
