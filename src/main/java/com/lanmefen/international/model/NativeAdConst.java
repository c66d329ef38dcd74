/*
 * Empty class that declares no fields or methods and holds no behavior.
 */
package com.lanmefen.international.model;

public class NativeAdConst {

}
