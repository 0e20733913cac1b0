/*
 * Checks that the severity of an OperationStatus is judged over its whole tree of sub statuses,
 * and how sub statuses are copied or moved from one tree to another.
 */
package lorlara.tresos.lib2.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OperationStatusTest {

    @Test
    void severitiesOfTheTree() {
        OperationStatus root = OperationStatus.getOkStatus();
        assertTrue(root.isOk());
        assertTrue(root.isAbsolutelyOk());
        OperationStatus child = OperationStatus.getOkStatus();
        child.addStatus(new OperationStatus(OperationStatus.INFO, "info"));
        // The child is attached before its error is added, yet root sees that error, so the tree
        // keeps the child itself rather than a snapshot of it.
        root.addStatus(child);
        assertTrue(root.isOk());
        // isOk tolerates an INFO descendant; isAbsolutelyOk does not.
        assertFalse(root.isAbsolutelyOk());
        child.addStatus(new OperationStatus(OperationStatus.ERROR, "error"));
        assertFalse(root.isOk());
    }

    @Test
    void addAndMoveSubStati() {
        OperationStatus source = OperationStatus.getOkStatus();
        source.addStatus(new OperationStatus(OperationStatus.ERROR, "a"));
        OperationStatus target = OperationStatus.getOkStatus();
        // addSubStati copies, so source keeps its error, whereas moveSubStati below empties source
        // and leaves target with both entries.
        target.addSubStati(source);
        assertEquals(1, target.getSubStati().size());
        assertFalse(source.isOk());
        target.moveSubStati(source);
        assertEquals(2, target.getSubStati().size());
        assertTrue(source.isAbsolutelyOk());
        assertFalse(target.isOk());
    }
}
