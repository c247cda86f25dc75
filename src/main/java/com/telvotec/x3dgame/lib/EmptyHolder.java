/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.telvotec.x3dgame.lib;

public final class EmptyHolder {
}
