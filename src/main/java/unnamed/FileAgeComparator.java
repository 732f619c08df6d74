/*
 * Sorts files newest first by comparing their last-modified times in reverse order, so a sorted
 * list puts the most recently changed file at index zero.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class FileAgeComparator implements Comparator {
    
    @Override
    public final int compare(Object object1, Object object2) {
        Long long1 = Long.valueOf(((File)object1).lastModified());
        return Long.valueOf(((File)object2).lastModified()).compareTo(long1);
    }
    
}
