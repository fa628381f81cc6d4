package com.fenrozo.epx.scanning.api;

/**
 * A single setting of a scanner, for example {@link Constants.Settings#ENABLE}. The same setting
 * can appear in several groups.
 */
public interface Setting extends Customizable {
}
