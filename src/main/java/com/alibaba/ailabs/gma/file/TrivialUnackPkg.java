/*
 * Carries the sequence numbers listed in an unack packet; the no-argument constructor gives an
 * empty list, and the other constructor keeps the list it is given.
 */
package com.alibaba.ailabs.gma.file;

import java.util.ArrayList;
import java.util.List;

class TrivialUnackPkg extends TrivialBasePkg {
    private final List<Integer> sequenceNumbers;

    TrivialUnackPkg() {
        this.sequenceNumbers = new ArrayList<>();
    }

    TrivialUnackPkg(List<Integer> sequenceNumbers) {
        this.sequenceNumbers = sequenceNumbers;
    }

    List<Integer> getSequenceNumbers() {
        return sequenceNumbers;
    }
}
