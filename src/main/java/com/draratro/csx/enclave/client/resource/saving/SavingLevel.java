/*
 * Enum whose constants each carry an int value: a constant without an argument takes the shared
 * counter's next value, and an explicit value such as -1 resets that counter to one past it, here
 * 0.
 */
package com.draratro.csx.enclave.client.resource.saving;

import com.draratro.csx.enclave.proguard.Keep;

/**
 * リソース節約状態
 */
@Keep
public enum SavingLevel {
    /**
     * 通常
     */
    @Keep SAVING_LEVEL_NORMAL,
    /**
     * Saving(節約)
     */
    @Keep SAVING_LEVEL_SAVING,
    /**
     * 未定義すなわち不明
     */
    @Keep SAVING_LEVEL_UNKNOWN(-1);

    /**
     * 節約レベルの値。
     */
    private final int value;

    private SavingLevel() {
        this.value = SavingLevelCounter.next++;
    }

    private SavingLevel(int value) {
        this.value = value;
        SavingLevelCounter.next = value + 1;
    }
}
