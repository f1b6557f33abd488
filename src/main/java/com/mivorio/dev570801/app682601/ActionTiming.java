/*
 * Four int codes, 0 to 3, for when the action runs; the tests loop over them in order.
 */
package com.mivorio.dev570801.app682601;

/**
 * When InterstitialHelperBase.showAdOrRun runs its action.
 */
public final class ActionTiming {

    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_FAILURE = 3;

    private ActionTiming() {
    }
}
