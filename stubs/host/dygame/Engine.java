package dygame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native engine "dygame" (a host that is not rebuilt here): the shadows of the
 * native methods of org.evtevel.lib record each call the engine receives, in order, with its
 * arguments and the thread it came on, so that a test or a run can read what the engine was told.
 */
public final class Engine {

    /** One call into the engine. */
    public static final class Call {
        public final String name;
        public final List<Object> args;
        public final String thread;

        Call(String name, Object[] args, String thread) {
            this.name = name;
            this.args = Arrays.asList(args);
            this.thread = thread;
        }

        /** True when the call came on the GL thread. */
        public boolean onGLThread() {
            return thread.startsWith("GLThread");
        }

        /** The arguments as the engine would print them: 1, true, "text". */
        public String argsText() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < args.size(); i++) {
                Object a = args.get(i);
                sb.append(i == 0 ? "" : ", ").append(a instanceof String ? "\"" + a + "\"" : String.valueOf(a));
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            return name + "(" + argsText() + ")";
        }
    }

    private static final List<Call> calls = new ArrayList<Call>();

    static void record(String name, Object... args) {
        synchronized (calls) {
            calls.add(new Call(name, args, Thread.currentThread().getName()));
            calls.notifyAll();
        }
    }

    /** Every call so far, in order. */
    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** The calls of one native method, in order. */
    public static List<Call> calls(String name) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls()) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The arguments (as text) of each call of one native method, in order. */
    public static List<String> args(String name) {
        List<String> found = new ArrayList<String>();
        for (Call call : calls(name)) {
            found.add(call.argsText());
        }
        return found;
    }

    /** Waits up to timeoutMs for count calls of a native method (made on other threads); returns them. */
    public static List<Call> await(String name, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (calls) {
            while (calls(name).size() < count && System.currentTimeMillis() < end) {
                calls.wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        return calls(name);
    }

    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
    }

    private Engine() {
    }
}
