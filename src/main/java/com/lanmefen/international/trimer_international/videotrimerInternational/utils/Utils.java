package com.lanmefen.international.trimer_international.videotrimerInternational.utils;

public class Utils {
}
