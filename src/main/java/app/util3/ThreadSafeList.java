/*
 * Wraps a synchronized ArrayList and takes its lock in every method, so duplicate removal, polling
 * and copying each run as one step. Elements join at the tail and leave from the head.
 */
package app.util3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 线程安全的
 */
public class ThreadSafeList<E> {

    /**
     * Each method locks this list itself, the same monitor Collections.synchronizedList uses, so
     * its single calls and these blocks exclude each other.
     */
    private List<E> items;

    public ThreadSafeList() {
        items = Collections.synchronizedList(new ArrayList<E>());
    }

    /**
     * Moves an existing equal element to the tail: [a, b, c] with a added becomes [b, c, a]. Null
     * is ignored, and break ends the loop right after the removal.
     */
    public void addUnique(E item) {
        if (item == null) {
            return;
        }

        synchronized (items) {
            //先清除原有的
            for (E ele : items) {
                if (ele.equals(item)) {
                    items.remove(ele);
                    break;
                }
            }
            //再重新添加
            items.add(item);
        }
    }

    public List<E> snapshot() {
        List<E> snapshot = new ArrayList<>();
        synchronized (items) {
            if (!items.isEmpty()) {
                snapshot.addAll(items);
            }
        }
        return snapshot;
    }

    /**
     * Removes index 0, the oldest element, because adds go to the tail; returns null when empty.
     */
    public E poll() {
        synchronized (items) {
            if (items.isEmpty()) {
                return null;
            }
            return items.remove(0);
        }
    }

    public E[] toArray(E[] array) {
        synchronized (items) {
            return items.toArray(array);
        }
    }

    public List<E> copyAll() {
        List<E> list = new ArrayList<>();
        synchronized (items) {
            list.addAll(items);
        }
        return list;
    }

    /**
     * A null or empty argument is ignored, so this cannot empty the list.
     */
    public void replaceAll(List<E> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        synchronized (items) {
            items.clear();
            items.addAll(list);
        }
    }

    public boolean contains(E element) {
        synchronized (items) {
            if (items.contains(element)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        synchronized (items) {
            return items.isEmpty();
        }
    }

    public int size() {
        synchronized (items) {
            return items.size();
        }
    }

    /**
     * Returns null for an index at or past the end; a negative index still reaches get and throws.
     */
    public E get(int index) {
        synchronized (items) {
            if (items.isEmpty() || index >= items.size()) {
                return null;
            }
            return items.get(index);
        }
    }

    /**
     * Removes only the first equal element, then returns at once without advancing the iterator.
     */
    public void remove(E element) {
        if (element == null) {
            return;
        }
        synchronized (items) {
            for (E ele : items) {
                if (ele.equals(element)) {
                    items.remove(ele);
                    return;
                }
            }
        }
    }
}
