package com.zalrotro.schoolboy.model;

/**
 * R is rubles, G is gold.
 */
public enum SBCurrency {
    R, G
}
