/*
 * Supplies one process-wide random source that records its seed and its count of draws, so the
 * point it has reached can be logged and restored. getInstance creates the single instance and its
 * logger on first call, and every helper draws from the same TrackedRandom, so the sequence each
 * caller sees depends on the order of calls across all callers. setRandomSeed restarts the
 * sequence, and setRandomCount moves it to a given number of draws since that seed.
 */
package com.elverel.test.server.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

public final class RandomNumberGenerator
{
    private static Logger s_logger;
    private static RandomNumberGenerator s_instance = null;
    private TrackedRandom m_random;

    /**
     * Counts each call to next, which every Random draw method goes through, so the count is draws
     * rather than values returned; nextDouble, for example, adds two.
     */
    private final class TrackedRandom extends Random
    {
        private long m_randomSeed;
        private int m_randomCount;

        @Override
        protected int next(int bits) {
            m_randomCount++;
            return super.next(bits);
        }

        @Override
        public void setSeed(long seed) {
            m_randomSeed = seed;
            m_randomCount = 0;
            super.setSeed(seed);
        }

        public long getRandomSeed() {
            return m_randomSeed;
        }

        public int getRandomCount() {
            return m_randomCount;
        }

        public void setRandomCount(int randomCount) {
            if (randomCount < 0) {
                throw new IllegalArgumentException(String.format("Random count must be positive, not %d", randomCount));
            }

            // Draws cannot be undone, so moving back reseeds to count zero and replays forward;
            // e.g. going from 10 to 4 reseeds, then makes four next(1) calls.
            if (m_randomCount > randomCount) {
                setSeed(m_randomSeed);
            }

            while (m_randomCount < randomCount) {
                next(1);
            }
        }
    }

    private RandomNumberGenerator() {
        m_random = new TrackedRandom();
        // The seed is taken from the unseeded generator, and setSeed then resets the count to
        // zero, so later draws replay from the logged seed.
        setRandomSeed(m_random.nextLong());
    }

    public static RandomNumberGenerator getInstance() {
        // Not synchronized; s_logger is set only here, and the private constructor means any
        // instance came through this path.
        if (s_instance == null) {
            s_logger = Logger.getLogger(RandomNumberGenerator.class);
            s_instance = new RandomNumberGenerator();
        }

        return s_instance;
    }

    public long getRandomSeed() {
        return m_random.getRandomSeed();
    }

    public void setRandomSeed(long seed) {
        m_random.setSeed(seed);
    }

    public int getRandomCount() {
        return m_random.getRandomCount();
    }

    public void setRandomCount(int randomCount) {
        m_random.setRandomCount(randomCount);
    }

    public void logRandom() {
        s_logger.info(String.format("Random seed is %d, random count is %d", getRandomSeed(), getRandomCount()));
    }

    /**
     * return a random integer between min(inclusive) and max(exclusive)
     */
    public int nextInt(int min, int max) {
        // Gives [min, max); e.g. min 5, max 8 returns nextInt(3) + 5, which lies in 5..7. max must
        // exceed min, since Random.nextInt throws for a bound of zero or less.
        return nextInt(max - min) + min;
    }

    public int nextInt(int bound) {
        return m_random.nextInt(bound);
    }

    /**
     * return a random double between 0 and 1
     */
    public double nextDouble() {
        return m_random.nextDouble();
    }

    public double nextDouble(double bound) {
        return nextDouble() * bound;
    }

    public double nextDouble(double min, double max) {
        return nextDouble(max - min) + min;
    }

    public boolean nextBoolean() {
        return m_random.nextBoolean();
    }

    /** Randomly pick an element of the list. May return null. */
    public <T> T elementFromList(List<T> theList) {
        if (theList.isEmpty()) {
            s_logger.error("Cannot choose random element from an empty list, returning null.");
            return null;
        }
        return theList.get(nextInt(theList.size()));
    }

    /** Randomly remove an element from the list. May return null. */
    public <T> T removeFromList(List<T> theList) {
        if (theList.isEmpty()) {
            s_logger.error("Cannot remove random element from an empty list, returning null.");
            return null;
        }
        return theList.remove(nextInt(theList.size()));
    }

    /** Return randomly chosen subset of toSubsample elements */
    public <T> List<T> sublist(List<T> toSubsample) {
        List<T> theSubList = new ArrayList<T>();
        for (T elem : toSubsample) {
            // Each element is kept on its own with probability one half, so the result size varies
            // and input order is kept.
            if (nextBoolean()) {
                theSubList.add(elem);
            }
        }
        return theSubList;
    }

    /** Return randomly chosen subset of numRequired toSubsample elements */
    public <T> List<T> sublist(List<T> toSubsample, int numRequired) {

        // Hands back the caller's own list object, not a copy.
        if (numRequired >= toSubsample.size()) {
            return toSubsample;
        }

        List<T> theSubList = new ArrayList<T>(numRequired);

        int numRead = 0;
        Iterator<T> i = toSubsample.iterator();
        while (numRequired > 0) {
            T nextElem = i.next();

            // Chance is picks still needed over elements left, e.g. 2 of 4 starts at 0.5; once
            // needed equals left it reaches 1, so every remaining element is taken and the
            // iterator never runs past the end.
            double selectProb = numRequired / (double)(toSubsample.size() - numRead);
            if (nextDouble() < selectProb) {
                theSubList.add(nextElem);
                numRequired--;
            }

            numRead++;
        }

        return theSubList;
    }

    /** Randomize the order of the elements in the list. */
    public void shuffle(List<?> list) {
        // Passing the tracked generator makes shuffles follow the seed and add to the draw count.
        Collections.shuffle(list, m_random);
    }
}
