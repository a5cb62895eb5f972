/*
 * Holds one mutable FeaturesConfig per instance, whose public gPlusEnabled switch callers read and
 * set directly.
 */
package com.quameto.android.solitaires;

public class CardAppConfig {
    private final FeaturesConfig featuresConfig = new FeaturesConfig();

    public FeaturesConfig getFeaturesConfig() {
        return featuresConfig;
    }

    public static class FeaturesConfig {
        /** Shows the global scores button. */
        public boolean gPlusEnabled = true;
    }
}
