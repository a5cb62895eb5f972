package com.quameto.android.solitaires;

/** Which game this build is. This one is none of them; another game's build sets its switch. */
public class D {
    public static boolean klondikeGame;
    public static boolean spideretteGame;
    public static boolean gladiatorGame;
    public static boolean pyramidGame;
}
