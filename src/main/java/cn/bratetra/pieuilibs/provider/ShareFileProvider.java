/*
 * Subclasses FileProvider without adding behavior, giving the library a provider class of its own.
 */
package cn.bratetra.pieuilibs.provider;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
