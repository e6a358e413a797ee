/*
 * ObbUnzipper.findZipFile uses this order to pick the zip in its test directory. An argument that
 * is not a File throws ClassCastException.
 */
package com.ralradex.paysdk.payment;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by ascending last-modified time, oldest first.
 */
final class FileModifiedComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        File leftFile = (File) lhs;
        File rightFile = (File) rhs;
        return Long.compare(leftFile.lastModified(), rightFile.lastModified());
    }
}
