package com.gallevo.sdk.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 Moving median filter over a list of values, using a fixed window size.
 */
public final class MedianFilter {
    private int windowSize;

    /**
     * Constructs an instance of MedianFilter with the given input window size.
     *
     * @param windowSize The size of the moving window over which we will perform the median filter.
     */
    public MedianFilter(int windowSize) {
        this.windowSize = windowSize;
    }

    /**
     * Get the median of the provided list of numbers.
     *
     * @param numbers List of numbers on which you want to compute the median.
     *
     * @return The median, or null in case the list is empty/null.
     */
    public static Double median(List<Double> numbers) {
        // Both null and empty lists give null rather than throwing.
        if (numbers == null || numbers.size() == 0) {
            return null;
        }

        List<Double> copyNumbers = new ArrayList<Double>(numbers); // Copy to make sorting non-destructive
        Collections.sort(copyNumbers);

        if (copyNumbers.size() % 2 == 0) {
            double upperMiddle = copyNumbers.get(copyNumbers.size() / 2);
            double lowerMiddle = copyNumbers.get(copyNumbers.size() / 2 - 1);
            // An even count averages the two middle values: [1, 2, 3, 4] gives 2.5.
            return (lowerMiddle + upperMiddle) / 2;
        } else {
            return copyNumbers.get(copyNumbers.size() / 2);
        }

    }


    /**
     * Perform moving median over the input signal. The result is padded at both ends with
     * copies of the first and last median.
     *
     * @param signal The list of numbers that will be filtered.
     *
     * @return A new list that has been filtered by the moving median. Returns an empty list if the
     * window size is 0, and the signal itself if it is shorter than the window size.
     */
    public List<Double> movingMedian(List<Double> signal) {
        // Handling the useless cases first
        ArrayList<Double> medians = new ArrayList<Double>();
        if (windowSize == 0) {
            return medians;

        } else if (signal.size() < windowSize) {
            // Returns the caller's own list, not a copy, so changes to the result reach the input.
            return signal;
        }

        // Compute the moving median
        for (int i = 0; i <= signal.size() - windowSize; i++) {
            Double median = median(signal.subList(i, i + windowSize));
            medians.add(median);
        }

        // Now add the first and last elements
        Double first = medians.get(0);
        Double last = medians.get(medians.size() - 1);

        // Pads windowSize / 2 copies at each end. Odd windows restore the input length (10 values,
        // window 3: 8 + 2 = 10). Even windows give one extra (window 4: 7 + 4 = 11).
        for (int i = 0; i < windowSize / 2; i++) {
            medians.add(0, first);
            medians.add(medians.size() -1, last);
        }

        return medians;
    }
}
