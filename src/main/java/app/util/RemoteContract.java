package app.util;

/**
 * The contract AbstractRemoteStub implements. Nothing calls a member of it.
 */
public interface RemoteContract {
}
