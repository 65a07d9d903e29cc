/*
 * Stand-in for the AdWords conversion-tracking SDK's conversion reporter (an ad service): reports
 * nothing.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public final class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean isRepeatable) {
    }
}
