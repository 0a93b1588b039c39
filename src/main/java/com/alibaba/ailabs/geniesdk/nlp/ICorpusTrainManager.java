package com.alibaba.ailabs.geniesdk.nlp;

/**
 * Takes new corpus data for the local recognizer.
 */
public interface ICorpusTrainManager {
    void updateCorpus(String data);
}
