// Stand-in for protobuf's AbstractProtobufList (obfuscated c): a list that can be made immutable;
// a() = ensureIsMutable, o() = makeImmutable, H0() = isModifiable.
package com.google.protobuf;

import java.util.AbstractList;

abstract class c_2<E> extends AbstractList<E> implements Internal.i_2<E> {
    private boolean mutable = true;

    void a() {
        if (!mutable) throw new UnsupportedOperationException();
    }

    @Override
    public void o() {
        mutable = false;
    }

    @Override
    public boolean H0() {
        return mutable;
    }
}
