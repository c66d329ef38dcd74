/*
 * Declares an empty final class with no members.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.utils;

public final class Utils {
}
