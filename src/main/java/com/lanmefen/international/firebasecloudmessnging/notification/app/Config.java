/*
 * Empty class declaring no fields, constants or methods.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.app;

public class Config {
}
