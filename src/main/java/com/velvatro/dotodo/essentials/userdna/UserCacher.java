/*
 * Stores the user by Java serialization, turned into Base64 text, in the same SharedPreferences
 * file that TokenCacher uses but under its own key. Saving or removing the user therefore leaves
 * the token untouched. Reading back gives null both when nothing is saved and when the stored
 * bytes cannot be deserialized.
 */
package com.velvatro.dotodo.essentials.userdna;

import android.content.Context;
import android.util.Base64;

import com.velvatro.dotodo.essentials.entity.user.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The logged-in user, serialized into SharedPreferences, so a saved Courier comes back as a
 * Courier with its vehicle and address.
 */
public class UserCacher {

    private static final String KEY = "user";

    /**
     * The saved user, or null when none is saved.
     */
    public static User getLoggedInUser(Context ctx) {
        String saved = TokenCacher.preferences(ctx).getString(KEY, null);
        if (saved == null) {
            return null;
        }
        try {
            // Deserialization restores the runtime class recorded in the data, so subclasses of
            // User come back as themselves.
            return (User) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT))).readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static void saveUser(Context ctx, User user) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(user);
            out.close();
        } catch (IOException e) {
            // If the user cannot be serialized, this throws an unchecked exception and nothing is
            // written.
            throw new IllegalStateException(e);
        }
        // apply writes to disk in the background, but it updates the in-memory preferences at
        // once, so a getLoggedInUser call right after sees the new value.
        TokenCacher.preferences(ctx).edit().putString(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }

    public static void logOutUser(Context ctx) {
        TokenCacher.preferences(ctx).edit().remove(KEY).apply();
    }
}
