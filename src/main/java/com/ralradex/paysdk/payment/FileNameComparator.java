/*
 * Puts longer file names first and sorts names of equal length in reverse lexicographic order. For
 * example, "main.10.a.obb" comes before "main.9.a.obb", and "main.9.a.obb" before "main.8.a.obb".
 */
package com.ralradex.paysdk.payment;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        File leftFile = (File) lhs;
        File rightFile = (File) rhs;
        String leftName = leftFile.getName();
        String rightName = rightFile.getName();
        return leftName.length() > rightName.length() ? -1 : (leftName.length() < rightName.length() ? 1 : rightName.compareTo(leftName));
    }
}
