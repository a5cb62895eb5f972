// Stand-in for a Play Games saved-game snapshot: a named file of bytes.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final String fileName;
    private final SnapshotContents contents = new SnapshotContents();

    public Snapshot(String fileName, byte[] bytes) {
        this.fileName = fileName;
        contents.writeBytes(bytes);
    }

    public String getFileName() {
        return fileName;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
