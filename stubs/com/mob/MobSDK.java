/* Stand-in for MobSDK (com.mob): the user's privacy-policy consent for the Mob SDKs; it is accepted as given. */
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) callback.onComplete(null);
    }
}
