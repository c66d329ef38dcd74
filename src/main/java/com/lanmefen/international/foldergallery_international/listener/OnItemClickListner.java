/*
 * Generic interface with a type parameter T but no declared methods.
 */
package com.lanmefen.international.foldergallery_international.listener;

public interface OnItemClickListner<T> {
    }
