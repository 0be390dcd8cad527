package app.base.debug.util.check;

/**
 * Checks of states the code must never reach.
 */
public class Assertions {

    /**
     * Marks a branch that must not be reached; reaching it is a programming error.
     */
    public static void fail() {
        throw new AssertionError("unreachable state");
    }
}
