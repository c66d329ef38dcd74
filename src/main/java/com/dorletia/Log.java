package com.dorletia;

/**
 * The ad module's log: the app's log switch (com.lanmefen.international.support.Log) under the
 * name the module's classes import.
 */
public class Log extends com.lanmefen.international.support.Log {
}
