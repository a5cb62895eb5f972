package com.quameto.android.solitaires;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/** The cloud save of the game's stats: a saved-game snapshot of the signed-in account. */
public class SaveGame {
    static final String SNAPSHOT_NAME = "stonewallStats";

    private static SaveGame instance;

    private SnapshotsClient snapshotsClient;

    public static SaveGame getInstance() {
        if (instance == null)
            instance = new SaveGame();
        return instance;
    }

    /** Takes the snapshots of the account that is signed in now; signed out there are none. */
    public void init() {
        Context context = CardGameApplication.getAppContext();
        GoogleSignInAccount account = CardGameApplication.isSignedIn ? GoogleSignIn.getLastSignedInAccount(context) : null;
        snapshotsClient = account == null ? null : Games.getSnapshotsClient(context, account);
    }

    /** Opens the snapshot, then runs then; signed out it runs then at once. */
    public void loadFromSnapshotAsyncThen(Runnable then) {
        if (snapshotsClient == null) {
            then.run();
            return;
        }
        snapshotsClient.open(SNAPSHOT_NAME, true).addOnSuccessListener(snapshot -> then.run());
    }

    /** Puts the stats from the preferences into the snapshot and commits it; signed out it does nothing. */
    public void writeSnapshot(boolean createIfNotFound) {
        if (snapshotsClient == null)
            return;
        byte[] stats = new TreeMap<>(CardGameApplication.getAppPrefs().getAll()).toString().getBytes(StandardCharsets.UTF_8);
        SnapshotsClient client = snapshotsClient;
        client.open(SNAPSHOT_NAME, createIfNotFound).addOnSuccessListener(snapshot -> {
            snapshot.getSnapshotContents().writeBytes(stats);
            client.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
        });
    }
}
