// Stand-in for Firebase App Check's AppCheckTokenListener.
package com.google.firebase.appcheck.interop;

public interface AppCheckTokenListener {
}
