// Stand-in for protobuf's CodedInputStream: only newInstance(bytes) is there; no reading member is called.
package com.google.protobuf;

public class CodedInputStream {
    private CodedInputStream() {}

    public static CodedInputStream newInstance(byte[] buffer) {
        return new CodedInputStream();
    }
}
