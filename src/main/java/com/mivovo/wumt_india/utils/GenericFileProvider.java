/*
 * Subclasses the support library FileProvider without adding any behaviour of its own.
 */
package com.mivovo.wumt_india.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider{

}
