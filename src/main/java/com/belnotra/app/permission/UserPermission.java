/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.belnotra.app.permission;

public class UserPermission {
}
