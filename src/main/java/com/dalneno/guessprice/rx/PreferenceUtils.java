package com.dalneno.guessprice.rx;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalneno.guessprice.CustomApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {

    public static void putPreference(String spName, String name, Object data) {
        Editor editor = CustomApplication.getAppContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE).edit();
        if (data instanceof String) {
            editor.putString(name, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(name, ((Integer) data).intValue());
        } else if (data instanceof Boolean) {
            editor.putBoolean(name, ((Boolean) data).booleanValue());
        } else if (data instanceof Float) {
            editor.putFloat(name, ((Float) data).floatValue());
        } else if (data instanceof Long) {
            editor.putLong(name, ((Long) data).longValue());
        } else {
            editor.putString(name, data.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    public static Object getPreference(String spName, String name, Object defValue) {
        SharedPreferences sp = CustomApplication.getAppContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        if (defValue instanceof String) {
            return sp.getString(name, (String) defValue);
        } else if (defValue instanceof Integer) {
            return Integer.valueOf(sp.getInt(name, ((Integer) defValue).intValue()));
        } else if (defValue instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(name, ((Boolean) defValue).booleanValue()));
        } else if (defValue instanceof Float) {
            return Float.valueOf(sp.getFloat(name, ((Float) defValue).floatValue()));
        } else if (defValue instanceof Long) {
            return Long.valueOf(sp.getLong(name, ((Long) defValue).longValue()));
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
                Class<Editor> cls = Editor.class;
                return cls.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                return null;
            }
        }

        private static void applyOrCommit(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor, new Object[0]);
                    editor.apply();
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
            }
            editor.commit();
        }

        static {
            applyMethod = findApplyMethod();
        }
    }
}
