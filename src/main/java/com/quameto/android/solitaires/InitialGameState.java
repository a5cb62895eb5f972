/*
 * Holds deal settings (Vegas scoring, pyramid simple mode, seed, deal-by, preset mode and
 * difficulty) and copies them to and from app preferences. loadParams reads them and, when no
 * preset mode is stored, migrates the legacy level and incSeed keys. storeParams writes the
 * settings back.
 */
package com.quameto.android.solitaires;

import android.content.SharedPreferences;

import com.adwhirl.util.AdWhirlUtil;

public class InitialGameState {
    public boolean isVegas;
    public boolean pyramidSimple;
    public long seed;
    public int dealBy;
    PresetMode presetMode;
    public int difficultyLevel;

    /**
     * Old keys are removed before mapping. Level "0" maps to RANDOM, "6" to CUSTOM, and any other
     * value to DIFFICULTY with that value as the level; for example "2" gives DIFFICULTY, 2.
     * incSeed takes priority as INCREMENTAL and leaves difficultyLevel unchanged. A non-numeric
     * level throws before anything is removed.
     */
    public int migratePresetModesFromLegacy() {
        CardGameApplication.SolitairePreferences _prefs = CardGameApplication.getAppPrefs();
        SharedPreferences.Editor _editor = CardGameApplication.getAppPrefsEditor();
        String levelStr = _prefs.getString("stonewallgameLevel", "3");
        int level = Integer.parseInt(levelStr);
        boolean incSeed = _prefs.getBoolean("stonewallincSeed", false);

        _editor.remove("stonewallgameLevel").remove("stonewallincSeed").apply();
        boolean isRandom = level == 0;
        boolean isCustom = level == 6;
        if (incSeed) {
            presetMode = PresetMode.INCREMENTAL;
        } else if (isRandom) {
            presetMode = PresetMode.RANDOM;
            difficultyLevel = 3;
        } else if (isCustom) {
            presetMode = PresetMode.CUSTOM;
            difficultyLevel = 3;
        } else {
            presetMode = PresetMode.DIFFICULTY;
            difficultyLevel = level;
        }
        _editor.putString("presetMode", presetMode.name());
        _editor.putInt("difficultyLevel1To5", difficultyLevel).apply();

        return difficultyLevel;
    }

    public void enforceRandomPresetMode() {
        presetMode = PresetMode.RANDOM;
        CardGameApplication.getAppPrefsEditor().putString("presetMode", presetMode.name()).apply();
    }

    /**
     * presetMode must be set, for example by loadParams, before this runs, because name() is
     * called on it. When outside is false, the stored seed is read back into the field instead of
     * being written.
     */
    public void storeParams(boolean outside) {
        SharedPreferences.Editor _editor = CardGameApplication.getAppPrefsEditor();
        _editor.putString("stonewalldealBy", Integer.toString(dealBy));
        _editor.putString("presetMode", presetMode.name());
        _editor.putInt("difficultyLevel1To5", difficultyLevel);

        _editor.putBoolean("stonewallscoringVegas", isVegas);
        if (D.pyramidGame)
            _editor.putBoolean("pyramidsimple", pyramidSimple);

        if (outside)
            _editor.putLong("stonewallseed", seed);
        else {
            seed = CardGameApplication.getAppPrefs().getLong("stonewallseed", 1);
        }
        _editor.apply();
    }

    public void loadParams() {
        CardGameApplication.SolitairePreferences _prefs = CardGameApplication.getAppPrefs();

        try {
            String presetModeStr = _prefs.getString("presetMode", "LEGACY");
            presetMode = PresetMode.valueOf(presetModeStr);
        } catch (Throwable t) {
            AdWhirlUtil.NonFatalError.collectReport(t);
            presetMode = PresetMode.LEGACY;
        }

        if (presetMode != PresetMode.LEGACY) {
            difficultyLevel = _prefs.getInt("difficultyLevel1To5", 3);
        } else {
            difficultyLevel = migratePresetModesFromLegacy();
        }
        if (presetMode == PresetMode.INCREMENTAL) {
            // For INCREMENTAL an out-of-range level is reset silently, so the general check below
            // does not report it.
            if (difficultyLevel < 1 || difficultyLevel > 5)
                difficultyLevel = 3;
        }
        if (difficultyLevel < 1 || difficultyLevel > 5) {
            AdWhirlUtil.NonFatalError.collectReport("difficultyLevel out of bounds: " + difficultyLevel);
            difficultyLevel = 3;
        }
        dealBy = Integer.parseInt(_prefs.getString("stonewalldealBy", "1"));
        // Vegas scoring can only be on for Klondike, whatever is stored.
        isVegas = D.klondikeGame && _prefs.getBoolean("stonewallscoringVegas", false);

        if (D.pyramidGame)
            pyramidSimple = _prefs.getBoolean("pyramidsimple", true);
        else
            pyramidSimple = true;
        seed = _prefs.getLong("stonewallseed", 1);
    }
}
