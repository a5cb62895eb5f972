package com.quameto.android.solitaires;

/** How deals are chosen; stored by name. */
public enum PresetMode {
    LEGACY, RANDOM, CUSTOM, DIFFICULTY, INCREMENTAL
}
