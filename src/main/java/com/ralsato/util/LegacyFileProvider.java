package com.ralsato.util;

import androidx.core.content.FileProvider;

/**
 * FileProvider for the second authority (com.cosmo.missioncontrol.files, used by ContactUtil);
 * a manifest provider needs its own class name.
 */
public class LegacyFileProvider extends FileProvider {
}
