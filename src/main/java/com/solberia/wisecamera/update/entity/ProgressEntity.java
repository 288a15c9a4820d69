/*
 * Immutable snapshot of a download's progress: the three values are fixed at construction and only
 * read back, so each new reading needs a new instance.
 */
package com.solberia.wisecamera.update.entity;

/**
 * Download progress posted on EventBus: status 1 running, 2 done, 3 failed.
 */
public class ProgressEntity {
    private final int current;
    private final int total;
    private final int status;

    /**
     * Values are stored as given; nothing here checks that current stays within total or that
     * status is one of the three codes.
     */
    public ProgressEntity(int current, int total, int status) {
        this.current = current;
        this.total = total;
        this.status = status;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }
}
