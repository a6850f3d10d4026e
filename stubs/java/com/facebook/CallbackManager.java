/* Stand-in for the Facebook Android SDK, which cannot be had here: see login/LoginManager. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        /** The stand-in's dialogs answer their callbacks themselves, so no result is waited for here. */
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
