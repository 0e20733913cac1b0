/*
 * A node of a result tree: a fixed severity and message, a mutable list of children, and an
 * optional stack trace. The severities 0, 1, 2 and 4 have the values of IStatus, and the checks
 * walk the whole tree for the highest severity.
 */
package lorlara.tresos.lib2.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of results: each status has a severity, a message and sub stati.
 */
public class OperationStatus {

    public static final int OK = 0;
    public static final int INFO = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 4;

    private final int severity;
    private final String message;
    private final List<OperationStatus> subStati = new ArrayList<OperationStatus>();
    private StackTraceElement[] stackTrace;

    public OperationStatus(int severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    /**
     * A new, empty OK status without a message.
     */
    public static OperationStatus getOkStatus() {
        return new OperationStatus(OK, null);
    }

    public int getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }

    public List<OperationStatus> getSubStati() {
        // Answers the live list, so a caller's changes alter this status.
        return subStati;
    }

    public void addStatus(OperationStatus status) {
        subStati.add(status);
    }

    public void addSubStati(OperationStatus status) {
        // Copies the children of the other status, not the status itself, and leaves the other
        // status unchanged.
        subStati.addAll(status.subStati);
    }

    public void moveSubStati(OperationStatus status) {
        addSubStati(status);
        status.subStati.clear();
    }

    /**
     * True when no ERROR is found in this tree.
     */
    public boolean isOk() {
        // A WARNING anywhere still counts as ok, but an OK root with an ERROR grandchild is not
        // ok.
        return getMaxSeverity() < ERROR;
    }

    /**
     * True when nothing but OK is found in this tree.
     */
    public boolean isAbsolutelyOk() {
        return getMaxSeverity() == OK;
    }

    public int getMaxSeverity() {
        // Starts from this node's own severity and recurses as deep as the tree goes.
        int max = severity;
        for (OperationStatus s : subStati) {
            max = Math.max(max, s.getMaxSeverity());
        }
        return max;
    }

    public void setStackTrace(StackTraceElement[] stackTrace) {
        this.stackTrace = stackTrace;
    }

    public StackTraceElement[] getStackTrace() {
        return stackTrace;
    }

    public String getSeverityName() {
        switch (severity) {
        case ERROR:
            return "ERROR";
        case WARNING:
            return "WARNING";
        case INFO:
            return "INFO";
        // Any severity other than the three named ones, such as 3, is named OK.
        default:
            return "OK";
        }
    }

    @Override
    public String toString() {
        // A null message prints as "null".
        return getSeverityName() + ": " + message;
    }
}
