/*
 * Builds a high score screen from stored preferences: best scores for each deal variant, a
 * played/won summary, a global leaderboard button and a reset button. onViewCreated takes the
 * column layout params from the inflated layout and calls initTable. initTable fills _scoresVector
 * through getScoresForGame and then appends rows to _content through createTableRow and
 * createColumnText. Reset opens a confirm dialog whose yes branch runs clearStats; for Klondike,
 * clearStats also opens a bank dialog whose yes branch runs clearBankValue. Both yes branches
 * rebuild the table. onSaveInstanceState records which dialog is open, and onViewCreated reopens
 * it.
 */
package com.quameto.android.solitaires;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.adwhirl.util.AdWhirlUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.quameto.android.solitaire.stonewall.R;

import java.util.ArrayList;
import java.util.Vector;

public class HighScoreTableFragment extends Fragment {
    /**
     * Bundle keys recording which confirm dialog was showing when state was saved; onViewCreated
     * reads them back.
     */
    private static final String CLEAR_DIALOG_SHOWING = "clear_dialog_showing";
    private static final String BANK_DIALOG_SHOWING = "bank_dialog_showing";

    /**
     * Assigned in onViewCreated before the first initTable, which reads scores and counters from
     * it, so the table cannot be built earlier.
     */
    private CardGameApplication.SolitairePreferences _prefs;

    /**
     * Layout params taken from the header views in the layout and reused for every added cell, so
     * data rows line up with the layout's columns.
     */
    private ViewGroup.LayoutParams _col1Layout;
    private ViewGroup.LayoutParams _col2Layout;
    private ViewGroup.LayoutParams _col3Layout;
    private TableLayout _content;
    /**
     * Rows of {score text, label}; initTable replaces it with a new vector and clears it once its
     * rows have been added.
     */
    private Vector<String[]> _scoresVector;

    /**
     * Kept so onSaveInstanceState can check isShowing and dismiss the dialog.
     */
    private Dialog clearDialog;
    private Dialog bankClearDialog;

    /**
     * Set by clearStats or by the restore path in onViewCreated before the bank dialog is shown,
     * so clearSnapshot can use it from either button.
     */
    private SaveGame saveGame;

    private final View.OnClickListener globalScoresListener = v -> onButtonGlobalScores();
    private final View.OnClickListener clearListener = v -> onButtonClear();

    /**
     * Integer.MIN_VALUE as the default marks a missing key, so only stored scores produce rows.
     * For example, suffix "HiScoreVegasBy2" with timed "Timed" reads
     * "stonewallHiScoreVegasBy2Timed"; a stored 150 becomes {"$150", title plus the timed tag},
     * because the suffix contains "Vegas".
     */
    private void addScoresToVector(String prefix, String suffix, String title, String timed, String tag) {
        int s = _prefs.getInt(prefix + suffix + timed, Integer.MIN_VALUE);
        if (s != Integer.MIN_VALUE) {
            if (suffix.contains("Vegas"))
                _scoresVector.add(new String[]{"$" + s, title + tag});
            else
                _scoresVector.add(new String[]{Integer.toString(s), title + tag});
        }
    }

    /**
     * The timed variant is added before the untimed one, so for the same title the timed row
     * appears first.
     */
    private void addScoresToVector(String prefix, String suffix, String title) {
        String timedTag = "(" + getString(R.string.timed) + ")";
        addScoresToVector(prefix, suffix, title, "Timed", timedTag);
        addScoresToVector(prefix, suffix, title, "", "");
    }

