// Stand-in for protobuf's AbstractProtobufList: a list that can be made immutable (ensureIsMutable,
// makeImmutable, isModifiable).
package com.google.protobuf;

import java.util.AbstractList;

abstract class AbstractProtobufList<E> extends AbstractList<E> implements Internal.ProtobufList<E> {
    private boolean mutable = true;

    void ensureIsMutable() {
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
