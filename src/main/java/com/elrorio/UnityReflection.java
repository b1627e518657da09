/*
 * Marker annotation with no members; without @Retention, Java's default CLASS retention applies.
 */
package com.elrorio;

public @interface UnityReflection {
}
