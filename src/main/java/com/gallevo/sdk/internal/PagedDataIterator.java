/*
 * Iterates data points of one type between two timestamps, querying the store 2000 items at a
 * time. When a page is used up, hasNext queries again from one past the last item's timestamp.
 * Subclasses override matches to skip items. next() never loads pages, so hasNext must be called
 * before each next.
 */
package com.gallevo.sdk.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class PagedDataIterator<T extends DataPoint> implements Iterator<T> {
    private final DataStore database;
    private final Class<T> type;
    private final long endTimestamp;
    private final int pageSize;

    private ArrayList<T> page;

    private int index = 0;

    public PagedDataIterator(DataStore database, Class<T> type, long startTimestamp, long endTimestamp) {
        this.database = database;
        this.type = type;
        this.endTimestamp = endTimestamp;

        pageSize = 2000;

        // The first page is fetched eagerly, so the query runs even if the iterator is never used.
        this.page = database.query(type, startTimestamp, endTimestamp, 2000);
    }

    public final int size() {
        return this.page != null ? this.page.size() : 0;
    }

    @Override
    public T next() {
        // Only checks the current page, and throws once it is exhausted unless hasNext has already
        // loaded the following page.
        if (index >= page.size())
            throw new NoSuchElementException("No datapoint to iterate");

        T item = page.get(index);
        index++;
        return item;
    }

    @Override
    public final boolean hasNext() {
        while (true) {
            // Advances past every item that matches reports true, loading new pages as needed,
            // until a non-matching item or the end is reached.
            if (this.hasMorePages()) {
                T item = this.page.get(this.index);
                if (this.matches(item)) {
                    ++this.index;
                    continue;
                }
            }

            return this.hasMorePages();
        }
    }

    private boolean hasMorePages() {
        if (this.page == null) {
            return false;
        } else {
            // A new page is queried only when the current one is used up and non-empty; an empty
            // page ends the iteration.
            if (this.index == this.page.size() && !this.page.isEmpty()) {
                // Example: with a last item at 5000 and an end of 9000, the next query covers 5001
                // to 9000; a next start at or past the end loads nothing, and hasNext then returns
                // false.
                long nextTimestamp = ((DataPoint)this.page.get(this.page.size() - 1)).timestamp + 1L;
                if (nextTimestamp < this.endTimestamp) {
                    this.page = this.database.query(this.type, nextTimestamp, this.endTimestamp, this.pageSize);
                    this.index = 0;
                }
            }

            return this.index < this.page.size();
        }
    }

    // Items for which this returns true are skipped by the iterator.
    public boolean matches(T item) {
        return false;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove not supported when iterating datastore");
    }
}
