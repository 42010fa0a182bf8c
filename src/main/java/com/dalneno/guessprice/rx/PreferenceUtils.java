/*
 * Writes, reads and removes typed values in named private SharedPreferences files, choosing the
 * typed call from the runtime class of the value or default. Every write goes through
 * EditorCompat. EditorCompat looks up Editor.apply by reflection once, when the class loads, and
 * falls back to commit when that lookup or the call fails.
 */
package com.dalneno.guessprice.rx;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalneno.guessprice.CustomApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {

    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString()
     * text. A null data value also reaches that branch and throws NullPointerException.
     */
    public static void putPreference(String spName, String name, Object data) {
        Editor editor = CustomApplication.getAppContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        if (data instanceof String) {
            editor.putString(name, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(name, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(name, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(name, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(name, (Long) data);
        } else {
            editor.putString(name, data.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * The default's type picks the getter, and a null or other-typed default returns null. Reading
     * a key with a default of another type than the one written throws ClassCastException; for
     * example, putting 5L and then reading with an Integer default of 0.
     */
    public static Object getPreference(String spName, String name, Object defValue) {
        SharedPreferences sp = CustomApplication.getAppContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return sp.getString(name, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(name, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(name, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(name, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(name, (Long) defValue);
        }
        return null;
    }

    public static void removePreference(String spName, String name) {
        Editor editor = CustomApplication.getAppContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        editor.remove(name);
        EditorCompat.applyOrCommit(editor);
    }

    public static void clearPreferences(String spName) {
        Editor editor = CustomApplication.getAppContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    private static class EditorCompat {

        private static final Method applyMethod;

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * When apply was found it runs twice, once by reflection and once directly, and commit is
         * skipped. A reflective failure falls through to the synchronous commit.
         */
        private static void applyOrCommit(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    editor.apply();
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }

        static {
            // Resolved once here, so each write skips the reflective lookup.
            applyMethod = findApplyMethod();
        }
    }
}
