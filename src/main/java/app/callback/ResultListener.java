/*
 * Callback pair: onResult receives a string and an e_2, and onError receives an error string.
 */
package app.callback;

import androidx.work.e_2;

public interface ResultListener {
   void onResult(String result1, e_2 result2);
   void onError(String error);
}
