/*
 * Records who asked to teleport to whom and when, and decides expiry from the time it was created.
 */
package com.lorreza.simpletpa.manager;

import java.util.UUID;

public class TpaRequest {
    public final UUID requesterUuid;
    public final String requesterName;
    public final UUID targetUuid;
    public final String targetName;
    public final long createdAt;

    public TpaRequest(UUID requesterUuid, String requesterName, UUID targetUuid, String targetName) {
        this.requesterUuid = requesterUuid;
        this.requesterName = requesterName;
        this.targetUuid = targetUuid;
        this.targetName = targetName;
        this.createdAt = System.currentTimeMillis();
    }

    public boolean isExpired(int timeoutSeconds) {
        // The timeout is widened to long before scaling; under a 120 s timeout a request expires
        // once more than 120000 ms have passed, not at exactly that mark.
        return System.currentTimeMillis() - createdAt > timeoutSeconds * 1000L;
    }
}
