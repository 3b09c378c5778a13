package com.quaralia.frame.core.helper;

/**
 * 同CallHelper
 */
public class PhoneCaller extends CallHelper {
}
