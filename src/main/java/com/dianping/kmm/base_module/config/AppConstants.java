package com.dianping.kmm.base_module.config;

/**
 * Constants of the old debug panel.
 */
public class AppConstants {

    /** The extra domain of the beta environment. */
    public static final String BETA_EXTRA_DOMAIN = "https://extra.testhost.example/";
}
