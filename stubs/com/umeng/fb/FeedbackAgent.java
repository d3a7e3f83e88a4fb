// Stand-in for the Umeng feedback SDK (not served by any registry): no service or feedback screen
// behind it, each call is only logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";

    public FeedbackAgent(Context context) {
    }

    public void sync() {
        Log.d(TAG, "sync");
    }

    public void startFeedbackActivity() {
        Log.d(TAG, "startFeedbackActivity");
    }
}
