/*
 * Declares a class whose state sits entirely in static fields and whose methods are all native, so
 * the Java side holds only storage and signatures. The static native method taking a Context
 * returns an instance of this class.
 */
package com.bun.miitmdid.supplier.g.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

// All behaviour lives in native code, which binds to these members by name.
public class b {
    private static boolean b = false;
    private static b c = null;
    private static Context a;

    private static IdCallback d = null;
    private static IdObserver e = null;
    private static IdObserver f = null;
    private static IdObserver g = null;

    /**
     * Assigned an Object at class load, unlike the null-initialised fields, so it is non-null
     * before any native method runs.
     */
    private static Object h = new Object();

    private static HandlerThread i = null;
    private static Handler j = null;

    private static String k = null;
    private static String l = null;
    private static String m = null;
    private static String n = null;

    public static native String a(String key, String defaultVal);

    public native boolean a();

    public native String b();

    public native String a(String key);

    public native String b(String key);

    public native void a(int code, String value);

    public static native void c();

    public static native b a(Context context);

    private static native void a(Context context, int code, String value);

    private native void b(int code, String value);

    /**
     * Private and empty, so no code outside this class can construct an instance directly.
     */
    private b() {
    }

    private static native void f();

    /**
     * Package-private statics, so other classes in this package can call these native methods.
     */
    static native String access$3200(String value);

    static native IdCallback access$3300();

    static native Object access$3400();
}
