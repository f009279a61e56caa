// Stand-in for protobuf's MessageLite: toBuilder(); its Builder has mergeFrom and buildPartial.
package com.google.protobuf;

interface MessageLite {
    Builder toBuilder();

    interface Builder {
        Builder mergeFrom(MessageLite other);

        MessageLite buildPartial();
    }
}
