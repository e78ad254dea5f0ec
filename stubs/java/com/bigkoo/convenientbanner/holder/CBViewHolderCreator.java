/*
 * Stand-in for com.bigkoo:convenientbanner (CBViewHolderCreator): makes a Holder for each page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
