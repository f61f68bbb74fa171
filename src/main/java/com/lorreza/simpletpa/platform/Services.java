/*
 * Picks the first IPlatformHelper that ServiceLoader finds through the thread's context class
 * loader, failing class setup when none is found.
 */
package com.lorreza.simpletpa.platform;

import com.lorreza.simpletpa.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

/**
 * The loader's IPlatformHelper, named in META-INF/services.
 */
public class Services {
    public static final IPlatformHelper PLATFORM = ServiceLoader.load(IPlatformHelper.class).findFirst().orElseThrow();
}
