package com.face.remove.view;

/** Hears the remove tool; the square editor hands an empty one. */
public interface IRemoveViewListener {
}
