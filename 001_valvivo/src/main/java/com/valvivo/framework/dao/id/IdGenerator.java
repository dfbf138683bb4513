package com.valvivo.framework.dao.id;

/**
 * 主键生成器
 * <br>Snowflake layout: milliseconds since EPOCH in the high bits, then 10 bits of worker id, then
 * a 12-bit sequence within the millisecond. Ids keep growing across restarts as long as the clock
 * does; generators writing to the same tables need different worker ids.
 */
public class IdGenerator {
    private static final long EPOCH = 1600000000000L;
    private static final long WORKER_ID_BITS = 10L;
    private static final long SEQUENCE_BITS = 12L;
    private static final long MAX_WORKER_ID = (1L << WORKER_ID_BITS) - 1;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;
    private static final long WORKER_ID_SHIFT = SEQUENCE_BITS;
    private static final long TIMESTAMP_SHIFT = SEQUENCE_BITS + WORKER_ID_BITS;

    private final long workerId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    /**
     * Only the low 10 bits of workerId are used.
     */
    public IdGenerator(Long workerId) {
        this.workerId = workerId & MAX_WORKER_ID;
    }

    public synchronized Long nextVal() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            // The clock moved back: wait until it reaches the last timestamp again.
            timestamp = waitUntil(lastTimestamp);
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // All sequence values of this millisecond are used.
                timestamp = waitUntil(lastTimestamp + 1);
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << TIMESTAMP_SHIFT) | (workerId << WORKER_ID_SHIFT) | sequence;
    }

    /**
     * Returns the first clock reading not earlier than target.
     */
    private long waitUntil(long target) {
        long timestamp = System.currentTimeMillis();
        while (timestamp < target) {
            try {
                Thread.sleep(target - timestamp);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }
}
