/*
 * Subclasses FileProvider without adding any behaviour, so the app has a provider class of its
 * own.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.support;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
