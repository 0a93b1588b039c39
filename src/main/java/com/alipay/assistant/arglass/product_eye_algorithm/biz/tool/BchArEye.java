/*
 * Turns numbers 1 to 30 into a light code built on a (7,4) cyclic code with generator 1011, and
 * decodes such codes with single-bit correction. Values of 16 or more are carried as a low flag
 * bit h, the remainder below 16 goes through bchEncode, and the 7-bit codeword is rotated and
 * doubled; decode undoes the flag and the rotation before bchDecode2 corrects it.
 */
package com.alipay.assistant.arglass.product_eye_algorithm.biz.tool;

import com.alipay.assistant.arglass.product_eye_algorithm.biz.LogCatLog;

import java.util.Random;

/**
 * BCH(7,4) 编解码
 */
public class BchArEye {

    //Tag
    private static String Tag = "TestArEye";

    /**
     * 信息位长度k
     */
    private static final int K = 4;

    /**
     * 纠错码长度n （总长度）
     */
    private static final int N = 7;

    /**
     * 可纠正的错码数目t
     */
    private static final int T = 1;

    /**
     * 生成多项式，长度k，0或1
     */
    private static final int[] GENERATOR_POLY = {1, 0, 1, 1};

    private static final int[] ERROR_POSITION_MAP = new int[1 << (N - K)];

    /**
     * 编码
     */
    public static int bchEncode(int value) {

        if (value < 0 || value > (1 << K) - 1) {
            return 0;
        }
        // Puts the 4 data bits above 3 parity bits and divides by the generator; e.g. value 1
        // gives 8, the remainder is 3, and the codeword is 11, while values outside 0 to 15 give
        // 0.
        int result = value << (N - K);
        int parity = result;

        for (int j = 0; j < K; j++) {
            if ((parity & (1 << (N - 1 - j))) != 0) {
                parity ^= getGeneratorPoly() << (K - 1 - j);
            }
        }

        return result | (parity & ((1 << (N - K)) - 1));
    }

    private static int getGeneratorPoly() {
        int d = 0;
        for (int i = 0; i < GENERATOR_POLY.length; i++) {
            d |= GENERATOR_POLY[i] << (GENERATOR_POLY.length - 1 - i);
        }
        return d;
    }

    private static int calculateSyndrome2(int parity) {

        for (int j = 0; j < K; j++) {
            if ((parity & (1 << (N - 1 - j))) != 0) {
                parity ^= getGeneratorPoly() << (K - 1 - j);
            }
        }
        return (parity & ((1 << (N - K)) - 1));
    }


    /**
     * A zero remainder means a valid codeword and its top 4 bits are returned; otherwise each of
     * the 7 bits is flipped in turn, the first flip with a zero remainder wins, and -1 means none
     * did.
     */
    public static int bchDecode2(int input) {

        int errorPosition = calculateSyndrome2(input);
        if (errorPosition == 0) {
            return (input >> (N - K));
        } else {
            for (int i = 0; i < N; i++) {
                int curBit = input ^ (1 << i);
                errorPosition = calculateSyndrome2(curBit);
                if (errorPosition == 0) {
                    return (curBit >> (N - K));
                }
            }
        }
        return -1;
    }

    public static int randomBchResult() {

        int inputD = new Random().nextInt(30) + 1;

        LogCatLog.d(Tag, "encode input: " + inputD);

        int h = inputD >= 1 << K ? 1 : 0;
        int d = inputD >= 1 << K ? inputD - (1 << K) : inputD;
        int codeword = bchEncode(d);

        // Moves the low 4 codeword bits above the top 3, then doubles and adds h; e.g. input 1
        // gives codeword 11, rotated to 88, result 176, and input 17 gives 177.
        int resultEncode = (2 * (((codeword & 15) << 3) | (codeword >>> 4))) + h;

        LogCatLog.d(Tag, "encode d: " + d + ",bchEncode: " + codeword + ",h: " + h + ",resultEncode:" + resultEncode);

        return resultEncode;
    }

    public static int decode(int resultEncode) {
        int h = resultEncode % 2;
        int bch = (resultEncode - h) / 2;
        //getResultFromBch
        int bchKey = ((bch & ((1 << (N - K)) - 1)) << K) | (bch >> (N - K) & ((1 << K) - 1));

        //decodeBchKey
        int decodeValue = bchDecode2(bchKey);

        //log
        if (decodeValue >= 0) {

            LogCatLog.d(Tag, "decode bch: " + bchKey + ",h: " + h + ",decodeValue:" + decodeValue);
            // Restores the 16 carried by h, so 177 decodes to 17; a failed correction returns -1
            // unchanged.
            int randomDecodeValue = h == 1 ? decodeValue + (1 << K) : decodeValue;
            LogCatLog.d(Tag, "decode randomDecodeValue: " + randomDecodeValue);
            return randomDecodeValue;
        } else {
            return decodeValue;
        }
    }

}
