/*
 * Checks how ConfigBean.printConfig decodes each config type's bytes into the bean's fields, and
 * how toString reports them, filling one bean step by step.
 */
package com.melbebex.www.jcprintersdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigBeanTest {
	@Test
	public void eachConfigTypeFillsItsField() {
		ConfigBean bean = new ConfigBean();
		// A bean with nothing filled reports a fixed text instead of its fields.
		assertEquals("获取失败", bean.toString());

		// bit strings: character i is bit i
		ConfigBean.printConfig(bean, 0x01, new byte[] {0x05});
		// 0x05 is 00000101, so bits 0 and 2 are set and the string reads 10100000.
		assertEquals("10100000", bean.language);
		ConfigBean.printConfig(bean, 0x09, new byte[] {(byte) 0x80, 0, 0, 0x01});
		// The four bytes read as 0x80000001 set only bits 0 and 31, giving 32 characters with a 1
		// at each end.
		assertEquals("1" + "0".repeat(30) + "1", bean.lableType);
		// two bytes, high byte first, read unsigned
		ConfigBean.printConfig(bean, 0x04, new byte[] {0x01, 0x2C});
		// 0x01 * 256 + 0x2C = 256 + 44 = 300.
		assertEquals(300, bean.printerDpi);
		ConfigBean.printConfig(bean, 0x0A, new byte[] {(byte) 0xFF, (byte) 0xFF});
		// Read signed these bytes would give -1; read unsigned they give 65535.
		assertEquals(65535, bean.printerWidth);
		ConfigBean.printConfig(bean, 0x06, new byte[] {100, 10});
		assertEquals(10, bean.electric[1]);
		ConfigBean.printConfig(bean, 0x23, new byte[] {0, 1, 0, 0});
		// 00 01 00 00 read high byte first is 0x00010000, which is 65536.
		assertEquals(Long.valueOf(65536), bean.maxImageCompress);

		// key records of five bytes, little-endian bits; a short tail is skipped
		ConfigBean.printConfig(bean, 0x18, new byte[] {1, 0x01, 0, 0, 0, 2, 0, 0, 0, (byte) 0x80, 9});
		// The records are {1, 01 00 00 00} and {2, 00 00 00 80}; the trailing 9 alone is too short
		// for a record, so only keys 1 and 2 are stored.
		assertEquals(2, bean.keyBeans.size());
		assertEquals('1', bean.keyBeans.get(1).charAt(0));
		// Key 2's bytes read little-endian give 0x80000000, so only bit 31, the last of 32
		// characters, is set.
		assertEquals('1', bean.keyBeans.get(2).charAt(31));

		// an unknown type changes nothing
		ConfigBean.printConfig(bean, 0x19, new byte[0]);
		assertNull(bean.supportColor);
		ConfigBean.printConfig(bean, 0x15, new byte[] {0x01});
		// toString shows the DPI stored earlier, and type 0x15's byte 0x01 as the bit string
		// 10000000.
		assertTrue(bean.toString().contains("打印头DPI：300\n"));
		assertTrue(bean.toString().contains("暂停时间：10000000\n"));
	}
}
