package com.dradenix.airnut.view.imageview;

/**
 * Declares no fields or methods, so instances carry no state or behaviour of their own.
 */
public class RoundImageView {
}
