/*
 * A thread made by PriorityThreadFactory that first sets itself to the factory's priority inside
 * run, on the new thread itself, and then runs its task.
 */
package com.android.Mobi.fmutils.cache;

class PriorityThread extends Thread {
    final MemoryBitmapCache.PriorityThreadFactory factory;

    PriorityThread(MemoryBitmapCache.PriorityThreadFactory threadFactory, Runnable runnable, String name) {
        super(runnable, name);
        this.factory = threadFactory;
    }


    public void run() {
        setPriority(factory.priority);
        super.run();
    }
}
