/*
 * Runs the table with a Google account stored as signed in. It checks that global scores opens the
 * leaderboards screen. It also checks that a reset finished in a bank dialog rebuilt by recreation
 * writes the remaining preferences to the saved-game snapshot.
 */
package com.quameto.android.solitaires;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.quameto.android.solitaire.stonewall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

/** Signed in before anything reads the sign-in state, which the library keeps for the process. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTableSignedInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GoogleSignInAccount account = GoogleSignInAccount.createDefault();

    @Before
    public void signIn() {
        // Stores the account where GoogleSignIn.getLastSignedInAccount looks, so
        // HighScoresActivity sets isSignedIn to true.
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        TableScreen.prefs().edit().putInt("stonewallHiScoreStandardBy1", 100).putInt("stonewallPlayed", 3)
                .putString("presetMode", "RANDOM").apply();
    }

    @Test
    public void globalScoresStartsLeaderboards() throws Exception {
        TableScreen screen = new TableScreen();
        screen.button(R.string.globalScores).performClick();
        // The intent comes back through a Task listener on the main thread, so the looper is idled
        // before the started activity is read.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(screen.controller.get()).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, started.intent.getAction());
        assertEquals(5001, started.requestCode);
    }

    @Test
    public void resetWritesStatsToSnapshotAlsoFromRecreatedBankDialog() throws Exception {
        D.klondikeGame = true;
        TableScreen screen = new TableScreen();
        screen.button(R.string.pref_ResetSt).performClick();
        TableScreen.answer(BUTTON_POSITIVE);
        // The bank dialog is answered only after recreation, so the rebuilt dialog must still
        // trigger the snapshot write.
        screen.controller.recreate();
        TableScreen.answer(BUTTON_NEGATIVE);
        D.klondikeGame = false;

        // The snapshot client shares its committed bytes across instances, so a new client sees
        // the write. Opening with false fails unless something was committed.
        String stats = new String(Games.getSnapshotsClient(context, account).open(SaveGame.SNAPSHOT_NAME, false)
                .getResult().getSnapshotContents().readFully(), StandardCharsets.UTF_8);
        // The snapshot holds the key-sorted dump of the preferences left after the reset, without
        // the score put in signIn.
        assertEquals(new TreeMap<>(TableScreen.prefs().getAll()).toString(), stats);
        assertFalse(stats.contains("stonewallHiScoreStandardBy1"));
    }
}
