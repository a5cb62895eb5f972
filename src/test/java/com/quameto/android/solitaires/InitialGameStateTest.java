/*
 * Checks how InitialGameState loads and stores deal parameters in the default preferences. It
 * covers moving the old game-level and seed-increment keys into presetMode and a difficulty level,
 * falling back on bad values, and round-tripping stored parameters, some of which count only in
 * some games.
 */
package com.quameto.android.solitaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialGameStateTest {
    private final SharedPreferences prefs = TableScreen.prefs();

    @After
    public void resetGame() {
        D.klondikeGame = D.pyramidGame = false;
    }

    /**
     * Clears everything first so only the two old keys exist. After loading, both must be gone and
     * the preset saved by its enum name.
     */
    private InitialGameState loadLegacy(String level, boolean incSeed) {
        prefs.edit().clear().putString("stonewallgameLevel", level).putBoolean("stonewallincSeed", incSeed).apply();
        InitialGameState state = new InitialGameState();
        state.loadParams();
        assertFalse(prefs.contains("stonewallgameLevel") || prefs.contains("stonewallincSeed"));
        assertEquals(state.presetMode.name(), prefs.getString("presetMode", null));
        return state;
    }

    @Test
    public void loadParamsMovesLegacyKeys() {
        // Rows are old level, incSeed, expected preset and difficulty. Level 0 gives RANDOM, 6
        // gives CUSTOM (INCREMENTAL with incSeed), 4 gives DIFFICULTY at 4, and 9 gives DIFFICULTY
        // at 3 rather than 9.
        Object[][] cases = {{"0", false, PresetMode.RANDOM, 3}, {"6", false, PresetMode.CUSTOM, 3},
                {"6", true, PresetMode.INCREMENTAL, 3}, {"4", false, PresetMode.DIFFICULTY, 4},
                {"9", false, PresetMode.DIFFICULTY, 3}};
        for (Object[] c : cases) {
            InitialGameState state = loadLegacy((String) c[0], (Boolean) c[1]);
            assertEquals(c[2], state.presetMode);
            assertEquals(c[3], state.difficultyLevel);
        }
    }

    @Test
    public void badPresetOrLevelFallsBack() {
        // With an unknown preset name, the old level 2 decides, giving DIFFICULTY at 2.
        prefs.edit().putString("presetMode", "NONE").putString("stonewallgameLevel", "2").apply();
        InitialGameState state = new InitialGameState();
        state.loadParams();
        assertEquals(PresetMode.DIFFICULTY, state.presetMode);
        assertEquals(2, state.difficultyLevel);

        // A stored difficulty of 0 is not kept, and 3 is used instead.
        prefs.edit().putString("presetMode", "CUSTOM").putInt("difficultyLevel1To5", 0).apply();
        state.loadParams();
        assertEquals(3, state.difficultyLevel);
    }

    @Test
    public void storeParamsRoundTripsAndKeepsStoredSeedUnlessOutside() {
        // Both switches are on so that Vegas scoring and the pyramid option are stored and loaded.
        D.klondikeGame = D.pyramidGame = true;
        InitialGameState state = new InitialGameState();
        state.enforceRandomPresetMode();
        state.dealBy = 3;
        state.difficultyLevel = 5;
        state.isVegas = true;
        state.pyramidSimple = false;
        state.seed = 42;
        state.storeParams(true);

        InitialGameState loaded = new InitialGameState();
        loaded.loadParams();
        assertEquals(PresetMode.RANDOM, loaded.presetMode);
        assertEquals(3, loaded.dealBy);
        assertEquals(5, loaded.difficultyLevel);
        assertTrue(loaded.isVegas);
        assertFalse(loaded.pyramidSimple);
        assertEquals(42, loaded.seed);

        loaded.seed = 7;
        loaded.storeParams(false);
        // storeParams(false) keeps the stored seed 42 and sets the field back to it, while
        // storeParams(true) wrote the field's value.
        assertEquals(42, loaded.seed);
        assertEquals(42, prefs.getLong("stonewallseed", 0));

        D.klondikeGame = D.pyramidGame = false;
        loaded.loadParams();
        // With the switches off, the stored values are ignored, giving false and true.
        assertFalse(loaded.isVegas);
        assertTrue(loaded.pyramidSimple);
    }
}
