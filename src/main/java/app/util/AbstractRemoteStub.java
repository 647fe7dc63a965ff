/*
 * Abstract RemoteContract base whose toString renders the object through ObjectDumper.dump.
 */
package app.util;

public abstract class AbstractRemoteStub implements RemoteContract {
    public AbstractRemoteStub(int value) {
    }
    @Override
    public String toString() {
        return ObjectDumper.dump(this);
    }
}
