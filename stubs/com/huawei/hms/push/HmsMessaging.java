/* Stand-in for Huawei HMS push: there is no HMS Core here, so turning push on fails. */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        return new Task<>(new Exception("HMS Core is not available"));
    }
}
