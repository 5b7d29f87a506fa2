package app.data;

import app.GameFlow;
import scriptAPI.baseAPI.BaseIO;

/**
 * Step queues of the buildings (recruits in a barracks and the like), one entry per building id,
 * in parallel arrays indexed like ids. Each entry holds its steps in order; a step in state 2 is
 * finished. StateStore reads them by the building id of a slot.
 */
public class DataTransit {
    public static long[] ids = new long[0];
    public static long[][] targetIds = new long[0][];
    public static byte[][] stepStates = new byte[0][];
    public static short[][] stepStats = new short[0][];
    public static int[][] stepCosts = new int[0][];
    public static int[][] stepLimits = new int[0][];
    public static int[][] stepRewards = new int[0][];
    public static byte[][] stepKinds = new byte[0][];
    // Milliseconds left on each step's timer, as of stepAnchors
    public static int[][] stepTimeLeft = new int[0][];
    /**
     * This is when each entry's timers were last counted down; it is one value per entry, shared
     * by all its steps.
     */
    public static long[] stepAnchors = new long[0];

    /**
     * All arrays are reset together, because every one of them is indexed like ids and must keep
     * the same length.
     */
    public static void clearStatsB() {
        ids = new long[0];
        targetIds = new long[0][];
        stepStates = new byte[0][];
        stepStats = new short[0][];
        stepCosts = new int[0][];
        stepLimits = new int[0][];
        stepRewards = new int[0][];
        stepKinds = new byte[0][];
        stepTimeLeft = new int[0][];
        stepAnchors = new long[0];
    }

    public static int indexOf(long id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) return i;
        }
        return -1;
    }

    /**
     * Reads a count byte, then per entry the building id, a step count byte and per step: target
     * id (long), state (byte), stat (short), cost, limit and reward (int), kind (byte) and time
     * left in ms (int). An entry replaces the one with the same id; an entry with no steps is
     * dropped, as its queue has ended.
     */
    public static void recvStep(String stream) {
        // One timestamp serves the whole batch, so every entry read here is anchored at the same
        // moment.
        long now = GameFlow.currentTimeMs();
        int n = BaseIO.readByte(stream);
        for (int e = 0; e < n; e++) {
            long id = BaseIO.readLong(stream);
            // A negative count is taken as 0, so that entry is dropped like an ended queue.
            int cnt = Math.max(0, (int) BaseIO.readByte(stream));
            long[] targets = new long[cnt];
            byte[] states = new byte[cnt];
            short[] stats = new short[cnt];
            int[] costs = new int[cnt];
            int[] limits = new int[cnt];
            int[] rewards = new int[cnt];
            byte[] kinds = new byte[cnt];
            int[] times = new int[cnt];
            // Every step is read before the id is looked up, so the stream stays aligned whichever
            // branch follows.
            for (int s = 0; s < cnt; s++) {
                targets[s] = BaseIO.readLong(stream);
                states[s] = BaseIO.readByte(stream);
                stats[s] = BaseIO.readShort(stream);
                costs[s] = BaseIO.readInt(stream);
                limits[s] = BaseIO.readInt(stream);
                rewards[s] = BaseIO.readInt(stream);
                kinds[s] = BaseIO.readByte(stream);
                times[s] = BaseIO.readInt(stream);
            }
            int idx = indexOf(id);
            if (cnt == 0) {
                // remove moves the last entry into idx, so indexes taken before this call are no
                // longer valid.
                if (idx >= 0) remove(idx);
                continue;
            }
            // A new id is appended at the end; its slots are filled just below.
            if (idx < 0) idx = append(id);
            targetIds[idx] = targets;
            stepStates[idx] = states;
            stepStats[idx] = stats;
            stepCosts[idx] = costs;
            stepLimits[idx] = limits;
            stepRewards[idx] = rewards;
            stepKinds[idx] = kinds;
            stepTimeLeft[idx] = times;
            // The times just sent count from now; without this reset, update would subtract time
            // from before the packet.
            stepAnchors[idx] = now;
        }
    }

    /** Counts every unfinished step's timer down; a step whose time runs out is finished (state 2). */
    public static void update() {
        long now = GameFlow.currentTimeMs();
        for (int i = 0; i < ids.length; i++) {
            // Elapsed time is counted since the last update. For example, with anchor 10000 and
            // now 10250, elapsed is 250: a step with 300 left drops to 50, and one with 200 drops
            // to 0 and is finished.
            int elapsed = (int) (now - stepAnchors[i]);
            // The anchor moves before the steps are counted, so the same interval is never
            // subtracted twice.
            stepAnchors[i] = now;
            for (int s = 0; s < stepTimeLeft[i].length; s++) {
                // A step that arrives with 0 or less time keeps its sent state; only a timer that
                // runs out here marks a step finished.
                if (stepStates[i][s] == 2 || stepTimeLeft[i][s] <= 0) continue;
                stepTimeLeft[i][s] -= elapsed;
                if (stepTimeLeft[i][s] <= 0) {
                    // The value is clamped so a finished step shows 0, not a negative time.
                    stepTimeLeft[i][s] = 0;
                    stepStates[i][s] = 2;
                }
            }
        }
    }

    /**
     * Each array grows by one. The new slot holds null or 0 until recvStep fills it, and ids gets
     * its value here.
     */
    private static int append(long id) {
        int n = ids.length;
        ids = java.util.Arrays.copyOf(ids, n + 1);
        targetIds = java.util.Arrays.copyOf(targetIds, n + 1);
        stepStates = java.util.Arrays.copyOf(stepStates, n + 1);
        stepStats = java.util.Arrays.copyOf(stepStats, n + 1);
        stepCosts = java.util.Arrays.copyOf(stepCosts, n + 1);
        stepLimits = java.util.Arrays.copyOf(stepLimits, n + 1);
        stepRewards = java.util.Arrays.copyOf(stepRewards, n + 1);
        stepKinds = java.util.Arrays.copyOf(stepKinds, n + 1);
        stepTimeLeft = java.util.Arrays.copyOf(stepTimeLeft, n + 1);
        stepAnchors = java.util.Arrays.copyOf(stepAnchors, n + 1);
        ids[n] = id;
        return n;
    }

    /**
     * The last entry is swapped into idx, so order is not kept. For example, removing the first of
     * [A,B,C] leaves [C,B].
     */
    private static void remove(int idx) {
        int last = ids.length - 1;
        ids[idx] = ids[last];
        targetIds[idx] = targetIds[last];
        stepStates[idx] = stepStates[last];
        stepStats[idx] = stepStats[last];
        stepCosts[idx] = stepCosts[last];
        stepLimits[idx] = stepLimits[last];
        stepRewards[idx] = stepRewards[last];
        stepKinds[idx] = stepKinds[last];
        stepTimeLeft[idx] = stepTimeLeft[last];
        stepAnchors[idx] = stepAnchors[last];
        ids = java.util.Arrays.copyOf(ids, last);
        targetIds = java.util.Arrays.copyOf(targetIds, last);
        stepStates = java.util.Arrays.copyOf(stepStates, last);
        stepStats = java.util.Arrays.copyOf(stepStats, last);
        stepCosts = java.util.Arrays.copyOf(stepCosts, last);
        stepLimits = java.util.Arrays.copyOf(stepLimits, last);
        stepRewards = java.util.Arrays.copyOf(stepRewards, last);
        stepKinds = java.util.Arrays.copyOf(stepKinds, last);
        stepTimeLeft = java.util.Arrays.copyOf(stepTimeLeft, last);
        stepAnchors = java.util.Arrays.copyOf(stepAnchors, last);
    }
}
