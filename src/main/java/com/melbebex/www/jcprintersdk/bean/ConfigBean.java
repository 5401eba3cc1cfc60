/*
 * Decodes a printer's capability report into one mutable bean. printConfig is called once per
 * tagged entry: it reads the entry's type code, parses the raw bytes into the matching public
 * field and logs the result. toString renders every field as a multi-line report. Single-byte flag
 * entries become eight-character bit strings whose character at index i is bit i of the byte,
 * two-byte numbers are read high byte first, and min/max pairs become two-element arrays. Fields
 * whose entry type never arrives keep their defaults.
 */
package com.melbebex.www.jcprintersdk.bean;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.PrinterLog;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.TreeMap;

public class ConfigBean {

    /**
     * Filled only by entry type 0x11 as {first byte, second byte}, logged as maximum then minimum
     * auto-off time; null until that entry arrives.
     */
    public int[] supportAutoClose;
    /**
     * Like the other String flag fields, holds 8 characters of '0'/'1' produced by printConfig,
     * with index 0 being the lowest bit of the reported byte; null until its entry arrives.
     */
    public String language;
    public String printerModel;
    public String superRfid;
    /**
     * Entry 0x04's first byte times 256 plus its second byte.
     */
    public int printerDpi;
    public String rfidSupport;
    /**
     * 32 characters from entry 0x09; index 0 is bit 0 of the fourth byte and index 31 is bit 7 of
     * the first byte.
     */
    public String lableType;
    /**
     * Maps a key number to a 32-character function bit string from entry 0x18. TreeMap keeps the
     * keys sorted, so toString lists them in ascending order, and a repeated key keeps only its
     * last record.
     */
    public TreeMap<Integer, String> keyBeans;
    /**
     * Starts as eight zeros rather than null, so a printer that never sends entry 0x1D reads as
     * having every flag off; supportTube, supportImageCompress and localTemplate start the same
     * way.
     */
    public String partSupport = "00000000";
    public int maxCompress = 0;
    public String supportTube = "00000000";
    public int sixteenGrayPacket = 0;
    public String supportImageCompress = "00000000";
    /**
     * Boxed, unlike the other numeric fields; entry 0x23 fills it from four bytes.
     */
    public Long maxImageCompress = 0L;
    public String localTemplate = "00000000";
    public int maxTimeCount = 0;

    /**
     * Adding 0x100 to the unsigned byte value always yields a 9-bit number, so dropping the first
     * character leaves exactly eight digits with leading zeros kept. For example, byte 0x05 gives
     * 261 = "100000101" and then "00000101", and byte -1 gives 511 and then "11111111".
     */
    public static String getBinaryString(byte value) {
        String binaryString = Integer.toBinaryString((value & 0xFF) + 0x100).substring(1);
        return binaryString;
    }

