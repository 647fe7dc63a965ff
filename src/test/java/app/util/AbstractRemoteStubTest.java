/*
 * Checks AbstractRemoteStub's string form on a two-level subclass: the simple name, then the
 * subclass's fields, then the base's private field, with a null field printed as null.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AbstractRemoteStubTest {

    static class Base extends AbstractRemoteStub {
        private final int id = 7;

        Base() {
            super(1);
        }
    }

    static class Sample extends Base {
        String name = "sample";
        Object missing;
    }

    @Test
    public void stringFormNamesTheClassAndEveryFieldValue() {
        assertEquals("Sample{name=sample, missing=null, id=7}", new Sample().toString());
    }
}
