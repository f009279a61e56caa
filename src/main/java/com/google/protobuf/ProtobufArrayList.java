package com.google.protobuf;

import java.util.Arrays;
import java.util.RandomAccess;

/** A list implementation backed by a simple array. */
final class ProtobufArrayList<E> extends AbstractProtobufList<E> implements RandomAccess {

  /** The backing array. */
  private E[] array;

  /** The number of items stored in the array. */
  private int size;

  /** Represents an immutable empty list to avoid allocations. */
  private static final ProtobufArrayList<Object> EMPTY_LIST = new ProtobufArrayList<Object>(new Object[0], 0);

  static {
    // Runs once at class load, so the shared instance is already in its final state before emptyList() can
    // return it to any caller.
    EMPTY_LIST.makeImmutable();
  }

  @SuppressWarnings("unchecked") // Safe as the empty list contains no entries
  public static <E> ProtobufArrayList<E> emptyList() {
    // One instance serves every element type; the cast cannot fail on reads because the list holds
    // no entries.
    return (ProtobufArrayList<E>) EMPTY_LIST;
  }

  private ProtobufArrayList(E[] array, int size) {
    this.array = array;
    this.size = size;
  }

  @SuppressWarnings("unchecked") // Unchecked creation of array of Objects as array of E
  private static <E> E[] createArray(int capacity) {
    return (E[]) new Object[capacity];
  }

  private void ensureIndexInRange(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(makeOutOfBoundsExceptionMessage(index));
    }
  }

  private String makeOutOfBoundsExceptionMessage(int index) {
    return "Index:" + index + ", Size:" + size;
  }

  @Override
  public void add(int index, E element) {
    ensureIsMutable();
    // Unlike ensureIndexInRange(), index == size is accepted here and appends at the end.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(makeOutOfBoundsExceptionMessage(index));
    }

    if (size < array.length) {
      // Shift everything over to make room
      System.arraycopy(array, index, array, index + 1, size - index);
    } else {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      // The fresh array lets the copy and the one-slot shift happen in two copies, without a
      // second pass.
      E[] newArray = createArray(length);

      // Copy the first part directly
      System.arraycopy(array, 0, newArray, 0, index);

      // Copy the rest shifted over by one to make room
      System.arraycopy(array, index, newArray, index + 1, size - index);
      array = newArray;
    }

    array[index] = element;
    size++;
    modCount++;
  }

  @Override
  public boolean add(E element) {
    ensureIsMutable();
    if (size == array.length) {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      array = Arrays.copyOf(array, length);
    }

    array[size++] = element;
    modCount++;
    return true;
  }

  @Override
  public E get(int index) {
    ensureIndexInRange(index);
    return array[index];
  }

  @Override
  public ProtobufArrayList<E> mutableCopyWithCapacity(int capacity) {
    // A capacity below the current size would drop elements.
    if (capacity < size) {
      throw new IllegalArgumentException();
    }
    // Arrays.copyOf gives the new list its own array, so later changes to either list do not show
    // in the other.
    return new ProtobufArrayList<E>(Arrays.copyOf(array, capacity), size);
  }

  @Override
  public E remove(int index) {
    ensureIsMutable();
    ensureIndexInRange(index);
    E value = array[index];

    // Removing the last element needs no shift.
    if (index < size - 1) {
      // Shift everything after the item over
      System.arraycopy(array, index + 1, array, index, size - index - 1);
    }

    size--;
    modCount++;
    return value;
  }

  @Override
  public E set(int index, E element) {
    ensureIsMutable();
    ensureIndexInRange(index);
    E toReturn = array[index];
    array[index] = element;
    modCount++;
    return toReturn;
  }

  @Override
  public int size() {
    return size;
  }
}
