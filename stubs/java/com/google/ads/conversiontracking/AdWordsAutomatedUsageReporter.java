/*
 * Stand-in for the AdWords conversion-tracking SDK's usage reporter (an ad service): reports nothing.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public final class AdWordsAutomatedUsageReporter {

    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
    }
}
