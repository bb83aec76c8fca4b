package settings;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Map;

/**
 * The trace of a chapter-fee flow (token, order, download steps) as lines: steps are appended or
 * recorded, the trace is written to the log when the flow ends (flush, log) or reported with
 * values, and cleared for the next flow.
 */
public class ChapFeeTrace {

    public static ChapFeeTrace instance;
    public final ArrayList<String> lines = new ArrayList<>();

    public static synchronized ChapFeeTrace getInstance() {
        if (instance == null) {
            instance = new ChapFeeTrace();
        }
        return instance;
    }

    public synchronized void append(String line) {
        lines.add(line);
    }

    /** a step that starts the trace anew */
    public synchronized void record(String line) {
        lines.clear();
        lines.add(line);
    }

    /** a step written at once, with the trace so far */
    public synchronized void log(String line) {
        append(line);
        log();
    }

    public synchronized void log() {
        for (String l : lines) {
            LOG.I("chapFee", l);
        }
    }

    public synchronized void log(Map<String, String> values) {
        BEvent.event("chapFee", values);
    }

    /** the flow ended: its trace and values are reported */
    public synchronized void report(Map<String, String> values) {
        log(values);
        flush();
    }

    public synchronized void flush() {
        log();
        lines.clear();
    }

    public synchronized void clear() {
        lines.clear();
    }

    public synchronized void reset() {
        lines.clear();
    }
}
