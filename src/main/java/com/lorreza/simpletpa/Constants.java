/*
 * Holds the mod id, the display name and the shared logger that every log line in the mod goes
 * through.
 */
package com.lorreza.simpletpa;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "simpletpa";
    public static final String MOD_NAME = "SimpleTPA";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
