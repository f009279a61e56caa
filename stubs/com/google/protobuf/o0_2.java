// Stand-in for protobuf's MessageLite (obfuscated o0): b() = toBuilder; a_2 = its Builder (h0 = mergeFrom,
// k0 = buildPartial).
package com.google.protobuf;

interface o0_2 {
    a_2 b();

    interface a_2 {
        a_2 h0(o0_2 other);

        o0_2 k0();
    }
}
