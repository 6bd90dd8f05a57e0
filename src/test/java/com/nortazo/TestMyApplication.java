/*
 * The static block runs once when the class loads, before any instance exists, and changes
 * java.vm.name for the whole test JVM.
 */
package com.nortazo;

/**
 * Robolectric starts this in place of MyApplication for every test (its "Test" name rule). On a
 * device Retrofit sees the Dalvik VM and answers enqueued calls on the main thread; on the JVM it
 * would answer on OkHttp's threads, so the same VM name is set before Retrofit is first loaded.
 */
public class TestMyApplication extends MyApplication {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }
}
