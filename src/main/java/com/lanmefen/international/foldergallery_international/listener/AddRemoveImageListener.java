/*
 * Empty interface with no methods, so implementers need to provide nothing.
 */
package com.lanmefen.international.foldergallery_international.listener;

public interface AddRemoveImageListener {
}
