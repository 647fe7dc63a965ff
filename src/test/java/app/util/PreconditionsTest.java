/*
 * Tests Preconditions. Non-null values pass without throwing. A null value throws with a fixed
 * message, and the exception's stack trace starts at the calling test method rather than inside
 * Preconditions.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PreconditionsTest {

    @Test
    public void nonNullValuesPass() {
        Preconditions.checkNotNull("value", "x");
        Preconditions.checkParameterNotNull("value", "p");
    }

    @Test
    public void checkNotNullThrowsFromTheCaller() {
        try {
            // checkNotNull throws IllegalStateException, while checkParameterNotNull below throws
            // IllegalArgumentException.
            Preconditions.checkNotNull(null, "x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("x must not be null", e.getMessage());
            // Frame 0 being this test method shows that Preconditions' own frames were trimmed
            // from the trace.
            assertEquals(getClass().getName(), e.getStackTrace()[0].getClassName());
            assertEquals("checkNotNullThrowsFromTheCaller", e.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void checkParameterNotNullNamesTheCaller() {
        try {
            Preconditions.checkParameterNotNull(null, "p");
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the caller as its fully qualified class plus method, then the
            // parameter name that was passed in.
            assertEquals("Parameter specified as non-null is null: method app.util.PreconditionsTest.checkParameterNotNullNamesTheCaller, parameter p", e.getMessage());
            assertEquals(getClass().getName(), e.getStackTrace()[0].getClassName());
        }
    }
}
