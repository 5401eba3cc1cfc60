/*
 * Carries a per-device print-count answer: a result code kept by BaseResult and a list of
 * PrinterHistory entries, each giving a serial string, its print limit and the count already used.
 */
package com.melbebex.www.jcprintersdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 获取指定设备的打印历史记录
 */


public class PrinterHistoryResult extends BaseResult {

    public static class PrinterHistory {
        /**
         * 所硬件序列号
         */
        public String uuid;

        /**
         * 限制打印次数
         */
        public int limitNumber;

        /**
         * 已使用的
         */
        public int usedNumber;

        public PrinterHistory(String uuid, int limitNumber, int usedNumber) {
            this.uuid = uuid;
            this.limitNumber = limitNumber;
            this.usedNumber = usedNumber;
        }

        @Override
        public String toString() {
            return "PrinterHistory{" +
                    "uuid='" + uuid + '\'' +
                    ", limitNumber=" + limitNumber +
                    ", usedNumber=" + usedNumber +
                    '}';
        }
    }

    /**
     * Starts empty rather than null, so a result built with only a code can still be printed and
     * iterated.
     */
    public List<PrinterHistory> result = new ArrayList<>();

    public PrinterHistoryResult(int code) {
        super(code);
    }

    public PrinterHistoryResult() {
    }

    @Override
    public String toString() {
        // Only result and the inherited code appear; each entry prints through
        // PrinterHistory.toString.
        return "PrinterHistoryResult{" +
                "result=" + result +
                ", code=" + code +
                '}';
    }
}