    /**
     * Chooses key suffixes from the game flags in D, all under the "stonewall" prefix. Klondike
     * checks Standard and Vegas for deal-by 1 to 4, with timed and untimed each, so up to 16 rows.
     * Any other game that is not spiderette or gladiator checks only the untitled Standard key and
     * the "simple" key.
     */
    private void getScoresForGame() {
        if (D.klondikeGame) {
            for (int i = 1; i <= 4; ++i) {
                String title = getString(R.string.dealby) + " " + i;
                addScoresToVector("stonewall", "HiScoreStandardBy" + i, title);

                title = getString(R.string.vegas) + " " + getString(R.string.dealby) + " " + i;
                addScoresToVector("stonewall", "HiScoreVegasBy" + i, title);
            }
        } else if (D.spideretteGame) {
            for (int i = 1; i <= 4; ++i) {
                String title = "Suits: " + i;
                addScoresToVector("stonewall", "HiScoreStandardBy" + i, title);
            }
        } else if (D.gladiatorGame) {
            for (int i = 1; i <= 4; ++i) {
                String title = getString(R.string.dealby) + " " + i;
                addScoresToVector("stonewall", "HiScoreStandardBy" + i, title);
            }
        } else {
            String title = "";
            addScoresToVector("stonewall",
                    "HiScoreStandardBy1",
                    title);

            title = getString(R.string.simple);
            addScoresToVector("stonewall",
                    "HiScoreSimpleBy1",
                    title);
        }
    }

    private TextView createColumnText(String text, int columnType) {
        TextView res = new AppCompatTextView(getActivity());
        res.setText(text);
        int textColor;
        // Type 2 is header text in colorPrimary. Type 0 is data text in the primary dark text
        // color. Type 1 and any unknown type use colorAccent.
        switch (columnType) {
            case 0:
                textColor = android.R.color.primary_text_dark;
                break;
            case 2:
                textColor = R.color.colorPrimary;
                break;
            case 1:
            default:
                textColor = R.color.colorAccent;
        }
        res.setTextColor(ContextCompat.getColor(getActivity(), textColor));

        // Column header font size is 18.
        float fontSize;
        // Type 0 is 16 and type 1 is 12, which is used for the stats line and empty filler cells.
        // An unknown type falls through to the header size.
        switch (columnType) {
            case 0:
                fontSize = 16;
                break;
            case 1:
                fontSize = 12;
                break;
            case 2:
            default:
                fontSize = 18;
        }

        res.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        return res;
    }

    /**
     * rowType selects the row kind: 2 is the header (bottom padding), 1 is the button row (two
     * buttons ahead of any columns, top and bottom padding), 0 is a data row (bold score).
     */
    private void createTableRow(int rowType, TextView col1, TextView col2, TextView col3, String type) {
        // TableRow places children in the order they are added, so a null column moves the later
        // ones left. In the button row the two buttons take the first cells and col2 and col3 come
        // after them.
        TableRow row = new TableRow(getActivity());
        if (rowType == 1) {
            AppCompatButton gameButton;
            CardAppConfig.FeaturesConfig featuresConfig = CardGameApplication.getAppConfig().getFeaturesConfig();

            gameButton = new AppCompatButton(getActivity());
            gameButton.setText(R.string.globalScores);
            gameButton.setTag(type);
            // Global scores is disabled until sign-in. It is removed from the layout when the
            // feature is off. onButtonGlobalScores checks sign-in again.
            gameButton.setEnabled(CardGameApplication.isSignedIn);
            // GONE takes no space, so when the feature is off the reset button takes the first
            // cell.
            int visibility = featuresConfig.gPlusEnabled ? View.VISIBLE : View.GONE;
            gameButton.setVisibility(visibility);
            gameButton.setOnClickListener(globalScoresListener);
            row.addView(gameButton);

            gameButton = new AppCompatButton(getActivity());
            gameButton.setText(R.string.pref_ResetSt);
            gameButton.setTag(type);
            gameButton.setOnClickListener(clearListener);
            row.addView(gameButton);
        }

        if (col1 != null) {
            row.addView(col1, _col1Layout);
        }

        if (col2 != null) {
            // The right padding is 60 raw pixels, not dp. The score is end-aligned so digits line
            // up against that gap.
            col2.setPadding(0, 0, 60, 0);
            col2.setGravity(Gravity.END);
            if (rowType == 0)
                col2.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(col2, _col2Layout);
        }

        if (col3 != null)
            row.addView(col3, _col3Layout);

        row.setMinimumHeight(30);
        int paddingDp = 16;
        // Converts 16dp to pixels for the current display density; at density 2.0 this gives 32px.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDp, getResources().getDisplayMetrics());
        if (rowType == 2)
            row.setPadding(0, 0, 0, paddingPx);
        else if (rowType == 1)
            row.setPadding(0, paddingPx, 0, paddingPx);

        // Rows are appended in call order, so the order of createTableRow calls in initTable is
        // the order of the table.
        _content.addView(row);
    }

