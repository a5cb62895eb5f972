/*
 * Builds whatever activity the package's launch intent names, runs it through setup, and idles the
 * main looper so posted work finishes. Tests then read the table as a flat list of cell texts,
 * find a button by its text, and read or answer the latest dialog.
 */
package com.quameto.android.solitaires;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quameto.android.solitaire.stonewall.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The app started as the launcher starts it, and what its table shows. */
class TableScreen {
    final ActivityController<? extends Activity> controller;

    TableScreen() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher through the package manager keeps the tests tied to whichever
        // activity is declared, not to a named class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        shadowOf(getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The table's cells, row by row. */
    List<TextView> cellViews() {
        List<TextView> cells = new ArrayList<>();
        ViewGroup table = controller.get().findViewById(R.id.tableContent);
        // Each table child must be a ViewGroup row and each row child a TextView, or the casts
        // fail.
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++)
                cells.add((TextView) row.getChildAt(c));
        }
        return cells;
    }

    List<String> cells() {
        List<String> texts = new ArrayList<>();
        for (TextView cell : cellViews())
            texts.add(cell.getText().toString());
        return texts;
    }

    Button button(int text) {
        // Takes the index of the first cell whose text matches the string resource. That view must
        // be a Button, and with no match indexOf gives -1 and get throws.
        return (Button) cellViews().get(cells().indexOf(controller.get().getString(text)));
    }

    /** The message of the dialog that shows now, or null. */
    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, so a dialog that is not showing counts as none.
        if (dialog == null || !dialog.isShowing())
            return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling lets anything the click posts run before the next assertion.
        shadowOf(getMainLooper()).idle();
    }
}
