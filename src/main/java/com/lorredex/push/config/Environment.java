/*
 * A two-value enum naming the push server a configuration targets.
 */
package com.lorredex.push.config;

/**
 * The push server environment; EnvironmentConfig.forEnvironment(null) selects development.
 */
public enum Environment {
    SANDBOX,
    PRODUCTION
}