    /**
     * 配置参数
     */
    public static void printConfig(ConfigBean bean, int type, byte[] value) {
        // Each branch reads only the first one, two or four bytes of value (or whole 5-byte
        // records for 0x18), so value must be at least that long or an
        // ArrayIndexOutOfBoundsException is thrown. An unmatched type, such as 0x19, changes
        // nothing and logs nothing. Reversing the 8-digit string puts bit 0 first: byte 0x05
        // becomes "00000101" and then "10100000".
        if (type == 0x01) {
            bean.language = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印机语言   " + bean.language);
        } else if (type == 0x02) {
            bean.printerModel = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印模式   " + bean.printerModel);
        } else if (type == 0x03) {
            bean.superRfid = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "超高频rfid：" + bean.superRfid);
        } else if (type == 0x04) {
            // If byte2int yields 1 and 44, the DPI is 1 * 256 + 44 = 300.
            bean.printerDpi = ByteUtil.byte2int(value[0]) * 256 + ByteUtil.byte2int(value[1]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印头DPI：" + bean.printerDpi);
        } else if (type == 0x05) {
            bean.rfidSupport = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "支持的rfid：" + bean.rfidSupport);
        } else if (type == 0x06) {
            // Index 0 takes the first byte, which is logged as the maximum, and index 1 takes the
            // second, logged as the minimum; density, speed, supportAutoClose and slicerHigh
            // follow the same order.
            bean.electric = new int[]{ByteUtil.byte2int(value[0]), ByteUtil.byte2int(value[1])};
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "最大电量：" + bean.electric[0] + "最小电量：" + bean.electric[1]);
        } else if (type == 0x07) {
            bean.density = new int[]{ByteUtil.byte2int(value[0]), ByteUtil.byte2int(value[1])};
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "最大浓度：" + bean.density[0] + "最小浓度：" + bean.density[1]);
        } else if (type == 0x08) {
            bean.speed = new int[]{ByteUtil.byte2int(value[0]), ByteUtil.byte2int(value[1])};
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "最大速度：" + bean.speed[0] + "最小速度：" + bean.speed[1]);
        } else if (type == 0x09) {
            // The four bytes are joined first to last and the whole 32-digit string is reversed,
            // so the last byte's bits come first.
            bean.lableType = new StringBuffer(getBinaryString(value[0]) + getBinaryString(value[1]) + getBinaryString(value[2])
                    + getBinaryString(value[3])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "支持的纸张类型：" + bean.lableType);
        } else if (type == 0x0A) {
            bean.printerWidth = ByteUtil.byte2int(value[0]) * 256 + ByteUtil.byte2int(value[1]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印头宽度：" + bean.printerWidth);
        } else if (type == 0x0B) {
            bean.printerHeight = ByteUtil.byte2int(value[0]) * 256 + ByteUtil.byte2int(value[1]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "最大打印高度：" + bean.printerHeight);
        } else if (type == 0x0C) {
            bean.cutHeight = ByteUtil.byte2int(value[0]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "标签高度与缝隙：" + bean.cutHeight);
        } else if (type == 0x0D) {
            bean.printerPosition = ByteUtil.byte2int(value[0]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印头位置：" + bean.printerPosition);
        } else if (type == 0x0e) {
            bean.voiceSupport = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印机音量：" + bean.voiceSupport);
        } else if (type == 0x0f) {
            bean.styleSupport = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印主机：" + bean.styleSupport);
        } else if (type == 0x10) {
            bean.supportProtocol = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印协议：" + bean.supportProtocol);
        } else if (type == 0x11) {
            bean.supportAutoClose = new int[]{ByteUtil.byte2int(value[0]), ByteUtil.byte2int(value[1])};
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "最大关机时间：" + bean.supportAutoClose[0] + "最小关机时间：" + bean.supportAutoClose[1]);
        } else if (type == 0x12) {
            bean.slicer = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "切刀功能：" + bean.slicer);
        } else if (type == 0x13) {
            bean.slicerHigh = new int[]{ByteUtil.byte2int(value[0]), ByteUtil.byte2int(value[1])};
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "最大切刀深度：" + bean.slicerHigh[0] + "最小切刀深度：" + bean.slicerHigh[1]);
        } else if (type == 0x14) {
            bean.printerControl = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印控制：" + bean.printerControl);
        } else if (type == 0x15) {
            bean.supportGetPauseTime = (new StringBuffer(getBinaryString(value[0])).reverse().toString());
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "暂停时间：" + bean.supportGetPauseTime);
        } else if (type == 0x16) {
            bean.testPageMaxTime = ByteUtil.byte2int(value[0]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "测纸功能：" + bean.testPageMaxTime);
        } else if (type == 0x17) {
            bean.currentTime = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "实时时间功能：" + bean.currentTime);
        } else if (type == 0x18) {
            String keyLog = "";
            bean.keyBeans = new TreeMap<>();
            // Integer division drops a trailing partial record: 11 bytes give two records and the
            // last byte is ignored.
            for (int i = 0; i < value.length / 5; i++) {
                // 每条记录5字节：按键号 + 4字节功能位
                int offset = i * 5;
                // Assigned straight from the signed byte, so a key byte of 0x80 or above becomes a
                // negative key.
                int key = value[offset];
                // The four function bytes are joined last to first before the reversal, so index 0
                // of the result is bit 0 of the byte right after the key, and index 31 is bit 7 of
                // the record's fifth byte.
                String functionBits = new StringBuffer(getBinaryString(value[offset + 4]) + getBinaryString(value[offset + 3])
                        + getBinaryString(value[offset + 2]) + getBinaryString(value[offset + 1])).reverse().toString();
                // keyLog only feeds the log line below.
                keyLog = keyLog + key + "," + functionBits + "&";
                // put replaces any earlier record with the same key.
                bean.keyBeans.put(key, functionBits);
            }
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "按键功能：" + keyLog);
        } else if (type == 0x1A) {
            bean.supportColor = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "打印颜色：" + bean.supportColor);
        } else if (type == 0x1B) {
            bean.speedQuality = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "速度/质量模式：" + bean.speedQuality);
        } else if (type == 0x1C) {
            bean.pipeCalibration = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "走管长度校准：" + bean.pipeCalibration);
        } else if (type == 0x1D) {
            bean.partSupport = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "是否支持部分重传：" + bean.partSupport);
        } else if (type == 0x1E) {
            bean.maxCompress = ByteUtil.byte2int(value[0]) * 256 + ByteUtil.byte2int(value[1]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "最大压缩行：" + bean.maxCompress);
        } else if (type == 0x1F) {
            bean.supportTube = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "是否支持套管：" + bean.supportTube);
        } else if (type == 0x20) {
            bean.sixteenGrayPacket = ByteUtil.byte2int(value[0]) * 256 + ByteUtil.byte2int(value[1]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "16阶灰阶最大缓存和：" + bean.sixteenGrayPacket);
        } else if (type == 0x21) {
            bean.localTemplate = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "是否支持本地模版：" + bean.localTemplate);
        } else if (type == 0x22) {
            bean.supportImageCompress = new StringBuffer(getBinaryString(value[0])).reverse().toString();
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "是否支持图片压缩：" + bean.supportImageCompress);
        } else if (type == 0x23) {
            // Reads four bytes high byte first; for example, 0x00, 0x01, 0x00, 0x00 gives 1 << 16
            // = 65536.
            bean.maxImageCompress = Long.valueOf((ByteUtil.byte2int(value[0]) << 24) + (ByteUtil.byte2int(value[1]) << 16)
                    + (ByteUtil.byte2int(value[2]) << 8) + ByteUtil.byte2int(value[3]));
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "图片压缩最大压缩字节数：" + bean.maxImageCompress);
        } else if (type == 0x24) {
            bean.maxTimeCount = ByteUtil.byte2int(value[0]);
            PrinterLog.log(ConfigBean.class.getSimpleName(), "printConfig", "本地模板支持的最大时间个数：" + bean.maxTimeCount);
        }
    }

    /**
     * If supportGetPauseTime is empty or null (only entry 0x15 sets it), the whole report
     * collapses to the failure text "获取失败" and no other field is shown.
     */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(supportGetPauseTime)) {
            return "获取失败";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("打印机语言   " + language + "\n");
        stringBuffer.append("打印模式   " + printerModel + "\n");
        stringBuffer.append("超高频rfid：" + superRfid + "\n");
        stringBuffer.append("打印头DPI：" + printerDpi + "\n");
        stringBuffer.append("支持的rfid：" + rfidSupport + "\n");
        // The array fields stay null until their entries arrive, so each is checked before
        // indexing. The scalar and String fields are appended as they are, printing "null" or 0
        // when unset.
        if (electric != null) {
            stringBuffer.append("最大电量：" + electric[0] + "最小电量：" + electric[1] + "\n");
        }
        if (density != null) {
            stringBuffer.append("最大浓度：" + density[0] + "最小浓度：" + density[1] + "\n");
        }
        if (speed != null) {
            stringBuffer.append("最大速度：" + speed[0] + "最小速度：" + speed[1] + "\n");
        }
        stringBuffer.append("纸张类型：" + lableType + "\n");
        stringBuffer.append("打印头宽度：" + printerWidth + "\n");
        stringBuffer.append("最大打印高度：" + printerHeight + "\n");
        stringBuffer.append("标签高度与缝隙：" + cutHeight + "\n");
        stringBuffer.append("打印头位置：" + printerPosition + "\n");
        stringBuffer.append("打印机音量：" + voiceSupport + "\n");
        stringBuffer.append("打印主机：" + styleSupport + "\n");
        stringBuffer.append("打印协议：" + supportProtocol + "\n");
        if (supportAutoClose != null) {
            stringBuffer.append("最大关机时间：" + supportAutoClose[0] + "最小关机时间：" + supportAutoClose[1] + "\n");
        }
        stringBuffer.append("切刀功能：" + slicer + "\n");
        if (slicerHigh != null) {
            stringBuffer.append("最大切刀深度：" + slicerHigh[0] + "最小切刀深度：" + slicerHigh[1] + "\n");
        }
        stringBuffer.append("打印控制：" + printerControl + "\n");
        stringBuffer.append("暂停时间：" + supportGetPauseTime + "\n");
        stringBuffer.append("测纸功能：" + testPageMaxTime + "\n");
        stringBuffer.append("实时时间功能：" + currentTime + "\n");
        // Prints the TreeMap in its {key=bits, ...} form in ascending key order, or "null" if
        // entry 0x18 never came.
        stringBuffer.append("按键功能：" + keyBeans + "\n");
        stringBuffer.append("打印颜色：" + supportColor + "\n");
        stringBuffer.append("速度/质量模式：" + speedQuality + "\n");
        stringBuffer.append("走管长度校准：" + pipeCalibration + "\n");
        stringBuffer.append("是否支持部分重传：" + partSupport + "\n");
        stringBuffer.append("最大压缩行：" + maxCompress + "\n");
        stringBuffer.append("是否支持套管：" + supportTube + "\n");
        stringBuffer.append("16阶最大缓存行：" + sixteenGrayPacket + "\n");
        stringBuffer.append("是否支持图片压缩：" + supportImageCompress + "\n");
        stringBuffer.append("图片压缩最大压缩字节数：" + maxImageCompress + "\n");
        stringBuffer.append("是否支持本地模版：" + localTemplate + "\n");
        stringBuffer.append("本地模板支持的最大时间个数：" + maxTimeCount + "\n");
        return stringBuffer.toString();
    }

    /**
     * Set by entry 0x06 as a two-element {maximum, minimum} array.
     */
    public int[] electric;
    public int[] density;
    public int[] speed;
    /**
     * printerWidth and printerHeight are two-byte, high-first values from entries 0x0A and 0x0B;
     * cutHeight and printerPosition each take a single byte from 0x0C and 0x0D.
     */
    public int printerWidth;
    public int printerHeight;
    public int cutHeight;
    public int printerPosition;
    public String voiceSupport;
    public String styleSupport;
    public String supportProtocol;
    public int[] slicerHigh;
    public String printerControl;
    /**
     * Besides holding entry 0x15's bit string, this field decides by its emptiness whether
     * toString reports anything.
     */
    public String supportGetPauseTime;
    /**
     * A single byte from entry 0x16.
     */
    public int testPageMaxTime;
    public String currentTime;
    public String supportColor;
    public String speedQuality;
    public String pipeCalibration;
    public String slicer;
}
