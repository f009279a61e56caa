// Stand-in for Firebase Realtime Database's Transaction. The stand-in runs a transaction once against the
// current value (there is no contention to retry in one process).
package com.google.firebase.database;

public class Transaction {
    private Transaction() {}

    public static Result success(MutableData data) {
        return new Result(data);
    }

    public static Result abort() {
        return new Result(null);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData data);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot);
    }
}
