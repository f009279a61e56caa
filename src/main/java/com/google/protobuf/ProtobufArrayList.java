package com.google.protobuf;

import java.util.Arrays;
import java.util.RandomAccess;

/** A list implementation backed by a simple array. */
final class ProtobufArrayList<E> extends AbstractProtobufList<E> implements RandomAccess {

  /** The backing array. */
  private E[] f;

  /** The number of items stored in the array. */
  private int g;

  /** Represents an immutable empty list to avoid allocations. */
  private static final ProtobufArrayList<Object> h = new ProtobufArrayList<Object>(new Object[0], 0);

  static {
    // Runs once at class load, so the shared instance is already in its final state before c() can
    // return it to any caller.
    h.makeImmutable();
  }

  @SuppressWarnings("unchecked") // Safe as the empty list contains no entries
  public static <E> ProtobufArrayList<E> c() {
    // One instance serves every element type; the cast cannot fail on reads because the list holds
    // no entries.
    return (ProtobufArrayList<E>) h;
  }

  private ProtobufArrayList(E[] array, int size) {
    this.f = array;
    this.g = size;
  }

  @SuppressWarnings("unchecked") // Unchecked creation of array of Objects as array of E
  private static <E> E[] b(int size) {
    return (E[]) new Object[size];
  }

  private void d(int index) {
    if (index < 0 || index >= g) {
      throw new IndexOutOfBoundsException(e(index));
    }
  }

  private String e(int index) {
    return "Index:" + index + ", Size:" + g;
  }

  @Override
  public void add(int index, E element) {
    ensureIsMutable();
    // Unlike d(), index == g is accepted here and appends at the end.
    if (index < 0 || index > g) {
      throw new IndexOutOfBoundsException(e(index));
    }

    if (g < f.length) {
      // Shift everything over to make room
      System.arraycopy(f, index, f, index + 1, g - index);
    } else {
      // Resize to 1.5x the size
      int length = ((g * 3) / 2) + 1;
      // The fresh array lets the copy and the one-slot shift happen in two copies, without a
      // second pass.
      E[] newArray = b(length);

      // Copy the first part directly
      System.arraycopy(f, 0, newArray, 0, index);

      // Copy the rest shifted over by one to make room
      System.arraycopy(f, index, newArray, index + 1, g - index);
      f = newArray;
    }

    f[index] = element;
    g++;
    modCount++;
  }

  @Override
  public boolean add(E element) {
    ensureIsMutable();
    if (g == f.length) {
      // Resize to 1.5x the size
      int length = ((g * 3) / 2) + 1;
      f = Arrays.copyOf(f, length);
    }

    f[g++] = element;
    modCount++;
    return true;
  }

  @Override
  public E get(int index) {
    d(index);
    return f[index];
  }

  @SuppressWarnings("unchecked")
  @Override
  public ProtobufArrayList<E> mutableCopyWithCapacity(int capacity) {
    // A capacity below the current size would drop elements.
    if (capacity < g) {
      throw new IllegalArgumentException();
    }
    // Arrays.copyOf gives the new list its own array, so later changes to either list do not show
    // in the other.
    Object[] newArray = Arrays.copyOf(f, capacity);
    return new ProtobufArrayList<E>((E[]) newArray, g);
  }

  @Override
  public E remove(int index) {
    ensureIsMutable();
    d(index);
    E value = f[index];

    // Removing the last element needs no shift.
    if (index < g - 1) {
      // Shift everything after the item over
      System.arraycopy(f, index + 1, f, index, g - index - 1);
    }

    g--;
    modCount++;
    return value;
  }

  @Override
  public E set(int index, E element) {
    ensureIsMutable();
    d(index);
    E toReturn = f[index];
    f[index] = element;
    modCount++;
    return toReturn;
  }

  @Override
  public int size() {
    return g;
  }
}
