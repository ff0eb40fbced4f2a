package com.zalrotro.schoolboy.model;

/**
 * Sign of a value: add keeps it, minus negates it (see GameManager.calcValue).
 */
public enum SBMode {
    add, minus
}