    private void onButtonGlobalScores() {
        // Sign-in is checked again because the button's enabled state was fixed when the row was
        // built.
        if (!CardGameApplication.isSignedIn) {
            return;
        }

        Context appContext = CardGameApplication.getAppContext();
        // Get the GoogleSignInAccount object for the currently signed in user.
        GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(appContext);
        if (gsa == null) {
            // No user signed in, nothing to do.
            return;
        }

        // The leaderboard intent arrives asynchronously and is launched only from the success
        // listener, with request code 5001.
        Games.getLeaderboardsClient(appContext, gsa)
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(intent -> startActivityForResult(intent, 5001));

    }

    private void onButtonClear() {
        // The dialog is kept so a state save can see that it is open.
        clearDialog = showClearDialog();
    }

    private void removeTimedAndNotTimed(SharedPreferences.Editor _editor, String oldPrefix) {
        // Queues removal of the untimed key and its "Timed" variant, the same pair
        // addScoresToVector reads. Nothing is written until the caller applies the editor.
        _editor.remove(oldPrefix).remove(oldPrefix + "Timed");
    }

    private void clearStats() {
        // SaveGame is initialised before the bank dialog is shown, because clearSnapshot in either
        // dialog button writes through it.
        saveGame = SaveGame.getInstance();
        saveGame.init();
        if (D.klondikeGame) {
            // The bank dialog is non-blocking, so the removals below are applied before the user
            // answers it. Vegas scores are removed only if the user confirms that dialog.
            bankClearDialog = showClearBankDialog();
        }
        String _prefix = "stonewall";
        SharedPreferences.Editor _editor = CardGameApplication.getAppPrefsEditor();
        // Removes Standard and Simple scores for deal-by 1 to 4. Removing Played and Won again on
        // each pass has no further effect after the first.
        for (int i = 1; i <= 4; ++i) {
            String oldPrefix = _prefix + "HiScoreStandardBy" + i;
            removeTimedAndNotTimed(_editor, oldPrefix);

            oldPrefix = _prefix + "HiScoreSimpleBy" + i;
            removeTimedAndNotTimed(_editor, oldPrefix);

            _editor.remove(_prefix + "Played").remove(_prefix + "Won");
        }
        _editor.apply();
        // After the snapshot loads, it is written back and the fragment pops the back stack,
        // closing this screen. A failure there, for example with no attached activity, is reported
        // rather than thrown.
        saveGame.loadFromSnapshotAsyncThen(() -> {
            saveGame.writeSnapshot(true);
            try {
                getActivity().getFragmentManager().popBackStack();
            } catch (Throwable t) {
                AdWhirlUtil.NonFatalError.collectReport(t);
            }
        });
    }

    /**
     * Removes the Vegas scores for deal-by 1 to 4. When Vegas scoring is on, it also rewrites the
     * stored bank: each move's bank is set to its score and the last move's score becomes the new
     * bank. The mode is switched to 0 for this work and restored on both return paths.
     */
    private void clearBankValue() {
        InitialGameState initialGameState = new InitialGameState();
        initialGameState.loadParams();
        GameStates gs = new GameStates(initialGameState);
        String _prefix = "stonewall";
        SharedPreferences.Editor _editor = CardGameApplication.getAppPrefsEditor();
        for (int i = 1; i <= 4; ++i) {
            String oldPrefix = _prefix + "HiScoreVegasBy" + i;
            removeTimedAndNotTimed(_editor, oldPrefix);
        }
        _editor.apply();

        int currentMode = gs.getCurrentMode();
        gs.switchMode(0, false);
        if (!initialGameState.isVegas) {
            gs.switchMode(currentMode, false);
            return;
        }
        gs.loadMoves();

        ArrayList<GameStates.MoveParameters> moves = gs.getCurrentMovesList();

        // Reset the bank of every stored move to that move's score.
        if (moves != null && !moves.isEmpty()) {
            for(GameStates.MoveParameters mp : moves) {
                GameStates._bankValueNew = mp._bankValueNew = mp._score;
                // The static is reset after every move, but the move keeps its score. For scores
                // -52, -47, 208, the last move keeps 208 while the stored bank becomes 0.
                if (GameStates._bankValueNew == 208)
                    GameStates._bankValueNew = 0;
            }
            gs.writeMoves();
        } else {
            // With no stored moves, the bank is set to -52.
            GameStates._bankValueNew = -52;
        }

        gs.storeCurrentBank(GameStates._bankValueNew);
        gs.saveState();
        gs.switchMode(currentMode, false);
    }

