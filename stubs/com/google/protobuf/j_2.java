// Stand-in for protobuf's CodedInputStream (obfuscated j): j(bytes) = newInstance; no reading member is called.
package com.google.protobuf;

public class j_2 {
    private j_2() {}

    public static j_2 j(byte[] buffer) {
        return new j_2();
    }
}
