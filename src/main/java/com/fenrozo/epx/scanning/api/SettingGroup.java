package com.fenrozo.epx.scanning.api;

/**
 * A group of settings of a scanner, for example {@link Constants.SettingGroups#SCANNER}.
 */
public interface SettingGroup extends Customizable {
}
