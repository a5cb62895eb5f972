package com.quameto.android.solitaires;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/** The start: shows the high-score table. */
public class HighScoresActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CardGameApplication.isSignedIn = GoogleSignIn.getLastSignedInAccount(this) != null;
        // Recreated, the fragment manager brings the table back itself.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, new HighScoreTableFragment()).commit();
    }
}
