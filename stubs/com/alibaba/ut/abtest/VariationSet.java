// Stand-in for the UT A/B-test SDK's result type (com.alibaba.ut.abtest.VariationSet): the
// variations of one activated experiment. Callers only pass it on; the UTABTest stand-in activates
// none.
package com.alibaba.ut.abtest;

public interface VariationSet {
}