    private void clearSnapshot() {
        // Signed out, nothing is written; signed in, it relies on saveGame having been set before
        // this dialog was shown.
        if (!CardGameApplication.isSignedIn) {
            return;
        }
        saveGame.writeSnapshot(true);
    }

    private Dialog showClearBankDialog() {
        AlertDialog.Builder ad = new MyAlertDialogBuilder(getActivity(), null);
        ad.setMessage(R.string.clearBank);
        // Yes writes the snapshot, resets the bank, and then rebuilds the table so the removed
        // Vegas rows disappear.
        ad.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
            clearSnapshot();
            clearBankValue();

            _scoresVector = null;
            // Existing rows must be removed first, because createTableRow only appends.
            _content.removeAllViews();
            initTable();
        });
        ad.setNegativeButton(R.string.no, (dialog, whichButton) -> {
            clearSnapshot();
        });
        ad.create();
        return ad.show();
    }

    private Dialog showClearDialog() {
        AlertDialog.Builder ad = new MyAlertDialogBuilder(getActivity(), null);
        ad.setMessage(getString(R.string.pref_ResetStConfirm));
        ad.setPositiveButton(R.string.yes, (dialog, whichButton) -> {
            // clearStats runs before the rebuild, so initTable reads preferences after the score
            // keys have been applied as removed.
            clearStats();

            _scoresVector = null;
            _content.removeAllViews();
            initTable();
        });
        ad.setNegativeButton(R.string.no, null);
        ad.create();
        return ad.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hiscoretable, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        _prefs = CardGameApplication.getAppPrefs();
        Toolbar mToolbar = view.findViewById(R.id.solitaireToolbar);
        if (mToolbar != null)
            mToolbar.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The gradient radius is 0.75 of the smaller screen side in pixels; a 1080 x 1920 display
        // gives 810.
        float smallestMetric = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The cast requires scores_back_light to inflate as a GradientDrawable; if getDrawable
        // returns null, the default background stays.
        GradientDrawable scoresGradientDrawable = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.scores_back_light);
        if (scoresGradientDrawable != null) {
            scoresGradientDrawable.setGradientRadius(smallestMetric * 0.75f);
            View scoresLayout = view.findViewById(R.id.highscoresLayout);
            scoresLayout.setBackgroundDrawable(scoresGradientDrawable);
        }
        _col1Layout = view.findViewById(R.id.tableName).getLayoutParams();
        _col2Layout = view.findViewById(R.id.tableScore).getLayoutParams();
        _col3Layout = view.findViewById(R.id.tableOptions).getLayoutParams();
        _content = view.findViewById(R.id.tableContent);
        initTable();

        // After recreation both dialog fields start out null, so each flagged dialog is built
        // again, the bank dialog with the save game that the reset took. The show() branch covers a
        // view that is recreated while the fragment instance is kept.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(CLEAR_DIALOG_SHOWING, false)) {
                if (clearDialog != null) {
                    clearDialog.show();
                } else {
                    clearDialog = showClearDialog();
                }
            }

            if (savedInstanceState.getBoolean(BANK_DIALOG_SHOWING, false)) {
                if (bankClearDialog != null) {
                    bankClearDialog.show();
                } else {
                    saveGame = SaveGame.getInstance();
                    saveGame.init();
                    bankClearDialog = showClearBankDialog();
                }
            }
        }
    }

    /**
     * Row order is the header, then either the game name and stats or the game name plus one row
     * per score, then a blank spacer. After that comes the button row and another spacer, unless
     * there are no records, in which case a toast is shown instead.
     */
    private void initTable() {
        _scoresVector = new Vector<>();

        String gameName = null;
        try {
            ComponentName componentName = getActivity().getComponentName();
            // The app label is used as the game name. On any failure it stays null and the error
            // is reported.
            gameName = (String) getActivity().getPackageManager().getActivityInfo(componentName, 0).applicationInfo.loadLabel(getActivity().getPackageManager());
        } catch (Throwable t) {
            AdWhirlUtil.NonFatalError.collectReport(t);
        }
        getScoresForGame();

        int won = _prefs.getInt("stonewallWon", 0);
        // The stored counter is reduced by one, so the default 1 gives 0, and it is raised to at
        // least won. For example, won 3 with stored 8 gives played 7 and 3*100/7 = 42 percent by
        // integer division; played 0 gives 0 percent without dividing.
        int played = _prefs.getInt("stonewallPlayed", 1) - 1;
        if (played < won)
            played = won;
        int percentWon = (played > 0) ? won * 100 / played : 0;
        String strPlayedWon = String.format(getString(R.string.playedwon), played, won, percentWon);

        int multiWon = _prefs.getInt("stonewallmultiWin", 0);
        // The multi-win text is appended only when the count is positive.
        if (multiWon > 0) {
            strPlayedWon += String.format(getString(R.string.multiPlayedWons), multiWon);
        }

        int size = _scoresVector.size();
        createTableRow(2,
                createColumnText(getString(R.string.game), 2),
                createColumnText(getString(R.string.score), 2),
                createColumnText(getString(R.string.options), 2),
                null);

        boolean showNoRecords = false;
        // With no scores but some games played, only the name and stats rows are shown. With
        // nothing played, the table keeps just its header.
        if (size == 0) {
            if (played > 0) {
                createTableRow(0,
                        createColumnText(gameName, 0),
                        null,
                        null,
                        null);
                createTableRow(0,
                        createColumnText(strPlayedWon, 1),
                        null,
                        null,
                        null);
            } else {
                showNoRecords = true;
            }
        } else {
            createTableRow(0,
                    createColumnText(gameName, 0),
                    null,
                    null,
                    null);
            for (int i = 0; i < size; ++i) {
                String[] row = _scoresVector.get(i);
                TextView stats = null;
                if (i == 0)
                    stats = createColumnText(strPlayedWon, 1);
                else
                    stats = createColumnText("", 1);

                // The score goes in the second column, which is bold and end-aligned, and the
                // label goes in the third.
                createTableRow(0,
                        stats,
                        createColumnText(row[0], 0),
                        createColumnText(row[1], 0),
                        null);
            }
            createTableRow(0,
                    createColumnText("", 1),
                    null,
                    null,
                    null);
            _scoresVector.clear();
        }

        if (showNoRecords) {
            Toast.makeText(getActivity(),
                    R.string.norecords,
                    Toast.LENGTH_LONG).show();
        } else {
            String type = "stonewall";
            // col1 is null so the two buttons lead the row; the empty filler cells follow in the
            // later columns.
            createTableRow(1,
                    null,
                    createColumnText("", 1),
                    createColumnText("", 1),
                    type);
            createTableRow(0,
                    createColumnText("", 1),
                    null,
                    null,
                    null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dialogs are dismissed after being flagged, and onViewCreated rebuilds them from the
        // flags.
        if (clearDialog != null && clearDialog.isShowing()) {
            outState.putBoolean(CLEAR_DIALOG_SHOWING, true);
            clearDialog.dismiss();
        }

        if (bankClearDialog != null && bankClearDialog.isShowing()) {
            outState.putBoolean(BANK_DIALOG_SHOWING, true);
            bankClearDialog.dismiss();
        }
    }
}
