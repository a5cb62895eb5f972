package com.quameto.android.solitaires;

import java.util.ArrayList;

/** The saved moves and the Vegas bank, kept per mode in the app's preferences. */
public class GameStates {
    public static int _bankValueNew;

    private int currentMode;
    private ArrayList<MoveParameters> currentMovesList;

    public static class MoveParameters {
        public int _score;
        public int _bankValueNew;
    }

    public GameStates(InitialGameState initialGameState) {
        currentMode = CardGameApplication.getAppPrefs().getInt("stonewallMode", 0);
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /** Goes to another mode; only with persist does a later start find it current. */
    public void switchMode(int mode, boolean persist) {
        currentMode = mode;
        currentMovesList = null;
        if (persist)
            CardGameApplication.getAppPrefsEditor().putInt("stonewallMode", mode).apply();
    }

    /** Reads the current mode's moves, stored as "score:bank" joined by ";". */
    public void loadMoves() {
        currentMovesList = new ArrayList<>();
        String stored = CardGameApplication.getAppPrefs().getString("stonewallMoves" + currentMode, "");
        for (String move : stored.split(";")) {
            if (move.isEmpty())
                continue;
            String[] parts = move.split(":");
            MoveParameters mp = new MoveParameters();
            mp._score = Integer.parseInt(parts[0]);
            mp._bankValueNew = Integer.parseInt(parts[1]);
            currentMovesList.add(mp);
        }
    }

    public ArrayList<MoveParameters> getCurrentMovesList() {
        return currentMovesList;
    }

    /** writeMoves and storeCurrentBank put into the shared editor; saveState applies them. */
    public void writeMoves() {
        StringBuilder stored = new StringBuilder();
        for (MoveParameters mp : currentMovesList)
            stored.append(mp._score).append(':').append(mp._bankValueNew).append(';');
        CardGameApplication.getAppPrefsEditor().putString("stonewallMoves" + currentMode, stored.toString());
    }

    public void storeCurrentBank(int bank) {
        CardGameApplication.getAppPrefsEditor().putInt("stonewallBank" + currentMode, bank);
    }

    public void saveState() {
        CardGameApplication.getAppPrefsEditor().apply();
    }
}
