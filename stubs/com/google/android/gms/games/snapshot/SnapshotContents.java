// Stand-in for the contents of a Play Games snapshot, held in memory until committed.
package com.google.android.gms.games.snapshot;

public class SnapshotContents {
    private byte[] bytes = new byte[0];

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }

    public byte[] readFully() {
        return bytes.clone();
    }
}
