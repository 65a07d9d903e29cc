/*
 * Two-constant enum with no fields or methods; toString keeps the capitalised constant names.
 */
package com.velvatro.dotodo.essentials.entity.enums;

public enum LogRegType {
    Email,
    Facebook
}
