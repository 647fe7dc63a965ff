/*
 * Declares a one-method listener; implementers put whatever must follow an ad step into
 * onComplete.
 */
package app.ads;

/**
 * Told when an ad step is over (shown, closed or skipped), so the screen can go on.
 */
public interface AdCallback {
    void onComplete();
}
