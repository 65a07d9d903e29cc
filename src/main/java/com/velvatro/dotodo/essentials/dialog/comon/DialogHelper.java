/*
 * Static helpers that show a dialog with a title, a message and one OK button; each routes through
 * the private show method.
 */
package com.velvatro.dotodo.essentials.dialog.comon;

import android.app.AlertDialog;
import android.content.Context;

import com.velvatro.dotodo.essentials.R;

/**
 * The app's one-button message dialogs.
 */
public class DialogHelper {

    private static void show(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ctx.getString(R.string.Ok), null)
                .show();
    }

    public static void showErrorDialog(Context ctx, String message) {
        // Uses the generic error title; the overload below takes a caller-given title instead.
        show(ctx, ctx.getString(R.string.error), message);
    }

    public static void showErrorDialog(Context ctx, String title, String message) {
        show(ctx, title, message);
    }

    public static void showRatingSuccessfullDialog(Context ctx) {
        show(ctx, ctx.getString(R.string.success), ctx.getString(R.string.rating_sent));
    }

    public static void showPackageBidDialog(Context ctx) {
        show(ctx, ctx.getString(R.string.success), ctx.getString(R.string.bid_placed));
    }

    public static void showDeliveryFinishedDialog(Context ctx) {
        show(ctx, ctx.getString(R.string.success), ctx.getString(R.string.delivery_finished));
    }

    public static void showProfileUpdatedDialog(Context ctx) {
        show(ctx, ctx.getString(R.string.success), ctx.getString(R.string.profile_updated));
    }
}
