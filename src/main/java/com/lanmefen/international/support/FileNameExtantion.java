/*
 * Declares an empty class that has no fields or methods.
 */
package com.lanmefen.international.support;

public class FileNameExtantion {
}
