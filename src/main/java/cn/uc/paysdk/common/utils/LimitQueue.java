/*
 * Keeps only the newest elements: add appends, then drops from the head until at most limit
 * remain.
 */
package cn.uc.paysdk.common.utils;

import java.util.LinkedList;

/**
 * 定长队列：超出上限时丢弃最早加入的元素
 */
public class LimitQueue<E> extends LinkedList<E> {
    public final int limit;

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        // With limit 3, a fourth add removes the first element.
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }
}
