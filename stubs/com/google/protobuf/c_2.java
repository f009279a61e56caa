// Stand-in for protobuf's AbstractProtobufList (obfuscated c): a list that can be made immutable;
// a() = ensureIsMutable; makeImmutable() and isModifiable() are ProtobufList's.
package com.google.protobuf;

import java.util.AbstractList;

abstract class c_2<E> extends AbstractList<E> implements Internal.ProtobufList<E> {
    private boolean mutable = true;

    void a() {
        if (!mutable) throw new UnsupportedOperationException();
    }

    @Override
    public void makeImmutable() {
        mutable = false;
    }

    @Override
    public boolean isModifiable() {
        return mutable;
    }
}
