/*
 * Two-constant enum with no fields or methods; toString gives the constant name.
 */
package com.velvatro.dotodo.essentials.entity.enums;

public enum DirectionType {
    PICK_UP,
    DESTINATION
}
