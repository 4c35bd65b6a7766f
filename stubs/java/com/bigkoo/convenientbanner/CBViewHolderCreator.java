/*
 * Small stand-in for the ConvenientBanner 1.x library (com.bigkoo:convenientbanner), which no
 * package registry serves. Written from this app's callers; only what they use is here.
 */
package com.bigkoo.convenientbanner;

/**
 * Makes one page holder per banner page. Holder is expected to implement CBPageAdapter.Holder.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
