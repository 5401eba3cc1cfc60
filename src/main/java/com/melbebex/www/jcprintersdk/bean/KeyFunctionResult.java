/*
 * Carries the answer to a key-function query: a result code passed to BaseResult plus a list of
 * KeyFunction pairs, each tying a key number to an integer function value.
 */
package com.melbebex.www.jcprintersdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 获取按键功能
 */


public class KeyFunctionResult extends BaseResult {

    public static class KeyFunction {
        /**
         * 按键号
         */
        public int keyIndex;

        /**
         * 功能值
         */
        public int functionValue;

        public KeyFunction(int keyIndex, int functionValue) {
            this.keyIndex = keyIndex;
            this.functionValue = functionValue;
        }

        @Override
        public String toString() {
            return "KeyFunction{" +
                    "keyIndex=" + keyIndex +
                    ", functionValue=" + functionValue +
                    '}';
        }
    }

    /**
     * Starts empty, so callers can add pairs without a null check.
     */
    public List<KeyFunction> keyFunctions = new ArrayList<>();

    public KeyFunctionResult(int code) {
        super(code);
    }

    public KeyFunctionResult() {
    }
}
