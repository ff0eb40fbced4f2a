/*
 * Kind of hint: MainActivity gives PREMIUM a show button and ADS a dismiss hook.
 */
package com.zalrotro.schoolboy.model;

public enum SBHintType {
    ADS, PREMIUM, JOKE
}
