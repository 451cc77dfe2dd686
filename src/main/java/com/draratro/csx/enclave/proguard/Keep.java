package com.draratro.csx.enclave.proguard;

/**
 * Marks a class that native code reaches by name, so the shrinker keeps its name and members.
 */
public @interface Keep {
}
