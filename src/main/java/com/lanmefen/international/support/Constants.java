/*
 * Declares an empty interface that has no constants or methods.
 */
package com.lanmefen.international.support;

public interface Constants {
}
