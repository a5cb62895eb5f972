// Stand-in for Play Games' saved-game snapshots: each snapshot's committed bytes are kept for the
// process, not in the cloud.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    /**
     * This stub keeps committed bytes in a static map for the process, shared by every client. The
     * real client stores snapshots with the Play Games service.
     */
    private static final Map<String, byte[]> committed = new HashMap<>();

    /**
     * The real open returns a DataOrConflict that may carry a conflict, while this stub returns
     * the snapshot itself.
     */
    public Task<Snapshot> open(String fileName, boolean createIfNotFound) {
        if (!createIfNotFound && !committed.containsKey(fileName))
            return Tasks.forException(new FileNotFoundException(fileName));
        return Tasks.forResult(new Snapshot(fileName, committed.getOrDefault(fileName, new byte[0])));
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        committed.put(snapshot.getFileName(), snapshot.getSnapshotContents().readFully());
        return Tasks.forResult(null);
    }
}
