/*
 * Converts arrays of RemoteInputConverter objects into framework RemoteInput arrays by handing
 * each element to the single-item conversion.
 */
package app.notify;

import android.app.RemoteInput;

public abstract class RemoteInputConverter {

    public static RemoteInput[] toRemoteInputs(RemoteInputConverter[] remoteInputs) {
        // A null array yields null; otherwise output slot i holds the conversion of input slot i,
        // so an empty input gives an empty result.
        if (remoteInputs == null) {
            return null;
        }
        RemoteInput[] frameworkInputs = new RemoteInput[remoteInputs.length];
        for (int i = 0; i < remoteInputs.length; ++i) {
            frameworkInputs[i] = toRemoteInput(remoteInputs[i]);
        }
        return frameworkInputs;
    }

    // Conversion is not implemented: always throws a NullPointerException.
    public static RemoteInput toRemoteInput(RemoteInputConverter remoteInput) {
        throw null;
    }

}
