/*
 * Tests RemoteStub and RemoteProxy by pairing them in one process. The stub doubles an int for
 * code 1 and replies with an exception for code 2. The proxy writes one int and reads one back.
 * The cases cover a round trip, a request under another interface token, a code the stub does not
 * handle, and an exception carried back in the reply.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    /**
     * The stub is built with this token; a proxy built with any other descriptor is refused, as
     * anotherInterfaceTokenIsRefused expects.
     */
    static final String DESCRIPTOR = "app.remote.Doubler";

    /** Code 1 doubles an int; code 2 answers with an exception. */
    static class DoublerStub extends RemoteStub {
        DoublerStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code == 1) {
                int value = data.readInt();
                // The reply starts with an exception header; writeNoException marks success, so
                // the int after it is read as the result.
                reply.writeNoException();
                reply.writeInt(value * 2);
                return true;
            }
            if (code == 2) {
                // writeException puts the exception's type and message in the reply; the proxy
                // side throws it again, as remoteExceptionIsThrownAgain checks.
                reply.writeException(new IllegalStateException("refused"));
                return true;
            }
            // false marks an unknown code, and transact hands it back to the caller, as
            // unhandledCodeReturnsFalse shows.
            return false;
        }
    }

    static class DoublerProxy extends RemoteProxy {
        DoublerProxy(RemoteStub stub, String descriptor) {
            super(stub, descriptor);
        }

        int call(int code, int value) throws RemoteException {
            Parcel data = obtainRequest();
            data.writeInt(value);
            Parcel reply = transactAndRead(code, data);
            int result = reply.readInt();
            // The reply is recycled only after its int has been read.
            reply.recycle();
            return result;
        }
    }

    @Test
    public void callReachesTheStubAndItsReplyIsRead() throws Exception {
        // Code 1 doubles 21, giving 42.
        assertEquals(42, new DoublerProxy(new DoublerStub(), DESCRIPTOR).call(1, 21));
    }

    @Test
    public void anotherInterfaceTokenIsRefused() throws Exception {
        try {
            // Same stub and code, but the proxy's descriptor differs from DESCRIPTOR, so the call
            // must end in SecurityException.
            new DoublerProxy(new DoublerStub(), "app.remote.Other").call(1, 21);
            fail();
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void unhandledCodeReturnsFalse() throws Exception {
        Parcel data = Parcel.obtain();
        // The correct token is written by hand so the stub reaches onCustomTransact, where code 3
        // falls through to false.
        data.writeInterfaceToken(DESCRIPTOR);
        assertFalse(new DoublerStub().transact(3, data, Parcel.obtain(), 0));
    }

    @Test
    public void remoteExceptionIsThrownAgain() throws Exception {
        try {
            new DoublerProxy(new DoublerStub(), DESCRIPTOR).call(2, 0);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("refused", e.getMessage());
        }
    }
}
