/*
 * Starts the launcher screen through TableScreen with preferences seeded in each test, then checks
 * the high-score cells, the toast for an empty table, the global scores button, and the reset
 * question with its follow-up bank question. The game is chosen by the static D switches, and the
 * feature flag lives in the static app config. Both stay set across tests, so resetGame restores
 * them after each one. Score keys join stonewallHiScore, a deal type, By and a number, with Timed
 * added for timed games.
 */
package com.quameto.android.solitaires;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.quameto.android.solitaire.stonewall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTableFragmentTest {
    private final SharedPreferences prefs = TableScreen.prefs();

    @After
    public void resetGame() {
        D.klondikeGame = D.spideretteGame = D.gladiatorGame = false;
        CardGameApplication.getAppConfig().getFeaturesConfig().gPlusEnabled = true;
    }

    @Test
    public void startShowsScoresTimedFirstWithStats() throws Exception {
        prefs.edit().putInt("stonewallHiScoreStandardBy1Timed", 120).putInt("stonewallHiScoreStandardBy1", 100)
                .putInt("stonewallHiScoreSimpleBy1", 80).putInt("stonewallPlayed", 5).putInt("stonewallWon", 2)
                .putInt("stonewallmultiWin", 1).apply();

        // A stored played count of 5 shows as 4, so 2 wins give 50%. The timed score comes first,
        // and the untimed standard score has an empty options cell.
        assertEquals(Arrays.asList("Game", "Score", "Options",
                "Solitaire",
                "Played: 4, won: 2 (50%), multiple wins: 1", "120", "(timed)",
                "", "100", "",
                "", "80", "Simple",
                "",
                "Global scores", "Reset statistics", "", "",
                ""), new TableScreen().cells());
    }

    @Test
    public void eachGameListsItsDealTypes() throws Exception {
        prefs.edit().putInt("stonewallHiScoreStandardBy2Timed", 300).putInt("stonewallHiScoreVegasBy3", -52).apply();
        D.klondikeGame = true;
        List<String> cells = new TableScreen().cells();
        // With klondikeGame set, StandardBy2Timed shows as Deal by 2(timed), and VegasBy3 shows as
        // a dollar score labeled Vegas Deal by 3.
        assertEquals(Arrays.asList("300", "Deal by 2(timed)", "", "$-52", "Vegas Deal by 3"), cells.subList(5, 10));

        D.klondikeGame = false;
        D.spideretteGame = true;
        // Spiderette labels the same number as suits.
        assertTrue(new TableScreen().cells().contains("Suits: 2(timed)"));

        D.spideretteGame = false;
        D.gladiatorGame = true;
        cells = new TableScreen().cells();
        assertTrue(cells.contains("Deal by 2(timed)"));
        // Gladiator lists the standard deal but no Vegas score.
        assertFalse(cells.contains("$-52"));
    }

    @Test
    public void noRecordsShowsToastWithoutButtons() throws Exception {
        TableScreen screen = new TableScreen();
        // With nothing stored, a toast says so and only the header cells are built, so no buttons
        // exist.
        assertEquals("No records yet", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Game", "Score", "Options"), screen.cells());
    }

    @Test
    public void globalScoresIsOffSignedOutAndGoneWhenDisabled() throws Exception {
        prefs.edit().putInt("stonewallPlayed", 2).apply();
        // Any record, here a played count, brings the buttons. This class never signs in, so the
        // global scores button is disabled.
        assertFalse(new TableScreen().button(R.string.globalScores).isEnabled());

        CardGameApplication.getAppConfig().getFeaturesConfig().gPlusEnabled = false;
        // With the feature flag off, the button is still in the table but gone from view.
        assertEquals(View.GONE, new TableScreen().button(R.string.globalScores).getVisibility());
    }

    @Test
    public void resetRemovesStatsOnYesOnly() throws Exception {
        prefs.edit().putInt("stonewallHiScoreStandardBy2Timed", 300).putInt("stonewallHiScoreSimpleBy1", 80)
                .putInt("stonewallHiScoreVegasBy1", 7).putInt("stonewallPlayed", 5).putInt("stonewallWon", 2).apply();
        TableScreen screen = new TableScreen();

        screen.button(R.string.pref_ResetSt).performClick();
        assertEquals("Reset all statistics and high scores?", TableScreen.dialogMessage());
        TableScreen.answer(BUTTON_NEGATIVE);
        // Answering no leaves all five keys.
        assertEquals(5, prefs.getAll().size());

        screen.button(R.string.pref_ResetSt).performClick();
        TableScreen.answer(BUTTON_POSITIVE);
        // Answering yes removes every key here except the Vegas score. No game switch is set, so
        // no bank question follows and the message is null. The table is back to its header even
        // though that key remains.
        assertEquals(Arrays.asList("stonewallHiScoreVegasBy1"), Arrays.asList(prefs.getAll().keySet().toArray()));
        assertEquals(Arrays.asList("Game", "Score", "Options"), screen.cells());
        assertNull(TableScreen.dialogMessage());
    }

    @Test
    public void bankYesResetsEachMoveBankInModeZero() throws Exception {
        D.klondikeGame = true;
        prefs.edit().putInt("stonewallHiScoreVegasBy1Timed", 7).putInt("stonewallHiScoreStandardBy1", 9)
                .putBoolean("stonewallscoringVegas", true).putString("presetMode", "RANDOM")
                .putInt("stonewallMode", 1).putString("stonewallMoves0", "10:3;208:-4;").apply();
        TableScreen screen = new TableScreen();
        screen.button(R.string.pref_ResetSt).performClick();
        TableScreen.answer(BUTTON_POSITIVE);
        assertEquals("Clear the Vegas bank too?", TableScreen.dialogMessage());
        TableScreen.answer(BUTTON_POSITIVE);

        assertFalse(prefs.contains("stonewallHiScoreVegasBy1Timed"));
        // Each move's bank becomes its score, so 10:3 turns into 10:10 and 208:-4 into 208:208,
        // and stonewallBank0 is written as 0.
        assertEquals("10:10;208:208;", prefs.getString("stonewallMoves0", null));
        assertEquals(0, prefs.getInt("stonewallBank0", 1));
        assertEquals(1, new GameStates(new InitialGameState()).getCurrentMode());
        assertEquals(Arrays.asList("Game", "Score", "Options"), screen.cells());
    }

    @Test
    public void bankYesWithoutMovesStoresStartingBankAndNoKeepsVegasScores() throws Exception {
        D.klondikeGame = true;
        prefs.edit().putInt("stonewallHiScoreVegasBy1", 7).putBoolean("stonewallscoringVegas", true)
                .putString("presetMode", "RANDOM").apply();
        TableScreen screen = new TableScreen();
        screen.button(R.string.pref_ResetSt).performClick();
        TableScreen.answer(BUTTON_POSITIVE);
        TableScreen.answer(BUTTON_NEGATIVE);
        // Answering no to the bank question keeps the Vegas score.
        assertEquals(7, prefs.getInt("stonewallHiScoreVegasBy1", 0));

        screen.button(R.string.pref_ResetSt).performClick();
        TableScreen.answer(BUTTON_POSITIVE);
        TableScreen.answer(BUTTON_POSITIVE);
        assertFalse(prefs.contains("stonewallHiScoreVegasBy1"));
        // Answering yes with no stored moves removes the Vegas score and writes -52 as
        // stonewallBank0.
        assertEquals(-52, prefs.getInt("stonewallBank0", 0));
    }

    @Test
    public void dialogsShowAgainAfterRecreation() throws Exception {
        D.klondikeGame = true;
        prefs.edit().putInt("stonewallPlayed", 2).apply();
        TableScreen screen = new TableScreen();
        screen.button(R.string.pref_ResetSt).performClick();
        // recreate destroys and rebuilds the activity. The open reset question, and after yes the
        // bank question, must both come back.
        screen.controller.recreate();
        assertEquals("Reset all statistics and high scores?", TableScreen.dialogMessage());

        TableScreen.answer(BUTTON_POSITIVE);
        screen.controller.recreate();
        assertEquals("Clear the Vegas bank too?", TableScreen.dialogMessage());
    }
}
